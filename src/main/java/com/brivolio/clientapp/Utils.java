/*
 * Static helpers shared across the app: build identity and version lookups, locale-aware distance
 * and opening-hours text, blocking downloads of map thumbnails and images, geocoding through the
 * backend's maps proxy, and a saved favorite-choice flag. Every backend URL is built on
 * getApiRadix, so one system property redirects all backend calls. getLocationInfo and getLatLong
 * work as a pair: the first returns the raw geocode JSON and the second pulls the first result's
 * coordinates from it. The network helpers block the calling thread, so callers run them off the
 * UI thread.
 */
package com.brivolio.clientapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public final class Utils
{
    //Preferences

    public final static String CLIENT_APP_PREFS = "ClientAppPreferences";

    /**
     * Any package name other than com.brivolio.clientapp counts as a white-label build, so a
     * renamed package flips this to true.
     */
    public static Boolean isWLA(Context context)
    {
        Boolean isWLA = true;

        if(context.getPackageName().contentEquals("com.brivolio.clientapp"))
            isWLA = false;

        return isWLA;
    }

    /**
     * Uses the label resource when one is set; when labelRes is 0 it falls back to the plain label
     * text.
     */
    public static String GetApplicationName(Context context)
    {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * When the package lookup throws, the stack trace is printed and no version name is filled in.
     */
    public static String GetAppVersion(Context context)
    {
        PackageInfo pInfo = null;
        String version = "";

        try
        {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if(pInfo != null)
            version = pInfo.versionName;

        return version;
    }

    /**
     * Any country string containing "US" gets miles and every other string gets kilometres, with
     * one decimal in the default locale: 3218.68 m gives "2.0 mi" for "US", and 2500 m gives "2.5
     * km" for "DE".
     */
    public static String GetDistanceLocalized(String country, float meters)
    {
        String distanceStr = "";
        if(country.contains("US"))
        {
            double miles = meters / 1609.34;

            distanceStr = String.format("%.1f", miles);
            distanceStr += " mi";
        }
        else
        {
            double kilometers = meters / 1000.0;

            distanceStr = String.format("%.1f", kilometers);
            distanceStr += " km";
        }

        return distanceStr;
    }

    /**
     * When the system property brivolio.api is set, it replaces the default base URL. Every
     * backend path in this class is appended directly to it, so the base must end with a slash.
     */
    public static String getApiRadix()
    {
        return System.getProperty("brivolio.api", "https://www.brivolio.com/api/");
    }

    public static String GetOpenHoursReadable(OpenHours openHours)
    {
        int openMinute = openHours.GetOpeningMinute();
        int closeMinute = openHours.GetClosingMinute();

        // Minutes are wrapped to one day before they are split, so a closing minute of 1530 (past
        // midnight) becomes 90, which is 01:30.
        int openHour = (openMinute % (24 * 60)) / 60;
        int closeHour = (closeMinute % (24 * 60)) / 60;

        String openPM = "";
        String closePM = "";

        // The 12- or 24-hour choice comes from the application context held by FacebookSdk, so
        // that SDK must be initialised before this is called.
        if(!DateFormat.is24HourFormat(FacebookSdk.getApplicationContext()))
        {
            // Hours 12 to 23 are marked PM and hours 0 and 12 show as 12, so 870 minutes gives
            // "02:30 PM" and 720 gives "12:00 PM".
            if(openHour >= 12)
            {
                openHour = openHour % 12;
                openPM = " PM";
            }
            else
            {
                openPM = " AM";
            }

            if (closeHour >= 12)
            {
                closeHour = closeHour % 12;
                closePM = " PM";
            }
            else
            {
                closePM = " AM";
            }
            if (openHour == 0) openHour = 12;
            if (closeHour == 0) closeHour = 12;
        }

        String openHourStr = "" + openHour;
        String closeHourStr = "" + closeHour;
        String openMin = "" + ((openMinute % (24 * 60)) % 60);
        String closeMin = "" + ((closeMinute % (24 * 60)) % 60);

        // Each part is zero-padded to two digits, so a 9:05 opening and a 17:00 closing in 24-hour
        // mode give "09:05 - 17:00".
        if(openHourStr.length() == 1)
            openHourStr = "0" + openHourStr;

        if(closeHourStr.length() == 1)
            closeHourStr = "0" + closeHourStr;

        if(openMin.length() == 1)
            openMin = "0" + openMin;

        if(closeMin.length() == 1)
            closeMin = "0" + closeMin;

        return openHourStr + ":" + openMin + openPM + " - " + closeHourStr + ":" + closeMin + closePM;
    }

    public static Bitmap getGoogleMapThumbnail(Context context, double lati, double longi, int width, int height)
    {
        Bitmap bitmap = null;

        int zoom = 16;

        // The map is requested at half the pixel size with scale=2, so a 400x300 thumbnail asks
        // for size=200x150.
        int apiWidth = width / 2;
        int apiHeight = height / 2;

        String myUrl = getApiRadix() + "v2/maps_proxy/staticmap?center=" + lati + "," + longi + "&zoom="+ zoom + "&size=" + apiWidth + "x" + apiHeight + "&scale=2&sensor=false";

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(myUrl)
                .build();

        try
        {
            // This is a synchronous call that blocks until the response arrives; an IOException or
            // an undecodable body leaves the result null.
            Response response = client.newCall(request).execute();
            InputStream inputStream = response.body().byteStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            response.body().close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static JsonObject getLocationInfo(Context context, String address, String country)
    {

        JsonObject result = null;

        // The address and the country are percent-encoded, newlines sent as spaces.
        String addressEncoded = Uri.encode(address.replaceAll("\n", " "));
        country = Uri.encode(country.replaceAll("\n", " "));

        // Only the full address goes into the first request; the country is used only in the
        // retry.
        String geocodingUrl = getApiRadix() + "v2/maps_proxy/geocode?address=" + addressEncoded;
        RestClient client = new RestClient(context);
        client.SetUrl(geocodingUrl);
        RestTask getRequest = new RestTask(context);
        // The request runs on the thread pool while this thread waits on get for up to 5000 ms. A
        // timeout, an interruption or a task failure is swallowed and leaves the response null.
        getRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, client, RequestMethod.GET);
        RestResponse response = null;
        try
        {
            response = getRequest.get(5000, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
        }

        // A missing or non-200 first response returns null and broadcasts
        // GET_ADDRESS_CONNECTION_ERROR to any registered receiver.
        if(response != null && response.mCode == 200)
        {
            JsonParser parser = new JsonParser();
            result = parser.parse(response.mResponse).getAsJsonObject();

            //Check if country result in response
            if(result != null && result.has("results") && ((JsonArray)result.get("results")).size() > 0)
            {
                // Only the first result's types decide whether the match was just the whole
                // country.
                JsonObject resultInfo = ((JsonArray)result.get("results")).get(0).getAsJsonObject();
                JsonArray addressTypes = resultInfo.get("types").getAsJsonArray();
                Boolean isCountryResult = false;
                for(int i = 0; i < addressTypes.size(); i++)
                    if(addressTypes.get(i).getAsString().contentEquals("country"))
                        isCountryResult = true;

                // Only the country was recognised: retry with the first part of the address, restricted to the country
                if(isCountryResult)
                {
                    String addressShort = "";
                    // The address is cut at the first comma, else the first semicolon, else the
                    // first period, else the first space, so "Main Street 5, Springfield" becomes
                    // "Main Street 5".
                    if(address.contains(","))
                        addressShort = address.split(",")[0];
                    else if(address.contains(";"))
                        addressShort = address.split(";")[0];
                    else if(address.contains("."))
                        addressShort = address.split("\\.")[0];
                    else
                        addressShort = address.split(" ")[0];

                    // The same RestClient is reused with the new URL, which adds a country
                    // component filter.
                    client.SetUrl(getApiRadix() + "v2/maps_proxy/geocode?address=" + Uri.encode(addressShort) + "&components=country:" + country);
                    RestTask getRequest2 = new RestTask(context);
                    getRequest2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, client, RequestMethod.GET);
                    response = null;
                    try
                    {
                        response = getRequest2.get(5000, TimeUnit.MILLISECONDS);
                    }
                    catch (Exception e)
                    {
                    }

                    // If the retry fails or times out, the country-level result from the first
                    // request is returned unchanged.
                    if(response != null && response.mCode == 200)
                    {
                        result = parser.parse(response.mResponse).getAsJsonObject();
                    }
                }
            }
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction("com.brivolio.clientapp.GET_ADDRESS_CONNECTION_ERROR");
            context.sendBroadcast(intent);
        }

        return result;
    }

    public static LatLng getLatLong(JsonObject globalResult)
    {
        LatLng latLong = null;
        double lg = 0;
        double lt = 0;

        // Coordinates come from results[0].geometry.location; a null input, a missing results key
        // or an empty array all give null.
        if (globalResult != null && globalResult.has("results"))
        {
            if(((JsonArray)globalResult.get("results")).size() > 0)
            {
                JsonArray array = globalResult.get("results").getAsJsonArray();
                JsonObject result = array.get(0).getAsJsonObject();
                JsonObject geo = result.get("geometry").getAsJsonObject();
                JsonObject loc = geo.get("location").getAsJsonObject();
                lg = loc.get("lng").getAsDouble();
                lt = loc.get("lat").getAsDouble();
            }

            // A latitude or longitude of exactly 0 is treated as not found, so such a point also
            // returns null.
            if(lt != 0 && lg != 0)
            {
                latLong = new LatLng(lt, lg);
            }
        }

        return latLong;
    }

    /**
     * Uses the same blocking download and decode as the map thumbnail, but for any URL; it returns
     * null on an IOException or undecodable data.
     */
    public static Bitmap getImageFromUrl(Context context, String src)
    {
        OkHttpClient client = new OkHttpClient();
        Bitmap bitmap = null;

        Request request = new Request.Builder()
                .url(src)
                .build();
        try {
            Response response = client.newCall(request).execute();
            InputStream inputStream = response.body().byteStream();

            bitmap = BitmapFactory.decodeStream(inputStream);
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static void SetUserChoseFavorite(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(CLIENT_APP_PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously. This class only ever sets the flag to true, and
        // GetUserChoseFavorite returns false when the flag was never written.
        prefs.edit().putBoolean("user_chose_favorite", true).commit();
    }

    public static Boolean GetUserChoseFavorite(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(CLIENT_APP_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean("user_chose_favorite", false);
    }
}
