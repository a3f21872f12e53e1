/*
 * Keeps the play/pause state and turns seek-bar drags into positions for a MediaControllerView,
 * mapping the 0–1000 bar value as progress/1000 × duration. When a drag starts it signals seek
 * start, and a Timer then reports the latest dragged position as a scrub every 500 ms on the
 * Timer's own thread. On release it sends the final position as a seek request and discards the
 * timer. The playing flag lives only here; play, pause and clicks update it and push the matching
 * icon and a playing-changed notice to the view.
 */
package ui_Controller.UI_Gallery.controller.view.seek;

import ui_Controller.UI_Gallery.controller.view.MediaControllerView;

import android.view.View;
import android.widget.SeekBar;

import com.abilitycorp.SeaLife.R;

import java.util.Timer;
import java.util.TimerTask;

public class SeekController {
	private static final String TAG = "a";
	private MediaControllerView view;
    private int duration=0;
    private boolean playing=false;
    private Timer  seekTimer;
	/**
	 * Set only by user-made progress changes, so a touch without movement ends with no seek
	 * request.
	 */
	private boolean mDragging = false;
	private int mPendingProgress = 0;
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override public void onStartTrackingTouch(SeekBar seekBar) {
			view.onSeekRequested(-1);
			// Seek start is signalled on every touch, but a second timer is never created while
			// one exists.
			if(seekTimer!=null)return;
			seekTimer = new Timer();
			seekTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// For example, a pending value of 250 with duration 200 gives a scrub position
					// of 50.
					double progress =(double)mPendingProgress/1000f;
					int newPosition = (int)(progress*duration) ;
					view.onScrubbing(newPosition);
				}
			}, 500, 500);
		}
        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
			// Every change, including setProgress calls from outside, updates the current-time
			// label.
			double progress2 =(double)progress/1000f;
			int newPosition = (int)(progress2*duration) ;
			view.setCurrentTimeText(newPosition);

			if(fromuser){
				mDragging=true;
				mPendingProgress = progress;
			}
        }
        @Override public void onStopTrackingTouch(SeekBar seekBar) {
        	if (mDragging) {
				double progress =(double)mPendingProgress/1000f;
				int newPosition = (int)(progress*duration) ;
				view.onSeekRequested(newPosition);
				mDragging =false;
			}

			// A cancelled Timer cannot be scheduled again, so it is dropped here and the next drag
			// creates a new one.
			seekTimer.cancel();
			seekTimer.purge();
			seekTimer = null;
        }
    };
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onPlayClicked();
        }
    };

	public SeekController(MediaControllerView view, int duration){
		this.view = view;
		this.duration = duration;
	}

    private void togglePlaying() {
        playing = !playing;
		refreshPlayState();
    }

    public void play(){
        playing = true;
        view.setPlayerButtonRes(R.drawable.gallery_video_pause_normal);
        view.notifyPlayingChanged(playing);
    }

    public void pause(){
        playing = false;
        view.setPlayerButtonRes(R.drawable.gallery_video_play_normal);
        view.notifyPlayingChanged(playing);
    }

    private void refreshPlayState() {
        if(!playing)
            view.setPlayerButtonRes(R.drawable.gallery_video_play_normal);
        else
            view.setPlayerButtonRes(R.drawable.gallery_video_pause_normal);
        view.notifyPlayingChanged(playing);
    }

    public void updateTime() {
        view.setEndTimeText(duration);
    }

    /**
     * Acts only when playing, and then runs the click path, which switches to paused.
     */
    public void resumeIfPlaying(){
		if(playing)onPlayClicked();
	}

    private void onPlayClicked(){
		// The argument is 1 or 0 for the state before the toggle, because it is sent before
		// togglePlaying runs.
		view.notifyEvent(0,playing?1:0);
        togglePlaying();
    }

}
