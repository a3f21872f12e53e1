/*
 * Hides or restores the status and navigation bars of an activity's window by setting system UI
 * flags on its decor view.
 */
package GeneralFunction.display;

import android.app.Activity;
import android.view.View;

/**
 * Switches an activity between its normal display and a full-screen one.
 */
public class DisplayHelper {
    /**
     * invert true hides the status and navigation bars (they come back for a moment on a swipe);
     * false shows them again.
     */
    public static void apply(Activity activity, boolean invert) {
        View decorView = activity.getWindow().getDecorView();
        if (invert) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this replaces all three flags set above rather
            // than adding to them.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
