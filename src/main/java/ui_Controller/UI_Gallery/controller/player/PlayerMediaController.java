/*
 * Drives a PlayerContract.Player from a seek bar, a play/pause button and key events, and mirrors
 * the player's position, duration and playing state back into that UI. The constructor must run on
 * the main thread; it attaches through the base class, which inflates the layout via
 * createControllerView and wires the listeners. While the controller is shown, the base class's 50
 * ms loop calls updateProgress, which reads the player, scales position to the 0–1000 bar range
 * and formats both times. Icon changes are reported through PlayerCallback.onPlayingChanged, and
 * hide reports onReset. A drag pauses a playing player and resumes it on release, and autoProgress
 * freezes the bar after a pause made with the button.
 */
package ui_Controller.UI_Gallery.controller.player;

import GeneralFunction.event.EventMessage;
import GeneralFunction.gl.GlLog;
import GeneralFunction.display.DensityUtil;
import GeneralFunction.player.PlayerContract;
import ui_Controller.UI_Gallery.controller.MediaControllerBase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * 繪製play/pause button、Update seek bar 位置
 * 功能關聯按鈕：SEEK BAR、 PLAY/PAUSE BUTTON
 */
public class PlayerMediaController extends MediaControllerBase {
	private static final String TAG = "a";
	/**
	 * Forwards to GlLog with this class's tag and the given level.
	 */
	private void log(String msg, int ILv){GlLog.log(TAG,msg,ILv);}
	private PlayerContract.Player player;
	/**
	 * True while the user drags the bar; updateProgress and togglePlayback return early during
	 * that time, so polling cannot move the thumb under the finger.
	 */
	private boolean userSeeking = false;
	/**
	 * Set only when a drag paused a playing player, so that onStopTrackingTouch resumes playback
	 * only in that case.
	 */
	private boolean resumeAfterSeek = false;
	/**
	 * When false, updateProgress still refreshes the time labels but leaves the bar where it is.
	 */
	private boolean autoProgress = true ;

	public PlayerMediaController(Context context) {super(context);}

	/**
	 * activity must be assigned before attachAnchor, because attachAnchor calls
	 * createControllerView, which inflates through activity.
	 */
	public PlayerMediaController(Activity activity, View view, PlayerCallback callback, FrameLayout parent) {
		this(activity);
		ensureMainThread();
		this.activity = activity;
		attachAnchor(view,parent);
		setEnabled(true);
        setMediaControllerCallback(callback);
	}

	private Activity activity;
    private View rootView;
	private ImageButton playButton = null;  //IB_Media_Control
	private ProgressBar progressBar = null;
	private TextView endTimeView, currentTimeView, splashView;

	private StringBuilder formatBuilder;
	private Formatter formatter;

	public void setMediaPlayer(PlayerContract.Player player) {
		this.player = player;
	}


