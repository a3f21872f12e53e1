/*
 * Hosts a controller view from a subclass, pins it to the bottom of a parent FrameLayout, and
 * while shown polls the subclass's updateProgress every 50 ms. attachAnchor must run before show2:
 * it stores the anchor and parent, and builds the controller view. show2 adds this view to the
 * parent only when an anchor is set and the view is not already attached. hide2 stops the polling
 * and removes the view again, and the attached flag records which of the two states holds.
 */
package ui_Controller.UI_Gallery.controller;

import GeneralFunction.player.PlayerContract;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 負責動態將media controller加入layout，並定時更新進度。
 * View public function:
    attachAnchor
 */
public abstract class MediaControllerBase extends FrameLayout implements PlayerContract.PlayerView{

	/**
	 * While this is null, show2 never adds the view and hide2 returns early, so the parent is left
	 * untouched.
	 */
	private View anchor;
	private FrameLayout parent;
    /**
     * True from the moment show2 adds this view to parent until hide2 removes it; this keeps show2
     * from adding the same view to the parent twice.
     */
    private boolean attached;

	public MediaControllerBase(Context context) {
		super(context);
	}

    /**
     * 接收layout改變的事件
     */
    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            boolean isAttached = attached;
        }
    };


    /**
     * The runnable reposts itself, so polling continues until show2 or hide2 removes it with
     * removeCallbacks.
     */
    private final Runnable updateRunnable = new Runnable() {
        public void run() {
            updateProgress();
            MediaControllerBase.this.postDelayed(updateRunnable, 50);
        }
    };

	protected abstract View createControllerView();


    public void attachAnchor(View view, final FrameLayout parent) {
        // The listener is taken off the previous anchor before the new one is stored, so only the
        // current anchor keeps it.
        if (anchor != null) {
            anchor.removeOnLayoutChangeListener(layoutListener);
        }

        this.anchor = view;
        if (anchor != null) {
            anchor.addOnLayoutChangeListener(layoutListener);
        }

        // The controller spans the parent's width, takes only the height it needs, and sits at the
        // bottom.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.BOTTOM;
        this.parent=parent;
        // Clearing first means a repeated attachAnchor replaces the previous controller view
        // instead of stacking a second one.
        removeAllViews();
        View v = createControllerView();
        this.addView(v, frameParams);
    }

	public void show2() {
		show2(0);
    }

	// @ showTimeout()
	public void show2(int timeout) {

        // Removing before posting leaves exactly one update loop running, even when show2 is
        // called many times in a row.
        removeCallbacks(updateRunnable);
        post(updateRunnable);

        if(!attached && anchor != null) {
            // Progress is refreshed once before the view is added, so it appears with current
            // values rather than stale ones.
            updateProgress();
            parent.addView(this);
            attached = true;
		}
	}

	public void hide2() {
        removeCallbacks(updateRunnable);
		if (anchor == null)
			return;
        if(attached) {
            // An IllegalArgumentException from removeView is only logged, and attached is still
            // reset to false.
            try {
                parent.removeView(this);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            attached = false;
		}
	}

    /**
     * Called once when show2 attaches the view and then on every 50 ms tick; both calls run on the
     * main thread through the View's message queue.
     */
    protected abstract int updateProgress();
}
