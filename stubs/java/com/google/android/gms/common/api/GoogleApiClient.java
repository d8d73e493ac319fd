package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient: a connection to the device's location
 * services that always succeeds; connect() reports onConnected on the main thread.
 * getContext() is for the location stand-ins, which read the platform's LocationManager.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {

		private final Context mContext;
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * The api is ignored; the real builder's build() throws unless some API was added.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		// A connection never fails here, so the listener is not kept.
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mContext, mCallbacks);
		}
	}

	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnecting = false;
	private boolean mConnected = false;

	private final Runnable mConnect = new Runnable() {
		@Override
		public void run() {
			mConnecting = false;
			mConnected = true;
			for (ConnectionCallbacks callbacks : mCallbacks)
				callbacks.onConnected(null);
		}
	};

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		mContext = context;
		mCallbacks = new ArrayList<ConnectionCallbacks>(callbacks);
	}

	public Context getContext() {
		return mContext;
	}

	public void connect() {
		if (mConnected || mConnecting) return;
		mConnecting = true;
		mHandler.post(mConnect);
	}

	// Location updates requested through this client stop with it (see FusedLocationProviderApi).
	public void disconnect() {
		mHandler.removeCallbacks(mConnect);
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}
}
