package com.brivolio.clientapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.brivolio.clientapp.Screens.RestaurantListActivity;

/**
 * Bridge the restaurant page calls as restaurantNativeInterface. Its JavaScript methods run on the
 * WebView's background thread, so the work is posted to the UI thread.
 */
public class RestaurantWebViewInterface {

	private RestaurantListActivity mActivity = null;

	public RestaurantWebViewInterface(RestaurantListActivity activity) {
		mActivity = activity;
	}

	// The page has loaded: hide the loader and show it
	@JavascriptInterface
	public void pageReady() {
		mActivity.ShowWebView();
	}

	@JavascriptInterface
	public void closePage() {
		mActivity.HideWebView();
	}

	@JavascriptInterface
	public void callRestaurant() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Before API 23 the permission is granted at install time
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& mActivity.checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					// No call is placed on this path; the answer reaches the activity under
					// REQUEST_CODE_ASK_PERMISSIONS.
					mActivity.requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE},
						RestaurantListActivity.REQUEST_CODE_ASK_PERMISSIONS);
				}
				else {
					callNow();
				}
			}
		});
	}

	// Calls the selected restaurant; runs on the UI thread
	public void callNow() {
		// Needs a selected restaurant. This method is not marked @JavascriptInterface, so the page
		// cannot call it.
		String phone = ClientLocalDatabaseMng.getInstance(mActivity, false).GetSelectedRestaurant().GetPhone();
		// ACTION_CALL dials without the dialer's confirmation, hence the CALL_PHONE check before
		// it.
		mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}
}
