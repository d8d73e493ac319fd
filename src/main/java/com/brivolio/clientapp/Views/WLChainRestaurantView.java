/*
 * A list row for one restaurant of a chain. The constructor fills in the name, address, distance,
 * service icons and an open, preorder or closed badge, then wires up the click handling. A tap on
 * the row fires the named event RESTAURANT_CHAIN_VIEW_HIDE_BTNS, and each row registers its own
 * handler for it through EventMng. If the restaurant offers both ordering and table reservation,
 * the tap slides in a two-button overlay and schedules hideButtons after 3000 ms. Otherwise the
 * tap stores the restaurant as selected and moves on. The context must be a
 * RestaurantListActivity, because the click handlers cast it to that type.
 */
package com.brivolio.clientapp.Views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.EventMng.EventMng;
import com.brivolio.clientapp.EventMng.MyEvent;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.RestaurantStatusList;
import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class WLChainRestaurantView extends LinearLayout {
	Context mContext;
	ResourceMng mResMng;
	MyEvent mHideButtonsEvent;
	RestaurantDB mRestaurant;
	MyDelegate mHideButtonsDelegate;
	/**
	 * Set to true just before this row fires the hide event, so this row's own handler keeps its
	 * buttons instead of hiding them. The handler then resets the flag to false.
	 */
	Boolean mShowButtonsForThis;
	Boolean mHasPickupOrDelivery;
	Boolean mHasTableReservation;
	/**
	 * Holds the pending auto-hide. It is replaced on each tap of a row that shows the overlay.
	 */
	Timer mHideButtonsTimer;

	public WLChainRestaurantView(Context context, RestaurantDB restaurant) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wl_chain_restaurant_view, this);
		mResMng = ResourceMng.getInstance(context);
		mContext = context;
		mRestaurant = restaurant;
		// These two flags are computed once and pick the click path: both true shows the overlay,
		// reservation alone jumps to reservation, and any other case, including neither service,
		// opens the menu flow.
		mHasPickupOrDelivery = mRestaurant.GetHasDelivery() || mRestaurant.GetHasPickup();
		mHasTableReservation = mRestaurant.GetHasReservation() || mRestaurant.GetHasPreserve();
		
		TextView name = (TextView)findViewById(R.id.text_view_name);
		TextView address = (TextView)findViewById(R.id.text_view_address);
		TextView distance = (TextView)findViewById(R.id.text_view_distance);
		TextView status = (TextView)findViewById(R.id.text_view_restaurant_offline);
		
		name.setText(mRestaurant.GetName());
		address.setText(mRestaurant.GetCity() + ", " + mRestaurant.GetStreet());
		distance.setText(Utils.GetDistanceLocalized(restaurant.GetLocale(), restaurant.GetDistance()));
  
		ImageView iv = (ImageView) findViewById(R.id.image_view_pickup);
		if(mRestaurant.GetHasPickup())
			iv.setVisibility(View.VISIBLE);
		else
			iv.setVisibility(View.GONE);
		iv = (ImageView) findViewById(R.id.image_view_delivery);
		if(mRestaurant.GetHasDelivery())
			iv.setVisibility(View.VISIBLE);
		else
			iv.setVisibility(View.GONE);
		iv = (ImageView) findViewById(R.id.image_view_reservation);
		if(mRestaurant.GetHasReservation())
			iv.setVisibility(View.VISIBLE);
		else
			iv.setVisibility(View.GONE);
		iv = (ImageView) findViewById(R.id.image_view_preserve);
		if(mRestaurant.GetHasPreserve())
			iv.setVisibility(View.VISIBLE);
		else
			iv.setVisibility(View.GONE);
		
		// Open wins over preorder, and preorder wins over closed. For example, a restaurant that
		// is not open but has GetOrderLater true gets the yellow preorder badge.
		if(RestaurantStatusList.getInstance(mContext).GetRestaurantStatus(mRestaurant.GetId()).IsOpen(mRestaurant.GetHasDelivery(), mRestaurant.GetHasPickup()))
		{
			status.setText(mResMng.GetString(R.string.screen_restaurant_page_open, "screen_restaurant_page_open"));
			status.setBackgroundResource(R.drawable.status_shape_green);
		}
		else if(mRestaurant.GetOrderLater())
		{
			status.setText(mResMng.GetString(R.string.screen_restaurant_page_preorder, "screen_restaurant_page_preorder"));
			status.setBackgroundResource(R.drawable.status_shape_yellow);
		}
		else
		{
			status.setText(mResMng.GetString(R.string.screen_restaurant_page_closed, "screen_restaurant_page_closed"));
			status.setBackgroundResource(R.drawable.button_shape_red);
		}
		
		mShowButtonsForThis = false;
		LinearLayout buttonsLayout = (LinearLayout)findViewById(R.id.layout_buttons);
		if(mHideButtonsEvent == null)
		{
			// Hides this view's buttons when another chain view is clicked
			mHideButtonsDelegate = new MyDelegate() {
				@Override
				public void Execute(Object... params)
				{
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							if(!mShowButtonsForThis)
								hideButtons();
							mShowButtonsForThis = false;
						}
					});
				}
			};
			// Every instance registers a handler under the same event name. Firing it from one row
			// lets the other rows hide their overlays.
			mHideButtonsEvent = new MyEvent("RESTAURANT_CHAIN_VIEW_HIDE_BTNS", mHideButtonsDelegate);
			EventMng.getInstance(context).AddEvent(mHideButtonsEvent);
		}
		
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This must happen before FireEvent so that the handler for this row sees true and
				// skips its hide.
				mShowButtonsForThis = true;
				EventMng.getInstance(mContext).FireEvent("RESTAURANT_CHAIN_VIEW_HIDE_BTNS");
				// For example, a restaurant with pickup and a preserve option has both flags true,
				// so it gets the overlay instead of navigation.
				if(mHasPickupOrDelivery && mHasTableReservation)
				{
					showButtons();
					// Each tap replaces the pending hide, so the buttons always get their full
					// 3000 ms; the hide runs on the UI thread because TimerTask runs on a
					// background thread.
					if (mHideButtonsTimer != null) mHideButtonsTimer.cancel();
					mHideButtonsTimer = new Timer();
					mHideButtonsTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							((Activity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideButtons();							
								}
							});							
						}
					}, 3000);
				}
				else if(mHasTableReservation)
				{
					// The selected restaurant is stored before GoToNextScreen, presumably so the
					// next screen can read it. This branch passes true, the same value the
					// table-reservation button uses.
					ClientLocalDatabaseMng.getInstance(mContext, false).SetSelectedRestaurant(mRestaurant);
					((RestaurantListActivity)mContext).GoToNextScreen(true);
				}
				else 
				{
					// This branch is reached with ordering only, or with no service at all. It
					// takes the same path as the see-menu button.
					ClientLocalDatabaseMng.getInstance(mContext, false).SetSelectedRestaurant(mRestaurant);
					((RestaurantListActivity)mContext).GoToNextScreen(false);
				}
			}
		});		
		
		TextView buttonSeeMenu = (TextView)findViewById(R.id.text_view_see_menu);
		final TextView buttonTableReservation = (TextView)findViewById(R.id.text_view_table_reservation);
		
		buttonSeeMenu.setText(mResMng.GetString(R.string.screen_restaurant_page_see_menu, "screen_restaurant_page_see_menu"));
		buttonTableReservation.setText(mResMng.GetString(R.string.order_type_table_reservation, "order_type_table_reservation"));

		buttonSeeMenu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ClientLocalDatabaseMng.getInstance(mContext, false).SetSelectedRestaurant(mRestaurant);
				((RestaurantListActivity)mContext).GoToNextScreen(false);
			}
		});
		buttonTableReservation.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ClientLocalDatabaseMng.getInstance(mContext, false).SetSelectedRestaurant(mRestaurant);
				((RestaurantListActivity)mContext).GoToNextScreen(true);
			}
		});
		
		// With both flags true, both overlay buttons are visible. With one flag true, the overlay
		// is never shown, so these settings only matter inside showButtons.
		if(mHasPickupOrDelivery)
			buttonSeeMenu.setVisibility(View.VISIBLE);
		else
			buttonSeeMenu.setVisibility(View.GONE);
		
		if(mHasTableReservation)
			buttonTableReservation.setVisibility(View.VISIBLE);
		else
			buttonTableReservation.setVisibility(View.GONE);
	}
	
	/**
	 * Sizes the overlay to the current width and height of the main row layout so it covers the
	 * row. The params type has to suit the overlay's parent. This is called from a click, after
	 * layout, so the sizes are non-zero.
	 */
	public void showButtons()
	{
		LinearLayout buttonsLayout = (LinearLayout)findViewById(R.id.layout_buttons);
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.layout_main_wl);
		buttonsLayout.setLayoutParams(new RelativeLayout.LayoutParams(mainLayout.getWidth(), mainLayout.getHeight()));
		buttonsLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.screen_next_to_right);
		buttonsLayout.startAnimation(animation);
	}
	
	/**
	 * The visibility check makes repeated calls harmless. For example, the timer and another row's
	 * event can both hide the same overlay, and only the first call animates.
	 */
	public void hideButtons()
	{
		LinearLayout buttonsLayout = (LinearLayout)findViewById(R.id.layout_buttons);
		if(buttonsLayout.getVisibility() == View.VISIBLE)
		{
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.screen_current_to_left);
			buttonsLayout.startAnimation(animation);
			buttonsLayout.setVisibility(View.GONE);
		}
	}

}
