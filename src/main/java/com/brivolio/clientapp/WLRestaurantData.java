/*
 * Gson model of the whole saved WL payload: the "company_id" value plus the "restaurants" array,
 * which stays null when that key is missing.
 */
package com.brivolio.clientapp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WLRestaurantData {

    @SerializedName("company_id")
    private long mCompanyId;

    @SerializedName("restaurants")
    private ArrayList<WLRestaurant> mWLRestaurantList;

    public WLRestaurantData()
    {

    }

    public long GetCompanyId()
    {
        return mCompanyId;
    }

    public ArrayList<WLRestaurant> GetWLRestaurants()
    {
        return mWLRestaurantList;
    }
}
