/*
 * Shows the user's restaurants next to a Google map and opens the chosen restaurant's web page
 * inside the same screen. onCreate builds the left drawer, either a horizontal carousel or (when
 * Utils.isWLA holds and there is more than one restaurant) a vertical list sorted by distance, and
 * a WebView wired to a JavaScript bridge, then asks for the map asynchronously. onMapReady picks
 * the initial selected restaurant, subscribes locationChanged to the RESTAURANT_SELECTED_EVENT and
 * draws the markers. GoToNextScreen loads the restaurant URL behind a loading panel, ShowWebView
 * swaps that panel for the page, and HideWebView or the back key slides it away. A broadcast
 * receiver, live only between onResume and onPause, redraws the list when restaurant status
 * updates arrive.
 */
package com.brivolio.clientapp.Screens;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.AddressMng;
import com.brivolio.clientapp.CarouselSlideLayoutListener;
import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.Dialogs.FilterDialog;
import com.brivolio.clientapp.EventMng.EventMng;
import com.brivolio.clientapp.EventMng.MyEvent;
import com.brivolio.clientapp.MarkerTitleAdapter;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.RestaurantRecycleAdapter;
import com.brivolio.clientapp.RestaurantWebViewInterface;
import com.brivolio.clientapp.Utils;
import com.brivolio.clientapp.Views.RestaurantRecyclerView;
import com.brivolio.clientapp.Views.WLChainRestaurantView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Holds the map, the list views and the WebView together, so the map, carousel and page all read
 * and write the selected restaurant through the shared ClientLocalDatabaseMng instance.
 */
public class RestaurantListActivity extends BaseActivity implements OnMapReadyCallback {

	/**
	 * Root drawer container; onActivityResult and the home row close the drawer through this
	 * reference.
	 */
	private DrawerLayout mDrawerLayout;
	/**
	 * The left drawer panel; onDrawerSlide compares against it so only this drawer moves the main
	 * content.
	 */
	private RelativeLayout mDrawerLeft;
	
	/**
	 * Created and registered in onMapReady, so restaurant selection events only redraw the map
	 * once a map exists.
	 */
	private MyEvent mRestaurantSelectedChangedEvent;
	
	/**
	 * Request code passed when starting FavoriteActivity; onActivityResult only reacts when this
	 * code comes back with the result code below.
	 */
	public final static int FAVORITE_ACTIVITY_REQUEST = 10;
	/**
	 * Result code that, paired with the request code above, closes the drawer and opens the
	 * selected restaurant's page.
	 */
	public final static int FAVORITE_ACTIVITY_RESULT_GO_TO_RESTAURANT = 11;
	
	/**
	 * Last URL built by GoToNextScreen, including the language, platform and source query
	 * parameters.
	 */
	String mContentUrl;
	
	/**
	 * Shared local data source for the restaurant list, the favorite and the selected restaurant;
	 * read on create, resume, map ready and every map redraw.
	 */
	ClientLocalDatabaseMng mLocalDatabaseMng;
	
