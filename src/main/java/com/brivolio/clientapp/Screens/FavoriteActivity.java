/*
 * Shows the user's saved favorite restaurant on a map with a pin and a sliding panel of details
 * (address, cuisine, website, phone, opening hours), or a prompt to add one when none is stored.
 * Loading waits for the map: onMapReady stores it and calls InitScreenState, which reads the
 * favorite from the local database, fills the views and collapses the panel. The panel and the
 * inner LockableScrollView take turns handling drags: expanding over overflowing content hands
 * touches to the scroll view, and repeated pulls past its edge hand them back. ShowDetails and
 * HideDetails swap the bottom bar between a single button and an action row, and mDetailsOpened
 * keeps each from running more than once per transition.
 */
package com.brivolio.clientapp.Screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.Dialogs.ChooseFavoriteDialog;
import com.brivolio.clientapp.Dialogs.RemoveFavoriteDialog;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.OpenHours;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Utils;
import com.brivolio.clientapp.Views.LockableScrollView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class FavoriteActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; InitScreenState uses it only in the branch where a favorite
     * exists.
     */
    private GoogleMap mMap = null;
    /**
     * True while the bottom action row is showing, so the slide and collapse callbacks call
     * ShowDetails or HideDetails only when the state actually changes.
     */
    private Boolean mDetailsOpened;
    private ResourceMng mResMng;
    /**
     * Counts consecutive overscroll callbacks that hit a vertical edge; any other scroll callback
     * resets it to zero.
     */
    private int mOverscrollCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        mResMng = ResourceMng.getInstance(this);
        SetInitialStrings();

        // The map loads asynchronously, so the screen content is filled in onMapReady rather than
        // here.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_favorite);
        mapFragment.getMapAsync(this);
        mDetailsOpened = false;

        final LockableScrollView scrollView = (LockableScrollView) findViewById(R.id.scroll_view_info);
        // Scrolling starts locked so vertical drags move the sliding panel instead of the details
        // list.
        scrollView.setScrollingEnabled(false);

        final SlidingUpPanelLayout slideUpPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slideUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // onPanelSlide fires for every drag step; the flag limits ShowDetails to the first
                // step after the panel leaves the collapsed state.
                if (mDetailsOpened == false) {
                    mDetailsOpened = true;
                    ShowDetails();
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                if (mDetailsOpened == true) {
                    mDetailsOpened = false;
                    HideDetails();
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                // Drags are handed to the scroll view only when the details overflow it, and the
                // panel is disabled so it stops intercepting them; with short content the panel
                // stays draggable.
                if (isScrollViewScrollable()) {
                    slideUpPanel.setEnabled(false);
                    scrollView.setScrollingEnabled(true);
                    Log.i("PANEL EXPANDED", "PANEL EXPANDED");
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });

        // The scroll view reports each overscroll here, which is how control gets back to the
        // panel once the details list is scrollable.
        scrollView.SetOverscrollDelegate(new MyDelegate() {
            @Override
            public void Execute(Object... params) {
                // The delegate's parameters arrive as boxed values in the order deltaX, deltaY,
                // clampedX, clampedY.
                int deltaX = (Integer) params[0];
                int deltaY = (Integer) params[1];
                Boolean clampedX = (Boolean) params[2];
                Boolean clampedY = (Boolean) params[3];
                // A zero vertical delta with clamping means the user is pulling past an edge, so
                // the panel takes drags again and the scroll view locks.
                if (deltaY == 0 && clampedY == true) {
                    slideUpPanel.setEnabled(true);
                    scrollView.setScrollingEnabled(false);
                    mOverscrollCount++;
                } else {
                    mOverscrollCount = 0;
                }

                // Eight consecutive edge pulls collapse the panel: the counter goes 1 through 8,
                // the check first passes at 8, and the counter resets.
                if (mOverscrollCount > 7) {
                    slideUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    mOverscrollCount = 0;
                }
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // The map must be stored before InitScreenState, which moves the camera and places the
        // marker on it.
        mMap = map;
        InitScreenState();
    }

    private Boolean isScrollViewScrollable() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view_info);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_restaurant_info);
        // Example: a 400px scroll view with 30px total padding around a 380px content layout gives
        // 400 < 410, so the content is scrollable.
        int totalPadding = scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        if (scrollView.getHeight() < layout.getHeight() + totalPadding) {
            return true;
        }
        return false;
    }

    public void arrow_button_onClick(View v) {
        // The flag is set before expanding so the slide callback does not call ShowDetails a
        // second time.
        mDetailsOpened = true;
        ShowDetails();
        final SlidingUpPanelLayout slideUpPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Posting defers the expand to a later pass of this thread's message loop, after the click
        // handler returns.
        Handler h = new Handler();
        h.post(new Runnable() {
            public void run() {
                slideUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
    }

    /**
     * Rebuilds the screen from the stored favorite; it also runs after a new favorite is chosen,
     * so the dynamic hours lists are cleared before refilling and the panel is reset to collapsed.
     */
    public void InitScreenState() {

        ClientLocalDatabaseMng ldb = ClientLocalDatabaseMng.getInstance(this, false);
        RestaurantDB currRestaurant = ldb.GetFavoriteRestaurant();

        LinearLayout layoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
        TextView textAddRestaurant = (TextView) findViewById(R.id.text_view_add_restaurant);
        LockableScrollView scrollView;
        SlidingUpPanelLayout slideUpPanel;
        scrollView = (LockableScrollView) findViewById(R.id.scroll_view_info);
        slideUpPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // With no favorite, only the empty prompt is made visible; the map and detail views are
        // not touched.
        if (currRestaurant == null) {
            mDetailsOpened = false;
            layoutEmpty.setVisibility(View.VISIBLE);
            textAddRestaurant.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            textAddRestaurant.setVisibility(View.GONE);

            // Set the marker
            double latitude = Double.parseDouble(currRestaurant.GetLatitude());
            // Coordinates are stored as strings, and Double.parseDouble throws
            // NumberFormatException on a non-numeric value.
            double longitude = Double.parseDouble(currRestaurant.GetLongitude());
            LatLng latlng = new LatLng(latitude, longitude);

            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));

            // Earlier markers are removed, so only the current favorite's pin shows.
            mMap.clear();
            Marker m = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_48)).position(latlng).title(currRestaurant.GetName()));
            // Opening the info window shows the restaurant name above the pin without a tap.
            m.showInfoWindow();

            TextView address = (TextView) findViewById(R.id.text_view_restaurant_address);
            TextView cuisine = (TextView) findViewById(R.id.text_view_cuisine);
            ImageView deliveryImage = (ImageView) findViewById(R.id.image_view_delivery);
            ImageView pickupImage = (ImageView) findViewById(R.id.image_view_pickup);
            TextView website = (TextView) findViewById(R.id.text_view_restaurant_website);
            TextView phone = (TextView) findViewById(R.id.text_view_restaurant_phone);

            LinearLayout layoutPickup = (LinearLayout) findViewById(R.id.layout_info_pickup);
            LinearLayout layoutDelivery = (LinearLayout) findViewById(R.id.layout_info_delivery);
            LinearLayout layoutOpeningHours = (LinearLayout) findViewById(R.id.layout_info_open_hours);
            LinearLayout layoutOpeningHoursDelivery = (LinearLayout) findViewById(R.id.layout_info_open_hours_delivery);
            LinearLayout layoutOpeningHoursPickup = (LinearLayout) findViewById(R.id.layout_info_open_hours_pickup);

            address.setText(currRestaurant.GetAddress());
            cuisine.setText(currRestaurant.GetCuisines());

            // Clearing first keeps rows from piling up when InitScreenState runs again for a new
            // favorite.
            layoutOpeningHours.removeAllViews();
            layoutOpeningHoursDelivery.removeAllViews();
            layoutOpeningHoursPickup.removeAllViews();

            // Each icon shows only when the favorite offers the service.
            if (!currRestaurant.GetHasDelivery()) {
                deliveryImage.setVisibility(View.GONE);
            } else deliveryImage.setVisibility(View.VISIBLE);
            if (!currRestaurant.GetHasPickup()) {
                pickupImage.setVisibility(View.GONE);
            } else pickupImage.setVisibility(View.VISIBLE);
            website.setText(currRestaurant.GetWebsite());
            phone.setText(currRestaurant.GetPhone());

            ArrayList<OpenHours> openHours = new ArrayList<>();
            ArrayList<OpenHours> deliveryOpenHours = new ArrayList<>();
            ArrayList<OpenHours> pickupOpenHours = new ArrayList<>();
            // Each stored entry is converted and sorted into one of three lists by its type; an
            // entry of any other type is dropped.
            for (int i = 0; i < currRestaurant.GetOpeningHours().size(); i++) {
                OpenHours currOH = OpenHours.CreateOpenHoursFromOHDB(currRestaurant.GetOpeningHours().get(i));

                if (currOH.GetType() == OpenHours.OpenHoursType.RESTAURANT) {
                    openHours.add(currOH);
                } else if (currOH.GetType() == OpenHours.OpenHoursType.DELIVERY) {
                    deliveryOpenHours.add(currOH);
                } else if (currOH.GetType() == OpenHours.OpenHoursType.PICKUP) {
                    pickupOpenHours.add(currOH);
                }
            }

            for (int i = 0; i < openHours.size(); i++) {
                addOpenHourLayout(layoutOpeningHours, openHours.get(i));
            }

            // A service section is shown only when the restaurant offers the service and has at
            // least one hours entry of that type.
            if (currRestaurant.GetHasDelivery() && deliveryOpenHours.size() > 0) {
                layoutDelivery.setVisibility(View.VISIBLE);
                for (int i = 0; i < deliveryOpenHours.size(); i++) {
                    addOpenHourLayout(layoutOpeningHoursDelivery, deliveryOpenHours.get(i));
                }
            } else {
                layoutDelivery.setVisibility(View.GONE);
            }
            if (currRestaurant.GetHasPickup() && pickupOpenHours.size() > 0) {
                layoutPickup.setVisibility(View.VISIBLE);
                for (int i = 0; i < pickupOpenHours.size(); i++) {
                    addOpenHourLayout(layoutOpeningHoursPickup, pickupOpenHours.get(i));
                }
            } else {
                layoutPickup.setVisibility(View.GONE);
            }
        }

        // HideDetails runs in both branches, so the bottom bar starts in its single-button form.
        HideDetails();

        // Drag handling returns to its initial split: the panel handles drags and the scroll view
        // is locked.
        scrollView.setScrollingEnabled(false);
        slideUpPanel.setEnabled(true);
        // The collapse is posted so it runs after this method returns and the view changes above
        // have been applied.
        Handler h = new Handler();
        h.post(new Runnable() {
            public void run() {
                slideUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    /**
     * Hides the single bottom button and its separator and reveals the action row in their place.
     */
    private void ShowDetails() {
        final LinearLayout bottomButton = (LinearLayout) findViewById(R.id.view_bottom_button);
        final View bottomSeparator = findViewById(R.id.view_bottom_separator_holder);
        final LinearLayout bottomActions = (LinearLayout) findViewById(R.id.view_bottom_actions);
        bottomSeparator.setVisibility(View.GONE);
        bottomButton.setVisibility(View.GONE);
        // The action row grows vertically from 60% to full height over 100 ms, pivoting on its
        // bottom edge.
        Animation animation = new ScaleAnimation(1f, 1f, 0.60f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(100);
        bottomActions.startAnimation(animation);
        bottomActions.setVisibility(View.VISIBLE);
    }

    private void HideDetails() {
        final LinearLayout bottomButton = (LinearLayout) findViewById(R.id.view_bottom_button);
        final View bottomSeparator = findViewById(R.id.view_bottom_separator_holder);
        final LinearLayout bottomActions = (LinearLayout) findViewById(R.id.view_bottom_actions);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view_info);
        // The button starts at about 1/0.60 of its height, the inverse of ShowDetails's starting
        // scale, and shrinks to normal around its vertical center.
        Animation animation = new ScaleAnimation(1f, 1f, 1.6666666f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        bottomButton.startAnimation(animation);
        bottomButton.setVisibility(View.VISIBLE);
        bottomSeparator.setVisibility(View.VISIBLE);
        bottomActions.setVisibility(View.GONE);
        // The scroll back to the top is posted so it runs after this method returns and the action
        // row is gone.
        Handler h = new Handler();
        h.post(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }


    /**
     *
     * @param layout - the layout we need to add to
     */
    private void addOpenHourLayout(LinearLayout layout, OpenHours oh) {
        // Builds one row with a compressed day list on the left and the hours text from
        // Utils.GetOpenHoursReadable on the right; days are indexed 0 to 6 from Monday to Sunday.
        String open = new String();

        // Each open day's text depends on its neighbors: the first day of a run gets " - ", the
        // last day or a lone day gets ", ", and days inside a run add nothing. Example: Monday to
        // Friday gives "Monday - ", nothing for Tuesday to Thursday, then "Friday, ".
        if (oh.GetDaysOpen().get(0)) {
            if (oh.GetDaysOpen().get(1)) {
                open = mResMng.GetString(R.string.day_monday, "day_monday") + " - ";
            } else {
                open = mResMng.GetString(R.string.day_monday, "day_monday") + ", ";
            }
        }
        if (oh.GetDaysOpen().get(1)) {
            if (!oh.GetDaysOpen().get(0) && !oh.GetDaysOpen().get(2)) {
                open += mResMng.GetString(R.string.day_tuesday, "day_tuesday") + ", ";
            } else if (oh.GetDaysOpen().get(0) && !oh.GetDaysOpen().get(2)) {
                open += mResMng.GetString(R.string.day_tuesday, "day_tuesday") + ", ";
            } else if (!oh.GetDaysOpen().get(0) && oh.GetDaysOpen().get(2)) {
                open += mResMng.GetString(R.string.day_tuesday, "day_tuesday") + " - ";
            }
        }
        if (oh.GetDaysOpen().get(2)) {
            if (!oh.GetDaysOpen().get(1) && !oh.GetDaysOpen().get(3)) {
                open += mResMng.GetString(R.string.day_wednesday, "day_wednesday") + ", ";
            } else if (oh.GetDaysOpen().get(1) && !oh.GetDaysOpen().get(3)) {
                open += mResMng.GetString(R.string.day_wednesday, "day_wednesday") + ", ";
            } else if (!oh.GetDaysOpen().get(1) && oh.GetDaysOpen().get(3)) {
                open += mResMng.GetString(R.string.day_wednesday, "day_wednesday") + " - ";
            }
        }
        if (oh.GetDaysOpen().get(3)) {
            if (!oh.GetDaysOpen().get(2) && !oh.GetDaysOpen().get(4)) {
                open += mResMng.GetString(R.string.day_thursday, "day_thursday") + ", ";
            } else if (oh.GetDaysOpen().get(2) && !oh.GetDaysOpen().get(4)) {
                open += mResMng.GetString(R.string.day_thursday, "day_thursday") + ", ";
            } else if (!oh.GetDaysOpen().get(2) && oh.GetDaysOpen().get(4)) {
                open += mResMng.GetString(R.string.day_thursday, "day_thursday") + " - ";
            }
        }
        if (oh.GetDaysOpen().get(4)) {
            if (!oh.GetDaysOpen().get(3) && !oh.GetDaysOpen().get(5)) {
                open += mResMng.GetString(R.string.day_friday, "day_friday") + ", ";
            } else if (oh.GetDaysOpen().get(3) && !oh.GetDaysOpen().get(5)) {
                open += mResMng.GetString(R.string.day_friday, "day_friday") + ", ";
            } else if (!oh.GetDaysOpen().get(3) && oh.GetDaysOpen().get(5)) {
                open += mResMng.GetString(R.string.day_friday, "day_friday") + " - ";
            }
        }
        if (oh.GetDaysOpen().get(5)) {
            if (!oh.GetDaysOpen().get(4) && !oh.GetDaysOpen().get(6)) {
                open += mResMng.GetString(R.string.day_saturday, "day_saturday") + ", ";
            } else if (oh.GetDaysOpen().get(4) && !oh.GetDaysOpen().get(6)) {
                open += mResMng.GetString(R.string.day_saturday, "day_saturday") + ", ";
            } else if (!oh.GetDaysOpen().get(4) && oh.GetDaysOpen().get(6)) {
                open += mResMng.GetString(R.string.day_saturday, "day_saturday") + " - ";
            }
        }
        // Sunday has no following day, so it always ends its run with ", ".
        if (oh.GetDaysOpen().get(6)) {
            open += mResMng.GetString(R.string.day_sunday, "day_sunday") + ", ";
        }

        // When at least one day is open, the last open day has a closed next day or is Sunday, so
        // the text ends in ", "; dropping two characters turns "Monday - Friday, " into "Monday -
        // Friday".
        open = open.substring(0, open.length() - 2);
        String hours = Utils.GetOpenHoursReadable(oh);


        LinearLayout openLayout = new LinearLayout(this);
        openLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        openLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textOpen = new TextView(this);
        // Zero width with weight 1 makes the days text take whatever width the hours text leaves.
        textOpen.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        textOpen.setTextColor(getResources().getColor(R.color.screen_favorite_hours));
        textOpen.setTextSize(12);
        textOpen.setShadowLayer(1.5f, 3.0f, 3.0f, getResources().getColor(android.R.color.black));
        TextView textHours = new TextView(this);
        textHours.setTextColor(getResources().getColor(R.color.screen_favorite_hours));
        textHours.setTextSize(12);
        textHours.setShadowLayer(1.5f, 3.0f, 3.0f, getResources().getColor(android.R.color.black));
        textOpen.setText(open);
        textHours.setText(hours);
        openLayout.addView(textOpen);
        openLayout.addView(textHours);
        layout.addView(openLayout);
    }

    @Override
    public void onBackPressed() {
        // Both back paths finish with the same slide-to-right transition.
        finish();
        overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
    }

    public void button_back_onClick(View v) {
        finish();
        overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
    }

    public void button_add_restaurant_onClick(View v) {
        MyDelegate myDelegate = new MyDelegate() {
            @Override
            public void Execute(Object... params) {
                // The dialog passes the chosen restaurant as the first parameter. It is stored as
                // the favorite even when null, but the screen refreshes only for a non-null
                // choice.
                RestaurantDB newRestaurant = (RestaurantDB) params[0];

                ClientLocalDatabaseMng ldb = ClientLocalDatabaseMng.getInstance(FavoriteActivity.this, false);
                ldb.SetFavoriteRestaurant(newRestaurant);

                if (newRestaurant != null) {
                    InitScreenState();
                }
            }
        };

        ChooseFavoriteDialog cfd = new ChooseFavoriteDialog(this, false);
        cfd.SetChooseDelegate(myDelegate);
        cfd.show();
    }

    public void remove_favorite_onClick(View v) {
        RemoveFavoriteDialog rfd = new RemoveFavoriteDialog(this);
        rfd.show();
    }

    public void view_favorite_onClick(View v) {
        ClientLocalDatabaseMng ldb = ClientLocalDatabaseMng.getInstance(this, false);
        // Copies the stored favorite into the selected restaurant before this screen closes.
        ldb.SetSelectedRestaurant(ldb.GetFavoriteRestaurant());

        // Tells the caller that the favorite was chosen as the selected restaurant.
        setResult(RestaurantListActivity.FAVORITE_ACTIVITY_RESULT_GO_TO_RESTAURANT);
        finish();
    }

    /**
     * Fills the static labels through the resource manager, passing each string's resource id
     * together with its key name.
     */
    private void SetInitialStrings() {
        TextView title = (TextView) findViewById(R.id.text_view_favorite_title);
        TextView addRestaurant = (TextView) findViewById(R.id.text_view_add_restaurant);
        TextView open = (TextView) findViewById(R.id.text_view_info_open);
        TextView openDelivery = (TextView) findViewById(R.id.text_view_info_delivery);
        TextView openPickup = (TextView) findViewById(R.id.text_view_info_pickup);
        TextView viewRestaurant = (TextView) findViewById(R.id.text_view_view_restaurant);

        title.setText(mResMng.GetString(R.string.screen_favorite_title, "screen_favorite_title"));
        addRestaurant.setText(mResMng.GetString(R.string.screen_favorite_add_restaurant, "screen_favorite_add_restaurant"));
        open.setText(mResMng.GetString(R.string.screen_favorite_open, "screen_favorite_open"));
        openDelivery.setText(mResMng.GetString(R.string.screen_favorite_open_delivery, "screen_favorite_open_delivery"));
        openPickup.setText(mResMng.GetString(R.string.screen_favorite_open_pickup, "screen_favorite_open_pickup"));
        viewRestaurant.setText(mResMng.GetString(R.string.screen_favorite_view_restaurant, "screen_favorite_view_restaurant"));
    }
}
