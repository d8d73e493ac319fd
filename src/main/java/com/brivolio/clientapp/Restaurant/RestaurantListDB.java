/*
 * Gson wrapper for a JSON object whose "restaurants" array becomes a list of RestaurantDB records.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RestaurantListDB {
    @SerializedName("restaurants")
    private ArrayList<RestaurantDB> mRestaurantList;

    public ArrayList<RestaurantDB> GetRestaurantList()
    {
        return mRestaurantList;
    }
}
