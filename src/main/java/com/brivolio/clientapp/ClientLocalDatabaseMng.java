package com.brivolio.clientapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brivolio.clientapp.Restaurant.OpenStatusDB;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Restaurant.RestaurantListDB;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Singleton cache of the restaurant list and the selected and favorite restaurants, backed by
 * SharedPreferences.
 */
public class ClientLocalDatabaseMng {
    // Keeps a reference to our context
    public Context mContext = null;

    // Database file name
    private String mDatabaseFileName = "DatabaseDataClient";

    // Restaurant list
    private ArrayList<RestaurantDB> mRestaurantList;

    // Keeps the last selected restaurant, so we can have faster access to it
    private RestaurantDB mSelectedRestaurant = null;
    // Favorite restaurant
    private RestaurantDB mFavoriteRestaurant = null;

    // Restaurant status ranks
    public final int RESTAURANT_OPEN = 1;
    /**
     * These ranks sort ascending, so open restaurants come first and restaurants in review come
     * last.
     */
    public final int RESTAURANT_PREORDER = 2;
    public final int RESTAURANT_CLOSED = 3;
    public final int RESTAURANT_REVIEW = 4;

    // We keep the values mainly using SharedPreferences.
    public SharedPreferences mDataSharedPrefs = null;

    // The single instance for this class
    private static ClientLocalDatabaseMng mInstance = null;

    // Returns the local instance for this class
    public static ClientLocalDatabaseMng getInstance(Context context, Boolean clearRestaurantDB) {
        // When the instance already exists the context argument is ignored; clearRestaurantDB
        // still clears the stored data.
        if(null == mInstance) {
            mInstance = new ClientLocalDatabaseMng(context,  clearRestaurantDB);
        }
        else{
            if (clearRestaurantDB == true) {
                mInstance.ClearRestaurants();
            }
        }
        return mInstance;
    }

    /**
     * The next getInstance call rebuilds the instance from the stored data.
     */
    public static void deleteInstance() {
        mInstance = null;
    }

    // Constructor *private to force the singleton*
    private ClientLocalDatabaseMng(Context context, Boolean clearRestaurantDB) {
        // Keep a reference to our context
        mContext = context;

        // Let's grab our shared pref
        mDataSharedPrefs = mContext.getSharedPreferences(mDatabaseFileName, Context.MODE_PRIVATE);

        // Init what we need to
        mRestaurantList = new ArrayList<>();
        mSelectedRestaurant = null;

        // If necessary, clear the restaurant database
        if (clearRestaurantDB == true) {
            // Clearing must happen before DecodeRestaurants, otherwise the stale list would be
            // reloaded.
            ClearRestaurants();
        }

        // Loads the previous restaurant list if there is one and we haven't request to CLEAR it
        DecodeRestaurants();

        // Sets the favorite restaurant
        GetFavoriteRestaurant();
    }

    // Sorts our restaurants
    public void SortRestaurants() {
        // Order the restaurants by status
        Comparator<RestaurantDB> restaurantComparatorByStatus = new Comparator<RestaurantDB>() {
            // The favorite restaurant always sorts first. Otherwise restaurants sort by rank; a
            // restaurant without a status is not known to be open, so it ranks as preorder or
            // closed.
            @Override
            public int compare(RestaurantDB r0, RestaurantDB r1) {
                // Gets the restaurant status for both restaurants
                OpenStatusDB status0 = RestaurantStatusList.getInstance(mContext).GetRestaurantStatus(r0.GetId());
                OpenStatusDB status1 = RestaurantStatusList.getInstance(mContext).GetRestaurantStatus(r1.GetId());

                // Get the favorite restaurant
                RestaurantDB favoriteRestaurant = GetFavoriteRestaurant();
                if (favoriteRestaurant != null) {
                    // GetFavoriteRestaurant may look the favorite up from preferences while this
                    // comparator is running.
                    if (favoriteRestaurant.GetUID().contentEquals(r0.GetUID())) {
                        return -1;
                    }
                    else if (favoriteRestaurant.GetUID().contentEquals(r1.GetUID())) {
                        return 1;
                    }
                }

                // Create a rank for the first restaurant
                int r0Rank = 0, r1Rank = 0;
                // Is open?
                if (status0 != null && status0.IsOpen(r0.GetHasDelivery(), r0.GetHasPickup())) { r0Rank = RESTAURANT_OPEN; }
                // Order later?
                else if (r0.GetOrderLater()) { r0Rank = RESTAURANT_PREORDER; }
                // Closed
                else { r0Rank = RESTAURANT_CLOSED; }

                // Is open?
                if (status1 != null && status1.IsOpen(r1.GetHasDelivery(), r1.GetHasPickup())) { r1Rank = RESTAURANT_OPEN; }
                // Order later?
                else if (r1.GetOrderLater()) { r1Rank = RESTAURANT_PREORDER; }
                // Closed
                else { r1Rank = RESTAURANT_CLOSED; }

                // if restaurant in review, give it the lowest rank
                if (r0.IsInReview() == true) {
                    // Review status overrides the open, preorder and closed ranks.
                    r0Rank = RESTAURANT_REVIEW;
                }
                if (r1.IsInReview() == true) {
                    r1Rank = RESTAURANT_REVIEW;
                }

                return (r0Rank - r1Rank);
            }
        };

        // Sort the restaurants
        Collections.sort(mRestaurantList, restaurantComparatorByStatus);
    }

