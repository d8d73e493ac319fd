/*
 * Non-cancelable dialog that makes the user set the location used to find restaurants. When
 * AddressMng already holds saved addresses, each one is listed as an AddressDialogItem. Tapping a
 * row makes that address current, syncs storage and starts GetRestaurantsTask, while OK sends the
 * user to AddressAddActivity. With no saved addresses a text field is shown instead, and OK
 * geocodes the typed text on a background thread, stores the coordinates and opens
 * AddressMapActivity. The Context passed in must be an Activity, and a BaseActivity for the
 * saved-address path, because both paths cast it.
 */
package com.brivolio.clientapp.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.AddressMng;
import com.brivolio.clientapp.GetRestaurantsTask;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Screens.AddressAddActivity;
import com.brivolio.clientapp.Screens.AddressMapActivity;
import com.brivolio.clientapp.Screens.BaseActivity;
import com.brivolio.clientapp.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

public class AddressDialog extends Dialog {

	private MyDelegate mOkDelegate = null;
	private Context mContext = null;

	public Location mLocation = null;
	public String mCountry = "";

	ResourceMng mResMng = null;
	
	public AddressDialog(Context context, Location location)
	{
		super(context);
		mContext = context;
		mLocation = location;
		// The country is read once at construction and is used only by getLocationInfo to restrict
		// its retry lookup.
		mCountry = AddressMng.getInstance(mContext).GetCountry();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.address_dialog);

		mResMng = ResourceMng.getInstance(mContext);
		SetInitialStrings();

		// Back presses and outside taps are ignored, so the dialog closes only through an address
		// row or the OK action.
		this.setCancelable(false);

		Button okButton = (Button)findViewById(R.id.button_dialog_ok);

		// generate content
		final LinearLayout contentLayout = (LinearLayout)findViewById(R.id.layout_dialog_content);

		final AddressMng addressMng = AddressMng.getInstance(mContext);

		final EditText editText = (EditText)findViewById(R.id.edit_text_address_dialog_address);

		if(addressMng.GetAddressList().size() > 0)
		{
			editText.setVisibility(View.GONE);
			// This replaces the generic OK text that SetInitialStrings just set, so
			// SetInitialStrings has to run before this branch.
			okButton.setText(mResMng.GetString(R.string.screen_scan_dialog_add_location, "screen_scan_dialog_add_location"));

			for(final Address address : addressMng.GetAddressList())
			{
				final AddressDialogItem addressItem = new AddressDialogItem(mContext, address);
				addressItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// need to save exact address and set the current location that user selected
						addressMng.SaveCurrentAddressName(addressItem.GetAddress().GetName());
						LatLng location = new LatLng(addressItem.GetAddress().GetLatitude(), addressItem.GetAddress().GetLongitude());
						addressMng.SaveCurrentLocation(location);
						addressMng.SetReferenceLocationIsAddress(true);
						((BaseActivity)mContext).syncDeviceStorageToWeb(null);

						// The restaurant lookup starts only after the chosen address has been
						// saved as current.
						GetRestaurantsTask getRestaurants = new GetRestaurantsTask(mContext);
						getRestaurants.Execute();

						dismiss();
					}
				});
				contentLayout.addView(addressItem);
			}
			mOkDelegate = new MyDelegate() {
				@Override
				public void Execute(Object... params)
				{
					// Dismissing before the host activity is finished keeps the dialog from
					// outliving that activity's window.
					dismiss();

					// let the user add a new address
					Intent intent = new Intent(mContext, AddressAddActivity.class);
					intent.putExtra("first_time_location", true);
					intent.putExtra("set_as_current_address", true);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
				}
			};
		}
		else
		{
			editText.setVisibility(View.VISIBLE);
			if(Utils.isWLA(mContext))
				okButton.setText(mResMng.GetString(R.string.screen_scan_wla_find_restaurants, "screen_scan_wla_find_restaurants"));
			else
				okButton.setText(mResMng.GetString(R.string.screen_scan_find_restaurants, "screen_scan_find_restaurants"));

			mOkDelegate = new MyDelegate() {
				@Override
				public void Execute(Object... params)
				{
					// Empty input is ignored, and because the dialog cannot be cancelled it simply
					// stays open.
					if(!editText.getText().toString().isEmpty()) //input must not be empty
					{
						InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

						// The dialog is already gone when geocoding runs. If no coordinates come
						// back, nothing further happens here, though getLocationInfo broadcasts a
						// connection-error action when a request fails.
						dismiss();
						// check if address exist and find it's coordinates
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// getLocationInfo waits up to 5 seconds per request and may make
								// two requests, so it runs on this separate thread rather than on
								// the UI thread.
								JsonObject globalResult = Utils.getLocationInfo(mContext, editText.getText().toString(), mCountry);
								LatLng latLong = Utils.getLatLong(globalResult);
								if(latLong != null)
								{

									// The coordinates are stored before the switch to the UI
									// thread, so they are saved before the map screen opens.
									addressMng.SaveCurrentLocation(latLong);

									((Activity) mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Intent i = new Intent(mContext, AddressMapActivity.class);
											i.putExtra("first_time_location", true);
											mContext.startActivity(i);
											((Activity)mContext).finish();
										}
									});
								}
							}
						});
						thread.start();
					}
				}
			};
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The delegate is looked up at click time, so it is either the one chosen in
				// onCreate or one given later through SetOkDelegate.
				if(mOkDelegate != null)
					mOkDelegate.Execute();

			}
		});
	}

	/**
	 * onCreate assigns mOkDelegate when the dialog is first shown, so a delegate set before show()
	 * is overwritten; set it afterwards to replace the built-in action.
	 */
	public void SetOkDelegate(MyDelegate myDelegate)
	{
		mOkDelegate = myDelegate;
	}

	/**
	 * Prefills the address field with a fixed test address; findViewById needs the content view,
	 * so call this only after the dialog has been shown.
	 */
	public void SetWLABitriseMockAddress()
	{
		final EditText editText = (EditText)findViewById(R.id.edit_text_address_dialog_address);
		editText.setText(mContext.getString(R.string.ui_test_default_address));
	}

	private void SetInitialStrings()
	{
		Button okButton = (Button)findViewById(R.id.button_dialog_ok);
		TextView titleText = (TextView) findViewById(R.id.text_view_dialog_title);

		okButton.setText(mResMng.GetString(R.string.dialog_ok, "dialog_ok"));
		titleText.setText(mResMng.GetString(R.string.screen_scan_dialog_location_title, "screen_scan_dialog_location_title"));
	}
}
