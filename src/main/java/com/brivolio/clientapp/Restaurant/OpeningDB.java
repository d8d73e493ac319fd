/*
 * Answers opening questions for the delivery, pickup and general channels parsed from JSON, and
 * uses the general entry as the fallback when a specific channel is missing. mGeneralOpen
 * therefore has to be present whenever delivery or pickup is absent.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

public class OpeningDB {

	public OpenStatusItemDB GetPickupOpen() {
		return mPickupOpen;
	}

	public OpenStatusItemDB GetDeliveryOpen() {
		return mDeliveryOpen;
	}

	public OpenStatusItemDB GetGeneralOpen() {
		return mGeneralOpen;
	}

	public Boolean IsDeliveryOpen() {
		
		Boolean anOpen = false;
		
		if (mDeliveryOpen != null) {
			
			anOpen = mDeliveryOpen.GetOpen();
		
		}
		else {
			
			anOpen = mGeneralOpen.GetOpen();
		}
		
		return anOpen;
	}
	
	public Boolean IsPickupOpen() {
		
		Boolean anOpen = false;
		
		if (mPickupOpen != null) {
			
			anOpen = mPickupOpen.GetOpen();
		
		}
		else {
			
			anOpen = mGeneralOpen.GetOpen();
		}
		
		return anOpen;
	}
	
	public Boolean IsOpen(Boolean checkDelivery,Boolean checkPickup) {
		
		// Short-circuits, so a channel is looked up only when its flag is true; with both flags
		// false the result is false.
		return (checkDelivery && IsDeliveryOpen()) || (checkPickup && IsPickupOpen());
	}

	/**
	 * Checks delivery, then pickup, then general, and skips later channels once one reports open.
	 * Each closed channel's open_in replaces the running value when it is smaller or when the
	 * running value is 0. Example: delivery closed with 30, pickup closed with 10 and general
	 * closed with 60 gives 10.
	 */
	public int GetOpenIn() {
		
		int anOpenIn = 0;
		Boolean anOpen = false;
		
		if (mDeliveryOpen != null) {
			
			if (!anOpen) {
			
				anOpen = mDeliveryOpen.GetOpen();
				
				if (!anOpen) {
					
					anOpenIn = mDeliveryOpen.GetOpenIn();
				}
			
			}
			
		}
		
		if (mPickupOpen != null) {
			
			if (!anOpen) {
			
				anOpen = mPickupOpen.GetOpen();
				
				// 0 counts as unset, so pickup's value is taken when delivery set none or a larger
				// one.
				if (!anOpen && (anOpenIn > mPickupOpen.GetOpenIn() || anOpenIn == 0)) {
					
					anOpenIn = mPickupOpen.GetOpenIn();
				}
			}
		}
		
		if (!anOpen) {
			anOpen = mGeneralOpen.GetOpen();
			
			if (!anOpen && (anOpenIn > mGeneralOpen.GetOpenIn() || anOpenIn == 0)) {
				anOpenIn = mGeneralOpen.GetOpenIn();
			}
		}

		return anOpenIn;
	}

	@SerializedName("pickup")
	private OpenStatusItemDB mPickupOpen;

	@SerializedName("delivery")
	private OpenStatusItemDB mDeliveryOpen;

	@SerializedName("opening")
	private OpenStatusItemDB mGeneralOpen;
}
