/*
 * Shows a toast with a custom layout whose dismissal can be timed by the caller. Builder creates
 * the instance, inflating the layout and hiding the thumbnail and icon areas, then takes the text
 * and a duration; build refuses to return the toast unless both are set. show displays it and, for
 * durations under 2500 ms, posts dismissRunnable to cancel it after that many milliseconds.
 * Dismissal also frees any thumbnail bitmap and notifies the listener.
 */
package GeneralFunction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abilitycorp.SeaLife.R;

public class CustomToast {
    private Context context;
    private String text;
    private int duration;
    private Toast toast;
    /**
     * Bound to the Looper of the thread that builds the toast, so the Builder must run on a thread
     * with a Looper, normally the main thread.
     */
    private Handler handler = new Handler();
    private Bitmap thumbnail = null;
    private LinearLayout thumbnailLayout;
    private LinearLayout iconLayout;
    private ImageView thumbnailView;
    private TextView textView;
    private ImageView iconView;
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissToast();
        }
    };
    private CustomToast.DismissListener listener;

    /**
     * The layout is inflated before the Toast is created, because setupLayout styles the views
     * that createView looks up.
     */
    private CustomToast(Context context) {
        if (toast == null) {
            this.context = context;
            View toastShape = createView();
            setupLayout(toastShape);

            toast = new Toast(context);
            toast.setView(toastShape);
        }
    }

    public void show() {
        if (toast != null) {
            toast.show();
            showWithDuration(duration);
        }
    }


    /**
     * Runs on the handler's thread after the delay. The bitmap is recycled and nulled so that a
     * second dismiss does not recycle it twice.
     */
    private void dismissToast() {
        if (toast != null) {
            toast.cancel();
        }
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        View v = LayoutInflater.from(context).inflate(R.layout.style_toast_layout, null);
        thumbnailLayout = v.findViewById(R.id.LL_ThumbnailLayout);
        iconLayout = v.findViewById(R.id.LL_ToastIconLayout);
        thumbnailView = v.findViewById(R.id.ivThumbnailView);
        textView = v.findViewById(R.id.tvToastText);
        iconView = v.findViewById(R.id.ivToastIcon);
        return v;
    }

    private void setupLayout(View v) {
        v.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        textView.setTextSize(15);
        textView.setTextColor(context.getColor(R.color.white));

    }

    /**
     * Switches between the thumbnail area and the icon area. Both branches clear the icon image,
     * and false hides the thumbnail and the icon alike.
     */
    private void setThumbnailVisible(boolean visible) {
        if (visible) {
            thumbnailLayout.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.VISIBLE);
            iconView.setImageResource(0);
            iconLayout.setVisibility(View.GONE);
        } else {
            thumbnailLayout.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            iconView.setImageResource(0);
            iconView.setVisibility(View.INVISIBLE);
            iconLayout.setVisibility(View.GONE);
        }
    }

    private void showWithDuration(int duration) {
        long durationMs = duration;
        // For example, a duration of 1500 schedules dismissal after 1.5 s, while 3000 schedules
        // nothing and leaves the toast to its own display length.
        if (shouldShowShort(durationMs)) {
            scheduleDismiss(durationMs);
        }
    }

    private void scheduleDismiss(long durationMs) {
        handler.postDelayed(dismissRunnable, durationMs);
    }

    private boolean shouldShowShort(long durationMs) {
        switch (duration){
            default:
                return durationMs < 2500;
        }
    }

    public static class Builder {
        private CustomToast toast;

        public Builder(Context context) {
            toast = new CustomToast(context);
            toast.setThumbnailVisible(false);
        }

        public CustomToast.Builder setText(String text) {
            toast.text = text;
            toast.textView.setText(toast.text);
            return this;
        }

        public CustomToast.Builder setDuration(int duration) {
            toast.duration = duration;
            return this;
        }

        public CustomToast build() {
            if (toast.text == null) {
                throw new RuntimeException("No text to show.");
            }
            // Zero is the field's unset default, so a zero duration is rejected.
            if (toast.duration == 0) {
                throw new RuntimeException("Duration not set.");
            }
            return toast;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
