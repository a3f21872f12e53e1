/*
 * Shows a full-screen, transparent, touch-blocking overlay with an animated busy icon, an optional
 * message and an optional action button. setUp builds the container and its children once, and
 * each show or showWithAction adds the children and attaches the container to the Activity's
 * content. hide stops the animation, removes the children and detaches the container. Each show
 * must be followed by hide before the next show, because the same child views are added again each
 * time.
 */
package ui_Controller.GeneralWidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

public class LoadingOverlay {

    private LinearLayout container;
    private ImageView busyIcon;
    private TextView messageView;
    private Button actionButton;

    private Context context;

    public LoadingOverlay(Context context) {
        container = null;
        busyIcon =  null;
        messageView =  null;
        actionButton =  null;
        // The fields are nulled here and then all assigned in setUp.
        this.context = null;

        setUp(context);
    }

    private void setUp(Context context) {

        this.context = context;
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(this.context.getResources().getColor(R.color.transparent, null));

        busyIcon = new ImageView(context);
        messageView = new TextView(context);
        actionButton =  new Button(context);

        // Swallow touches so the content below the overlay stays blocked
        container.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void show(@NonNull String message) {

        showWithAction(message, null);
    }

    public void showWithAction(@NonNull String message, View.OnClickListener listener) {
        // The drawable must be an AnimationDrawable, or the cast on the next line throws.
        busyIcon.setImageResource(R.drawable.anim_busy_white);

        AnimationDrawable frameAnimation = (AnimationDrawable) busyIcon.getDrawable();
        frameAnimation.start();
        container.addView(busyIcon);

        // An empty message adds no text view, so the overlay shows only the icon and the optional
        // button; message must be non-null for equals to run.
        if (!message.equals("")) {

            LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp: 50 px above the message and 200 px above the button.
            lp.setMargins(0, 50, 0,0);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setLayoutParams(lp);
            messageView.setText(message);
            messageView.setTextColor(this.context.getResources().getColor(R.color.white, null));
            container.addView(messageView);
        }

        // show passes null, so the button appears only through showWithAction with a listener.
        if (listener != null) {

            LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 200, 0,0);
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setLayoutParams(lp);
            actionButton.setText(R.string.dialog_07_01);
            actionButton.setTextColor(this.context.getResources().getColor(R.color.white, null));
            actionButton.setBackgroundResource(R.drawable.btn_bg_blue);
            actionButton.setOnClickListener(listener);
            container.addView(actionButton);
        }

        ((Activity)this.context).addContentView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * A null drawable means the overlay is not showing, either before any show or after an earlier
     * hide cleared it with setImageResource(0), so extra hide calls do nothing.
     */
    public void hide() {

        if (busyIcon.getDrawable() == null) return;

        AnimationDrawable frameAnimation = (AnimationDrawable) busyIcon.getDrawable();
        frameAnimation.stop();
        busyIcon.setImageResource(0);
        container.removeView(busyIcon);


        messageView.setText("");
        messageView.setTextColor(0);
        container.removeView(messageView);

        actionButton.setOnClickListener(null);
        container.removeView(actionButton);

        // Detaches the container from the Activity content it was added to, so a later show can
        // add it again.
        if (container.getParent() != null) ((ViewGroup)container.getParent()).removeView(container);
    }

    /**
     * The new text shows only if show was given a non-empty message, since otherwise messageView
     * was never added to the container.
     */
    public void setMessage(@NonNull String message) {

        messageView.setText(message);
    }
}
