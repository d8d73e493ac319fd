/*
 * Gson model for one restaurant entry in the saved WL data, mapping the JSON keys "id" and
 * "subscription"; absent keys leave 0 and null.
 */
package com.brivolio.clientapp;

import com.google.gson.annotations.SerializedName;

public class WLRestaurant {

    @SerializedName("id")
    private long mRestaurantId;

    @SerializedName("subscription")
    private Boolean mSubscription;

    public WLRestaurant()
    {

    }

    public long GetRestaurantId()
    {
        return mRestaurantId;
    }

    public Boolean GetSubscription()
    {
        return mSubscription;
    }
}
