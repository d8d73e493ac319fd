package com.brivolio.clientapp;

import android.content.Context;
import android.util.Log;

import com.brivolio.clientapp.Restaurant.OpenStatusDB;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Restaurant.RestaurantListDB;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that keeps the opening status of each restaurant by id. It is read from the sort
 * comparator of ClientLocalDatabaseMng, so it must never call ClientLocalDatabaseMng.getInstance.
 */
public class RestaurantStatusList {

	/**
	 * Tests clear this field by reflection under the name mInstance.
	 */
	private static RestaurantStatusList mInstance = null;

	/**
	 * A concurrent map, as it is written while the sort comparator may read it from another
	 * thread.
	 */
	private ConcurrentHashMap<Long, OpenStatusDB> mStatusList = new ConcurrentHashMap<Long, OpenStatusDB>();

	// Starts from the statuses of the stored restaurant list, read straight from the database's preferences
	private RestaurantStatusList(Context context) {
		String stored = context.getSharedPreferences("DatabaseDataClient", Context.MODE_PRIVATE).getString("restaurants", null);
		// With nothing stored yet, the map starts empty.
		if (stored != null)
			UpdateRestaurantStatusList(stored);
	}

	/**
	 * Only the first caller's context is used, to read the stored list.
	 */
	public static synchronized RestaurantStatusList getInstance(Context context) {
		if (mInstance == null)
			mInstance = new RestaurantStatusList(context);

		return mInstance;
	}

	// Takes each restaurant's own opening_status; restaurants without one keep their previous status
	public void UpdateRestaurantStatusList(ArrayList<RestaurantDB> restaurants) {
		Gson gson = new Gson();
		// Indexed, as the list may be re-sorted by another thread meanwhile
		for (int i = 0; i < restaurants.size(); i++) {
			RestaurantDB restaurant = restaurants.get(i);
			if (restaurant.GetOpeningStatus() != null) {
				// Wrapped under the opening_status key before Gson builds the OpenStatusDB.
				JsonObject status = new JsonObject();
				status.add("opening_status", restaurant.GetOpeningStatus());
				// Replaces any earlier status for the same id.
				mStatusList.put(restaurant.GetId(), gson.fromJson(status, OpenStatusDB.class));
			}
		}
	}

	// Takes the restaurant_status body, which has the restaurant list's shape
	public void UpdateRestaurantStatusList(String statusJson) {
		RestaurantListDB list = null;
		try {
			list = new Gson().fromJson(statusJson, RestaurantListDB.class);
		}
		catch (Exception e) {
			// Malformed JSON is only logged; the known statuses stay.
			Log.e("REST PARSE", "" + e.getMessage());
		}

		if (list != null && list.GetRestaurantList() != null)
			UpdateRestaurantStatusList(list.GetRestaurantList());
	}

	// Null for an unknown id
	public OpenStatusDB GetRestaurantStatus(long restaurantId) {
		return mStatusList.get(restaurantId);
	}
}