	/**
	 * Shows the restaurant page; its visibility decides what the back key does in onBackPressed.
	 */
	WebView mContentWebView;
	/**
	 * Bridge object exposed to page JavaScript; onRequestPermissionsResult calls its callNow once
	 * the permission is granted.
	 */
	RestaurantWebViewInterface mRestaurantWebInterface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_list);
		
		configureDrawer();
		
		setOnClickListeners();
		
		// Obtains the shared database manager with the same arguments used elsewhere in this
		// class.
		mLocalDatabaseMng = ClientLocalDatabaseMng.getInstance(this, false);
		
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_restaurant_list_info);
		// onMapReady is called later on the UI thread; until then mMap stays null.
		mapFragment.getMapAsync(this);
		
		Button buttonFavoriteRestaurant = (Button)findViewById(R.id.button_favorite_restaurant);
		TextView textViewFavoriteRestaurant = (TextView)findViewById(R.id.text_view_favorite_restaurant);
		// Each text is looked up by resource id together with a key name, the same pattern used
		// for every string on this screen.
		textViewFavoriteRestaurant.setText(mResMng.GetString(R.string.screen_restaurant_list_no_restaurants, 
				"screen_restaurant_list_no_restaurants"));
		buttonFavoriteRestaurant.setText(mResMng.GetString(R.string.screen_restaurant_list_reccomend_restaurant, 
				"screen_restaurant_list_reccomend_restaurant"));
		// The font is loaded from the app assets on every create and applied only to the "no
		// restaurants" message.
		textViewFavoriteRestaurant.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SegoePrint.ttf"));
		
		// Sends a prefilled email asking for a restaurant to be added; the message/rfc822 type
		// limits the chooser to apps that handle email.
		buttonFavoriteRestaurant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email = "contact@mail.example";
				String subject = "Please add this restaurant";
				String messageBody = "";
				messageBody += "Dear Example team, \n \n";
				messageBody += "Can you please add this restaurant: \n";
				
				Intent email_intent = new Intent(Intent.ACTION_SEND);
				email_intent.setType("message/rfc822");
				email_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
				email_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				email_intent.putExtra(Intent.EXTRA_TEXT, messageBody);
				try {
					RestaurantListActivity.this.startActivity(email_intent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(RestaurantListActivity.this, mResMng.GetString(R.string.screen_feedback_no_email_clients, "screen_feedback_no_email_clients"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		RestaurantRecyclerView recyclerView = (RestaurantRecyclerView)findViewById(R.id.recycler_view);
		LinearLayout linearLayoutWlChainMaster = (LinearLayout)findViewById(R.id.layout_wl_chain_master);
		// Both this check and the one in onResume must agree, because mRecycleAdapter is only
		// created in the else branch and onResume dereferences it there.
		if (Utils.isWLA(this) && mLocalDatabaseMng.GetRestaurantList().size() > 1) {
			// The carousel is hidden and the vertical chain list is shown; its rows are filled
			// later by reloadWLChainRestaurants in onResume.
			recyclerView.setVisibility(View.GONE);
			linearLayoutWlChainMaster.setVisibility(View.VISIBLE);
			ScrollView scrollViewWlChain = (ScrollView)findViewById(R.id.scroll_view_wl_chain);
			// Adds an overscroll bounce effect to the chain list's scroll view.
			OverScrollDecoratorHelper.setUpOverScroll(scrollViewWlChain);
		} else {
			// Horizontal carousel without circular looping (the second argument is false).
			CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);

			layoutManager.setPostLayoutListener(new CarouselSlideLayoutListener());

			// Only created on this branch, so a null adapter later marks the chain list layout;
			// the status receiver relies on that to pick what to redraw.
			mRecycleAdapter = new RestaurantRecycleAdapter(this, mLocalDatabaseMng);

			recyclerView.setLayoutManager(layoutManager);
			// Tells the RecyclerView that adapter changes do not alter its own size, so it can
			// skip relayout of itself on data changes.
			recyclerView.setHasFixedSize(true);
			recyclerView.setAdapter(mRecycleAdapter);

			// enable center post scrolling
			recyclerView.addOnScrollListener(new CenterScrollListener());

			// Keeps up to 20 recycled views of view type 0, so scrolling the carousel reuses cards
			// instead of inflating new ones.
			recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
			
			// While the user scrolls the carousel, any running map camera animation is stopped;
			// the null check covers scrolls before onMapReady.
			recyclerView.SetScrollingDelegate(new MyDelegate() {
				
				@Override
				public void Execute(Object... arguments) {
					if (mMap != null)
						mMap.stopAnimation();
				}
			});
		}

		// The recommend-a-restaurant panel appears only when the list is empty, no favorite is
		// stored and Utils.isWLA is false; it never shows in the branded case.
		if (mLocalDatabaseMng.GetRestaurantList().size() == 0 && mLocalDatabaseMng.GetFavoriteRestaurant() == null
				&& !Utils.isWLA(this)) {
			RelativeLayout layoutRecommendRestaurant = (RelativeLayout)findViewById(R.id.layout_recommend_restaurant);
			layoutRecommendRestaurant.setVisibility(View.VISIBLE);
		}
		
		mContentWebView = (WebView)findViewById(R.id.web_view_content);
		
		WebSettings webSettings = mContentWebView.getSettings();
		
		// JavaScript and DOM storage are needed by the loaded restaurant pages and by the bridge
		// added below; file access is turned off for the page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(false);
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		mRestaurantWebInterface = new RestaurantWebViewInterface(this);
		// Page scripts reach the bridge under the name restaurantNativeInterface; renaming it
		// breaks any page code that calls it.
		mContentWebView.addJavascriptInterface(mRestaurantWebInterface, "restaurantNativeInterface");
	}
	
	@Override
	protected void onResume() {
		SetInitialStrings();
		
		IntentFilter intentFilterUpdateStatus = new IntentFilter();
    	intentFilterUpdateStatus.addAction("com.brivolio.clientapp.UPDATE_RESTAURANT_ONLINE_STATUS");
    	// Registered here and unregistered in onPause, so status broadcasts are only handled while
    	// the screen is in the foreground; the two calls must stay paired.
    	registerReceiver(mReceiverUpdateStatus, intentFilterUpdateStatus);
    	
        super.onResume();
        
        // Rebuilds the sorted chain list on every resume, otherwise refreshes the carousel cards
        // in place.
        if (Utils.isWLA(this) && mLocalDatabaseMng.GetRestaurantList().size() > 1) {
        	reloadWLChainRestaurants();
		} else {
			mRecycleAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(mReceiverUpdateStatus);
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		if (mContentWebView.getVisibility() == View.VISIBLE) {
			if (mContentWebView.canGoBack()) {
				mContentWebView.goBack();
			} else {
				HideWebView();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Null until onMapReady; locationChanged uses it without checking, which holds because it is
	 * only reached from onMapReady and the event registered there.
	 */
	GoogleMap mMap = null;
	
	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setMapToolbarEnabled(false);
		// Info windows are rendered by MarkerTitleAdapter using this activity's layout inflater.
		mMap.setInfoWindowAdapter(new MarkerTitleAdapter(getLayoutInflater()));
		
		Display display = getWindowManager().getDefaultDisplay();
		android.graphics.Point size = new android.graphics.Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		// Padding shrinks the area the camera centers on; with a 1080 x 1920 screen left, top and
		// right padding are 432 px and bottom padding is 960 px, which pushes the centered area
		// toward the upper middle above the bottom half of the screen.
		int padding = (int) (width / 2.5);
		
		mMap.setPadding(padding , padding, padding, height/2);
		
		AddressMng addressMng = 
				AddressMng.getInstance(this);
		
		LatLng currentLocation = null;
		String currentAddress = mResMng.GetString(R.string.screen_restaurant_list_you_are_here, "screen_restaurant_list_you_are_here");
		// The reference point is either a saved address (then its text becomes the marker title)
		// or the device location from AddressMng.
		if (addressMng.GetReferenceLocationIsAddress()) {
			Address addressRef = addressMng.GetAddress(addressMng.GetCurrentAddressName());
			currentLocation = new LatLng(addressRef.GetLatitude(), addressRef.GetLongitude());
			currentAddress = addressRef.GetAddress();
		} else {
			currentLocation = addressMng.GetCurrentLocation();
		}
		
		// Initial view at zoom level 13 on the reference point; locationChanged later animates to
		// the bounds of both markers when a restaurant is selected.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 13);
		mMap.moveCamera(cameraUpdate);
		
		// The favorite restaurant takes precedence over the first one in the list
		RestaurantDB firstRestaurant = null;
		if (mLocalDatabaseMng.GetRestaurantList().size() > 0) {
			firstRestaurant = mLocalDatabaseMng.GetRestaurantList().get(0);
		}
		
		// A stored favorite overrides the first list entry; with an empty list and no favorite, no
		// restaurant is selected and the map shows only the reference pin.
		RestaurantDB favoriteRestaurant = mLocalDatabaseMng.GetFavoriteRestaurant();
		if (favoriteRestaurant != null) {
			firstRestaurant = favoriteRestaurant;
		}
		
		if (firstRestaurant != null)
			mLocalDatabaseMng.SetSelectedRestaurant(firstRestaurant);
		
		MyDelegate restaurantSelectionDelegate = new MyDelegate() {
			
			@Override
			public void Execute(Object... arguments) {
				locationChanged();
			}
		};
		
		// Whenever RESTAURANT_SELECTED_EVENT fires, the delegate redraws all markers through
		// locationChanged.
		mRestaurantSelectedChangedEvent = new MyEvent("RESTAURANT_SELECTED_EVENT", restaurantSelectionDelegate);
		mEventMng.AddEvent(mRestaurantSelectedChangedEvent);
		
		// Draws the initial markers right away instead of waiting for the first selection event.
		locationChanged();
	}
	
	/**
	 * Carousel adapter; stays null when the chain list layout is used.
	 */
	RestaurantRecycleAdapter mRecycleAdapter = null;
	
	/**
	 * Receives UPDATE_RESTAURANT_ONLINE_STATUS broadcasts while registered in onResume.
	 */
	private BroadcastReceiver mReceiverUpdateStatus = new BroadcastReceiver() { 
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The status service has re-sorted the list: redraw the cards (or the chain list) with the new badges
			if (mRecycleAdapter != null) mRecycleAdapter.notifyDataSetChanged(); else reloadWLChainRestaurants();
		}
	};
	
	/**
	 * Request code for the runtime permission asked on behalf of the web bridge; matched in
	 * onRequestPermissionsResult.
	 */
	public final static int REQUEST_CODE_ASK_PERMISSIONS = 123;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_PERMISSIONS:
			// grantResults can be empty when the request is interrupted, so the length is checked
			// before reading the first entry; only a grant triggers the call.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				mRestaurantWebInterface.callNow();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Left offset of the main content, updated while the drawer slides; it is reapplied after
	 * every layout pass, which would otherwise reset the position set by setLeft.
	 */
	int mDrawerLayoutMain_Left = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    if (requestCode == FAVORITE_ACTIVITY_REQUEST && resultCode == FAVORITE_ACTIVITY_RESULT_GO_TO_RESTAURANT) {
	    	mDrawerLayout.closeDrawer(mDrawerLeft);
	       	GoToNextScreen(false);
	    } 
	}
	
	/**
	 * Sorts the list object returned by GetRestaurantList in place by distance, rebuilds one row
	 * view per restaurant, then sizes the scroll view a second later.
	 */
	private void reloadWLChainRestaurants() {
		Comparator<RestaurantDB> dbComparator = new Comparator<RestaurantDB>() {
			
			@Override
			public int compare(RestaurantDB lhs, RestaurantDB rhs) {
				// Orders restaurants by ascending distance; equal distances keep their relative
				// order, since Collections.sort is stable.
				return Double.compare(lhs.GetDistance(), rhs.GetDistance());
			}
		};
		
		ArrayList<RestaurantDB> restaurants = mLocalDatabaseMng.GetRestaurantList();
		Collections.sort(restaurants, dbComparator);
		
		final LinearLayout wlRestaurantChainLayout = (LinearLayout)findViewById(R.id.layout_wl_chain);
		// Old rows are removed first so repeated calls from onResume or the status receiver do not
		// stack duplicate rows.
		wlRestaurantChainLayout.removeAllViews();
		for (RestaurantDB restaurantDB : restaurants) {
			WLChainRestaurantView restaurantView = new WLChainRestaurantView(this, restaurantDB);  
			wlRestaurantChainLayout.addView(restaurantView);
		}
		
		// Size the list once the layout has been measured
		new Timer().schedule(new TimerTask() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						View viewWlShadow = findViewById(R.id.view_wl_shadow);
						TextView textViewLocationsByDistance = (TextView)findViewById(R.id.text_view_locations_by_distance);
						View viewWlSeparator = findViewById(R.id.view_wl_separator);
						int layoutMasterHeight = getWindow().findViewById(android.R.id.content).getHeight();
						int viewShadowHeight = viewWlShadow.getHeight();
						int viewTextLocationsHeight = textViewLocationsByDistance.getHeight();
						int viewSeparatorHeight = viewWlSeparator.getHeight();
						int listHeight = wlRestaurantChainLayout.getHeight();
						ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view_wl_chain);
						// The scroll view may use at most half the content height minus the header
						// views; for example 1600 px content, 10 px shadow, 50 px title and 2 px
						// separator give 800 - 62 = 738 px.
						int calculatedScrollViewHeight = (layoutMasterHeight / 2) - viewShadowHeight - viewTextLocationsHeight - viewSeparatorHeight;
						// A list 500 px tall keeps its 500 px and does not scroll; a list 1200 px
						// tall is capped at 738 px and scrolls inside the scroll view.
						int desiredHeight = listHeight < calculatedScrollViewHeight ? listHeight : calculatedScrollViewHeight;
						scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, desiredHeight));
					}
				});
			}
		}, 1000);
	}
	
	/**
	 * Clears the map and redraws everything: a red pin for the reference point, a green pin for
	 * the selected restaurant and a pin for each other restaurant, then fits the camera to the
	 * first two.
	 */
	private void locationChanged() {
		// Posted to the UI thread so the event delegate can trigger it from any thread while map
		// calls stay on the UI thread.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Clearing removes every marker, including ones added by earlier calls, so each
				// redraw starts from an empty map.
				mMap.clear();
				
				AddressMng addressMng = 
						AddressMng.getInstance(RestaurantListActivity.this);
				
				LatLng currentLocation = null;
				String currentAddress = mResMng.GetString(R.string.screen_restaurant_list_you_are_here, "screen_restaurant_list_you_are_here");
				// Same choice of reference point as in onMapReady, read again so a changed address
				// or location is picked up on each redraw.
				if (addressMng.GetReferenceLocationIsAddress()) {
					Address addressRef = addressMng.GetAddress(addressMng.GetCurrentAddressName());
					currentLocation = new LatLng(addressRef.GetLatitude(), addressRef.GetLongitude());
					currentAddress = addressRef.GetAddress();
				} else {
					currentLocation = addressMng.GetCurrentLocation();
				}
				
				final Marker currentLocationMarker = 
						mMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_48))
							.position(currentLocation)
							.title(currentAddress)
							.visible(true));
				
				ClientLocalDatabaseMng clientLocalDatabaseMng = ClientLocalDatabaseMng.getInstance(RestaurantListActivity.this, false);
				RestaurantDB selectedRestaurant = clientLocalDatabaseMng.GetSelectedRestaurant();
				
				// Without a selected restaurant only the red reference pin is drawn and the camera
				// is not moved.
				if (selectedRestaurant != null) {
					// Coordinates are stored as text and parsed here; Double.parseDouble throws
					// NumberFormatException for text that is not a number.
					double latitude = Double.parseDouble(selectedRestaurant.GetLatitude());
					double longitude = Double.parseDouble(selectedRestaurant.GetLongitude());
					LatLng selectedLocation = new LatLng(latitude, longitude);
					final Marker restaurantMarker = mMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_48))
						.position(selectedLocation)
						.title(selectedRestaurant.GetName())
						.visible(true));
					
					// The map shows only one info window at a time, so calling the restaurant
					// marker second leaves its title as the one displayed.
					currentLocationMarker.showInfoWindow();
					restaurantMarker.showInfoWindow();
					
					ArrayList<Marker> markers = new ArrayList<Marker>();
			        markers.add(currentLocationMarker);
			        markers.add(restaurantMarker);

			        // The bounds span exactly the two pins; with zero extra padding here, the map
			        // padding set in onMapReady still keeps them out of the padded edges.
			        LatLngBounds.Builder builder = new LatLngBounds.Builder();
			        for (Marker marker : markers) {
			            builder.include(marker.getPosition());
			        }
			        LatLngBounds bounds = builder.build();

			        Display display = getWindowManager().getDefaultDisplay();
			        android.graphics.Point size = new android.graphics.Point();
			        display.getSize(size);

			        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, size.x, size.y, 0);
			        // Animates to the bounds over 300 ms; the carousel scroll delegate stops this
			        // animation if the user starts scrolling.
			        mMap.animateCamera(cu, 300, null);
					
					// Draws the remaining restaurants, skipping the one whose UID matches the
					// selected restaurant so it keeps its green pin.
					for (int i = 0; i < ClientLocalDatabaseMng.getInstance(RestaurantListActivity.this, false)
							.GetRestaurantList().size(); i++) {
						RestaurantDB tempRestaurantDB = clientLocalDatabaseMng.GetRestaurantList().get(i);
						double tempLatitude = Double.parseDouble(tempRestaurantDB.GetLatitude());
						double tempLongitude = Double.parseDouble(tempRestaurantDB.GetLongitude());
						LatLng tempLocation = new LatLng(tempLatitude, tempLongitude);
						if (!selectedRestaurant.GetUID().contentEquals(tempRestaurantDB.GetUID())) {
							BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_grey_48);
							// In the chain layout every restaurant pin is green; otherwise
							// unselected restaurants get grey pins.
							if (Utils.isWLA(RestaurantListActivity.this) && mLocalDatabaseMng.GetRestaurantList().size() > 1) {
								descriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_green_48);
							}
							mMap.addMarker(new MarkerOptions()
								.icon(descriptor)
								.position(tempLocation)
								.title(tempRestaurantDB.GetName()));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Wires the left drawer so the main content slides right along with it while the drawer
	 * content moves in from an offset.
	 */
	private void configureDrawer() {
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout_restaurant_list);
		mDrawerLeft = (RelativeLayout)findViewById(R.id.left_drawer_restaurant_list);
		
		final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.layout_main_restaurant_list);
		final LinearLayout leftDrawerLayoutContent = (LinearLayout)findViewById(R.id.left_drawer_content_restaurant_list);
		
		// Touches on the main layout are discarded while another visible window covers this one.
		mainLayout.setFilterTouchesWhenObscured(true);
		
		mDrawerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// A layout pass would put the main layout back at its laid-out left edge;
				// reapplying the stored offset keeps it aligned with the open drawer.
				mainLayout.setLeft(mDrawerLayoutMain_Left);
			}
		});
		
 		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView == mDrawerLeft) {
                	// With a 400 px drawer at slideOffset 0.5 the main content moves 200 px right,
                	// and the drawer content sits at (1 - 0.5) x 300 = 150 px; at offset 1 it
                	// reaches 0, at offset 0 it starts at 300.
                	float slideMove = mDrawerLeft.getWidth() * slideOffset;
                	int correctedWidth = (int) (mDrawerLeft.getWidth()*.75);
                	mDrawerLayoutMain_Left = (int) (slideMove);
                	mainLayout.setLeft(mDrawerLayoutMain_Left);
                	leftDrawerLayoutContent.setLeft((int) ((1.0f - slideOffset) * correctedWidth));
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
		
	}
	
	/**
	 * Opens the left drawer; public with a View parameter, the signature of a view click handler.
	 */
	public void button_settings_onClick(View v) {
		mDrawerLayout.openDrawer(mDrawerLeft);
	}
	
	/**
	 * Opens the filter dialog; a new dialog is created on each click.
	 */
	public void button_filter_onClick(View v) {
		final FilterDialog fDialog = new FilterDialog(this);
		fDialog.show();
	}
	
	/**
	 * Gives each drawer row its action and a pressed-state icon; the home row only closes the
	 * drawer, and the favorite and feedback rows are hidden when Utils.isWLA holds.
	 */
	public void setOnClickListeners() {
		LinearLayout layoutHome = (LinearLayout)findViewById(R.id.layout_settings_home);
		LinearLayout layoutProfile = (LinearLayout)findViewById(R.id.layout_settings_profile);
		LinearLayout layoutAddress = (LinearLayout)findViewById(R.id.layout_settings_address);
		LinearLayout layoutFavorite = (LinearLayout)findViewById(R.id.layout_settings_favorite);
		LinearLayout layoutLanguages = (LinearLayout)findViewById(R.id.layout_settings_languages);
		LinearLayout layoutFeedback = (LinearLayout)findViewById(R.id.layout_settings_feedback);
		LinearLayout layoutTerms = (LinearLayout)findViewById(R.id.layout_settings_terms);
		LinearLayout layoutAbout = (LinearLayout)findViewById(R.id.layout_settings_about);
		LinearLayout layoutPrivacy = (LinearLayout)findViewById(R.id.layout_settings_privacy);
		
		layoutHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mDrawerLeft);
			}
		});
		
		layoutProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RestaurantListActivity.this, ProfileActivity.class);
               	RestaurantListActivity.this.startActivity(intent);
			}
		});
		
		layoutAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RestaurantListActivity.this, AddressChooseActivity.class);
               	RestaurantListActivity.this.startActivity(intent);
			}
		});
		
		if (Utils.isWLA(this)) {
			layoutFavorite.setVisibility(View.GONE);
		} else {
			layoutFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RestaurantListActivity.this, FavoriteActivity.class);
	                // Started for a result so onActivityResult can open the restaurant chosen on
	                // the favorite screen.
	                startActivityForResult(intent, FAVORITE_ACTIVITY_REQUEST);
				}
			});
		}
		
		layoutLanguages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RestaurantListActivity.this, LanguagesActivity.class);
               	RestaurantListActivity.this.startActivity(intent);
			}
		});
		
		if (Utils.isWLA(this)) {
			layoutFeedback.setVisibility(View.GONE);
		} else {
			layoutFeedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RestaurantListActivity.this, FeedbackActivity.class);
			        RestaurantListActivity.this.startActivity(intent);
				}
			});
		}
		
		layoutTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RestaurantListActivity.this, TermsActivity.class);
               	RestaurantListActivity.this.startActivity(intent);
			}
		});
		
		layoutAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RestaurantListActivity.this, AboutActivity.class);
               	RestaurantListActivity.this.startActivity(intent);
			}
		});
		
		layoutPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RestaurantListActivity.this, PrivacyActivity.class);
               	RestaurantListActivity.this.startActivity(intent);
			}
		});
		
		// While a row is pressed its icon switches to the white variant and is restored on release
		// or cancel; returning false lets the click listener still receive the touch.
		layoutHome.setOnTouchListener(new View.OnTouchListener() {
			
			ImageView homeImageView = (ImageView)findViewById(R.id.image_view_settigs_home);
			// Per-listener flag so the icon is only restored after a down event handled by this
			// listener.
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	homeImageView.setBackgroundResource(R.drawable.s_home_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		homeImageView.setBackgroundResource(R.drawable.s_home);
            			mHasBeenDown = false;
                        break;
                }
				
				return false;
			}
		});
		
		layoutProfile.setOnTouchListener(new View.OnTouchListener() {
			
			ImageView profileImageView = (ImageView)findViewById(R.id.image_view_settigs_profile);
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	profileImageView.setBackgroundResource(R.drawable.s_profile_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		profileImageView.setBackgroundResource(R.drawable.s_profile);
                    	mHasBeenDown = false;
                        break;
                }
				
				return false;
			}
		});
		
		layoutAddress.setOnTouchListener(new View.OnTouchListener() {
			
			ImageView addressImageView = (ImageView)findViewById(R.id.image_view_settigs_address);
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	addressImageView.setBackgroundResource(R.drawable.s_location_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		addressImageView.setBackgroundResource(R.drawable.s_location);
                    	mHasBeenDown = false;
                        break;
                }
				
				return false;
			}
		});
		
		layoutFavorite.setOnTouchListener(new View.OnTouchListener() {
			ImageView favoriteImageView = (ImageView)findViewById(R.id.image_view_settigs_favorite);
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	favoriteImageView.setBackgroundResource(R.drawable.s_favorite_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		favoriteImageView.setBackgroundResource(R.drawable.s_favorite);
                    	mHasBeenDown = false;
                        break;
                }
				return false;
			}
		});
		
		layoutLanguages.setOnTouchListener(new View.OnTouchListener() {
			ImageView feedbackImageView = (ImageView)findViewById(R.id.image_view_settigs_feedback);
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	feedbackImageView.setBackgroundResource(R.drawable.s_feedback_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		feedbackImageView.setBackgroundResource(R.drawable.s_feedback);
                    	mHasBeenDown = false;
                        break;
                }
				return false;
			}
		});
		
		layoutFeedback.setOnTouchListener(new View.OnTouchListener() {
			
			ImageView feedbackImageView = (ImageView)findViewById(R.id.image_view_settigs_feedback);
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	feedbackImageView.setBackgroundResource(R.drawable.s_feedback_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		feedbackImageView.setBackgroundResource(R.drawable.s_feedback);
                    	mHasBeenDown = false;
                        break;
                }
				return false;
			}
		});
		
		layoutTerms.setOnTouchListener(new View.OnTouchListener() {
			
			ImageView termsImageView = (ImageView)findViewById(R.id.image_view_settigs_terms);
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	termsImageView.setBackgroundResource(R.drawable.s_terms_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		termsImageView.setBackgroundResource(R.drawable.s_terms);
                    	mHasBeenDown = false;
                        break;
                }
				return false;
			}
		});
		
		layoutAbout.setOnTouchListener(new View.OnTouchListener() {
			
			ImageView aboutImageView = (ImageView)findViewById(R.id.image_view_settigs_about);
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	aboutImageView.setBackgroundResource(R.drawable.s_about_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		aboutImageView.setBackgroundResource(R.drawable.s_about);
                    	mHasBeenDown = false;
                        break;
                }
				return false;
			}
		});
		
		layoutPrivacy.setOnTouchListener(new View.OnTouchListener() {
			
			ImageView privacyImageView = (ImageView)findViewById(R.id.image_view_settigs_privacy);
			Boolean mHasBeenDown = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    	privacyImageView.setBackgroundResource(R.drawable.s_privacy_white);
                    	mHasBeenDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    	if(mHasBeenDown)
                    		privacyImageView.setBackgroundResource(R.drawable.s_privacy);
                    	mHasBeenDown = false;
                        break;
                }
				return false;
			}
		});
	}
	
	/**
	 * Builds the selected restaurant's page URL and starts loading it behind the animated loading
	 * panel; ShowWebView later replaces the panel with the page.
	 */
	public void GoToNextScreen(Boolean bookReservation) {
		// In the branded case the source parameter becomes android_branded and branded is true;
		// otherwise source is android and branded is false.
		Boolean isWLA = Utils.isWLA(this);
		String source = "android";
		if (isWLA)
			source = "android_branded";
		
		String languageCode = mResMng.GetSelectedLanguageCode();
		
		// Every parameter is appended starting with &, so the widget URL must already contain a
		// query string; a selected restaurant must also exist, since GetSelectedRestaurant is
		// dereferenced directly.
		mContentUrl = mLocalDatabaseMng.GetSelectedRestaurant().GetWidgetUrl() + "&language_code=" + languageCode + "&client=brivolio&client_platform=android&source=" + source + "&branded=" + isWLA.toString()  + "&client_version=" + Utils.GetAppVersion(this);
		if (bookReservation)
			mContentUrl += "&reservation=true";
		mContentWebView.loadUrl(mContentUrl);
		
		ImageView loader = (ImageView)findViewById(R.id.progress_circle);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.progress_indeterminate_anim);
    	// The spinner repeats until ShowWebView clears its animation.
    	animation.setRepeatCount(Animation.INFINITE);
    	loader.startAnimation(animation);
		
		RelativeLayout layoutWebLoader = (RelativeLayout)findViewById(R.id.layout_web_loader);
		// The loading panel slides in and stays visible until ShowWebView hides it.
		layoutWebLoader.startAnimation(AnimationUtils.loadAnimation(this, R.anim.screen_next_to_left));
		layoutWebLoader.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Applies the localized texts of the drawer rows and the chain list title; called on every
	 * resume.
	 */
	private void SetInitialStrings() {
		TextView textViewHome = (TextView)findViewById(R.id.text_view_settings_home);
		TextView textViewProfile = (TextView)findViewById(R.id.text_view_settings_profile);
		TextView textViewAddress = (TextView)findViewById(R.id.text_view_settings_address);
		TextView textViewFavorite = (TextView)findViewById(R.id.text_view_settings_favorite);
		TextView textViewOther = (TextView)findViewById(R.id.text_view_settings_other);
		TextView textViewLanguages = (TextView)findViewById(R.id.text_view_settings_languages);
		TextView textViewFeedback = (TextView)findViewById(R.id.text_view_settings_feedback);
		TextView textViewTerms = (TextView)findViewById(R.id.text_view_settings_terms);
		TextView textViewAbout = (TextView)findViewById(R.id.text_view_settings_about);
		TextView textViewPrivacy = (TextView)findViewById(R.id.text_view_settings_privacy);
		TextView textViewLocationByDistance = (TextView)findViewById(R.id.text_view_locations_by_distance);
		
		textViewHome.setText(mResMng.GetString(R.string.left_drawer_menu_home, "left_drawer_menu_home"));
		textViewProfile.setText(mResMng.GetString(R.string.left_drawer_menu_profile, "left_drawer_menu_profile"));
		textViewAddress.setText(mResMng.GetString(R.string.left_drawer_menu_address, "left_drawer_menu_address"));
		textViewFavorite.setText(mResMng.GetString(R.string.left_drawer_menu_favorite, "left_drawer_menu_favorite"));
		textViewOther.setText(mResMng.GetString(R.string.left_drawer_menu_other, "left_drawer_menu_other"));
		textViewLanguages.setText(mResMng.GetString(R.string.left_drawer_menu_languages, "left_drawer_menu_languages"));
		textViewFeedback.setText(mResMng.GetString(R.string.left_drawer_menu_feedback, "left_drawer_menu_feedback"));
		textViewTerms.setText(mResMng.GetString(R.string.left_drawer_menu_terms, "left_drawer_menu_terms"));
		textViewAbout.setText(mResMng.GetString(R.string.left_drawer_menu_about, "left_drawer_menu_about"));
		textViewPrivacy.setText(mResMng.GetString(R.string.left_drawer_menu_privacy, "left_drawer_menu_privacy"));
		textViewLocationByDistance.setText(mResMng.GetString(R.string.screen_restaurant_list_locations_by_distance, "screen_restaurant_list_locations_by_distance"));
	}
	
	/**
	 * Posted to the UI thread so any thread can call it; fires NAVIGATE_TO_RESTAURANT_VIEW, stops
	 * the spinner, hides the loading panel and shows the page.
	 */
	public void ShowWebView() {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				EventMng.getInstance(RestaurantListActivity.this).FireEvent("NAVIGATE_TO_RESTAURANT_VIEW");
				
				RelativeLayout layoutWebLoader = (RelativeLayout)findViewById(R.id.layout_web_loader);
				
				ImageView loader = (ImageView)findViewById(R.id.progress_circle);
				loader.clearAnimation();
				layoutWebLoader.setVisibility(View.GONE);
				mContentWebView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Slides the page out to the right and makes it invisible only when the animation ends, so the
	 * page stays drawn while it moves.
	 */
	public void HideWebView() {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Animation animation = AnimationUtils.loadAnimation(RestaurantListActivity.this, R.anim.screen_current_to_right);
				mContentWebView.startAnimation(animation);
				
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mContentWebView.setVisibility(View.INVISIBLE);
					}
				});
				
				// Called on every hide, right after the slide-out animation is started.
				syncWebStorageToDevice();
			}
		});
	}
	
}
