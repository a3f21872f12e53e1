/*
 * Converts sizes between dp, sp and pixels using the display metrics of a context's resources, and
 * can rescale an activity's metrics so that layouts fit a fixed design width.
 */
package GeneralFunction.display;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between dp, sp and pixels with the context's display metrics.
 */
public class DensityUtil {
    /**
     * Width in dp that setDensity fits to the screen's short side.
     */
    private static final float DESIGN_WIDTH_DP = 360f;

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToSp(Context context, float px) {
        // Divides by scaledDensity, so the user's font scale is taken out as well as the screen
        // density.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * The size to hand to TextView.setTextSize(float) for a text of sp scaled pixels: setTextSize
     * applies the scaled density itself, so the size goes through unchanged.
     */
    public static float getTextSize(Context context, float sp) {
        return sp;
    }

    /**
     * Sets the activity's density so that its layouts, in dp, span the screen's short side as
     * DESIGN_WIDTH_DP, whatever the device's own density; the user's font scale is kept. Call
     * before setContentView.
     */
    public static void setDensity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The font scale must be taken before density is overwritten below; for example,
        // scaledDensity 3.025 over density 2.75 gives 1.1.
        float fontScale = metrics.scaledDensity / metrics.density;
        // Example: a 1080 by 2340 pixel screen gives 1080 / 360 = 3.0 pixels per dp. densityDpi
        // then becomes 3.0 * 160 = 480, and with font scale 1.1 scaledDensity becomes 3.3.
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH_DP;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
