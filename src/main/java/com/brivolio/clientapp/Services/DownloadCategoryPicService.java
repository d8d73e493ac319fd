/*
 * Downloads a missing teaser picture for each restaurant in the local database. A start launches
 * one coordinator thread unless one is still running. That thread starts one worker thread per
 * restaurant. A worker only downloads when PictureMng has no teaser stored for the restaurant's
 * UID and its picture hash has a "native_teaser" path. The image is fetched from the restaurant's
 * CDN prefix plus that path and saved only if decoding gave a bitmap.
 */
package com.brivolio.clientapp.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.PictureMng;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Utils;

public class DownloadCategoryPicService extends Service {

	/**
	 * Non-null while a coordinator pass is still starting workers; onStartCommand uses it to avoid
	 * starting a second pass.
	 */
	Thread mDownloadForAllThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {	 
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final ClientLocalDatabaseMng cdb = ClientLocalDatabaseMng.getInstance(
				this, false);

		// Launches a separate thread in case we need to download all the
		// pictures
		if (mDownloadForAllThread == null) {

			mDownloadForAllThread = new Thread(new Runnable() {
				@Override
				public void run() {

					for (int i = 0; i < cdb.GetRestaurantList().size(); i++) {
						final RestaurantDB restaurant = cdb
								.GetRestaurantList().get(i);

						// Launches a separate thread for each restaurant
						new Thread(new Runnable() {

							@Override
							public void run() {

								String preUrl = restaurant.GetCdn();

								// The stored-picture check by UID makes a later pass skip every
								// restaurant whose teaser was already saved.
								if (!PictureMng.HasTeaserPicture(
										DownloadCategoryPicService.this,
										restaurant.GetUID())) {
									String teaserPicUrl = restaurant
											.GetPicturesUrlHash(
													DownloadCategoryPicService.this)
											.get("native_teaser");

									// A restaurant whose picture hash lacks a "native_teaser" key
									// gets no download.
									if (teaserPicUrl != null) {
										Bitmap bmp = Utils.getImageFromUrl(
												DownloadCategoryPicService.this,
												preUrl + teaserPicUrl);
										if (bmp != null) {
											PictureMng.SaveTeaserPicture(
													DownloadCategoryPicService.this,
													restaurant.GetUID(), bmp,
													teaserPicUrl);
										}
									}
								}

							}
						}).start();
					}
					// Every download of this pass has started; a later start runs a new pass, which
					// retries the pictures that failed
					mDownloadForAllThread = null;
				}
			});

			mDownloadForAllThread.start();
		}

		return START_STICKY;
	}

}
