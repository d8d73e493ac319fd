/*
 * Holds one channel's status from JSON: whether it is open, plus open_in and close_in counts that
 * default to 0 when absent.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

public class OpenStatusItemDB {

	public Boolean GetOpen() {
		return mOpen;
	}

	public int GetOpenIn() {
		return mOpenIn;
	}

	public int GetCloseIn() {
		return mCloseIn;
	}

	@SerializedName("open")
	private Boolean mOpen;

	@SerializedName("open_in")
	private int mOpenIn;

	@SerializedName("close_in")
	private int mCloseIn;
}
