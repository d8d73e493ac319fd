/*
 * Polls a status endpoint for every restaurant in the local database and refreshes their status
 * once the service starts. Each start cancels any earlier Timer and schedules a new repeating
 * task. The task builds a comma-separated id list and sends one GET through a RestTask on the
 * thread pool. It waits for the reply on the timer thread, and only on HTTP 200 does it update the
 * RestaurantStatusList singleton, re-sort the local list and broadcast
 * UPDATE_RESTAURANT_ONLINE_STATUS.
 */
package com.brivolio.clientapp.Services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.RequestMethod;
import com.brivolio.clientapp.RestClient;
import com.brivolio.clientapp.RestResponse;
import com.brivolio.clientapp.RestTask;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.RestaurantStatusList;
import com.brivolio.clientapp.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Started service only; it does no binding, and all its work runs on the Timer's single background
 * thread.
 */
public class CheckRestaurantsStatusService extends Service {
	
	// Our Timer instance
	Timer mTimer;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is only driven through
		// startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        // Cancelling the previous Timer means a repeated start replaces the polling schedule
        // rather than adding a second one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();

		// The TimerTask inner class instance
		TimerTask timerObj = new TimerTask() {
		    @Override
		    public void run() {
		    	
		    	// Gets the list of restaurants from ClientLocalDatabaseMng
		    	
		    	ArrayList<RestaurantDB> list = new ArrayList<RestaurantDB>();
		    	
				ClientLocalDatabaseMng cdb =
					        ClientLocalDatabaseMng.getInstance(CheckRestaurantsStatusService.this, false);
				
				// With no stored restaurants the tick does nothing: no request and no broadcast.
				if (cdb.GetRestaurantList().size() > 0) {
					
					// Ids are appended with a trailing comma and then trimmed, so restaurants 3
					// and 7 give "3,7,", which becomes "3,7".
					String strIds = "";
											
					for (int i = 0; i < cdb.GetRestaurantList().size(); i++) {
						RestaurantDB restaurant = cdb.GetRestaurantList().get(i);
						
						strIds += restaurant.GetId() + ",";
						list.add(restaurant);
					}

					// Removes the last comma 
					if (!strIds.isEmpty())
						strIds = strIds.substring(0, strIds.length() - 1);	

					// Prepares the request to submit the list of ids
					String urlStr = Utils.getApiRadix() + "restaurant_status/?ids=" + strIds;
					RestClient rc = new RestClient(CheckRestaurantsStatusService.this);
					rc.SetUrl(urlStr);
					
		            RestTask rt = new RestTask(CheckRestaurantsStatusService.this);
		            // The request runs on the AsyncTask thread pool rather than the serial
		            // executor, so it does not queue behind other AsyncTasks.
		            rt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rc, RequestMethod.GET);
		            
		            RestResponse rr = null;
		            
		            try {
		            	// Blocks this timer thread for up to 30 s; a timeout or failure is only
		            	// printed and leaves rr null, so that tick skips every update.
		            	rr = rt.get(30000, TimeUnit.MILLISECONDS);
					} catch (Exception e) {
						e.printStackTrace();
					}
		            
		            // Update the list of restaurants using the RestaurantStatusList singleton
		            if (rr != null && rr.mCode == 200) {
		            	// The sort runs after the status update, and the broadcast goes out after
		            	// both, so receivers see the restaurants already re-sorted.
		            	RestaurantStatusList.getInstance(CheckRestaurantsStatusService.this).UpdateRestaurantStatusList(rr.mResponse);
		            	
		            	// Sorts the restaurants
		            	cdb.SortRestaurants();
		            	
		            	Intent i = new Intent();
		            	i.setAction("com.brivolio.clientapp.UPDATE_RESTAURANT_ONLINE_STATUS");
		            	sendBroadcast(i);
		            }					
				}
        
		    }
		};
	
		// Schedule the TimerTask. Call it a first time after 5 minutes and every 60 seconds
		// thereafter.
		mTimer.schedule(timerObj, 5*60*1000, 60*1000);
		 
		// START_STICKY asks the system to restart the service after it is killed, and that restart
		// runs onStartCommand again and re-creates the Timer.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The polling stops with the service
		if (mTimer != null) mTimer.cancel();
		super.onDestroy();
	}

}
