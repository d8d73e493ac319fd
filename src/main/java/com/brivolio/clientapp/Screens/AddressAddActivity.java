/*
 * Lets the user enter a new address or edit a saved one, then geocodes it and opens
 * AddressMapActivity. Intent extras set the mode: "address_name" selects edit mode and prefills
 * the fields, "first_time_location" hides the back button, "set_as_current_address" marks the
 * saved address as current, and "finish_after_create_address" closes this screen once the map
 * screen returns RESULT_OK. Input is checked on the UI thread, while the lookup and storing
 * through AddressMng run on a new thread. Save is disabled during a save and is re-enabled by an
 * error message, by the connection-error broadcast or by onResume.
 */
package com.brivolio.clientapp.Screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.AddressMng;
import com.brivolio.clientapp.Dialogs.MyDialog;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Utils;
import com.brivolio.clientapp.Views.HintEditText;
import com.google.android.gms.maps.model.LatLng;

public class AddressAddActivity extends BaseActivity {

    /**
     * Set in onCreate when the "address_name" extra is present; it selects UpdateAddress over
     * SaveAddress.
     */
    private Boolean mIsEditScreen = false;
    private Boolean mIsFirstTimeLocation = false;
    private Boolean mSetAsCurrent = false;
    /**
     * The address being edited; for a new address it stays null until the save thread creates a
     * fresh Address, and a later save attempt reuses that object.
     */
    private Address mEditAddress = null;
    private Boolean mFinishAfterCreateAddress = false;

    private ResourceMng mResMng = ResourceMng.getInstance(this);

