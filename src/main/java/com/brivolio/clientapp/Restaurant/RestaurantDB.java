/*
 * Holds one restaurant record as Gson maps it from JSON. Each field is filled by reflection from
 * the key in its SerializedName annotation, and nested objects such as opening hours, company and
 * settings are built in the same pass. The getters return the stored values without copying or
 * converting them, so any list or JsonObject handed out is this instance's own. Only a few methods
 * derive a value: GetSalesTaxType supplies a default, GetPicturesUrlHash turns the raw pictures
 * object into per-device file names, and ShowInBrivolio and IsInReview test the status string.
 */
package com.brivolio.clientapp.Restaurant;

import android.content.Context;

import com.brivolio.clientapp.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantDB {

    @SerializedName("id")
    private long mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("uid")
    private String mUID;

    @SerializedName("minimum_order")
    private float mMinOrder;

    @SerializedName("phone")
    private String mPhone;

    /**
     * Coordinates are kept as the strings received; no numeric parsing happens in this class.
     */
    @SerializedName("latitude")
    private String mLatitude;

    @SerializedName("longitude")
    private String mLongitude;

    /**
     * These Boolean flags are boxed, so a key missing from the JSON leaves them null rather than
     * false; code that unboxes a getter's result needs the key to have been present.
     */
    @SerializedName("has_pickup")
    private Boolean mHasPickup;

    @SerializedName("has_delivery")
    private Boolean mHasDelivery;

    @SerializedName("has_reservation")
    private Boolean mHasReservation;

    @SerializedName("has_preserve")
    private Boolean mHasPreserve;

    /**
     * Kept as a raw JsonObject; GetPicturesUrlHash reads its native_theme, native_teaser and
     * order_accepted_mobile entries.
     */
    @SerializedName("pictures")
    private JsonObject mPicturesUrlElement;

    @SerializedName("timezone")
    private String mTimezone;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("state")
    private String mState;

    @SerializedName("city")
    private String mCity;

    @SerializedName("zipcode")
    private String mZipCode;

    @SerializedName("street")
    private String mStreet;

    @SerializedName("contact_website")
    private String mWebsite;

    @SerializedName("sales_tax")
    private float mSalesTax;

    /**
     * May be absent from the JSON; read it through GetSalesTaxType, which substitutes "GROSS" for
     * null.
     */
    @SerializedName("sales_tax_type")
    private String mSalesTaxType;

    @SerializedName("sales_tax_label")
    private String mSalesTaxLabel;

    @SerializedName("sales_tax_delivery")
    private float mSalesTaxDelivery;

    @SerializedName("order_later")
    private Boolean mOrderLater;

    /**
     * Primitive numeric fields like these stay 0 when their key is missing, so a received 0 cannot
     * be told apart from an absent key.
     */
    @SerializedName("order_later_delay_pickup")
    private int mOrderLaterDelayPickup;

    @SerializedName("order_later_delay_delivery")
    private int mOrderLaterDelayDelivery;

    @SerializedName("tip_delivery")
    private float mTipDelivery;

    @SerializedName("tip_pickup")
    private float mTipPickup;

    @SerializedName("tip_enabled")
    private Boolean mTipEnabled;

    @SerializedName("distance")
    private float mDistance;

    @SerializedName("open")
    private Boolean mOpen;

    @SerializedName("opening_in")
    private long mOpeningIn;

    @SerializedName("closing_in")
    private long mClosingIn;

    @SerializedName("heartbeat_failed")
    private Boolean mHeartbeatFailed;

    @SerializedName("cuisines")
    private String mCuisines;

    @SerializedName("local_unixtime")
    private long mLocalUnixTime;

    @SerializedName("cdn_base_path")
    private String mCdn;

    @SerializedName("address")
    private String mAddress;

    /**
     * Null, not an empty list, when the key is absent from the JSON.
     */
    @SerializedName("pickup_payment")
    private ArrayList<String> mPickupPayments;

    @SerializedName("delivery_payment")
    private ArrayList<String> mDeliveryPayments;

    @SerializedName("opening_hours")
    private ArrayList<OpenHourDB> mOpeningHours;

    @SerializedName("special_message")
    private String mSpecialMessage;

    /**
     * Kept as a raw JsonObject and returned as-is by GetOpeningStatus; this class does not
     * interpret it.
     */
    @SerializedName("opening_status")
    private JsonObject mOpeningStatus;

    @SerializedName("company")
    private CompanyDB mCompany;

    /**
     * Holds a status string rather than a boolean; ShowInBrivolio and IsInReview compare it
     * against "NO" and "REVIEW".
     */
    @SerializedName("brivolio")
    private String mShowsInBrivolio;

    @SerializedName("settings")
    private SettingsDB mSettings;

    @SerializedName("ordering_url")
    private String mWidgetUrl;

    @SerializedName("locale")
    private String mRestLocale;

    @SerializedName("order_later_schedule")
    private JsonObject mOrderLaterSchedule;

    public long GetId() {
        return mId;
    }



    public String GetUID() {
        return mUID;

    }



    public String GetName() {
        return mName;

    }



    public float GetMinOrder() {
        return mMinOrder;

    }



    public String GetPhone() {
        return mPhone;

    }



    public String GetLatitude() {
        return mLatitude;

    }



    public String GetLongitude() {
        return mLongitude;

    }



    public Boolean GetHasPickup() {
        return mHasPickup;

    }



    public Boolean GetHasDelivery() {
        return mHasDelivery;

    }



    public Boolean GetHasReservation() {
        return mHasReservation;

    }



    public Boolean GetHasPreserve() {
        return mHasPreserve;

    }



    public String GetTimezone() {
        return mTimezone;

    }



    public String GetCountry() {
        return mCountry;

    }



    public String GetState() {
        return mState;

    }



    public String GetCity() {
        return mCity;

    }



    public String GetZipCode() {
        return mZipCode;

    }



    public String GetStreet() {
        return mStreet;

    }



    public String GetWebsite() {
        return mWebsite;

    }



    public float GetSalesTax() {

        return mSalesTax;
    }



    /**
     * Falls back to "GROSS" only when the key was missing or null; an empty string from the JSON
     * is returned unchanged.
     */
    public String GetSalesTaxType() {
        if (mSalesTaxType == null)
            return "GROSS";
        else
            return mSalesTaxType;
    }



    public String GetSalesTaxLabel() {
        return mSalesTaxLabel;
    }



    public float GetSalesTaxDelivery() {

        return mSalesTaxDelivery;
    }



    public Boolean GetOrderLater() {
        return mOrderLater;
    }



    public int GetOrderLaterDelayPickup() {
        return mOrderLaterDelayPickup;
    }



    public int GetOrderLaterDelayDelivery() {
        return mOrderLaterDelayDelivery;
    }



    public float GetTipDelivery() {
        return mTipDelivery;
    }

    public float GetTipPickup() {
        return mTipPickup;
    }

    public Boolean GetTipEnabled() {
        return mTipEnabled;
    }

    public String GetAddress() {
        return mAddress;
    }

    public Boolean GetOpen() {
        return mOpen;
    }

    public long GetOpeningIn() {
        return mOpeningIn;
    }

    public long GetClosingIn() {
        return mClosingIn;
    }

    public Boolean GetHeartbeatFailed() {
        return mHeartbeatFailed;
    }

    public String GetCuisines() {

        return mCuisines;
    }

    public long GetLocalUnixTime() {
        return mLocalUnixTime;
    }

    public String GetCdn() {
        return mCdn;
    }

    public ArrayList<String> GetPickupPayments() {
        return mPickupPayments;
    }

    public ArrayList<String> GetDeliveryPayments() {
        return mDeliveryPayments;
    }

    public ArrayList<OpenHourDB> GetOpeningHours() {
        return mOpeningHours;
    }

    /**
     * Returns the same raw object that GetPicturesUrlHash reads, typed as JsonElement.
     */
    public JsonElement GetPicturesUrlElement() {
        return mPicturesUrlElement;
    }

    /**
     * Builds a map from picture key to file name for up to three known keys. A key missing from
     * the pictures object is left out of the map, so an empty object gives an empty map. The
     * isTablet boolean resource and each entry's density together decide whether the
     * higher-density file name is used.
     */
    public HashMap<String, String> GetPicturesUrlHash(Context context) {
        HashMap<String, String> PictureUrlHashMap = new HashMap<String, String>();
        Boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        // Each entry that is present must hold a "filename" string and an integer "density".
        if (mPicturesUrlElement.has("native_theme")) {
            String fileName = mPicturesUrlElement.get("native_theme").getAsJsonObject().get("filename").getAsString();
            int density = mPicturesUrlElement.get("native_theme").getAsJsonObject().get("density").getAsInt();
            // Example: "theme.jpg" with density 2 on a tablet becomes "theme_d2.jpg"; on a phone,
            // or with density 1, it stays "theme.jpg". String.replace changes every ".jpg"
            // occurrence, not just the extension.
            if (density>=2 && isTablet) fileName = fileName.replace(".jpg", "_d2.jpg");
            PictureUrlHashMap.put("native_theme", fileName);
        }
        // The teaser image follows the same density rule.
        if (mPicturesUrlElement.has("native_teaser")) {
            String fileName = mPicturesUrlElement.get("native_teaser").getAsJsonObject().get("filename").getAsString();
            int density = mPicturesUrlElement.get("native_teaser").getAsJsonObject().get("density").getAsInt();
            if (density>=2 && isTablet) fileName = fileName.replace(".jpg", "_d2.jpg");
            PictureUrlHashMap.put("native_teaser", fileName);
        }
        if (mPicturesUrlElement.has("order_accepted_mobile")) {
            String fileName = mPicturesUrlElement.get("order_accepted_mobile").getAsJsonObject().get("filename").getAsString();
            int density = mPicturesUrlElement.get("order_accepted_mobile").getAsJsonObject().get("density").getAsInt();
            if (density>=2 && isTablet) fileName = fileName.replace(".jpg", "_d2.jpg");
            PictureUrlHashMap.put("order_accepted_mobile", fileName);
        }
        return PictureUrlHashMap;
    }

    public float GetDistance() {
        return mDistance;
    }

    public JsonObject GetOpeningStatus() {
        return mOpeningStatus;
    }



    /**
     * True for every status string except exactly "NO", "REVIEW" included; the comparison is
     * case-sensitive.
     */
    public Boolean ShowInBrivolio() {
        return !mShowsInBrivolio.contentEquals("NO");
    }

    /**
     * A null status gives false here; only the exact, case-sensitive value "REVIEW" gives true.
     */
    public Boolean IsInReview() {
        Boolean ret=false;
        if (mShowsInBrivolio!=null && mShowsInBrivolio.contentEquals("REVIEW"))
            ret=true;
        return ret;
    }
    public String GetSpecialMessage() {
        return mSpecialMessage;
    }

    public SettingsDB GetSettings() { return mSettings; }

    public CompanyDB GetCompany() { return mCompany; }

    public String GetWidgetUrl (){ return mWidgetUrl;}

    public String GetLocale() {
        return mRestLocale;
    }






}
