/*
 * Thin wrappers over the app's Glide instance, always reached through the application context.
 * They load an image into an ImageView with a placeholder, clear the disk cache off the main
 * thread, and clear the memory cache.
 */
package GeneralFunction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import GeneralFunction.glide.GlideHelper;

public class GlideUtils {

    @SuppressLint("CheckResult")
    public static void loadImage(Context context, Object url, ImageView imageView, int placeholderResId, RequestListener<Drawable> requestListener) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(placeholderResId);

        // The options become defaults of the returned request manager, so the placeholder also
        // applies to that manager's later loads.
        GlideHelper.getGlideRequests(context.getApplicationContext())
                .applyDefaultRequestOptions(requestOptions)
                .load(url)
                .listener(requestListener)
                .into(imageView);
    }

    public static void clearDiskCacheAsync(Context context) {
        // A one-thread executor is created per call, because Glide requires clearDiskCache off the
        // main thread. The task shuts the executor down itself once the cache is cleared.
        ExecutorService single = Executors.newFixedThreadPool(1);
        single.submit(new Runnable() {
            @Override
            public void run() {
                GlideHelper.getGlide(context.getApplicationContext()).clearDiskCache();
                single.shutdown();
                single.shutdownNow();
            }
        });
    }

    /**
     * Drops the images held in memory, so nothing loaded before a reset is shown again.
     */
    public static void pauseRequests(Context context){
        GlideHelper.getGlide(context.getApplicationContext()).clearMemory();
    }

}
