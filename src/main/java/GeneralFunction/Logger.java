/*
 * Writes tagged messages to Android's log at a level chosen by a number, and builds short strings
 * about the app's version and the device.
 */
package GeneralFunction;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Tagged log for the UI and GeneralFunction code. Levels: 0 error, 1 warning, 2 info, 3 debug (Log.DEBUG),
 * above that verbose.
 */
public class Logger {
    public static void log(String tag, String msg, int level) {
        // Any level outside 0 to 3, negative ones included, falls to verbose; for example 4 or -1
        // logs with Log.v.
        switch (level) {
            case 0:
                Log.e(tag, msg);
                break;
            case 1:
                Log.w(tag, msg);
                break;
            case 2:
                Log.i(tag, msg);
                break;
            case 3:
                Log.d(tag, msg);
                break;
            default:
                Log.v(tag, msg);
                break;
        }
    }

    /**
     * Does the same as log; both names lead to the same output.
     */
    public static void print(String tag, String msg, int level) {
        log(tag, msg, level);
    }

    /**
     * The app's version name, shown on the settings page.
     */
    public static String getName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package info cannot be found.
            return "";
        }
    }

    public static String getAppVersionInfo(Context context) {
        try {
            // Gives the package name and the version name separated by a space; only the package
            // name when the info is missing.
            return context.getPackageName() + " " + context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageName();
        }
    }

    public static String getDeviceInfo() {
        // Manufacturer and model, then the Android release with the API level in parentheses.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
