package GeneralFunction.orientation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * The class deal with screen orientation of an activity according to a selected orientation mode
 */
public class OrientationManager {
	/**
	 * The instance holds the attached Activity, so the reference lives until attach is called with
	 * another one.
	 */
	@SuppressLint("StaticFieldLeak")
	private static OrientationManager instance = null;
	private OrientationManager(){}
	/**
	 * Double-checked creation; instance is not volatile, so the lock is what orders creation for
	 * racing threads.
	 */
	public static OrientationManager getInstance() {
		if (null == instance) {
			synchronized (OrientationManager.class) {
				if (null == instance) {
					instance = new OrientationManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The interface to notify the activity of the requested orientation
	 */
	public interface OrientationCallback{
		void onOrientationChanged(int orientation);
	}
	private Activity activity;
	private OrientationEventListener orientationListener;
	private Context context;
	private OrientationCallback callback = null;

	/**
	 * Initiate the OrientationManager
	 * @param context the activity which would be dealt with
	 */
	public void attach(Context context) {
		// The cast throws ClassCastException unless the context is an Activity.
		this.activity = (Activity)context;
		this.context = context;
		// Each attach builds a new listener; a listener enabled before is left running and is not
		// disabled here.
		createListener();
	}

	/**
	 * Set the callback
	 * @param callback from the activity
	 */
	public void setCallback(OrientationCallback callback) {
		this.callback = callback;
	}

	/**
	 * The judgement if auto rotate is on
	 * @return the result
	 */
	private boolean isAutoRotateOn(){
		// Falls back to 0 when the setting is missing, which counts as auto rotate off.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
	private static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	private static final int REV_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	private static final int REV_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	private static final int LOCKED_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
	/**
	 * No ActivityInfo orientation constant is used as -1 here, so it marks "nothing requested
	 * yet".
	 */
	private static final int REQ_NOT_SET = -1;
	private int requestedMode = REQ_NOT_SET; // automatic change mode
	private int requestedOrientation = REQ_NOT_SET; // current orientation
	/**
	 * Also holds LOCKED_ORIENTATION after enterSensorOrientation, which mode 4 treats as unknown
	 * and maps to PORTRAIT.
	 */
	private int lastPortraitMode = REQ_NOT_SET; // pairwise using with PORTRAIT and REV_PORTRAIT
	private int lastLandscapeMode = REQ_NOT_SET; // pairwise using with LANDSCAPE and REV_LANDSCAPE
	private boolean portraitAllowed = false;
	private boolean reversePortraitAllowed = false;
	private boolean landscapeAllowed = false;
	private boolean reverseLandscapeAllowed = false;
	/**
	 * Notify the orientation to the callback
	 * @param orientation of be callback to
	 */
	private void notifyOrientation(int orientation) {
		if (null != callback) {
			callback.onOrientationChanged(orientation);
		}
	}

	/**
	 * Create a OrientationEventListener for manipulation with orientation
	 */
	private void createListener(){
		orientationListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				OrientationManager.this.onDeviceOrientation(orientation);
			}
		};
	}

	/**
	 * Follow the device orientation<br/>
	 * When auto rotate is off the current orientation is locked, otherwise the allowed orientation matching the angle is entered
	 * @param orientation the angle of the device in degrees
	 */
	private void onDeviceOrientation(int orientation) {
		// ORIENTATION_UNKNOWN is reported while the device lies flat; keeping the current
		// orientation avoids flicker.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
			return;
		// With auto rotate off the screen is locked to whatever it shows now, whatever the allowed
		// set.
		if (!isAutoRotateOn()) {
			enterSensorOrientation();
			return;
		}
		// Only a window of 10 degrees each side of an axis switches, so angles such as 45 leave
		// the screen as it is. For example 355 gives portrait, 90 reverse landscape, 270
		// landscape.
		if (orientation > 350 || orientation < 10) {
			enterPortrait();
		} else if (orientation > 80 && orientation < 100) {
			enterReverseLandscape();
		} else if (orientation > 170 && orientation < 190) {
			enterReversePortrait();
		} else if (orientation > 260 && orientation < 280) {
			enterLandscape();
		}
	}

	/**
	 * Select according to a supported orientation as {@link Activity#setRequestedOrientation(int)} to set the orientation of the screen<br />
	 * The state will judge and give a rational mode combination to constraint the current changed orientation to be supported after rotating
	 */
	private void applyMode() {
		// Modes 0 to 3 allow a single orientation and enter it at once, 4 and 5 allow a pair, 6
		// and 7 set the allowed flags only. Any other value changes nothing.
		switch (requestedMode) {
			case 0:
				// allow && change
				portraitAllowed = true;
				// disallow others
				reversePortraitAllowed = false;
				landscapeAllowed = false;
				reverseLandscapeAllowed = false;
				// current mode: enter PORTRAIT
				enterPortrait();
				break;

			case 2:
				// allow && change
				landscapeAllowed = true;
				// disallow others
				portraitAllowed = false;
				reversePortraitAllowed = false;
				reverseLandscapeAllowed = false;
				// current mode: enter LANDSCAPE
				enterLandscape();
				break;

			case 1:
				// allow && change
				reversePortraitAllowed = true;
				// disallow others
				portraitAllowed = false;
				landscapeAllowed = false;
				reverseLandscapeAllowed = false;
				// current mode:enter REV_PORTRAIT
				enterReversePortrait();
				break;

			case 3:
				// allow && change
				reverseLandscapeAllowed = true;
				// disallow others
				portraitAllowed = false;
				reversePortraitAllowed = false;
				landscapeAllowed = false;
				// current mode: enter REV_LANDSCAPE
				enterReverseLandscape();
				break;

			// portrait and reverse portrait
			case 4:
				//allow && change
				portraitAllowed = true;
				reversePortraitAllowed = true;
				// disallow others
				landscapeAllowed = false;
				reverseLandscapeAllowed = false;
				// Returns to the side of the pair last entered, with PORTRAIT when none is known.
				if(lastPortraitMode == PORTRAIT){
					enterPortrait();
				} else if(lastPortraitMode == REV_PORTRAIT) {
					enterReversePortrait();
				} else {
					enterPortrait();
				}
				break;
				// landscape and reverse landscape
			case 5:
				// allow && change
				landscapeAllowed = true;
				reverseLandscapeAllowed = true;
				// disallow others
				portraitAllowed = false;
				reversePortraitAllowed = false;
				// current mode:enable all according the last
				if(lastLandscapeMode == LANDSCAPE){
					enterLandscape();
				} else if(lastLandscapeMode == REV_LANDSCAPE){
					enterReverseLandscape();
				}else {
					enterLandscape();
				}
				break;

			// all orientations allowed
			case 6:
				portraitAllowed = true;
				reversePortraitAllowed = true;
				landscapeAllowed = true;
				reverseLandscapeAllowed = true;
				// Only the cached value is reset and the Activity is not called, so the next
				// requestOrientation with any value always reaches the Activity.
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				break;

			// no orientation allowed
			case 7:
				portraitAllowed = false;
				reversePortraitAllowed = false;
				landscapeAllowed = false;
				reverseLandscapeAllowed = false;
				// Nothing is allowed, so device rotation can only lock through
				// enterSensorOrientation while auto rotate is off.
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				break;

			default:
				break;
		}
	}

	/**
	 * Enter the PORTRAIT orientation and record the last mode
	 */
	private void enterPortrait(){
		// The last mode is recorded only when the orientation really changed.
		if (portraitAllowed)
			if (requestOrientation(PORTRAIT))
				lastPortraitMode = PORTRAIT;
	}
	/**
	 * Enter the REV_PORTRAIT orientation and record the last mode
	 */
	private void enterReversePortrait(){
		if (reversePortraitAllowed)
			if (requestOrientation(REV_PORTRAIT))
				lastPortraitMode = REV_PORTRAIT;
	}
	/**
	 * Enter the LANDSCAPE orientation and record the last mode
	 */
	private void enterLandscape(){
		if (landscapeAllowed)
			if (requestOrientation(LANDSCAPE))
				lastLandscapeMode = LANDSCAPE;
	}
	/**
	 * Enter the REV_LANDSCAPE orientation and record the last mode
	 */
	private void enterReverseLandscape(){
		if (reverseLandscapeAllowed)
			if (requestOrientation(REV_LANDSCAPE))
				lastLandscapeMode = REV_LANDSCAPE;
	}
	/**
	 * Lock the current orientation and record it as the last portrait mode
	 */
	private void enterSensorOrientation(){
		if (requestOrientation(LOCKED_ORIENTATION))
			lastPortraitMode = LOCKED_ORIENTATION;
	}

	/**
	 * The caller will treat with screen orientation <br/>
	 * All the new orientation will enter this and call {@link Activity#setRequestedOrientation(int)} to set orientation
	 * Differentiated with {@link #onDeviceOrientation(int)} which just get current orientation of the device
 	 * @param orientation the screen orientation to request
	 * @return true if the orientation was changed
	 */
	private boolean requestOrientation(int orientation){
		// Skips repeated requests, so the Activity and callback see only real changes even though
		// the sensor reports many times a second.
		if (requestedOrientation != orientation) {
			activity.setRequestedOrientation(orientation);
			requestedOrientation = orientation;
			// The callback runs on the thread of the call: the listener thread for sensor changes,
			// the caller for setMode.
			notifyOrientation(requestedOrientation);
			return true;
		}
		return false;
	}

	/**
	 * Set the target mode
	 * @param orientationMode will quote {@link #applyMode()}
	 */
	public void setMode(int orientationMode){
		requestedMode = orientationMode;
		applyMode();
	}
	/**
	 * Start OrientationEventListener
	 */
	public void enable() {
		// attach must have been called first, otherwise orientationListener is null.
		orientationListener.enable();
	}
	/**
	 * Stop the OrientationEventListener
	 */
	public void disable() {
		orientationListener.disable();
	}
}
