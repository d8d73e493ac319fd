package android.support.multidex;

import android.app.Application;

/**
 * Stand-in for the Android support library's MultiDexApplication: a plain Application, since this
 * platform loads all classes without extra dex files.
 */
public class MultiDexApplication extends Application {
}
