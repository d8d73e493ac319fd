package com.brivolio.clientapp;

import android.content.Context;
import android.content.Intent;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Blocking HTTP client for the API; must run off the main thread. The URL is sent as given (it may
 * already hold %20 and raw [ ] ,), with the AddParam pairs appended as its query string. Each
 * request carries the app version; a 426 answer broadcasts APP_NEEDS_UPDATE.
 */
public class RestClient {

	/**
	 * One client for every instance, so requests share its connection pool.
	 */
	private static final OkHttpClient mHttpClient = new OkHttpClient();

	private Context 		  mContext = null;
	private String 			  mUrl = null;
	private ArrayList<String> mParams = new ArrayList<String>();

	// Stays 0 when the request failed or never ran
	private int 	mResponseCode = 0;
	private String 	mResponse = null;

	public RestClient(Context context) {
		mContext = context;
	}

	public void SetUrl(String url) {
		mUrl = url;
	}

	// Kept apart from the URL, so it may be called before SetUrl
	public void AddParam(String name, String value) {
		try {
			// URLEncoder turns a space into "+"; a pair that fails to encode is dropped.
			mParams.add(URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Execute(RequestMethod method) throws IOException {
		// Cleared first, so a call that throws never leaves the previous run's results behind.
		mResponseCode = 0;
		mResponse = null;

		String url = mUrl;
		for (String param : mParams) {
			// The first pair goes after "?", later ones after "&"; "a?x=1" plus "y=2" gives
			// "a?x=1&y=2".
			url += (url.contains("?") ? "&" : "?") + param;
		}

		Request.Builder builder = new Request.Builder().url(url);

		String version = Utils.GetAppVersion(mContext);
		if (version != null)
			builder.header("X-App-Version", version);

		switch (method) {
		case POST:
			// OkHttp needs a body for POST and PUT, so an empty one with no media type is sent.
			builder.post(RequestBody.create(null, new byte[0]));
			break;
		case PUT:
			builder.put(RequestBody.create(null, new byte[0]));
			break;
		case DELETE:
			builder.delete();
			break;
		default:
			builder.get();
		}

		Response response = mHttpClient.newCall(builder.build()).execute();
		// The body is read before the code is kept, so a 200 always comes with its text.
		String body = response.body().string();
		mResponse = body;
		mResponseCode = response.code();

		if (mResponseCode == 426) {
			mContext.sendBroadcast(new Intent("com.brivolio.clientapp.APP_NEEDS_UPDATE"));
		}
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getResponse() {
		return mResponse;
	}
}
