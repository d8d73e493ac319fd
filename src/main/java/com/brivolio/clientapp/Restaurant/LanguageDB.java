/*
 * Holds a language record whose id Gson reads from the JSON key id.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

public class LanguageDB {

	public long GetId() {
		return mId;
	}
	
	@SerializedName("id")
	private long mId;
	
}
