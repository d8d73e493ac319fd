/*
 * Wraps an address list so Gson can read and write it as one JSON object.
 */
package com.brivolio.clientapp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddressListDB {
    /**
     * Gson maps the JSON key address_list to this field.
     */
    @SerializedName("address_list")
    private ArrayList<Address> mAddressList;

    public AddressListDB(ArrayList<Address> addressList) {
        mAddressList = addressList;
    }

    public ArrayList<Address> GetAddressList() {
        return mAddressList;
    }
}