	private PlayerCallback callback = null ;
	/**
	 * The argument is cast to PlayerCallback, so passing any other type throws ClassCastException.
	 */
	public void setMediaControllerCallback(final Object callback) {
		ensureMainThread();
		this.callback = (PlayerCallback) callback;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createControllerView() {
		log("++++makeControllerView+++++" , 1);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		assert inflater != null;
		// The layout is inflated with no root; its layout params come from the addView call in
		// attachAnchor.
		rootView = inflater.inflate(R.layout.custom_media_controller, null);
		initViews(rootView);
		// Returning true consumes touches on the controller's background so they don't fall
		// through to views beneath it.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return rootView;
	}



    /**
     * layout initial processes
     */
    private void initViews(View v) {
		log("initControllerView" , 3);

		// formatTime reuses this one builder and formatter and clears the builder before each
		// call.
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		setupSeekBar(v);
		setupTimeViews(v);
        setupPlayButton(v);
    }

	private void setupPlayButton(View v) {
		playButton = (ImageButton)v.findViewById(R.id.IB_Media_Control);
		// Only the icon is set here, not the tag; because the tag is null, the first
		// updatePlayPauseButton call sets both and notifies the callback.
		playButton.setImageResource(R.drawable.gallery_video_play_normal);

		if (playButton != null) {
			playButton.requestFocus();
			playButton.setOnClickListener(playClickListener);
		}
	}

	private void setupTimeViews(View v) {

		// The base size of 12 goes through DensityUtil.getTextSize, and the result is shared by
		// all three labels.
		int s =12;
		float ts = DensityUtil.getTextSize(activity, s);
		endTimeView = (TextView)v.findViewById(R.id.TV_EndTime);
		endTimeView.setTextSize(ts);

		currentTimeView = (TextView)v.findViewById(R.id.TV_CurrentTime);
        currentTimeView.setTextSize(ts);

		splashView = (TextView)v.findViewById(R.id.TV_splash);
		splashView.setTextSize(ts);

	}

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override public void onStartTrackingTouch(SeekBar seekBar) {
			// show2 keeps the polling loop running, but updateProgress returns early once
			// userSeeking is set.
			show2();
			userSeeking = true;
			if (player.isPlaying()){
				player.pause();
				resumeAfterSeek = true;
			}
		}
		@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
			// updateProgress's own setProgress calls also reach this listener, with fromuser
			// false; they are ignored here.
			if(!fromuser)return;
			// Maps 0–1000 to milliseconds in long arithmetic before the cast. For example,
			// duration 120000 and progress 250 give 30000, shown as 00:30.
			long newPosition = (long) player.getDuration() * progress / 1000L;
			if(player!=null)player.seekTo((int)newPosition);
			if(currentTimeView != null)currentTimeView.setText(formatTime((int)newPosition));
		}
		@Override public void onStopTrackingTouch(SeekBar seekBar) {
			userSeeking = false;
			if(resumeAfterSeek) {
				player.play();
				resumeAfterSeek = false;
			}
			// The icon is resynced after a possible resume, and show2 restarts the loop, which had
			// been skipping updates during the drag.
			updatePlayPauseButton();
			show2();
		}
	};
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			togglePlayback();
			show2();
		}
	};
	private void setupSeekBar(View v) {

		progressBar = (SeekBar)v.findViewById(R.id.SB_Mediacontroller_Progress);

		progressBar.setPadding(0,0,0,0);

		if (progressBar != null) {
			if(progressBar instanceof SeekBar) {
                log("initControllerView!23" , 3);
				((SeekBar) progressBar).setOnSeekBarChangeListener(seekListener);
			}
    	    // Both updateProgress and the seek listener use this 0–1000 scale.
    	    progressBar.setMax(1000);
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		ensureMainThread();
		int keyCode = event.getKeyCode();
		// Only the first ACTION_DOWN counts, so a press toggles once even though its repeats and
		// its ACTION_UP are also consumed.
		final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

		switch (keyCode) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_SPACE:
				if (uniqueDown) {
					togglePlayback();
					show2();
					if(playButton!=null)playButton.requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				if (uniqueDown && !player.isPlaying()) {
					player.play();
					// Restores bar updates in case a button pause had frozen them.
					autoProgress = true;
					updatePlayPauseButton();
					show2();
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (uniqueDown && player.isPlaying()) {
					// Unlike togglePlayback, a key pause leaves autoProgress as it was.
					player.pause();
					updatePlayPauseButton();
					show2();
				}
				return true;
			// These keys are passed on unchanged, without calling show2.
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
			case KeyEvent.KEYCODE_CAMERA:
				// don't show the controls for volume adjustment
				return super.dispatchKeyEvent(event);
			case KeyEvent.KEYCODE_BACK:
				if (uniqueDown) {
					activity.onBackPressed();
				}
				return true;
			case KeyEvent.KEYCODE_MENU:
				return true;
		}

		// Any other key shows the controller and is then dispatched normally.
		show2();
		return super.dispatchKeyEvent(event);
	}
	public void handleEvent(EventMessage event){
		// Only event code 4354 is handled, and only by pausing a playing player; other codes are
		// ignored.
		if(event.getWhat()==4354){
			if(player!=null && player.isPlaying()){
				player.pause();
				updatePlayPauseButton();
				show2();
			}
		}
	}

	@Override
	protected int updateProgress() {
		if (player == null || userSeeking) {
			return 0;
		}

		long position = player.getPosition();
		long duration = player.getDuration();

		// Position is capped at duration, and a duration of 0 becomes 1 so the division below
		// cannot divide by zero. For example, position 45000 and duration 90000 give a bar value
		// of 500, which is half of the bar.
		if (position > duration) {
			position = duration;
		}
		if(duration==0)duration=1;

		updatePlayPauseButton();

		if (progressBar != null) {
			if (duration > 0) {
				long pos = 1000L * position / duration;//will cause overflow if position*1000 is > Long.MAX_VALUE
				// Bar updates stop after a pause from the play button until playback is started
				// again.
				if(autoProgress)
					progressBar.setProgress((int) pos);
			}
		}

		if(endTimeView != null)endTimeView.setText(formatTime((int)duration));
		if(currentTimeView != null)currentTimeView.setText(formatTime((int)position));

		return (int) position;
	}

	private String formatTime(int timeMs) {
		// timeMs is in milliseconds. For example, 3725000 gives 1:02:05, and 125000 gives 02:05
		// with no hours field.
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The formatter appends to formatBuilder, so the builder is emptied before each new
		// string.
		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	private void togglePlayback() {
		if (userSeeking) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.play();
		}

		updatePlayPauseButton();
		// autoProgress follows the new state, so a pause through the button freezes the bar until
		// the next play.
		autoProgress = player.isPlaying();
	}

	private void updatePlayPauseButton() {
		if (rootView == null || playButton == null){
            return;
        }

		boolean bIsPlaying = player.isPlaying();

        // The tag holds the drawable id that is currently shown, so the icon changes and
        // onPlayingChanged fires only on an actual transition; otherwise the method returns early.
        if (bIsPlaying && (playButton.getTag() == null ||
				(int)playButton.getTag() != R.drawable.gallery_video_pause_normal)) {
			playButton.setImageResource(R.drawable.gallery_video_pause_normal);
			playButton.setTag(R.drawable.gallery_video_pause_normal);
        }
		else if (!bIsPlaying && (playButton.getTag() == null ||
				(int)playButton.getTag() != R.drawable.gallery_video_play_normal)) {
			playButton.setImageResource(R.drawable.gallery_video_play_normal);
			playButton.setTag(R.drawable.gallery_video_play_normal);
		}
		else{
			return;
		}

        log("updatePausePlay , bIsPlaying : " + bIsPlaying, 3);

		callback.onPlayingChanged(bIsPlaying);
    }

	/**
	 * Does nothing if the player is already playing, and only logs if no player has been set.
	 */
	public void play() {
		if(player!=null ){
			if(!player.isPlaying()){
				player.play();
				autoProgress = true;
				updatePlayPauseButton();
			}
		}else{
			log("(mPlayer = null" , 1);
		}
	}

	public void pause() {
		if(player!=null ){
			if(player.isPlaying()){
				player.pause();
				updatePlayPauseButton();
			}
		}else{
			log("(mPlayer = null" , 1);
		}
	}

	public void setPlayerSeekTo(int position){
		player.seekTo(position);
	}

	/**
	 * Compares this thread's looper with the main looper and throws a RuntimeException from any
	 * other thread.
	 */
	private void ensureMainThread(){
		Looper l = Looper.getMainLooper();
		if (Looper.myLooper() != l) {
			throw new RuntimeException("API not call on same thread!");
		}
	}

	@Override
	public void setPlayer(PlayerContract.Player player) {
		this.setMediaPlayer(player);
	}

	@Override
	public void hide() {
		callback.onReset();
	}

	@Override
	public void show() {
	}

	public interface PlayerCallback {
		void onPlayingChanged(boolean playing);
		void onReset();
	}
}
