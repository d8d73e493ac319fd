/*
 * Holds one delivery address as plain mutable fields: a name that serves as its key, street, city,
 * zip, instructions, coordinates, a pin-skipped flag and four optional details.
 * GetAggregatedAddress joins these into one comma-separated line that always has city, street and
 * zip and adds each optional detail only when it is non-null.
 */
package com.brivolio.clientapp;

public class Address {

    private String mName = null;
    private String mAddress = null;
    private String mSpecialInstructions = null;
    private double mLatitude = 0;
    private double mLongitude = 0;
    private String mCity = null;
    private String mZip = null;
    /**
     * A boxed Boolean, so SetPinSkipped can also store null.
     */
    private Boolean mPinSkipped = true;

    // Optional address details
    private String mBloc = null;
    private String mIntercom = null;
    private String mFloor = null;
    private String mApartment = null;

    /**
     * Text fields start as empty strings and the four optional details as null, which is what
     * makes GetAggregatedAddress leave them out; mCity is not assigned here and stays null until
     * SetCity.
     */
    public Address()
    {
        mName = "";
        mAddress = "";
        mSpecialInstructions = "";
        mLatitude = 0;
        mLongitude = 0;
        mZip = "";
        mPinSkipped = true;

        // Optional address details
        mBloc = null;
        mIntercom = null;
        mFloor = null;
        mApartment = null;
    }

    // The editable address fields
    public enum AddressFieldType {
        CITY,
        STREET,
        INSTRUCTIONS,
        ZIP,
        BLOC,
        INTERCOM,
        FLOOR,
        APARTMENT
    };

    public void SetName(String name) {
        mName = name;
    }

    public String GetName() {
        return mName;
    }

    public void SetAddress(String address) {
        mAddress = address;
    }

    public String GetAddress() {
        return mAddress;
    }

    public void SetSpecialInstructions(String instructions) {
        mSpecialInstructions = instructions;
    }

    public String GetSpecialInstructions() {
        return mSpecialInstructions;
    }

    public void SetLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double GetLatitude() {
        return mLatitude;
    }

    public void SetLongitude(double longitude) {
        mLongitude = longitude;
    }


    public double GetLongitude() {
        return mLongitude;
    }

    public String GetCity() {
        return mCity;
    }

    public void SetCity(String theCity) {
        mCity = theCity;
    }

    public String GetZip() {
        return mZip;
    }

    public void SetZip(String theZip) {
        mZip = theZip;
    }

    public void SetPinSkipped(Boolean skipped) {
        mPinSkipped = skipped;
    }

    public Boolean GetPinSkipped() {
        return mPinSkipped;
    }

    public String GetBloc() {
        return mBloc;
    }
    public void SetBloc(String bloc) { mBloc = bloc; }

    public String GetIntercom() {
        return mIntercom;
    }
    public void SetIntercom(String intercom) { mIntercom = intercom; }

    public String GetFloor() {
        return mFloor;
    }
    public void SetFloor(String floor) { mFloor = floor; }

    public String GetApartment() {
        return mApartment;
    }
    public void SetApartment(String apartment) { mApartment = apartment; }

    public String GetAggregatedAddress() {
        String address;

        // "Paris, rue des rosiers, 11e,"
        address = mCity + ", " + mAddress + ", " + mZip;

        // "Paris, rue des rosiers, 11e, bloc 3, interphone 1234, porte 2, appartements 11"
        if (mBloc != null) { address = address + ", " + mBloc; }
        // Intercom, floor and apartment, like bloc above, each add a comma and their value only
        // when non-null; an empty string still adds the comma.
        if (mIntercom != null) { address = address + ", " + mIntercom; }
        if (mFloor != null) { address = address + ", " + mFloor; }
        if (mApartment != null) { address = address + ", " + mApartment; }

        // With city Lyon, street rue Neuve, zip 69001 and only the floor set to 2, the result is
        // "Lyon, rue Neuve, 69001, 2".
        return address;
    }

}
