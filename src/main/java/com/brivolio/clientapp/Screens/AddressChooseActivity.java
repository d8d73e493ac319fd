/*
 * Shows the user's saved addresses as a list of rows and lets the user pick, edit, delete or add
 * one. onCreate reads the finish_after_create_address flag and goes straight to the add screen
 * when no address is saved yet. onResume rebuilds the rows each time from AddressMng and wires
 * four delegates into each row. Picking an address either starts the restaurant load or closes the
 * screen, depending on that flag. The load result comes back as broadcasts, which the receivers
 * catch only between onResume and onPause.
 */
package com.brivolio.clientapp.Screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.AddressMng;
import com.brivolio.clientapp.Dialogs.MyDialog;
import com.brivolio.clientapp.GetRestaurantsTask;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.PersonalData;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Views.AddressView;

public class AddressChooseActivity extends BaseActivity
{
	/**
	 * Called when the restaurant load finishes; because it is registered in onResume, the move to
	 * the restaurant list only happens while this screen is in the foreground.
	 */
	private BroadcastReceiver mReceiverRestaurantsLoaded = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AddressChooseActivity.this.RestaurantsLoadingEndUI();
		}
	};
	/**
	 * Called when the restaurant load reports a connection error; it opens the dialog that lets
	 * the user retry or continue.
	 */
	private BroadcastReceiver mReceiverConnectionError = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ShowDialogConnection();
		}
	};

	// Boolean to indicate that the activity should be finished after the
	// creation of a new address
	Boolean mFinishAfterCreateAddress = false;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_choose);
		// Must follow setContentView, because SetInitialStrings looks its TextViews up in the
		// inflated layout.
		SetInitialStrings();

		// If extra exists, then set flag finishAfterCreateAddress to true
		if (getIntent().hasExtra("finish_after_create_address"))
		{
			// Only the presence of the extra is checked, so even a false value turns the flag on.
			mFinishAfterCreateAddress = true;
		}

		// If there are no addresses, then launch activity AddAddress
		if (AddressMng.getInstance(this).GetAddressList().size() == 0)
		{
			// The add screen's outcome comes back to onActivityResult with request code 1 or 2,
			// chosen in goToAddAddress.
			goToAddAddress();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Register broadcast receivers
		IntentFilter intentFilter = new IntentFilter();
		// Both receivers are registered here and unregistered in onPause, so the pair stays
		// balanced across every resume and pause.
		intentFilter.addAction("com.brivolio.clientapp.GET_RESTAURANTS_LOADED");
		registerReceiver(mReceiverRestaurantsLoaded, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.brivolio.clientapp.GET_RESTAURANTS_CONNECTION_ERROR");
		registerReceiver(mReceiverConnectionError, intentFilter2);

		final LinearLayout layoutChooseContainer = (LinearLayout) findViewById(R.id.layout_address_choose_container);

		PersonalData.getInstance(this);
		final AddressMng addressMng = AddressMng.getInstance(this);

		// onResume also runs when returning from the add or edit screen, so the old rows are
		// cleared first; otherwise each return would add the whole list again.
		layoutChooseContainer.removeAllViews();

		// For each address in the list, add an address view
		for (final Address address : addressMng.GetAddressList())
		{
			// Null entries in the address list are skipped and get no row.
			if (address != null)
			{
				// Each delegate below captures this addressView, so it acts on the address of its
				// own row.
				final AddressView addressView = new AddressView(this, address);

				MyDelegate selectAddressDelegate = new MyDelegate()
				{
					@Override
					public void Execute(Object... args)
					{
						// The chosen name is stored as the current address in both branches below.
						addressMng.SaveCurrentAddressName(addressView.GetAddress().GetName());
						if (!mFinishAfterCreateAddress)
						{
							// Marks the saved address, not the device location, as the reference
							// point for the restaurant search started next.
							addressMng.SetReferenceLocationIsAddress(true);
							// Only starts the load; the screen changes later, when the loaded or
							// error broadcast arrives.
							AddressChooseActivity.this.RestaurantsLoadingStartUI();
						}
						else // finishAfterCreateAddress == true
						{
							// In flag mode the screen just returns to its caller, with the new
							// current address already saved.
							AddressChooseActivity.this.finish();
							AddressChooseActivity.this.overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
						}
						// Runs after either branch, so the new current address is synced even when
						// the screen finishes.
						AddressChooseActivity.this.syncDeviceStorageToWeb(null);
					}
				};

				MyDelegate deleteAddressDelegate = new MyDelegate()
				{
					@Override
					public void Execute(Object... args)
					{
						RemoveAddressView(addressView);
					}
				};

				MyDelegate editAddressDelegate = new MyDelegate()
				{
					@Override
					public void Execute(Object... args)
					{
						// Passing address_name makes the add screen edit that address; the list
						// shows the changes because onResume rebuilds it on return.
						Intent intent = new Intent(AddressChooseActivity.this,
								AddressAddActivity.class);
						intent.putExtra("address_name", addressView.GetAddress().GetName());
						AddressChooseActivity.this.startActivity(intent);
						AddressChooseActivity.this.overridePendingTransition(R.anim.screen_next_to_left,
								R.anim.screen_current_to_left);
					}
				};

				MyDelegate actionsAreShownDelegate = new MyDelegate()
				{
					@Override
					public void Execute(Object... args)
					{
						// Hide contextual actions of all address views except
						// the one that calls this method
						for (int i = 0; i < layoutChooseContainer.getChildCount(); i++)
						{
							// The cast holds because only AddressView rows are ever added to this
							// container. args[0] is expected to be the row that showed its
							// actions.
							AddressView v = (AddressView) layoutChooseContainer.getChildAt(i);
							if (!v.equals(args[0]))
							{
								v.HideContextualActions();
							}
						}
					}
				};

				addressView.SetSelectAddressDelegate(selectAddressDelegate);
				addressView.SetDeleteAddressDelegate(deleteAddressDelegate);
				addressView.SetEditAddressDelegate(editAddressDelegate);
				addressView.SetActionsAreShownDelegate(actionsAreShownDelegate);

				layoutChooseContainer.addView(addressView);
			}

		}
		// Enable text_view "Add"
		ImageView addAddressTextView = (ImageView) findViewById(R.id.text_view_address_choose_add);
		// Turns the add button back on after its click handler turned it off, once the user
		// returns to this screen.
		addAddressTextView.setEnabled(true);
	}

	@Override
	protected void onPause()
	{
		// Unregister broadcast receivers
		unregisterReceiver(mReceiverRestaurantsLoaded);
		// Unregistering here matches the registration in onResume; Android throws an
		// IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver(mReceiverConnectionError);
		super.onPause();
	}


	public void button_back_onClick(View v)
	{
		finish();
		overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
	}

	/**
	 * Callback for button Add address
	 */
	public void button_address_choose_add_onClick(View v)
	{
		// Disable view
		v.setEnabled(false);

		// The button was just disabled, so repeated taps cannot open the add screen twice;
		// onResume enables it again.
		goToAddAddress();
	}

	/**
	 * Launch activity for adding a new address
	 */
	private void goToAddAddress()
	{
		Intent intent = new Intent(AddressChooseActivity.this, AddressAddActivity.class);

		if (mFinishAfterCreateAddress)
		{
			// If finishAfterCreateAddress, then flag must be passed to
			// addAddressActivity
			intent.putExtra("finish_after_create_address", true);
			// onActivityResult only handles code 2, so if the user backs out of adding in flag
			// mode, this list screen stays open.
			startActivityForResult(intent, 1);
		}
		else
		{
			// Code 2: if the user backs out of the add screen, onActivityResult closes this screen
			// too. For example, with an empty list the user never sees an empty chooser.
			startActivityForResult(intent, 2);
		}
		overridePendingTransition(R.anim.screen_next_to_left, R.anim.screen_current_to_left);
	}

	public void RemoveAddressView(AddressView view)
	{
		LinearLayout layoutAddressChooseContainer = (LinearLayout) findViewById(R.id.layout_address_choose_container);

		// Remove the address from the address manager
		// and remove the addressview
		AddressMng addressMng = AddressMng.getInstance(this);
		// Addresses are identified by name, both for removal and for the current-address check
		// below.
		addressMng.RemoveAddress(view.GetAddress().GetName());

		// If deleted address is selected, then unselect it
		if (addressMng.GetCurrentAddressName().contentEquals(view.GetAddress().GetName()))
		{
			addressMng.SaveCurrentAddressName("");
			addressMng.SetReferenceLocationIsAddress(false);
		}

		layoutAddressChooseContainer.removeView(view);

		// Sync device storage to web
		syncDeviceStorageToWeb(null);
	}

	/**
	 * Shows the loading overlay and disables add and back so the user cannot leave while the task
	 * runs. The task reports back through the broadcasts handled by the two receivers.
	 */
	public void RestaurantsLoadingStartUI()
	{
		ImageView progressCircle = (ImageView) findViewById(R.id.image_view_restaurant_list_progress_circle);
		LinearLayout loadingRestaurants = (LinearLayout) findViewById(R.id.layout_loading_restaurants);
		loadingRestaurants.setVisibility(View.VISIBLE);

		// Load animation, repeat it endlessly and start
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.progress_indeterminate_anim);
		rotate.setRepeatCount(Animation.INFINITE);
		progressCircle.startAnimation(rotate);

		// Disable textView_add and button back
		ImageView textView_add = (ImageView) findViewById(R.id.text_view_address_choose_add);
		LinearLayout button_back = (LinearLayout) findViewById(R.id.layout_button_back_address_choose);
		textView_add.setEnabled(false);
		button_back.setEnabled(false);

		// Get restaurants
		GetRestaurantsTask task = new GetRestaurantsTask(this);
		task.Execute();
	}

	public void RestaurantsLoadingEndUI()
	{
		// Transit to restaurant list
		Intent intent = new Intent(this, RestaurantListActivity.class);
		// CLEAR_TOP removes any activities above an existing restaurant list in the task before it
		// is shown; this screen then finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
		AddressChooseActivity.this.finish();
	}

	public void ShowDialogConnection()
	{
		// Create Dialog to show error and offer retry or cancel
		ResourceMng resMng = ResourceMng.getInstance(this);
		MyDialog dialog = new MyDialog(this, true);
		dialog.SetTitleText(resMng.GetString(R.string.dialog_connection_title,
				"dialog_connection_title"));
		dialog.SetContentText(resMng.GetString(R.string.dialog_connection_no_internet,
				"dialog_connection_no_internet"));
		MyDelegate retry = new MyDelegate()
		{
			@Override
			public void Execute(Object... params)
			{
				// Start connection task
				GetRestaurantsTask task = new GetRestaurantsTask(AddressChooseActivity.this);
				task.Execute();
			}
		};
		MyDelegate cancel = new MyDelegate()
		{
			@Override
			public void Execute(Object... params)
			{
				// Continue to the restaurant list
				AddressChooseActivity.this.RestaurantsLoadingEndUI();
			}
		};
		// The OK button gets the cancel text and runs the cancel delegate, which goes on to the
		// restaurant list. The cancel button gets the retry text and runs the task again, whose
		// broadcasts come back to the receivers.
		dialog.SetButtonOkText(resMng.GetString(R.string.dialog_cancel, "dialog_cancel"));
		dialog.SetButtonCancelText(resMng.GetString(R.string.dialog_retry, "dialog_retry"));
		dialog.SetCancelDelegate(retry);
		dialog.SetOkDelegate(cancel);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 2, the non-flag launch, is handled here.
		if (requestCode == 2)
		{
			// If RESULT_CANCELED, i.e., user pressed back
			// in addAddress activity, then finish activity
			if (resultCode == Activity.RESULT_CANCELED)
			{
				finish();
				overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
			}
		}
	}

	private void SetInitialStrings()
	{
		TextView title = (TextView) findViewById(R.id.text_view_add_address_screen_title);
		TextView message = (TextView) findViewById(R.id.text_view_address_choose_message);
		TextView finding = (TextView) findViewById(R.id.text_view_finding_restaurants);

		ResourceMng stringMng = ResourceMng.getInstance(this);
		// Each text comes from ResourceMng, given both the resource id and the resource's name as
		// a string.
		title.setText(stringMng.GetString(R.string.screen_choose_address_title,
				"screen_choose_address_title"));
		message.setText(stringMng.GetString(R.string.internet_issue_no_connection,
				"internet_issue_no_connection"));
		finding.setText(stringMng.GetString(R.string.screen_restaurant_list_finding_restaurants,
				"screen_restaurant_list_finding_restaurants"));

	}
}