    // Loads the restaurant list from our SharedPrefs
    public void DecodeRestaurants() {
        // On a parse failure the previous in-memory list is kept and only the error is logged.
        if(mDataSharedPrefs.contains("restaurants"))
        {
            // Copy them to String
            String str = mDataSharedPrefs.getString("restaurants", null);

            // Make sure we can parse
            RestaurantListDB list = null;
            if ( null != str ) {
                Gson gson = new Gson();
                try {
                    list = gson.fromJson(str, RestaurantListDB.class);
                }
                catch (Exception e) {
                    Log.e("REST PARSE", e.getMessage());
                }
            }

            // Get the restaurant list out
            if (list != null) {
                mRestaurantList = list.GetRestaurantList();
                // The favorite cache is dropped before sorting, and the selection cache after,
                // because both may point to an object from the old list; each is looked up again
                // in the new list when next requested.
                mFavoriteRestaurant = null;
                SortRestaurants();
                mSelectedRestaurant = null;
            }
        }
    }

    // Saves the restaurant list json string to our SharedPrefs
    public void SaveRestaurantsString(String jSonList) {
        // Only the raw JSON is stored; the in-memory list does not change until DecodeRestaurants
        // is called.
        mDataSharedPrefs.edit().putString("restaurants", jSonList).commit();
    }

    // Gets a restaurant using a uid
    public RestaurantDB GetRestaurant(String uid) {
        for (RestaurantDB restaurant : mRestaurantList) {
            // Throws if a restaurant has a null UID or if uid is null.
            if (restaurant.GetUID().contentEquals(uid)) {
                return restaurant;
            }
        }
        return null;
    }

    // Gets a restaurant using an id
    public RestaurantDB GetRestaurant(long id) {
        for (RestaurantDB restaurant : mRestaurantList) {
            if (restaurant.GetId() == id) {
                return restaurant;
            }
        }
        return null;
    }

    // Clears the restaurant list and what may be currently saved
    public void ClearRestaurants() {
        mDataSharedPrefs.edit().remove("restaurants").commit();
        // The selected uid is removed together with the cached selection.
        mDataSharedPrefs.edit().remove("selected_restaurant_uid").commit();
        mSelectedRestaurant = null;
        mRestaurantList.clear();
        // Clearing the cache means the favorite is looked up again from its stored id after the
        // next decode.
        mFavoriteRestaurant = null;
    }

    // Returns the restaurant list
    public ArrayList<RestaurantDB> GetRestaurantList() {
        // Return the list
        return mRestaurantList;
    }

    // Sets the current restaurant so we can get it quickly
    public void SetSelectedRestaurant(RestaurantDB restaurant) {
        mSelectedRestaurant = restaurant;
        if (mSelectedRestaurant == null) {
            mDataSharedPrefs.edit().remove("selected_restaurant_uid").commit();
        }
        else {
            // Saves its uid
            mDataSharedPrefs.edit().putString("selected_restaurant_uid", mSelectedRestaurant.GetUID()).commit();
            if (Fabric.isInitialized()) {
                // Tags crash reports with the restaurant id, but only once Fabric has been
                // initialized.
                Crashlytics.setUserIdentifier("" + restaurant.GetId());
            }
        }
    }

    // Gets the current restaurant
    public RestaurantDB GetSelectedRestaurant() {
        // make sure it's a valid member
        if (null == mSelectedRestaurant) {
            // Get its uid
            String uid = mDataSharedPrefs.getString("selected_restaurant_uid", "");

            // Sets the selected one
            mSelectedRestaurant = GetRestaurant(uid);
        }
        // Returns it
        return mSelectedRestaurant;
    }

    // Sets the favorite restaurant
    public void SetFavoriteRestaurant(RestaurantDB restaurant) {
        mFavoriteRestaurant = restaurant;
        // if no restaurant, removes any saved value
        if (mFavoriteRestaurant == null) {
            mDataSharedPrefs.edit().remove("favorite_restaurant_id").commit();
        }
        else {
            // Saves the restaurant id
            mDataSharedPrefs.edit().putLong("favorite_restaurant_id", restaurant.GetId()).commit();
            Utils.SetUserChoseFavorite(mContext);
        }

        // The list is sorted again because the favorite is always ordered first.
        SortRestaurants();
    }

    // Sets the favorite restaurant by id, -1 to clear
    public void SetFavoriteRestaurant(long restaurantId) {
        // Drop the cached favorite so it is reloaded from the saved id
        mFavoriteRestaurant = null;
        // -1 is the same sentinel that GetFavoriteRestaurant uses as its default for "no
        // favorite".
        if (-1 == restaurantId) {
            mDataSharedPrefs.edit().remove("favorite_restaurant_id").commit();
        }
        else {
            mDataSharedPrefs.edit().putLong("favorite_restaurant_id", restaurantId).commit();
            Utils.SetUserChoseFavorite(mContext);
        }

        SortRestaurants();
    }

    // Gets the favorite restaurant
    public RestaurantDB GetFavoriteRestaurant() {
        // make sure it's a valid member
        if (null == mFavoriteRestaurant) {
            // Get its id
            long restaurantId = mDataSharedPrefs.getLong("favorite_restaurant_id", -1);

            // Sets the favorite one
            mFavoriteRestaurant = GetRestaurant(restaurantId);
        }
        // Returns it
        return mFavoriteRestaurant;
    }

    // Returns the favorite restaurant id
    public long GetFavoriteRestaurantId() {
        return mDataSharedPrefs.getLong("favorite_restaurant_id", -1);
    }
}
