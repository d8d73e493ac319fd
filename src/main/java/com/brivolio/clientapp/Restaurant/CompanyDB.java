/*
 * Holds a company record that Gson fills from the JSON keys id, uid, is_chain and name; only id
 * and uid are exposed.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

public class CompanyDB {

	public long GetId() {
		return mId;
	}

	public String GetUid() {
		return mUid;
	}

	@SerializedName("id")
	private long mId;

	@SerializedName("uid")
	private String mUid;

	@SerializedName("is_chain")
	private Boolean mIsChain;

	@SerializedName("name")
	private String mName;
}
