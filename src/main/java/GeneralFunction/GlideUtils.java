package GeneralFunction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.f.e;
import com.bumptech.glide.f.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import GeneralFunction.glide.GlideHelper;

public class GlideUtils {

    @SuppressLint("CheckResult")
    public static void loadImage(Context context, Object url, ImageView imageView, int placeholderResId, e<Drawable> requestListener) {
        f requestOptions = new f();
        // Placeholder resource shown while the image loads.
        requestOptions.b(placeholderResId);

        // Uses the application context, so the request is not bound to the caller's activity
        // lifecycle.
        GlideHelper.getGlideRequests(context.getApplicationContext())
                .a(requestOptions)
                .a(url)
                .a(requestListener)
                .a(imageView);
    }

    public static void clearDiskCacheAsync(Context context) {
        // Runs on a one-thread pool that shuts itself down after the single task, so nothing is
        // left running.
        ExecutorService single = Executors.newFixedThreadPool(1);
        single.submit(new Runnable() {
            @Override
            public void run() {
                GlideHelper.getGlide(context.getApplicationContext()).g();
                single.shutdown();
                single.shutdownNow();
            }
        });
    }

    public static void pauseRequests(Context context){
        GlideHelper.getGlide(context.getApplicationContext()).f();
    }

}
