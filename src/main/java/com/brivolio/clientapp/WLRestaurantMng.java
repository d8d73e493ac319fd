/*
 * Lazily created singleton that stores the WL restaurant JSON as one string in its own
 * SharedPreferences file. Each read parses that string back into WLRestaurantData with Gson. The
 * Context from the first getInstance call is kept for the whole life of the instance.
 */
package com.brivolio.clientapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class WLRestaurantMng {

    private static WLRestaurantMng mInstance;

    private Context mContext = null;
    private String mWLRestaurantDataFileName = "WLRestaurantDataFile";
    private SharedPreferences mWLSharedPrefs = null;

    private WLRestaurantMng(Context context)
    {
        mContext = context;
        mWLSharedPrefs = mContext.getSharedPreferences(mWLRestaurantDataFileName, Context.MODE_PRIVATE);
    }

    public static WLRestaurantMng getInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new WLRestaurantMng(context);

        return mInstance;
    }

    public void SaveWLRestaurantsData(String wlRestaurantDataStr)
    {
        // The string is stored exactly as given and parsed only on read, so malformed JSON
        // surfaces as a Gson exception in GetWLRestaurantsData.
        mWLSharedPrefs.edit().putString("wl_restaurants_data", wlRestaurantDataStr).commit();
    }

    public WLRestaurantData GetWLRestaurantsData()
    {
        String wlRestaurantsStr = mWLSharedPrefs.getString("wl_restaurants_data", "");
        return new Gson().fromJson(wlRestaurantsStr, WLRestaurantData.class);
    }
}
