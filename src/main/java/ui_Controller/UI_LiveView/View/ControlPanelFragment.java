/*
 * Abstract base for a live-view control panel with gallery, shutter and setting keys. Clicks go to
 * three abstract handlers that subclasses implement. Subclasses call the helpers here to swap
 * icons, play a busy "saving" animation over the shutter, run a once-a-second recording clock,
 * show remaining space and put a round quick-view thumbnail on the gallery key. onAttach registers
 * the fragment as the activity's back interceptor and on the event bus, and onDestroyView
 * unregisters it and frees the thumbnail bitmap. Every helper that touches rootView needs
 * onViewCreated to have run first, and only setShutterEnabled checks this.
 */
package ui_Controller.UI_LiveView.View;

import GeneralFunction.Logger;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import app.AbilityInterface;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui_Controller.UI_LiveView.UI_LiveViewController;
import ui_Controller.storage.StoragePaths;

public abstract class ControlPanelFragment extends Fragment implements View.OnClickListener, UI_LiveViewController.BackInterceptor {
    protected static boolean isBusy = false;
    /**
     * Both icon ids are static, so they are shared by every instance of every subclass and the
     * last setShutterIcon call wins. They stay 0 until that call.
     */
    private static int shutterIdleIcon;
    private static int shutterBusyIcon;
    private View rootView;
    /**
     * Owns the circular bitmap built in loadQuickView. Its bitmap is recycled when a new thumbnail
     * replaces it or when the view is destroyed.
     */
    private RoundedBitmapDrawable thumbnailDrawable;
    private Timer recordingTimer;
    /**
     * Seconds shown by the recording clock. The timer thread increments it and stopRecordingTimer
     * sets it back to 0.
     */
    private int elapsedSeconds;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.control_panel_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Kept so the helper methods can look up child views later.
        rootView = view;
        rootView.findViewById(R.id.galleryKey).setOnClickListener(this);
        rootView.findViewById(R.id.shutterKey).setOnClickListener(this);
        rootView.findViewById(R.id.settingKey).setOnClickListener(this);

