/*
 * Shows a map for placing a location, in one of two modes chosen by the intent extras. In
 * first-time mode the map centres on the device's current location, and saving stores the map
 * centre as that location and then loads restaurants. Otherwise the map centres on the saved
 * address named in address_name, and the save button appears only after the user moves the camera;
 * saving writes the map centre into that address. Because the map loads asynchronously, mMap is
 * set in onMapReady and mMapLoaded guards every handler that uses it. The outcome of a restaurant
 * load arrives as broadcasts, as on the choose screen.
 */
package com.brivolio.clientapp.Screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.AddressMng;
import com.brivolio.clientapp.Dialogs.MyDialog;
import com.brivolio.clientapp.GetRestaurantsTask;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

public class AddressMapActivity extends BaseActivity implements OnMapReadyCallback
{
	/**
	 * Registered only between onResume and onPause; moves on to the restaurant list once the load
	 * finishes.
	 */
	private BroadcastReceiver mReceiverRestaurantsLoaded = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AddressMapActivity.this.RestaurantsLoadingEndUI();
		}
	};
	/**
	 * Catches the load's connection-error broadcast and shows the retry or continue dialog.
	 */
	private BroadcastReceiver mReceiverConnectionError = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ShowDialogConnection();
		}
	};

	// Google maps object
	GoogleMap mMap = null;

	/**
	 * The name used to look the address up in AddressMng. It stays null unless address_name is
	 * passed, and every path that is not first-time reads the address through it.
	 */
	String mAddressName = null;

	// If true, then the current location is shown in the map and user must
	// confirm.
	Boolean mFirstTimeLocation = false;

	/**
	 * Turned on only by the presence of the finish_after_create_address extra; in save, it takes
	 * priority over the other branches.
	 */
	private Boolean mFinishAfterCreateAddress = false;

	// Boolean is true if map loading has finished
	Boolean mMapLoaded = false;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before the fragment and views below are looked up.
		setContentView(R.layout.activity_address_map);

		SetInitialStrings();

		// Initialize map
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.address_map_info);
		// onMapReady is called later, so mMap stays null until then; handlers check mMapLoaded,
		// which can only be set after onMapReady has run.
		mapFragment.getMapAsync(this);

		TextView title = (TextView) findViewById(R.id.text_view_location_map_title);
		TextView buttonSave = (TextView) findViewById(R.id.text_view_address_map_save);
		LinearLayout buttonBack = (LinearLayout) findViewById(R.id.button_address_map_back);

		TextView textView_address_map_skip = (TextView) findViewById(R.id.text_view_address_map_skip);
		textView_address_map_skip.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueBold.ttf"));

		ResourceMng stringMng = ResourceMng.getInstance(this);

		// Get extras
		if (getIntent().hasExtra("address_name"))
		{
			// Overrides the title set by SetInitialStrings. The first_time_location check comes
			// after this one, so its title wins when both extras are present.
			title.setText(stringMng.GetString(R.string.screen_map_confirm_location,
					"screen_map_confirm_location"));

			mAddressName = getIntent().getExtras().getString("address_name");
		}
		if (getIntent().hasExtra("first_time_location"))
		{
			// Because onBackPressed is empty, hiding the back button leaves save and skip as the
			// only ways off this screen in this mode.
			mFirstTimeLocation = true;
			title.setText(stringMng.GetString(R.string.screen_map_choose_location, "screen_map_choose_location"));
			// Set button done text to Next
			buttonSave.setText(stringMng.GetString(R.string.screen_map_button_next, "screen_map_button_next"));
			// Hide button back
			buttonBack.setVisibility(View.GONE);
		}

		// If extra exists, then set flag finishAfterCreateAddress to true
		if (getIntent().hasExtra("finish_after_create_address"))
		{
			mFinishAfterCreateAddress = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Register broadcast receivers
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brivolio.clientapp.GET_RESTAURANTS_LOADED");
		registerReceiver(mReceiverRestaurantsLoaded, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.brivolio.clientapp.GET_RESTAURANTS_CONNECTION_ERROR");
		registerReceiver(mReceiverConnectionError, intentFilter2);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Unregister broadcast receivers
		unregisterReceiver(mReceiverRestaurantsLoaded);
		unregisterReceiver(mReceiverConnectionError);
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		// Keep the map reference
		mMap = googleMap;

		// Center the map to address location
		final AddressMng addressMng = AddressMng.getInstance(this);
		LatLng position = null;
		if (mFirstTimeLocation)
		{
			// A null result is handled below by falling back to (0, 0).
			position = addressMng.GetCurrentLocation();
		}
		else
		{
			Address address = addressMng.GetAddress(mAddressName);
			position = new LatLng(address.GetLatitude(),
					address.GetLongitude());
		}
		// Zoom 17 is used for a real position. A latitude or longitude that is exactly 0 counts as
		// unset and zooms all the way out: for example, (0, 12.5) gets zoom 0.
		int zoom = 17;
		if (position != null)
		{
			if (position.latitude == 0 || position.longitude == 0)
			{
				zoom = 0;
			}
		}
		else
		{
			// With no position at all, the camera shows the whole world at (0, 0).
			position = new LatLng(0, 0);
			zoom = 0;
		}
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
		{
			@Override
			public void onMapLoaded()
			{
				// Set once the map has finished rendering. It gates the camera-idle reaction, the
				// save click and the map type switches.
				mMapLoaded = true;

			}
		});

		// Get pin, textView save, and satellite buttons
		final LinearLayout pinSkipLayout = (LinearLayout) findViewById(R.id.layout_pin_skip);
		final TextView saveTextView = (TextView) findViewById(R.id.text_view_address_map_save);
		LinearLayout satelliteLayout = (LinearLayout) findViewById(R.id.layout_map_satellite);

		if (!mFirstTimeLocation)
		{
			// When not first time location, if the user moves the camera, then
			// button "Done" must fade in, and pin must be shown.
			mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener()
			{
				@Override
				public void onCameraIdle()
				{
					// The idle event also fires after the first moveCamera; the mMapLoaded check
					// ignores early events. The visibility check makes the block run only once,
					// because it makes the save button visible.
					if (mMapLoaded && saveTextView.getVisibility() != View.VISIBLE)
					{
						// Update address pin skipped
						Address address = addressMng.GetAddress(mAddressName);
						// Moving the map counts as placing the pin, so the pin-skipped mark is
						// cleared and saved right away.
						address.SetPinSkipped(false);
						addressMng.UpdateAddress(address);

						// Hide pin skip layout
						pinSkipLayout.setVisibility(View.INVISIBLE);

						// Fade In button saveTextView and
						// Fade in shadowView
						View shadowView = findViewById(R.id.view_shadow_bottom);
						// The same animation object is started on both views so they slide in
						// together.
						Animation fadeInAnimation = AnimationUtils.loadAnimation(
								AddressMapActivity.this, R.anim.in_from_below);
						saveTextView.startAnimation(fadeInAnimation);
						shadowView.startAnimation(fadeInAnimation);
						saveTextView.setVisibility(View.VISIBLE);

						// Show layout satellite
						LinearLayout satelliteLayout = (LinearLayout) findViewById(R.id.layout_map_satellite);
						satelliteLayout.setVisibility(View.VISIBLE);

						// Add padding at the top, so that the map finds the
						// visible region and centers accordingly.
						int actionbarHeight = (int) getResources().getDimension(
								R.dimen.actionbar_height);
						// Top and bottom get the same padding, so the middle of the padded area
						// stays at the middle of the view.
						mMap.setPadding(0, actionbarHeight, 0, actionbarHeight);
					}
				}
			});

			// Preset initial settings
			pinSkipLayout.setVisibility(View.VISIBLE);
			saveTextView.setVisibility(View.GONE);
			satelliteLayout.setVisibility(View.GONE);
		}
		else
		{
			// Set initial settings
			pinSkipLayout.setVisibility(View.INVISIBLE);
			saveTextView.setVisibility(View.VISIBLE);
			satelliteLayout.setVisibility(View.VISIBLE);

			// Add padding at the top, so that the map finds the visible region
			// and centers accordingly.
			int actionbarHeight = (int) getResources()
					.getDimension(R.dimen.actionbar_height);
			mMap.setPadding(0, actionbarHeight, 0, actionbarHeight);
		}
	}

	/**
	 * Does nothing, so the hardware back key never leaves this screen; the back button handler and
	 * save are the only exits.
	 */
	@Override // Disabling the back button
	public void onBackPressed()
	{
	}

	public void button_back_onClick(View v)
	{
		finish();
		overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
	}

	/**
	 * Callback for save_text_view. Updates the location from the map center,
	 * then continues to the next screen.
	 */
	public void button_address_map_done_onClick(View v)
	{
		// Clicks that arrive before the map has rendered are ignored, and the view stays enabled.
		if (mMapLoaded)
		{
			// Disable the clickable view
			v.setEnabled(false);
			RelativeLayout layoutMap = (RelativeLayout) findViewById(R.id.layout_address_map);

			// Get the correct latlng of the center of the map
			int centerX = (layoutMap.getRight() - layoutMap.getLeft()) / 2;
			int centerY = (layoutMap.getBottom() - layoutMap.getTop()) / 2;

			LatLng position = mMap.getProjection().fromScreenLocation(new Point(centerX, centerY));

			// Update address
			AddressMng addressMng = AddressMng.getInstance(this);
			if (mFirstTimeLocation)
			{
				// In first-time mode the point is stored as the current location, not written into
				// an address.
				addressMng.SaveCurrentLocation(position);
			}
			else
			{
				Address address = addressMng.GetAddress(mAddressName);
				address.SetLatitude(position.latitude);
				address.SetLongitude(position.longitude);
				// The updated coordinates are written back through AddressMng before the sync
				// below sends them.
				addressMng.UpdateAddress(address);
			}
			// Sync device storage to web
			syncDeviceStorageToWeb(null);

			// The flag is checked first, so it wins over first-time mode when both are set.
			if (mFinishAfterCreateAddress)
			{
				// Selected new address
				addressMng.SaveCurrentAddressName(mAddressName);
				// Synced again because the current address name changed after the first sync.
				syncDeviceStorageToWeb(null);
				// Finish Activity
				setResult(Activity.RESULT_OK);
				finish();
				overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
			}
			else if (mFirstTimeLocation) // Load restaurants
			{
				RestaurantsLoadingStartUI();
			}
			else
			{
				// Go to addressChooseActivity and finish
				Intent intent = new Intent(this, AddressChooseActivity.class);
				// Returns to the choose screen, whose onResume rebuilds the list with the new
				// coordinates.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
			}
		}
	}

	/**
	 * The save view was already disabled by the save handler; the task's outcome arrives through
	 * the two receivers.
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

		// Get restaurants
		GetRestaurantsTask task = new GetRestaurantsTask(this);
		task.Execute();
	}

	public void RestaurantsLoadingEndUI()
	{
		// Transit to restaurant list
		Intent intent = new Intent(AddressMapActivity.this, RestaurantListActivity.class);
		// CLEAR_TOP removes any activities above an existing restaurant list before this screen
		// finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.screen_next_to_left, R.anim.screen_current_to_left);
		finish();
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
				GetRestaurantsTask task = new GetRestaurantsTask(AddressMapActivity.this);
				task.Execute();
			}
		};
		MyDelegate cancel = new MyDelegate()
		{
			@Override
			public void Execute(Object... params)
			{
				// Continue to the restaurant list
				AddressMapActivity.this.RestaurantsLoadingEndUI();
			}
		};
		// Same wiring as on the choose screen: the button labelled cancel moves on to the
		// restaurant list, and the button labelled retry runs the task again.
		dialog.SetButtonOkText(resMng.GetString(R.string.dialog_cancel, "dialog_cancel"));
		dialog.SetButtonCancelText(resMng.GetString(R.string.dialog_retry, "dialog_retry"));
		dialog.SetCancelDelegate(retry);
		dialog.SetOkDelegate(cancel);
		dialog.show();
	}

	public void layout_pin_skip_onClick(View v)
	{
		// Simulate click on save
		button_address_map_done_onClick(findViewById(R.id.text_view_address_map_save));
	}


	public void satellite_onClick(View v)
	{
		// Map not loaded yet
		if (!mMapLoaded)
		{
			return;
		}

		// Change map types
		TextView satelliteTextView = (TextView) findViewById(R.id.text_view_satellite);
		TextView mapTextView = (TextView) findViewById(R.id.text_view_map);

		satelliteTextView.setTypeface(null, Typeface.BOLD);
		mapTextView.setTypeface(null, Typeface.NORMAL);
		mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
	}


	public void map_onClick(View v)
	{
		// Map not loaded yet
		if (!mMapLoaded)
		{
			return;
		}

		// Change map types
		TextView satelliteTextView = (TextView) findViewById(R.id.text_view_satellite);
		TextView mapTextView = (TextView) findViewById(R.id.text_view_map);

		satelliteTextView.setTypeface(null, Typeface.NORMAL);
		mapTextView.setTypeface(null, Typeface.BOLD);
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	}

	/**
	 * Runs before the extras are read in onCreate, which then overrides the title and save text
	 * for the chosen mode.
	 */
	private void SetInitialStrings()
	{
		TextView title = (TextView) findViewById(R.id.text_view_location_map_title);
		TextView finding = (TextView) findViewById(R.id.text_view_find_restaurants);
		TextView textView_address_map_skip = (TextView) findViewById(R.id.text_view_address_map_skip);
		TextView textView_address_map_use_traditional = (TextView) findViewById(R.id.text_view_address_map_use_traditional);
		TextView textView_address_map_save = (TextView) findViewById(R.id.text_view_address_map_save);

		ResourceMng stringMng = ResourceMng.getInstance(this);
		title.setText(stringMng.GetString(R.string.screen_map_confirm_location,
				"screen_map_confirm_location"));
		finding.setText(stringMng.GetString(R.string.screen_restaurant_list_finding_restaurants,
				"screen_restaurant_list_finding_restaurants"));
		textView_address_map_skip.setText(stringMng.GetString(R.string.screen_map_skip,
				"screen_map_skip"));
		textView_address_map_use_traditional.setText(stringMng.GetString(
				R.string.screen_map_use_traditional, "screen_map_use_traditional"));
		textView_address_map_save.setText(stringMng.GetString(R.string.screen_map_button_save,
				"screen_map_button_save"));


		TextView textview_satellite = (TextView) findViewById(R.id.text_view_satellite);
		TextView textview_map = (TextView) findViewById(R.id.text_view_map);

		textview_satellite.setText(stringMng.GetString(R.string.screen_map_satellite,
				"screen_map_satellite"));
		textview_map.setText(stringMng.GetString(R.string.screen_map_map, "screen_map_map"));

	}

}
