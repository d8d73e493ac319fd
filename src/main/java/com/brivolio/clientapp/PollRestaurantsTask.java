/*
 * AsyncTask that asks the server for restaurants near a reference point and returns a RestResponse
 * whose code and body are filled only on a 200 reply. AddressMng chooses the point: the current
 * saved address or the current location. In white-label mode the request is limited to the
 * subscribed restaurant ids.
 */
package com.brivolio.clientapp;

import android.content.Context;
import android.os.AsyncTask;

public class PollRestaurantsTask extends AsyncTask<Object, String, RestResponse> {

	private RestResponse mResponse = null;
	private Context 	 mContext = null;

	public PollRestaurantsTask(Context context) {
		mContext = context;

		mResponse = new RestResponse();
	}

	@Override
	protected RestResponse doInBackground(Object... params) {

		AddressMng addressMng = AddressMng.getInstance(mContext);
		
		double lat;
		double lon;
		if (addressMng.GetReferenceLocationIsAddress())
		{	//get address data
			String addressName = addressMng.GetCurrentAddressName();
			Address addr =addressMng.GetAddress(addressName);
			lat = addr.GetLatitude();
			lon = addr.GetLongitude();
		}
		else
		{	//get location data
			lat = addressMng.GetCurrentLocation().latitude;
			lon = addressMng.GetCurrentLocation().longitude;
		}

		// The coordinates are appended with Double's string form, for example 48.1 and 11.5 give
		// "lat=48.1&lng=11.5".
		String url = Utils.getApiRadix() + "restaurant/?lat=" + lat + "&lng=" + lon;
		
    	RestClient client = new RestClient(mContext);
 		
    	if (Utils.isWLA(mContext)) {
    		//update only for whitelisted restaurants
    		String idsList = "[";
    		
    		WLRestaurantData wlRestaurantsData = WLRestaurantMng.getInstance(mContext).GetWLRestaurantsData();

    		if (wlRestaurantsData != null) {
    			for (WLRestaurant wlRestaurant : wlRestaurantsData.GetWLRestaurants()) {
    				if (wlRestaurant.GetSubscription())
    				{
    					// A length over 1 means an id already follows "[", so the comma goes only
    					// between ids. For example, ids 3 and 7 give "&ids=[3,7]", and no data
    					// gives "&ids=[]".
    					if (idsList.length() > 1)
    						idsList += ",";
    					idsList += wlRestaurant.GetRestaurantId();
    				}
    			}
    		}
    		
    		idsList += "]";
    		url += "&ids=" + idsList;
    	}
    	
    	client.SetUrl(url);
		try {
			client.Execute(RequestMethod.GET);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Any other code leaves the RestResponse created in the constructor unchanged.
		if (client.getResponseCode() == 200) {
			this.mResponse.mCode = client.getResponseCode();
			this.mResponse.mResponse = client.getResponse();
		}

		return mResponse;
	}
}
