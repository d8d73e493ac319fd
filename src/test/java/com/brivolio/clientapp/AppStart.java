/*
 * Runs the app on Robolectric outside a normal test: a local ApiStandIn serves the data, the
 * package's launcher activity is started, and a loop then idles the main looper in 50 ms steps. On
 * each step it starts the activities and services the app asked for, answers permission requests
 * and records each newly visible activity or dialog. Each started activity or service, answered
 * request and shown screen resets mLastNews, and the loop ends after 3 s without such news or 20 s
 * in all. mActivities serves as the back stack, whose last entry is the foreground screen.
 */
package com.brivolio.clientapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolio.apistandin.ApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host here; not a test (README, "Start"). Starts the API stand-in, launches the
 * launcher activity and plays the host's part until the app settles, printing each screen that shows with its texts and
 * saving a screenshot of it under target/start/. -Dstart.location=LAT,LNG gives the device a location fix;
 * -Dstart.whitelabel=true runs the white-label apk.
 */
@RunWith(AppStart.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	/** Runs on the white-label apk when -Dstart.whitelabel=true, else on the app's own. */
	public static class Host extends Runner {
		private final Runner mRunner;

		public Host(Class<?> testClass) throws InitializationError {
			// Boolean.getBoolean reads the system property, so only the value "true", in any case,
			// picks WhiteLabelRunner; an absent or other value gives RobolectricTestRunner.
			mRunner = Boolean.getBoolean("start.whitelabel") ? new WhiteLabelRunner(testClass) : new RobolectricTestRunner(testClass);
		}

		/**
		 * Both description and run pass straight to the chosen runner, so JUnit sees the class
		 * exactly as that runner presents it.
		 */
		@Override
		public Description getDescription() {
			return mRunner.getDescription();
		}

		@Override
		public void run(RunNotifier notifier) {
			mRunner.run(notifier);
		}
	}

	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Every activity started by the loop, oldest first; entries stay after they finish or are
	 * destroyed, which is why the loops below skip finishing or destroyed ones.
	 */
	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
	/**
	 * Keyed by class name, so a second start intent for the same service delivers another
	 * startCommand instead of creating it again.
	 */
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
	/**
	 * Its size numbers the screenshot files, so the first screen is saved as 01-..., the second as
	 * 02-... and so on.
	 */
	private final List<Object> mShown = new ArrayList<>();
	/**
	 * getLastRequestedPermission keeps returning the last request, so without this list the same
	 * request would be answered again on every pass.
	 */
	private final List<ShadowActivity.PermissionsRequest> mAnswered = new ArrayList<>();
	private final File mDir = new File("target/start");
	private long mLastNews;
	/**
	 * Start ids begin at 1 and rise with every startCommand, across all services.
	 */
	private int mStartIds;

	@Test
	public void start() throws Exception {
		ApiStandIn api = new ApiStandIn(Paths.get("stubs/api/data"), null);
		api.start(0);
		// The app takes its API base from this property, so its requests go to the local server.
		System.setProperty("brivolio.api", api.apiBase());
		mDir.mkdirs();
		// Removes the screenshots of an earlier run so the numbered files match this run's output.
		for (File f : mDir.listFiles()) f.delete();
		try {
			device(System.getProperty("start.location", ""));
			Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
			System.out.println("START " + mApp.getPackageName() + " (API stand-in " + api.apiBase() + ")");
			startActivity(launcher);
			long begin = System.currentTimeMillis();
			mLastNews = begin;
			// Whichever limit comes first ends the run: if the last screen shows at 4.2 s and
			// nothing follows, the loop stops at about 7.2 s.
			while (System.currentTimeMillis() - begin < 20000 && System.currentTimeMillis() - mLastNews < 3000) {
				Thread.sleep(50);
				// The real sleep gives the app's background threads, such as its HTTP requests,
				// time to work; idleFor then moves the main looper's clock 50 ms on and runs the
				// messages due by then.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				showNewScreens();
				// Drains every intent the app started during this pass, in the order it started
				// them.
				Intent intent;
				while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) startActivity(intent);
				while ((intent = shadowOf(mApp).getNextStartedService()) != null) startService(intent);
				answerPermissionRequests();
			}
			// Integer division, so a 7.9 s run prints 7 s.
			System.out.println("SETTLED after " + (System.currentTimeMillis() - begin) / 1000 + " s");
		} finally {
			api.stop();
		}
	}

	/** Location on; a last known fix at the given "lat,lng", or none. */
	private void device(String at) {
		LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With no "lat,lng" the GPS provider is on but has no fix.
		if (at.isEmpty()) return;
		String[] latLng = at.split(",");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(Double.parseDouble(latLng[0].trim()));
		location.setLongitude(Double.parseDouble(latLng[1].trim()));
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(location);
		System.out.println("DEVICE location " + at);
	}

	/** The system's permission dialog: pauses the activity, grants, delivers the result, resumes. */
	private void answerPermissionRequests() {
		for (ActivityController<? extends Activity> controller : mActivities) {
			Activity activity = controller.get();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// Destroyed activities are skipped, as a result can no longer be delivered to them.
			if (request == null || mAnswered.contains(request) || activity.isDestroyed()) continue;
			mAnswered.add(request);
			mLastNews = System.currentTimeMillis();
			System.out.println("PERMISSION granted " + Arrays.toString(request.requestedPermissions));
			controller.pause();
			// Granted before the result is delivered, so a checkSelfPermission made from the
			// result handler already sees the grant.
			shadowOf(mApp).grantPermissions(request.requestedPermissions);
			// One GRANTED entry per requested permission, in the same order as
			// requestedPermissions.
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			controller.resume();
		}
	}

	private void startActivity(Intent intent) throws ClassNotFoundException {
		mLastNews = System.currentTimeMillis();
		// The system's permission screen: answered by answerPermissionRequests()
		if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) return;
		// Implicit intents, such as a call to a tel: URI, and intents for other packages are
		// printed and dropped.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(mApp.getPackageName())) {
			System.out.println("ACTIVITY outside the app, not started: " + intent);
			return;
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> previous = mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
		// Mirrors the system order: the old top is paused, the new activity is created, started
		// and resumed by setup(), and only then is the old one stopped.
		if (previous != null) previous.pause();
		mActivities.add(Robolectric.buildActivity(type, intent).setup());
		if (previous != null) {
			previous.stop();
			// Only an activity that called finish() is destroyed; others stay stopped on the stack
			// and can still show dialogs.
			if (previous.get().isFinishing()) previous.destroy();
		}
	}

	private void startService(Intent intent) throws ClassNotFoundException {
		mLastNews = System.currentTimeMillis();
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = mServices.get(name);
		if (controller == null) {
			controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			mServices.put(name, controller);
			System.out.println("SERVICE " + name);
		}
		// For example, the first start in the run gets id 1 and the next one, of any service, gets
		// id 2.
		controller.withIntent(intent).startCommand(0, ++mStartIds);
	}

	private void showNewScreens() throws Exception {
		for (ActivityController<? extends Activity> controller : mActivities) {
			Activity activity = controller.get();
			// An activity is shown once, on the first pass in which it exists and is not
			// finishing.
			if (!mShown.contains(activity) && !activity.isFinishing()) show(activity, activity.getWindow().getDecorView(), null);
		}
		// getShownDialogs still lists dismissed dialogs, hence the isShowing check; activityOf
		// finds the screen to draw underneath.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (!mShown.contains(dialog) && dialog.isShowing()) show(dialog, dialog.getWindow().getDecorView(), activityOf(dialog.getContext()));
	}

	private static Activity activityOf(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
		return (Activity) context;
	}

	/** Prints the screen's class and visible texts and saves its picture (a dialog over its dimmed activity). */
	private void show(Object screen, View decor, Activity under) throws Exception {
		mShown.add(screen);
		mLastNews = System.currentTimeMillis();
		// For example, the third screen, a ChooseFavoriteDialog, is saved as
		// 03-ChooseFavoriteDialog.png.
		String name = String.format("%02d-%s", mShown.size(), screen.getClass().getSimpleName());
		System.out.println("SCREEN " + screen.getClass().getName());
		List<String> texts = new ArrayList<>();
		texts(decor, texts);
		for (String text : texts) System.out.println("  | " + text);

		DisplayMetrics dm = mApp.getResources().getDisplayMetrics();
		// The configured screen is 360x640 dp at xhdpi, twice the baseline density, so the bitmap
		// is 720x1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (under != null) {
			draw(under.getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY);
			// The alpha byte 0x99 (153 of 255) darkens the activity by about 60 percent, as behind
			// a dialog.
			canvas.drawColor(0x99000000);
		}
		// AT_MOST lets a dialog wrap its content so that draw() can centre it; an activity fills
		// the screen exactly.
		draw(decor, canvas, under != null ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
		File file = new File(mDir, name + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  -> " + file);
	}

	/** Lays the window's decor view out on the phone's screen (a floating window centred) and draws it. */
	private void draw(View decor, Canvas canvas, int mode) {
		int width = canvas.getWidth(), height = canvas.getHeight();
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
		// With EXACTLY both offsets are 0; a dialog measured at 600x400 on 720x1280 gets left 60
		// and top 440.
		int left = (width - decor.getMeasuredWidth()) / 2, top = (height - decor.getMeasuredHeight()) / 2;
		decor.layout(left, top, left + decor.getMeasuredWidth(), top + decor.getMeasuredHeight());
		canvas.save();
		// View.draw paints at the canvas origin whatever the layout position, so the canvas is
		// moved by the offset and restored afterwards for the next draw.
		canvas.translate(left, top);
		decor.draw(canvas);
		canvas.restore();
	}

	private void texts(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees print
		// nothing.
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// The text wins; an empty field with a hint prints the hint in brackets, such as
			// "(Street)"; with neither, nothing is added.
			String text = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() != null ? "(" + tv.getHint() + ")" : "";
			// Newlines turn into spaces so each text stays on one printed line.
			if (!text.isEmpty()) texts.add(text.replace('\n', ' '));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
	}
}
