/*
 * Two static helpers: one reports the device's Android API level, and the other sets or clears an
 * activity's keep-screen-on window flag.
 */
package GeneralFunction.system;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * System version and window settings used by every activity.
 */
public class SystemUtil {
    /**
     * SDK_INT is the API level, for example 23 on Android 6.0, for version checks.
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * While the phone is joined to the camera's Wi-Fi (cast mode) the screen is kept on, so the
     * phone does not sleep and drop the link during live view or transfers.
     */
    public static void setCastMode(Activity activity, boolean enable) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
