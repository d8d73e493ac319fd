/*
 * Runs the restaurant refresh on a new plain thread, and reports the outcome only through
 * broadcasts, so Execute returns at once. In white-label mode it first fetches and stores the
 * white-label init data, then starts PollRestaurantsTask and blocks this thread for up to 50
 * seconds waiting for its reply. On a 200 reply it stops the category picture service, stores and
 * decodes the restaurant list in ClientLocalDatabaseMng, may add the favorite restaurant fetched
 * on its own, refreshes RestaurantStatusList and sorts the list. It then broadcasts
 * GET_RESTAURANTS_LOADED and restarts the picture service; any failure broadcasts
 * GET_RESTAURANTS_CONNECTION_ERROR instead.
 */
package com.brivolio.clientapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Services.DownloadCategoryPicService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GetRestaurantsTask {
	private Context 	mContext = null;
	public GetRestaurantsTask(Context context) {
		this.mContext = context;
	}
	
	//does the job in a new thread
	public void Execute() {
	    new Thread(new Runnable() {
	        public void run() {

	    		Boolean hasError = false;
	    		
	    		// The white-label data must be saved before polling, because PollRestaurantsTask
	    		// reads WLRestaurantMng to build its ids filter.
	    		if (Utils.isWLA(mContext))
	    		{	
	    			if (!GetWLRestaurantData())
	    				hasError = true;
	    		}
	    		
	    		if (hasError)
				{	
					Intent intent = new Intent();  
					intent.setAction("com.brivolio.clientapp.GET_RESTAURANTS_CONNECTION_ERROR");  
					mContext.sendBroadcast(intent);
				}
	    		else
	    		{
			    	//starts an asynctask that polls the server to get restaurants
			    	PollRestaurantsTask asynctask = new PollRestaurantsTask(mContext);
	
			    	// Runs on the thread pool so it does not queue behind other AsyncTasks on the
			    	// serial executor; the false argument reaches doInBackground, which ignores
			    	// its params.
			    	asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);

			    	//waits for the reply
			    	RestResponse response=null;
		    		try {
		    			// Blocks this worker thread, not the UI thread. A timeout, an interrupt or
		    			// a failure inside the task throws, so the response becomes an empty
		    			// RestResponse and hasError forces the error broadcast.
		    			response = asynctask.get(50000, TimeUnit.MILLISECONDS);
					} catch (Exception e) {
						hasError = true;
						response = new RestResponse();
						e.printStackTrace();
					}
		    		
					// PollRestaurantsTask copies the code only when it was 200, so any other
					// server reply leaves the default code and falls to the error branch.
					if (response.mCode == 200 && hasError == false)
					{
						Log.e("Polling", "Got restaurants nearby.");
						
						//stop getting pictures for categories from previous location, if any
						Intent intent = new Intent(mContext, DownloadCategoryPicService.class);
						// Stopped before the list is replaced, so downloads for the previous
						// location do not continue alongside the new ones.
						mContext.stopService(intent);
						
						ClientLocalDatabaseMng clientDbMng = ClientLocalDatabaseMng.getInstance(mContext, true);
						clientDbMng.SaveRestaurantsString(response.mResponse);
						clientDbMng.DecodeRestaurants();

						ArrayList<Long> restaurantIds = new ArrayList<Long>();
						for (RestaurantDB restaurant : clientDbMng.GetRestaurantList())
							restaurantIds.add(restaurant.GetId());

						//get favorite restaurant from single endpoint only in no WL mode
						if (!Utils.isWLA(mContext))						
						{
							RestaurantDB sndFavRestaurant = clientDbMng.GetFavoriteRestaurant();
							if (sndFavRestaurant == null)
							{	
								//favorite was not in the nearby list
								long favId = clientDbMng.GetFavoriteRestaurantId();
								// A stored id of -1 means no favorite is set, so no extra request
								// is made.
								if (favId != -1)
								{	//we can have favorite on the outside of radius
									String url = Utils.getApiRadix() + "restaurant/" + favId;
							    	RestClient client = new RestClient(mContext);
							    	client.SetUrl(url);
									try {
										client.Execute(RequestMethod.GET);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The exception is swallowed, so a failed request is seen only
									// as a code other than 200, and then nothing is added.
									if (client.getResponseCode() == 200) 
									{
										//if we have an additional restaurant get its data from single endpoint
										sndFavRestaurant = new Gson().fromJson(client.getResponse(), RestaurantDB.class);
										// A favorite that may be shown is added through
										// GetRestaurantList().add; otherwise the stored favorite
										// is cleared.
										if (sndFavRestaurant.ShowInBrivolio())
											clientDbMng.GetRestaurantList().add(sndFavRestaurant);									
										else
											clientDbMng.SetFavoriteRestaurant(null);
									}
								}
							}
							if (sndFavRestaurant != null)
								restaurantIds.add(sndFavRestaurant.GetId());
						}
						
						RestaurantStatusList restStatusList = RestaurantStatusList.getInstance(mContext);
						restStatusList.UpdateRestaurantStatusList(clientDbMng.GetRestaurantList());
						
						//sort restaurants
						clientDbMng.SortRestaurants();
						
						Intent iactionLoaded = new Intent();  
						iactionLoaded.setAction("com.brivolio.clientapp.GET_RESTAURANTS_LOADED");  
						mContext.sendBroadcast(iactionLoaded);
						
						//get images for categories
						Intent downIntent = new Intent(mContext, DownloadCategoryPicService.class);
						// Start your service
						mContext.startService(downIntent);
					}
					else
					{	
						Intent iaction = new Intent();  
						iaction.setAction("com.brivolio.clientapp.GET_RESTAURANTS_CONNECTION_ERROR");  
						mContext.sendBroadcast(iaction);
					}
	    		}
	        }
	    }).start();
	}
	
	/**
	 * Requests white_label/init with this app's package name as bundle_id. Exceptions are
	 * swallowed, so success is judged only by a 200 code; only then is the raw body saved in
	 * WLRestaurantMng and true returned.
	 */
	public Boolean GetWLRestaurantData()
	{					
		String url = Utils.getApiRadix() + "white_label/init?bundle_id=" + mContext.getPackageName();
    	RestClient client = new RestClient(mContext);
    	client.SetUrl(url);
		try {
			client.Execute(RequestMethod.GET);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		if (client.getResponseCode() == 200)
		{
			WLRestaurantMng.getInstance(mContext).SaveWLRestaurantsData(client.getResponse());
			return true;
		}
		return false;
	}
}
