/*
 * Holds one opening-hours entry read by Gson: a type string, the day_of_week value, and begin and
 * end given in minutes. Absent numeric keys leave 0.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

public class OpenHourDB {

	public String GetType() {
		return mType;
	}

	public int GetDaysOfWeek() {
		return mDayOfWeek;
	}

	public int GetBeginMinute() {
		return mBeginMinute;
	}

	public int GetEndMinute() {
		return mEndMinute;
	}

	@SerializedName("type")
	private String mType;

	@SerializedName("day_of_week")
	private int mDayOfWeek;

	@SerializedName("begin_minute")
	private int mBeginMinute;

	@SerializedName("end_minute")
	private int mEndMinute;

}
