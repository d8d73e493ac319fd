/*
 * Row view for one restaurant in ChooseFavoriteDialog: it shows the name and cuisines and keeps
 * the RestaurantDB for GetRestaurant.
 */
package com.brivolio.clientapp.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.R;
import com.brivolio.clientapp.Restaurant.RestaurantDB;

public class ChooseFavoriteItem extends LinearLayout
{

	private Context mContext = null;
	private RestaurantDB mRestaurant = null;

	public ChooseFavoriteItem(Context context, RestaurantDB restaurant)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.choose_favorite_item_layout, this);
		mContext = context;
		mRestaurant = restaurant;
		populateViews();
	}
	
	private void populateViews()
	{
		TextView nameText = (TextView)findViewById(R.id.text_view_restaurant_name);
		TextView cuisineText = (TextView)findViewById(R.id.text_view_cuisine);

		ImageView deliveryImg = (ImageView)findViewById(R.id.image_view_delivery);
		ImageView pickupImg = (ImageView)findViewById(R.id.image_view_pickup);

		nameText.setText(mRestaurant.GetName());
		cuisineText.setText(mRestaurant.GetCuisines());

		// The icons are only hidden here and never made visible, so a row relies on the layout's
		// default visibility for any option the restaurant offers.
		if(!mRestaurant.GetHasDelivery())
			deliveryImg.setVisibility(View.GONE);

		if(!mRestaurant.GetHasPickup())
			pickupImg.setVisibility(View.GONE);
	}

	/**
	 * Read by the dialog's click handler to pass the tapped restaurant to its delegate.
	 */
	public RestaurantDB GetRestaurant()
	{
		return mRestaurant;
	}
}
