package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the Android support library's MultiDex: install has nothing to do on this platform,
 * which loads all classes without extra dex files.
 */
public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Empty here; the support library's install loads secondary dex files on older Android
     * versions.
     */
    public static void install(Context context) {
    }
}
