package com.brivolio.clientapp;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a RestClient request on a background thread; params are the RestClient and the
 * RequestMethod. The caller blocks on get().
 */
public class RestTask extends AsyncTask<Object, String, RestResponse> {

	public RestTask(Context context) {
	}

	@Override
	protected RestResponse doInBackground(Object... params) {

		// params[0] must be a RestClient and params[1] a RequestMethod, or the casts throw.
		RestClient client = (RestClient) params[0];
		RestResponse response = new RestResponse();

		// Any exception is only printed, so the task still returns a result.
		try {
			client.Execute((RequestMethod) params[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed request leaves the client's code at 0
		response.mCode = client.getResponseCode();
		response.mResponse = client.getResponse();

		return response;
	}
}
