/*
 * Builds the same controller layout as the player variant but holds no player itself. Button
 * clicks and seek-bar events go to SeekController, which calls back into this view to change the
 * icon and time text and to forward requests out through ViewCallback. onSeekRequested maps -1 to
 * onSeekStart and any other value to onSeekTo, onScrubbing maps to onScrub, and the notify methods
 * carry playing changes and events. Progress is pushed in from outside through setProgress, since
 * updateProgress here returns 0. Times passed to formatTime are whole seconds.
 */
package ui_Controller.UI_Gallery.controller.view;

import GeneralFunction.event.EventMessage;
import GeneralFunction.gl.GlLog;
import GeneralFunction.display.DensityUtil;
import GeneralFunction.player.PlayerContract;
import ui_Controller.UI_Gallery.controller.MediaControllerBase;
import ui_Controller.UI_Gallery.controller.view.seek.SeekController;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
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
 * View public function:
    setProgress
    onSeekRequested
    onScrubbing
 * 功能關聯按鈕：SEEK BAR、 PLAY/PAUSE BUTTON
 */
public class MediaControllerView extends MediaControllerBase {
	private static final String TAG = "a";
	private void log(String msg, int ILv){GlLog.log(TAG,msg,ILv);}

	public interface ViewCallback {
		void onEvent(int what, Object... objs);
		void onPlayingChanged(boolean bIsPlaying);
        void onSeekStart();
        void onSeekTo(int position);
        void onScrub(int position);
	}


	private Activity activity;

	private View rootView;
	private ImageButton playButton = null;  //IB_Media_Control
	private ProgressBar progressBar = null;
	private TextView endTimeView, currentTimeView, splashView;

	private StringBuilder formatBuilder;
	private Formatter formatter;

    private SeekController seekController;

    public MediaControllerView(Context context) {
		super(context);
	}

	public MediaControllerView(Activity activity, View parent,
							   final ViewCallback callback, FrameLayout parentLayout, int duration) {
		this(activity);
		this.activity = activity;
		// This must come before attachAnchor, because inflation wires SeekController's listeners
		// and reads its duration through updateTime.
		seekController = new SeekController(this, duration);
		attachAnchor(parent, parentLayout);
        setEnabled(true);
		// The callback is set after inflation; every notify method checks it for null, so calls
		// made before this point are dropped.
		setMediaControllerCallback(callback);
    }

	@SuppressLint("InflateParams")
	@Override
	protected View createControllerView() {
		log("++++makeControllerView+++++" , 1);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		assert inflater != null;
		rootView = inflater.inflate(R.layout.custom_media_controller, null);
		initViews(rootView);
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

		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		setupSeekBar(v);
		setupTimeViews(v);
		seekController.updateTime();
        setupPlayButton(v);
    }

	private void setupSeekBar(View v) {

		progressBar = (SeekBar)v.findViewById(R.id.SB_Mediacontroller_Progress);

		if (progressBar != null) {
			if(progressBar instanceof SeekBar) {
                log("initControllerView!23" , 3);
				((SeekBar) progressBar).setOnSeekBarChangeListener(seekController.seekListener);
			}
    	    progressBar.setMax(1000);
		}
	}

	private void setupPlayButton(View v) {
		playButton = (ImageButton)v.findViewById(R.id.IB_Media_Control);
		// Starting with the play icon matches SeekController's initial playing value of false.
		setPlayerButtonRes(R.drawable.gallery_video_play_normal);
		
		if (playButton != null) {
			playButton.requestFocus();
            playButton.setOnClickListener(seekController.playClickListener);
		}
	}

	public void setPlayerButtonRes(int res) {
        playButton.setImageResource(res);
    }

	private void setupTimeViews(View v) {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Because the size follows the screen's longer side, it is the same in portrait and
		// landscape.
		int s = Math.max(dm.widthPixels , dm.heightPixels) / 38;		//1920/38=50.5, 1280/38=33.7

		float ts = DensityUtil.pxToSp(activity, s);

		endTimeView = (TextView)v.findViewById(R.id.TV_EndTime);
		endTimeView.setTextSize(ts);

		currentTimeView = (TextView)v.findViewById(R.id.TV_CurrentTime);
		currentTimeView.setTextSize(ts);

		splashView = (TextView)v.findViewById(R.id.TV_splash);
		splashView.setTextSize(ts);

	}

    public void setCurrentTimeText(int progress) {
        if(currentTimeView != null)currentTimeView.setText(formatTime(progress));
    }

    public void setEndTimeText(int duration) {
        if(endTimeView != null)endTimeView.setText(formatTime(duration));
    }

	/**
	 * The argument is already in seconds. For example, 3725 gives 1:02:05 and 59 gives 00:59.
	 */
	private String formatTime(int timeSec) {
		int totalSeconds = timeSec;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * value is on the 0–1000 scale set in setupSeekBar.
	 */
	public void setProgress(int value) {
		progressBar.setProgress(value);
	}

	/**
	 * Going through SeekController keeps its playing flag, the icon and onPlayingChanged
	 * consistent; unlike a click, this path sends no onEvent.
	 */
	public void setPlaying(boolean cmd){
		if(cmd)
			seekController.play();
		else
			seekController.pause();
	}

	public void notifyPlayingChanged(boolean playing) {
        if(callback!=null)callback.onPlayingChanged(playing);
	}

	public void notifyEvent(int state, Object... args) {
        if(callback!=null)callback.onEvent(state,args);
	}

    public void onSeekRequested(int position) {
    	if(callback!=null) {
			// SeekController passes -1 when a drag starts and the computed position when it ends.
			if (position == -1)
				callback.onSeekStart();
			else
				callback.onSeekTo(position);
		}
    }

    public void onScrubbing(int position) {
		if(callback!=null)callback.onScrub(position);
    }

	private ViewCallback callback = null ;
    public void setMediaControllerCallback(final ViewCallback call) {
        this.callback = call;
    }

	public void handleEvent(EventMessage event){
		// When SeekController is playing, this behaves like a button click, so it sends onEvent(0,
		// 1) and switches to paused.
		if(event.getWhat()==4354){
			seekController.resumeIfPlaying();
		}
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	protected int updateProgress() {
		return 0;
	}

	@Override
	public void setPlayer(PlayerContract.Player player) {

	}
}
