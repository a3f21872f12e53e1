/*
 * Checks that GlideUtils.loadImage shows a real image file in an ImageView. A 160x120 PNG is
 * written to the activity's cache folder and requested into a 120x90 view. The listener records
 * the model when the resource is ready, and the test waits until that happens before checking the
 * view.
 */
package GeneralFunction;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideUtilsTest {
    @Test
    public void gridThumbnailIsLoadedIntoTheImageView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        // A fixed size, so Glide has view dimensions to size the request to instead of waiting for
        // them.
        activity.setContentView(imageView, new FrameLayout.LayoutParams(120, 90));
        File thumbnail = new File(activity.getCacheDir(), "thumb.png");
        // An all-black 160x120 RGB image, written with desktop Java's ImageIO.
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
        Object[] loaded = new Object[1];

        GlideUtils.loadImage(activity, thumbnail, imageView, android.R.drawable.ic_delete, new RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false in both methods lets Glide go on as usual, setting the drawable
                // or the error image on the target.
                return false;
            }

            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loaded[0] = model;
                return false;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper so Glide's main-thread callbacks can run, and sleeps so its
        // background decoding can finish, giving up after 10 s.
        while (loaded[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The model reported is the same File object that was passed in.
        assertSame(thumbnail, loaded[0]);
        assertTrue(imageView.getDrawable() != null);
    }
}
