/*
 * Holds one opening-hours rule: the weekdays it covers, its opening and closing minute, and
 * whether it is for restaurant opening, pickup or delivery. CreateOpenHoursFromOHDB builds a rule
 * from an OpenHourDB by unpacking its day bit mask, and GetDaysOpen returns the days as a
 * Monday-first list.
 */
package com.brivolio.clientapp;

import com.brivolio.clientapp.Restaurant.OpenHourDB;

import java.util.ArrayList;

public class OpenHours {
	public enum OpenHoursType { RESTAURANT, PICKUP, DELIVERY }

	private Boolean mMonday,
					mTuesday,
					mWednesday,
					mThursday,
					mFriday,
					mSaturday,
					mSunday;

	private OpenHoursType mOpenHoursType;
	
	private int  mOpeningMinute,
				 mClosingMinute;
	
	public OpenHours(OpenHoursType ohType, Boolean isMonOp, Boolean isTOp, Boolean isWOp, 
									   Boolean isThOp, Boolean isFOp, Boolean isSOp, Boolean isSunOp, 
									   int openingMinute, int closingMinute)
	{
		mMonday		= isMonOp;
		mTuesday	= isTOp;
		mWednesday  = isWOp;
		mThursday	= isThOp;
		mFriday		= isFOp;
		mSaturday	= isSOp;
		mSunday		= isSunOp;
		mOpeningMinute	= openingMinute;
		mClosingMinute  = closingMinute;
		
		mOpenHoursType 	= ohType;
	}
	
	public static OpenHours CreateOpenHoursFromOHDB(OpenHourDB ohDB)
	{	
		OpenHoursType ohType = OpenHoursType.RESTAURANT;
		
		//DAYS - convert the bit mask to a reversed binary string
		int daysOfWeek = ohDB.GetDaysOfWeek();
		// Reversing the binary string puts the lowest bit first, so bit 0 is Monday. For example,
		// 6 gives "110", reversed to "011" and padded to "0110000", which means Tuesday and
		// Wednesday.
		String daysOfWeekStr = new StringBuilder(Integer.toBinaryString(daysOfWeek))
			    .reverse().toString();
		
		//pad to 7 digits, one per day
		int length = daysOfWeekStr.length();
		// Masks with more than 7 bits are not trimmed; only the first 7 characters are read, so
		// higher bits are ignored.
		for (int i = 0; i < (7 - length); i++)
			daysOfWeekStr += "0";
		
		Boolean isMonOp = daysOfWeekStr.substring(0, 1).contentEquals("1");
		Boolean isTOp = daysOfWeekStr.substring(1, 2).contentEquals("1");
		Boolean isWOp = daysOfWeekStr.substring(2, 3).contentEquals("1");
		Boolean isThOp = daysOfWeekStr.substring(3, 4).contentEquals("1");
		Boolean isFOp = daysOfWeekStr.substring(4, 5).contentEquals("1");
		Boolean isSOp = daysOfWeekStr.substring(5, 6).contentEquals("1");
		Boolean isSunOp = daysOfWeekStr.substring(6, 7).contentEquals("1");
		
		//BEGIN - END
		int openingMinute = ohDB.GetBeginMinute();
		int closingMinute = ohDB.GetEndMinute();
		
		//type
		String ohTypeStr = ohDB.GetType();
		// A type string that matches none of the three keeps the RESTAURANT default.
		if (ohTypeStr.contentEquals("opening"))
			ohType = OpenHoursType.RESTAURANT;
		else if (ohTypeStr.contentEquals("pickup"))
			ohType = OpenHoursType.PICKUP;
		else if (ohTypeStr.contentEquals("delivery"))
			ohType = OpenHoursType.DELIVERY;
		
		// isMonOp comes from contentEquals and is never null, so this always returns an object.
		if (isMonOp != null)
		{
			return new OpenHours(ohType, isMonOp, isTOp, isWOp, isThOp, isFOp, isSOp, isSunOp, 
								openingMinute, closingMinute);
		}
		else
			return null;
	}
	

	//returns array list of days of week, index 0 is monday
	public ArrayList<Boolean> GetDaysOpen()
	{
		// The capacity is only a hint; the adds in index order give Monday at 0 through Sunday at
		// 6.
		ArrayList<Boolean> daysOfWeek = new ArrayList<Boolean>(7);
		
		daysOfWeek.add(0, mMonday);
		daysOfWeek.add(1, mTuesday);
		daysOfWeek.add(2, mWednesday);		
		daysOfWeek.add(3, mThursday);
		daysOfWeek.add(4, mFriday);
		daysOfWeek.add(5, mSaturday);		
		daysOfWeek.add(6, mSunday);
		
		return daysOfWeek;
	}
	
	public int GetOpeningMinute()
	{
		return mOpeningMinute;
	}
	
	public int GetClosingMinute()
	{
		return mClosingMinute;
	}
	
	public OpenHoursType GetType()
	{
		return mOpenHoursType;
	}
}
