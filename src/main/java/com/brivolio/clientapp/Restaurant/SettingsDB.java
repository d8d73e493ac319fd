/*
 * Gson-mapped restaurant settings exposing only the "extended_address" string list, which is null
 * when the key is absent.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettingsDB {
    @SerializedName("extended_address")
    private ArrayList<String> mExtendedAddressList;

    public ArrayList<String> GetExtendedAddressList() {return mExtendedAddressList;}
}
