/*
 * A process-wide singleton that stores the user's first name, last name, email, phone and an
 * app-started flag in a private SharedPreferences file. Each setter commits at once, and each
 * getter reads the file again, with an empty string when a value was never saved.
 */
package com.brivolio.clientapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PersonalData  {
	//singleton class that holds the personal user data


	private String mDatabaseFileName = "PersonalDataFile";

	private SharedPreferences mDataSharedPrefs = null,
							  mAddressDataPrefs = null,
							  mAddressIndexSharedPrefs = null;
	
	private Context mContext = null;

	private ArrayList <String> mAddressIndexList = null;

	public static String mFirstName = "";
	public static String mLastName = "";
	public static String mEmail = "";
	public static String mPhone = "";

	//the class instance
	private static PersonalData mInstance;

	//constructor, private cause singleton pattern
	private PersonalData (Context context) {
		mContext = context;

		// The context from the first getInstance call is the one kept; contexts passed later are
		// ignored until deleteInstance.
		mDataSharedPrefs = mContext.getSharedPreferences(mDatabaseFileName, Context.MODE_PRIVATE);

	}

	public static PersonalData getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PersonalData(context);
		}

		return mInstance;
	}

	/**
	 * Clears the instance, so the next getInstance builds a new one with the context passed then.
	 */
	public static void deleteInstance() {
		mInstance = null;
	}

	public void SaveFirstName(String firstName)
	{	mDataSharedPrefs.edit().putString("first_name", firstName).commit();	}
	public String GetFirstName()
	{	return mDataSharedPrefs.getString("first_name", "");		}
	
	public void SaveLastName(String lastName)
	{	mDataSharedPrefs.edit().putString("last_name", lastName).commit();	}
	public String GetLastName()
	{	return mDataSharedPrefs.getString("last_name", "");		}
	
	public void SaveEmail(String email)
	{	mDataSharedPrefs.edit().putString("email", email).commit();	}
	public String GetEmail()
	{	return mDataSharedPrefs.getString("email", "");		}
	
	public void SavePhone(String phone)
	{	mDataSharedPrefs.edit().putString("phone", phone).commit();	}
	public String GetPhone()
	{	return mDataSharedPrefs.getString("phone", "");		}
	
	public void SetAppIsStarted(Boolean value)
	{	mDataSharedPrefs.edit().putBoolean("app_started", value).commit();	}
	/**
	 * Reads true until SetAppIsStarted stores a value.
	 */
	public Boolean GetAppIsStarted()
	{	return mDataSharedPrefs.getBoolean("app_started", true);		}	
}
