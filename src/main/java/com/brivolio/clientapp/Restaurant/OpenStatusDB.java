/*
 * Wraps the opening_status object of a JSON reply and forwards every query to that OpeningDB. If
 * the key was missing, mOpeningStatus is null and each method throws a NullPointerException.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

public class OpenStatusDB {
	
	public OpenStatusItemDB GetPickupOpen() {
		return mOpeningStatus.GetPickupOpen();
	}
	
	public OpenStatusItemDB GetDeliveryOpen() {
		return mOpeningStatus.GetDeliveryOpen();
	}
	
	public OpenStatusItemDB GetGeneralOpen() {
		return mOpeningStatus.GetGeneralOpen();
	}
	
	public Boolean IsDeliveryOpen() {
		return mOpeningStatus.IsDeliveryOpen();
	}
	
	public Boolean IsPickupOpen() {
		return mOpeningStatus.IsPickupOpen();
	}
	
	/**
	 * Follows the same rule as OpeningDB.IsOpen: the result is true when any requested channel is
	 * open.
	 */
	public Boolean IsOpen(Boolean checkDelivery, Boolean checkPickup) {
		return mOpeningStatus.IsOpen(checkDelivery, checkPickup);
	}
	
	public int GetOpenIn() {
		return mOpeningStatus.GetOpenIn();
	}

	@SerializedName("opening_status")
	private OpeningDB mOpeningStatus;
	
}