    /**
     * Active only while the screen is resumed. It re-enables Save and shows a dialog whose OK
     * button repeats the whole save through button_save_onClick(null).
     */
    private BroadcastReceiver mReceiverConnectionErrorAddressFetch = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            MyDelegate delegateRetry = new MyDelegate() {
                @Override
                public void Execute(Object... args) {
                    button_save_onClick(null);
                }
            };
            TextView textViewSave = (TextView) findViewById(R.id.text_view_add_address_save);
            textViewSave.setEnabled(true);
            showDialog(mResMng.GetString(R.string.dialog_connection_title, "dialog_connection_title"),
                    mResMng.GetString(R.string.dialog_connection_no_internet, "dialog_connection_no_internet"),
                    delegateRetry);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        SetInitialStrings();
        // The hints go first, so the fields filled in edit mode below keep their labels raised.
        configureFocusableEditTexts();
        // Keeps the keyboard closed when the screen opens, even when the fields are prefilled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (getIntent().hasExtra("address_name")) {
            mIsEditScreen = true;
            Bundle bundle = getIntent().getExtras();
            String address_name = bundle.getString("address_name");
            // Looks the saved address up by the name passed in; the fields below are filled from
            // it, so the name must match a stored address.
            mEditAddress = AddressMng.getInstance(this).GetAddress(address_name);
            TextView textView_screen_title = (TextView) findViewById(R.id.text_view_add_address_screen_title);
            HintEditText hint_edit_city = (HintEditText) findViewById(R.id.hint_edit_city);
            HintEditText hint_edit_street = (HintEditText) findViewById(R.id.hint_edit_street);
            HintEditText hint_edit_zip = (HintEditText) findViewById(R.id.hint_edit_zip);
            HintEditText hint_edit_info = (HintEditText) findViewById(R.id.hint_edit_info);
            // Replaces the new-location title, because SetInitialStrings has already run.
            textView_screen_title.setText(ResourceMng.getInstance(this).GetString(R.string.screen_add_address_title_edit_location, "screen_add_address_title_edit_location"));
            hint_edit_city.SetText(mEditAddress.GetCity());
            hint_edit_street.SetText(mEditAddress.GetAddress());
            hint_edit_zip.SetText(mEditAddress.GetZip());
            hint_edit_info.SetText(mEditAddress.GetSpecialInstructions());
        }
        // First-time setup removes the on-screen back button, and onBackPressed ignores the
        // hardware key, so the user can only move on through a successful save.
        if (getIntent().hasExtra("first_time_location")) {
            mIsFirstTimeLocation = true;
            LinearLayout button_add_address_back =
                    (LinearLayout) findViewById(R.id.button_add_address_back);
            button_add_address_back.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("set_as_current_address")) {
            mSetAsCurrent = true;
        }
        if (getIntent().hasExtra("finish_after_create_address")) {
            mFinishAfterCreateAddress = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brivolio.clientapp.GET_ADDRESS_CONNECTION_ERROR");
        // Registered here and unregistered in onPause, so the broadcast is handled only while the
        // screen is in front.
        registerReceiver(mReceiverConnectionErrorAddressFetch, filter);
        TextView textViewSave = (TextView) findViewById(R.id.text_view_add_address_save);
        // Turns Save back on when returning from the map screen, since a successful save leaves it
        // disabled.
        textViewSave.setEnabled(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiverConnectionErrorAddressFetch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the one the save path passes to startActivityForResult when
        // finish_after_create_address is set; any other result leaves this screen open.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                finish();
                overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);

            }
        }
    }

    /**
     * The hardware back key is swallowed; leaving goes through button_back_onClick, which also
     * sets the result.
     */
    @Override
    public void onBackPressed() {
        //Do not do anything
    }

    public void button_back_onClick(View v) {
        // Reports RESULT_CANCELED when no address is stored at all, so the caller can tell whether
        // at least one address exists.
        if (AddressMng.getInstance(this).GetAddressList().size() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
        overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
    }

    public void button_save_onClick(View v) {
        final TextView textViewSave = (TextView) findViewById(R.id.text_view_add_address_save);
        // Disabled to block repeated taps while a save runs; ShowMessage or the connection-error
        // receiver turns it back on.
        textViewSave.setEnabled(false);
        final HintEditText hint_edit_city = (HintEditText) findViewById(R.id.hint_edit_city);
        final HintEditText hint_edit_street = (HintEditText) findViewById(R.id.hint_edit_street);
        HintEditText hint_edit_zip = (HintEditText) findViewById(R.id.hint_edit_zip);
        HintEditText hint_edit_info = (HintEditText) findViewById(R.id.hint_edit_info);

        //Hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(hint_edit_city.getWindowToken(), 0);

        //Get Data
        final String cityStr = hint_edit_city.GetText().toString();
        final String streetStr = hint_edit_street.GetText().toString();
        final String zipStr = hint_edit_zip.GetText().toString();
        final String infoStr = hint_edit_info.GetText().toString();
        final AddressMng addressMng = AddressMng.getInstance(this);
        // Stays null when every check passes. City is checked before street, so only the first
        // empty field is reported and focused. Whitespace-only input counts as empty, and zip and
        // extra info are optional.
        String ErrorMessage = null;

        //Verify input
        if (cityStr.trim().isEmpty()) {
            ErrorMessage = mResMng.GetString(R.string.screen_add_address_fill_city, "screen_add_address_fill_city");
            hint_edit_city.requestFocus();
        } else if (streetStr.trim().isEmpty()) {
            ErrorMessage = mResMng.GetString(R.string.screen_add_address_fill_street, "screen_add_address_fill_street");
            hint_edit_street.requestFocus();
        }
        if (ErrorMessage != null) {
            ShowMessage(ErrorMessage);
        } else {
            // The lookup and storing run on a new thread so they do not hold the UI thread; view
            // changes made from it go through runOnUiThread, directly or through ShowMessage.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String address_name;
                    // Created here for a new address and kept in the field, so a retry reuses the
                    // same object.
                    if (mEditAddress == null) {
                        mEditAddress = new Address();
                    }

                    Boolean editedAddressMaterialChanged = false;
                    if (mIsEditScreen &&
                            (!cityStr.trim().contentEquals(mEditAddress.GetCity().trim()) ||
                                    !streetStr.trim().contentEquals(mEditAddress.GetAddress().trim()))) {
                        editedAddressMaterialChanged = true;
                    }
                    // The query joins city and street, for example "Springfield, Main Street 12",
                    // and is passed with AddressMng's country; a null result means no coordinates
                    // were found.
                    LatLng latLng = Utils.getLatLong(Utils.getLocationInfo(AddressAddActivity.this, cityStr + ", " + streetStr, addressMng.GetCountry()));

                    // The Address fields change only after coordinates are found, so a failed
                    // lookup leaves an edited address as it was.
                    if (latLng != null) {
                        mEditAddress.SetLatitude(latLng.latitude);
                        mEditAddress.SetLongitude(latLng.longitude);
                        mEditAddress.SetCity(cityStr);
                        mEditAddress.SetAddress(streetStr);
                        mEditAddress.SetZip(zipStr);
                        mEditAddress.SetSpecialInstructions(infoStr);
                        // Both calls return the name that identifies the stored address; it is
                        // passed to the map screen and, when requested, stored as the current
                        // address.
                        if (mIsEditScreen) {
                            address_name = addressMng.UpdateAddress(mEditAddress);   //Update address
                        } else {
                            address_name = addressMng.SaveAddress(mEditAddress);     //Save address
                        }
                    } else {
                        // With no coordinates, the fill-street message is shown, which also
                        // re-enables Save, and the thread stops without saving or navigating.
                        String ErrorMessage = mResMng.GetString(R.string.screen_add_address_fill_street, "screen_add_address_fill_street");
                        ShowMessage(ErrorMessage);
                        return;
                    }
                    //If request is made for current address use mark this address as active one.
                    if (mSetAsCurrent) {
                        addressMng.SaveCurrentAddressName(address_name);
                    }
                    Intent intent;
                    intent = new Intent(AddressAddActivity.this, AddressMapActivity.class);
                    intent.putExtra("address_name", address_name);
                    if (mIsFirstTimeLocation) {
                        intent.putExtra("first_time_location", true);
                        // The geocoded point is stored as the current location only in the
                        // first-time flow.
                        LatLng centerLatLng = new LatLng(mEditAddress.GetLatitude(), mEditAddress.GetLongitude());
                        addressMng.SaveCurrentLocation(centerLatLng);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Save stays disabled while the screen moves on; onResume enables it
                            // again when this screen returns.
                            textViewSave.setEnabled(false);
                        }
                    });
                    // With finish_after_create_address, the map screen is started for result with
                    // code 1, so onActivityResult can close this screen once it reports RESULT_OK.
                    if (mFinishAfterCreateAddress) {
                        intent.putExtra("finish_after_create_address", true);
                        startActivityForResult(intent, 1);
                    } else {
                        startActivity(intent);
                    }
                    // Forward navigation slides left; the back paths use the right-sliding pair.
                    overridePendingTransition(R.anim.screen_next_to_left, R.anim.screen_current_to_left);
                }
            }).start();
        }
    }


    /**
     * Can be called from any thread, because the work is posted to the UI thread. It re-enables
     * Save and animates the message panel.
     */
    public void ShowMessage(final String Message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.text_view_add_address_save)).setEnabled(true);
                final LinearLayout layout_add_address_message = (LinearLayout) findViewById(R.id.layout_add_address_message);
                ((TextView) findViewById(R.id.text_view_add_address_message)).setText(Message);
                // The panel slides in over 500 ms, then plays once more in reverse to slide out.
                final Animation inFromTopAnimation = AnimationUtils.loadAnimation(AddressAddActivity.this, R.anim.in_from_above);
                inFromTopAnimation.setRepeatMode(Animation.REVERSE);
                inFromTopAnimation.setDuration(500);
                inFromTopAnimation.setRepeatCount(1);

                inFromTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Set before the reverse pass, so the message stays visible for about 2000
                        // ms before it slides away.
                        inFromTopAnimation.setStartOffset(2000);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden when the reverse pass ends, so the panel does not stay on screen
                        // afterwards.
                        layout_add_address_message.setVisibility(View.GONE);
                    }
                });
                layout_add_address_message.startAnimation(inFromTopAnimation);
                layout_add_address_message.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Sets the hint label of each of the four input fields from ResourceMng strings.
     */
    private void configureFocusableEditTexts() {
        HintEditText hint_edit_city = (HintEditText) findViewById(R.id.hint_edit_city);
        HintEditText hint_edit_zip = (HintEditText) findViewById(R.id.hint_edit_zip);
        HintEditText hint_edit_street = (HintEditText) findViewById(R.id.hint_edit_street);
        HintEditText hint_edit_info = (HintEditText) findViewById(R.id.hint_edit_info);
        ResourceMng resMng = ResourceMng.getInstance(this);

        hint_edit_city.SetHint(resMng.GetString(R.string.screen_add_address_hint_city, "screen_add_address_hint_city"));
        hint_edit_zip.SetHint(resMng.GetString(R.string.screen_add_address_hint_zipcode, "screen_add_address_hint_zipcode"));
        hint_edit_street.SetHint(resMng.GetString(R.string.screen_add_address_hint_street, "screen_add_address_hint_street"));
        hint_edit_info.SetHint(resMng.GetString(R.string.screen_add_address_custom_more_address, "$widget$address_custom_more_address"));
    }

    /**
     * Runs on the UI thread whatever the caller's thread; the dialog's OK button, labelled with
     * the retry string, runs the given delegate.
     */
    public void showDialog(final String title, final String text, final MyDelegate delegateRetry) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyDialog myDialog = new MyDialog(AddressAddActivity.this, false);
                myDialog.SetTitleText(title);
                myDialog.SetContentText(text);
                myDialog.SetButtonOkText(mResMng.GetString(R.string.dialog_retry, "dialog_retry"));
                myDialog.SetOkDelegate(delegateRetry);
                myDialog.show();

            }
        });
    }

    /**
     * Sets the defaults for a new location: the title, the message panel text and the Save label.
     * Edit mode and ShowMessage later overwrite the title and the message.
     */
    private void SetInitialStrings() {

        TextView textView_screen_title = (TextView) findViewById(R.id.text_view_add_address_screen_title);
        TextView textView_error_message = (TextView) findViewById(R.id.text_view_add_address_message);
        TextView textViewSave = (TextView) findViewById(R.id.text_view_add_address_save);
        ResourceMng resMng = ResourceMng.getInstance(this);
        textView_screen_title.setText(resMng.GetString(R.string.screen_add_address_title_new_location, "screen_add_address_title_new_location"));
        textView_error_message.setText(resMng.GetString(R.string.internet_issue_no_connection, "internet_issue_no_connection"));
        textViewSave.setText(resMng.GetString(R.string.screen_add_address_button_next, "screen_add_address_button_next"));
    }
}
