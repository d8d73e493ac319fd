/*
 * Keeps saved addresses in an in-memory hash keyed by address name and stores related values in a
 * private SharedPreferences file: the current location, the current address name, the country and
 * a reference-location flag. The hash only lives in memory; DecodeAddresses reads a JSON list from
 * the address_list_db key, SetAddressList can load that result into the hash, and
 * ClearOldAddressList deletes the key. GetAddressList returns the hash's addresses sorted with the
 * highest numeric name first, and SaveAddress gives unnamed addresses a numeric name.
 */
package com.brivolio.clientapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class AddressMng {
    private static final String CURRENT_ADDRESS_NAME = "current_address_name";

    // Our instance and context
    private static AddressMng mInstance;
    private Context mContext;

    // Hash of addresses, keyed by address name
    private HashMap<String, Address> mAddressHash;

    // The file name
    public final String mDataFileName = "address_list_file_name";
    private SharedPreferences mDataSharedPrefs;

    /**
     * Creates the shared instance on the first call; later calls ignore their context and return
     * that first instance.
     */
    public static AddressMng getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new AddressMng(context);
        }
        return mInstance;
    }

    // Reads the address list stored in the shared prefs
    public ArrayList<Address> GetOldAddressList() {
        return DecodeAddresses();
    }

    // Removes the address list stored in the shared prefs
    public void ClearOldAddressList() {
        // commit writes to storage before returning.
        mDataSharedPrefs.edit().remove("address_list_db").commit();
    }

    public AddressMng(Context context){
        mContext = context;
        mDataSharedPrefs = mContext.getSharedPreferences(mDataFileName, Context.MODE_PRIVATE);
        // The hash starts empty; nothing in the constructor loads stored addresses into it.
        mAddressHash = new HashMap<>();
    }

    /**
     * Returns an empty list when the key is missing, its value is null or Gson throws; the
     * exception is swallowed. If the JSON has no address_list key, Gson leaves the field null and
     * null is returned.
     */
    public ArrayList<Address> DecodeAddresses()
    {
        ArrayList<Address> addressesList = new ArrayList<Address>();

        if (mDataSharedPrefs.contains("address_list_db")) {
            // Copy them to String
            String str = mDataSharedPrefs.getString("address_list_db", null);

            // Make sure we can parse
            AddressListDB list = null;
            if ( null != str ) {
                Gson gson = new Gson();
                try {
                    list = gson.fromJson(str, AddressListDB.class);
                }
                catch (Exception e) {
                }
            }

            // Get the address list out
            if (list != null) {
                addressesList = list.GetAddressList();
            }
        }

        return addressesList;
    }

    public ArrayList<Address> GetAddressList() {
        // Order the addresses by name, newest first
        Comparator<Address> addressComparator = new Comparator<Address>() {
            @Override
            public int compare(Address a0, Address a1) {
                // Every name must parse as an int, or Integer.parseInt throws
                // NumberFormatException; an empty name throws too.
                int a0id = Integer.parseInt(a0.GetName());
                int a1id = Integer.parseInt(a1.GetName());

                // With names 100 and 250, compare returns 250 - 100 = 150, so 250 sorts first and
                // higher names come earlier.
                return a1id - a0id;
            }
        };

        // Copy the addresses to a list
        ArrayList<Address> _array = new ArrayList<Address>();

        // Hash iteration order is arbitrary; the sort below sets the order.
        for (String _key : mAddressHash.keySet()) {
            _array.add(mAddressHash.get(_key));
        }

        Collections.sort(_array, addressComparator);
        return _array;
    }

    // Adds the given addresses to the hash
    public void SetAddressList(ArrayList<Address> newAddressList) {
        // An address with a name already in the hash replaces the old entry; nothing is written to
        // SharedPreferences.
        for (Address newAddress : newAddressList) {
            mAddressHash.put(newAddress.GetName(), newAddress);
        }
    }

    // Saves a new address
    public String SaveAddress(Address newAddress) {
        String newAddressName = newAddress.GetName();
        // An unnamed address is named with the current Unix time in seconds, so two saved within
        // the same second get the same key and the second replaces the first.
        if (newAddressName.isEmpty()) {
            newAddressName = "" + (new Date().getTime() / 1000);
            newAddress.SetName(newAddressName);
        }

        mAddressHash.put(newAddressName, newAddress);

        return newAddressName;
    }

    public String UpdateAddress(Address updatedAddress) {
        // Unlike SaveAddress, no name is assigned, so an empty name is stored under the empty key.
        mAddressHash.put(updatedAddress.GetName(), updatedAddress);
        return updatedAddress.GetName();
    }

    public Address GetAddress(String addressName) {
        return mAddressHash.get(addressName);
    }

    public void RemoveAddress(String addressName) {
        mAddressHash.remove(addressName);
    }

    public void SaveCurrentLocation(LatLng newLocation) {
        // Coordinates are stored as floats, so precision beyond about seven significant digits is
        // lost; each key is committed separately.
        mDataSharedPrefs.edit().putFloat("current_location_latitude", (float)newLocation.latitude).commit();
        mDataSharedPrefs.edit().putFloat("current_location_longitude", (float)newLocation.longitude).commit();
    }

    // Gets the current location, null if not set
    public LatLng GetCurrentLocation() {
        Double _latitude = 0.0, _longitude = 0.0;
        _latitude = (double)mDataSharedPrefs.getFloat("current_location_latitude", 0.0f);
        _longitude = (double)mDataSharedPrefs.getFloat("current_location_longitude", 0.0f);

        // Zero for both coordinates means not set, so a location stored at exactly 0,0 also reads
        // back as null.
        if ((_latitude == 0.0) && (_longitude == 0.0)) {
            return null;
        }

        return new LatLng(_latitude, _longitude);
    }

    // Boolean to keep track whether the reference location is a saved address
    public void SetReferenceLocationIsAddress (Boolean isAddress) {
        mDataSharedPrefs.edit().putBoolean("reference_location_is_address", isAddress).commit();
    }

    public Boolean GetReferenceLocationIsAddress () {
        return mDataSharedPrefs.getBoolean("reference_location_is_address", false);
    }

    public String GetCurrentAddressName() {
        // Returns an empty string when no name was saved.
        return mDataSharedPrefs.getString(CURRENT_ADDRESS_NAME, "");
    }

    public void SaveCurrentAddressName(String addressName) {
        mDataSharedPrefs.edit().putString(CURRENT_ADDRESS_NAME, addressName).commit();
    }

    public void SaveCountry(String country) {
        mDataSharedPrefs.edit().putString("country", country).commit();
    }

    public String GetCountry() {
        return mDataSharedPrefs.getString("country", "");
    }
}