        // The shutter starts disabled until something enables it. The icon shown in this state
        // depends on the Wi-Fi check in setShutterEnabled.
        setShutterEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The activity must be a UI_LiveViewController. If it is not, the exception is only
            // printed, and neither the back interceptor nor the event-bus registration happens,
            // because both come after the cast.
            UI_LiveViewController parent = (UI_LiveViewController) context;
            parent.setBackInterceptor(this);
            EventBusHelper.register2(this);
        } catch (java.lang.ClassCastException ex) {
            ex.printStackTrace();
        }
    }

	@Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.galleryKey) {
            onGalleryClick();
        } else if (id == R.id.settingKey) {
            onSettingClick();
        } else if (id == R.id.shutterKey && rootView.findViewById(R.id.shutterKey_busy).getVisibility() != View.VISIBLE) {
            onShutterClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bitmap is recycled to free its memory, and the field is nulled so loadQuickView will
        // not recycle it a second time.
        if (thumbnailDrawable != null) {
            if (thumbnailDrawable.getBitmap() != null)
                thumbnailDrawable.getBitmap().recycle();
            thumbnailDrawable = null;
        }

        ((ImageView) rootView.findViewById(R.id.galleryKey)).setImageResource(0);
        ((ImageView) rootView.findViewById(R.id.shutterKey)).setImageResource(0);
        ((ImageView) rootView.findViewById(R.id.shutterKey_busy)).setImageResource(0);
        ((ImageView) rootView.findViewById(R.id.settingKey)).setImageResource(0);
        // Pairs with the registration in onAttach.
        EventBusHelper.unregister2(this);
    }

    protected void setGalleryIcon(@DrawableRes int icon) {
        ((ImageView) rootView.findViewById(R.id.galleryKey)).setImageResource(icon);
    }

    /**
     * Shows the idle icon now and stores both ids for later enable and disable toggles.
     */
    protected void setShutterIcon(@DrawableRes int iconIdle, int iconBusy) {
        ((ImageView) rootView.findViewById(R.id.shutterKey)).setImageResource(iconIdle);
        shutterIdleIcon = iconIdle;
        shutterBusyIcon = iconBusy;
    }

    /**
     * Does nothing before onViewCreated. Enabling shows the idle icon. Disabling shows the stored
     * busy icon only when neither Wi-Fi nor WFD is connected; while connected, the current icon is
     * left as it is.
     */
    public void setShutterEnabled(boolean enabled){
        if (rootView == null)
            return;

        if(enabled){
            rootView.findViewById(R.id.shutterKey).setEnabled(true);
            ((ImageView)rootView.findViewById(R.id.shutterKey)).setImageResource(shutterIdleIcon);
        }else{
            rootView.findViewById(R.id.shutterKey).setEnabled(false);
            boolean apConnecting = AbilityInterface.getInstance().isWifiOrWfdConnected();
            if (!apConnecting)
                restoreShutterIcon();
        }
    }

    /**
     * Sets the stored busy icon, the one setShutterIcon saved as iconBusy.
     */
    protected void restoreShutterIcon(){
        ((ImageView) rootView.findViewById(R.id.shutterKey)).setImageResource(shutterBusyIcon);
    }

    protected void setSettingIcon(@DrawableRes int icon) {
        ((ImageView) rootView.findViewById(R.id.settingKey)).setImageResource(icon);
    }

    /**
     * Uses fixed drawables, which replace any icon an earlier setSettingIcon call set.
     */
    protected void setSettingEnabled(boolean enabled) {
        if (enabled) {
            rootView.findViewById(R.id.settingKey).setEnabled(true);
            setSettingIcon(R.drawable.shooting_setup);
        } else {
            rootView.findViewById(R.id.settingKey).setEnabled(false);
            setSettingIcon(R.drawable.shooting_setup_disable);
        }
    }

    /**
     * The TimerTask runs on a background thread, first immediately and then every 1000 ms. The
     * first tick shows 00:00. At 125 elapsed seconds the tick shows 02:05. Each tick also fades
     * the recording image from transparent to opaque over 800 ms.
     */
    public void startRecordingTimer() {
        recordingTimer = new Timer();
        recordingTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Minutes and seconds are captured as finals before posting, because
                // elapsedSeconds is incremented right after and the UI runnable runs later.
                final int min = elapsedSeconds / 60;
                final int sec = elapsedSeconds % 60;

                // When the fragment is detached the whole tick is skipped, including the
                // increment, so the count stops rather than running on.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) rootView.findViewById(R.id.recordingTime)).setText(String.format(Locale.ENGLISH, "%02d:%02d", min, sec));
                        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView.findViewById(R.id.recordingImage), "alpha", 0, 1);
                        animator.setDuration(800);
                        animator.start();
                    }
                });
                elapsedSeconds++;
            }
        }, 0, 1000);
    }

    /**
     * Resets the text to 00:00 and shows both views. It does not start the timer.
     */
    protected void showRecordingTime() {
        ((TextView) rootView.findViewById(R.id.recordingTime)).setText(String.format(Locale.ENGLISH, "%02d:%02d", 0, 0));
        rootView.findViewById(R.id.recordingTime).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.recordingImage).setVisibility(View.VISIBLE);
    }

    protected void hideRecordingTime() {
        rootView.findViewById(R.id.recordingTime).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.recordingImage).setVisibility(View.INVISIBLE);
    }

    /**
     * The count is reset even when no timer is running. cancel stops any ticks that have not run
     * yet.
     */
    protected void stopRecordingTimer() {
        elapsedSeconds = 0;
        if (recordingTimer != null) {
            recordingTimer.cancel();
            recordingTimer = null;
        } else
            return;
    }

    protected void showRemainSpace() {
        rootView.findViewById(R.id.remain_space).setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the view's layout space, so the other views do not shift.
     */
    protected void hideRemainSpace() {
        rootView.findViewById(R.id.remain_space).setVisibility(View.INVISIBLE);
    }

    protected void setRemainSpaceText(String text) {
        ((TextView) rootView.findViewById(R.id.remain_space)).setText(text);
    }

    /**
     * The labels treat the value as megabytes. Only values above 1024 switch to GB with one
     * decimal: 2048 gives "2.0 GB", 1536 gives "1.5 GB", and 1024 itself gives "1024 MB".
     */
    protected String formatSpace(int space) {
        String freeSpaceStr = null;
        if (space > 1024) {
            freeSpaceStr = String.format(Locale.CHINESE, "%.1f GB", (float) space / 1024);
        } else
            freeSpaceStr = String.format(Locale.CHINESE, "%d MB", space);
        return freeSpaceStr;
    }

    /**
     * true hides the gallery and setting keys, grays the shutter and starts the overlay animation;
     * the cast needs the resource to inflate to an AnimationDrawable. false shows the controls
     * again, stops the animation, restores the normal shutter icon and hides the overlay that
     * onClick checks.
     */
    protected void setSavingState(boolean isSaving) {
        if (isSaving) {
            hideControls();
            ((ImageView) (rootView.findViewById(R.id.shutterKey))).setImageResource(R.drawable.shooting_sh_gray);
            rootView.findViewById(R.id.shutterKey_busy).setVisibility(View.VISIBLE);
            ((ImageView) (rootView.findViewById(R.id.shutterKey_busy))).setImageResource(R.drawable.anim_shutterkey_saving_busy);
            ((AnimationDrawable) ((ImageView) (rootView.findViewById(R.id.shutterKey_busy))).getDrawable()).start();
        } else {
            showControls();
            // If the overlay never got a drawable, there is no saving state to undo, so the
            // shutter icon and the overlay visibility stay unchanged.
            if (((ImageView) (rootView.findViewById(R.id.shutterKey_busy))).getDrawable() == null)
                return;
            try {
                ((AnimationDrawable) ((ImageView) (rootView.findViewById(R.id.shutterKey_busy))).getDrawable()).stop();
            } catch (java.lang.ClassCastException ex) {
                ex.printStackTrace();
            }
            ((ImageView) (rootView.findViewById(R.id.shutterKey))).setImageResource(R.drawable.shooting_sh);
            rootView.findViewById(R.id.shutterKey_busy).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same sequence as setSavingState, using the red shutter icons.
     */
    protected void setSavingRedState(boolean isSaving) {
        if (isSaving) {
            hideControls();
            ((ImageView) (rootView.findViewById(R.id.shutterKey))).setImageResource(R.drawable.shooting_sh_red_gray);
            rootView.findViewById(R.id.shutterKey_busy).setVisibility(View.VISIBLE);
            ((ImageView) (rootView.findViewById(R.id.shutterKey_busy))).setImageResource(R.drawable.anim_shutterkey_saving_busy);
            ((AnimationDrawable) ((ImageView) (rootView.findViewById(R.id.shutterKey_busy))).getDrawable()).start();
        } else {
            showControls();
            if (((ImageView) (rootView.findViewById(R.id.shutterKey_busy))).getDrawable() == null)
                return;
            try {
                ((AnimationDrawable) ((ImageView) (rootView.findViewById(R.id.shutterKey_busy))).getDrawable()).stop();
            } catch (java.lang.ClassCastException ex) {
                ex.printStackTrace();
            }
            ((ImageView) (rootView.findViewById(R.id.shutterKey))).setImageResource(R.drawable.shooting_sh_red);
            rootView.findViewById(R.id.shutterKey_busy).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the layout stable while saving.
     */
    protected void hideControls() {
        rootView.findViewById(R.id.galleryKey).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.settingKey).setVisibility(View.INVISIBLE);
    }

    protected void showControls() {
        rootView.findViewById(R.id.galleryKey).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.settingKey).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the file is missing. Otherwise it decodes the quick-view image, centers it
     * on a yellow square whose side is the shorter edge, and shows it as a circle on the gallery
     * key. A 640x480 image gives a 480 square drawn at (-80, 0), so 80 px are cut from each side.
     */
    public void loadQuickView() {
        String path = StoragePaths.quickViewDir + "QuickView.jpg";
        if ((new File(path)).exists()) {
            Resources res = getResources();
            Bitmap thumbnail = BitmapFactory.decodeFile(path);
            if (thumbnail != null) {
                int w = thumbnail.getWidth();
                int h = thumbnail.getHeight();
                // With zero padding the square matches the shorter edge, so the image is cropped
                // rather than framed.
                int maxPadding = 0;
                int min = Math.min(w, h) + maxPadding;
                Bitmap bg = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bg);
                canvas.drawColor(Color.YELLOW);
                canvas.drawBitmap(thumbnail, (min - w) / 2, (min - h) / 2, null);
                // The decoded source is recycled once drawn, because only bg is kept.
                thumbnail.recycle();
                // The previous thumbnail's bitmap is freed before it is replaced.
                if (thumbnailDrawable != null) {
                    if (thumbnailDrawable.getBitmap() != null)
                        thumbnailDrawable.getBitmap().recycle();
                    thumbnailDrawable = null;
                }

                thumbnailDrawable = RoundedBitmapDrawableFactory.create(res, bg);
                thumbnailDrawable.setCircular(true);
                ((ImageView) rootView.findViewById(R.id.galleryKey)).setImageDrawable(thumbnailDrawable);
            } else {
                // if decoding the thumbnail fails, the quick view is just skipped
                Logger.log("ControlPanelFragment", path + " could not be decoded", 0);
            }

        }
    }

    /**
     * Receives events on the main thread once onAttach has registered the fragment. The base
     * ignores them and subclasses may override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {

    }

	@Override
	public boolean interceptBack() {
		// By default back presses are not consumed.
		return false;
	}

    /**
     * Called from onClick for the matching key.
     */
    public abstract void onGalleryClick();

    public abstract void onSettingClick();

    public abstract void onShutterClick();
}
