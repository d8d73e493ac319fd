package com.brivolio.clientapp;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Views.RestaurantBigView;
import com.brivolio.clientapp.Views.RestaurantBigViewHolder;

/**
 * Carousel adapter over the live restaurant list of ClientLocalDatabaseMng; each item view is a
 * RestaurantBigView built on the activity.
 */
public class RestaurantRecycleAdapter extends RecyclerView.Adapter<RestaurantBigViewHolder> {

	private RestaurantListActivity mActivity = null;
	private ClientLocalDatabaseMng mLocalDatabaseMng = null;

	/**
	 * Keeps no copy of the list; both the count and binding ask db each time.
	 */
	public RestaurantRecycleAdapter(RestaurantListActivity activity, ClientLocalDatabaseMng db) {
		mActivity = activity;
		mLocalDatabaseMng = db;
	}

	@Override
	public RestaurantBigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every item is a RestaurantBigView, which onBindViewHolder relies on when it casts.
		return new RestaurantBigViewHolder(new RestaurantBigView(mActivity));
	}

	/**
	 * The position indexes the list as it stands at bind time.
	 */
	@Override
	public void onBindViewHolder(RestaurantBigViewHolder holder, int position) {
		((RestaurantBigView) holder.itemView).SetRestaurant(mLocalDatabaseMng.GetRestaurantList().get(position));
	}

	// Read live on each call: the database re-sorts its list and replaces it on each decode
	@Override
	public int getItemCount() {
		return mLocalDatabaseMng.GetRestaurantList().size();
	}
}
