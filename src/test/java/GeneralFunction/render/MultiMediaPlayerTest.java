/*
 * Gives MultiMediaPlayer a FrameLayout in a started Activity and hands its TextureView a surface
 * texture by calling the view's listener directly. It then loads a photo from a file and from a
 * drawable id. Each load reports through its callback into a queue, which the test polls for up to
 * 10 seconds.
 */
package GeneralFunction.render;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiMediaPlayerTest {
    @Test
    public void showsAPhotoFromAFileAndFromAResource() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        BlockingQueue<String> loaded = new LinkedBlockingQueue<>();

        MultiMediaPlayer player = new MultiMediaPlayer(parent);
        // With view type 1, the parent's first child must be a TextureView, as the cast below
        // requires.
        player.setViewType(1);
        TextureView view = (TextureView) parent.getChildAt(0);
        // The surface, 640 by 480, is supplied before any source is set.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        player.setPhotoSource(photo.getPath(), (source, ok) -> loaded.add(source + " " + ok));
        // The callback gives back the source as passed (the path or the resource id), with true
        // for a loaded photo.
        assertEquals(photo.getPath() + " true", loaded.poll(10, TimeUnit.SECONDS));
        player.setPhotoSourceById(android.R.drawable.ic_delete, (source, ok) -> loaded.add(source + " " + ok));
        assertEquals(android.R.drawable.ic_delete + " true", loaded.poll(10, TimeUnit.SECONDS));

        controller.destroy();
    }
}
