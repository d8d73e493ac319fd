package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Branch's deep-link attribution: a session start reports, on the main thread,
 * the link that opened the app as "$deeplink_path" (its host and path, e.g.
 * scheme://restaurant/42/order/ab12 gives "restaurant/42/order/ab12"); without a link the
 * referring params are empty.
 */
public class Branch {

	public interface BranchReferralInitListener {
		void onInitFinished(JSONObject referringParams, BranchError error);
	}

	private static Branch sInstance = null;

	public static Branch getInstance(Context context) {
		return getInstance();
	}

	public static Branch getInstance() {
		// Made on first call even without a context; the real getInstance() gives null before
		// Branch is set up.
		if (sInstance == null) sInstance = new Branch();
		return sInstance;
	}

	public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
		final JSONObject referringParams = new JSONObject();
		if (data != null && data.getHost() != null) {
			try {
				referringParams.put("$deeplink_path", data.getHost() + data.getPath());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onInitFinished(referringParams, null);
			}
		});
		return true;
	}
}
