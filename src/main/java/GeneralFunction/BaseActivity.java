/*
 * Base for the app's screens that ties each activity's lifecycle to the camera connection.
 * onCreate registers the activity on the event bus, attaches the shared OrientationManager with a
 * mode mapped from this activity's manifest screen orientation, and builds the loading overlay.
 * onResume then either starts the location-permission flow on Android 8.0 and newer or asks for a
 * camera connection directly. onPause starts a shared 90-second timer that stops the camera if
 * nothing resumes in time. activityState, set at each lifecycle step, lets only a resumed activity
 * act on bus events, while permission results, the two dialogs and AppSession's ready flag decide
 * whether the connect flow is tried again.
 */
package GeneralFunction;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.abilitycorp.SeaLife.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.orientation.OrientationManager;
import GeneralFunction.system.SystemUtil;
import app.AbilityInterface;
import app.protocol.ResponseTypes.ReadRequest;
import app.protocol.ResponseTypes.ResetRequest;
import app.protocol.ResponseTypes.StartRequest;
import app.protocol.ResponseTypes.StopRequest;
import ui_Controller.GeneralWidget.LoadingOverlay;
import ui_Controller.GeneralWidget.dialog.AlertDialogFragment;
import ui_Controller.UI_CameraConnecting.UI_CameraConnecting;
import ui_Controller.UI_FwUpdate.UI_FwUpdateActivity;
import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;
import ui_Controller.UI_Gallery.UI_SingleGallery.UI_SingleGalleryController;
import ui_Controller.UI_LaunchScreen.UI_LaunchScreenController;
import ui_Controller.state.AppSession;

public class BaseActivity<T extends Application> extends FragmentActivity {
    private boolean eventBusEnabled = false;

    public OrientationManager connectionManager;
    private View decorView;
    /**
     * Static, so it is shared by every BaseActivity: the timer scheduled in one activity's onPause
     * is cancelled by whichever activity resumes next, so moving between screens does not stop the
     * camera.
     */
    private static Timer idleTimer;
    /**
     * True while a location request started by requestLocationPermission is outstanding; onResume
     * does not start the location flow again until the result handling or the denied dialog resets
     * it.
     */
    private boolean locationRequested = false;
    public LoadingOverlay loadingDialog;
    /**
     * Lifecycle marker: 0 after onResume, 1 after onPause, 2 after onStop, 3 after onDestroy. It
     * starts at 0, so an event arriving between onCreate and the first onResume is still handled.
     */
    public int activityState = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the camera link is already up as the screen is created, cast mode is switched on
        // for this activity.
        if (AbilityInterface.getInstance().isWifiOrWfdConnected()){
            SystemUtil.setCastMode(this, true);
        }

        EventBusHelper.register2(this);

        if (eventBusEnabled) com.a.a.a.a_2.a((Context) this).a(this);

        // connectionManager must be assigned before setConnectionMode below, which calls into it,
        // and decorView must be set before hideSystemUi can be used.
        connectionManager = OrientationManager.getInstance();
        connectionManager.attach(this);
        decorView = getWindow().getDecorView();
        // The mode comes from this activity's manifest screenOrientation, e.g.
        // SCREEN_ORIENTATION_PORTRAIT maps to 0, and a failed lookup gives -1.
        setConnectionMode(getScreenOrientation());

        // Created last, so showLoading, showProgress and hideLoading only work after onCreate has
        // run.
        initLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityState = 0;
        if (eventBusEnabled) com.a.a.a.a_2.a((Context) this).c(this);

        // Returning within 90 seconds of any BaseActivity pausing cancels the pending camera stop.
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        connectionManager.enable();    // currently start and stop when in onResume/onPause

        // The launch and camera-connecting screens take neither the permission step nor the
        // connection step here.
        if (this instanceof UI_LaunchScreenController || this instanceof UI_CameraConnecting) {
            // do nothing in UI_LaunchScreenActivity
        } else {
            Logger.log("UI_BaseActivity", "onResume, wifi connect:" + AbilityInterface.getInstance().isWifiOrWfdConnected(), 1);
            Logger.log("UI_BaseActivity", "getSystemVersion :" + SystemUtil.getSystemVersion(), 1);

            // ask location permission at Android 8.0 (API 26) or newer
            if (SystemUtil.getSystemVersion() >= Build.VERSION_CODES.O) {
                // The location flow is skipped while a request is outstanding and entirely once
                // AppSession is marked ready, which the denied-permission dialog's button does
                // when the user skips connecting.
                if (!locationRequested && !AppSession.getInstance().isReady()) {
                    handleLocationPermission();
                }
            } else {
                // Below Android 8.0 the location step is skipped and a connection is requested
                // directly.
                promptCameraConnection();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityState = 1;

        connectionManager.disable();    // currently start and stop when in onResume/onPause

        // Scheduled on every pause: if no BaseActivity resumes within 90000 ms (90 s), a
        // StopRequest is sent, but only if the camera is still connected then.
        idleTimer = new Timer();
        idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (AbilityInterface.getInstance().isWifiOrWfdConnected()) {
                    Logger.log("UI_BaseActivity", "======== Disconnect Camera =========", 0);
                    StopRequest stopRequest = new StopRequest();
                    AbilityInterface.getInstance().dispatchRequest(stopRequest);
                }
                idleTimer.cancel();
            }
        }, 90000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityState = 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityState = 3;
        EventBusHelper.unregister2(this);

        if (eventBusEnabled) com.a.a.a.a_2.a((Context) this).b(this);
    }

    // For UI control, activity use main thread to operate.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Only the resumed activity handles events; paused, stopped or destroyed instances still
        // registered on the bus ignore them, so one event is not acted on by several screens.
        if(activityState != 0) return;

        Logger.log("UI_BaseActivity", "onEventMainThread:" + event.getWhat(), 1);
        switch (event.getWhat()) {

            // get the wifi info, and connect to camera
            case 12839: {

                Logger.log("UI_BaseActivity", "AbilityCoreMsg.NOTIFY_WIFI_INFO." + event.getObj(), 1);
                // The payload of 12839 is expected to be a String; any other object type would
                // throw ClassCastException here.
                String enterTxt = (String) event.getObj();

                // Only a Wi-Fi info text containing the one expected device name continues; any
                // other text is ignored.
                if (enterTxt.contains("Deepview Micro 3.0")) {
                    Logger.log("UI_BaseActivity", "AbilityCoreMsg.ReqCommandWifiApplicationConnectStart." + event.getObj(), 1);

                    // On the two gallery screens the reply is 12840, which this same switch turns
                    // into a StartRequest; other screens post 12843, which this method does not
                    // handle.
                    if (this instanceof UI_PhoneGalleryController || this instanceof UI_SingleGalleryController) {
                        EventBusHelper.post2(new EventMessage(12840));
                    } else {
                        EventBusHelper.post2(new EventMessage(12843));
                    }
                }
                break;
            }

            // start the camera connection
            case 12840:
                StartRequest startRequest = new StartRequest();
                AbilityInterface.getInstance().dispatchRequest(startRequest);
                break;

            // post message 12842 after 1s
            case 13159:
                // Queued on the decor view's handler, so the delayed post runs on the main thread
                // without holding up this event handler.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBusHelper.post2(new EventMessage(12842));
                    }
                }, 1000);
                break;
        }
    }

    /* permission check*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each returned permission is checked separately. Only request code 301 (location, from
        // requestLocationPermission) drives the flow; other codes, such as 303 from
        // requestStoragePermission, only log a denial.
        for (int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 301) {
                    // A denial leaves locationRequested true, so onResume will not ask again; the
                    // dialog's button then clears the flag and marks the session ready.
                    showPermissionDeniedDialog();
                }
                Logger.log("UI_BaseActivity", "onRequestPermissionsResult:"+ grantResults[i] +", PERMISSION_DENIED" , 2);
            } else {
                if (requestCode == 301) {
                    // Clearing the flag lets a later onResume run the location flow again while
                    // the session is still not ready.
                    locationRequested = false;
                    promptCameraConnection();
                }
            }
        }
    }

    /* activity from main activity */
    public void openFirmwareUpdate(boolean isNeedUpdate) {
        // isNeedUpdate is passed to UI_FwUpdateActivity under EXTRA_START_UPDATE.
        Intent intent = new Intent(this, UI_FwUpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(UI_FwUpdateActivity.EXTRA_START_UPDATE, isNeedUpdate);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** ====== orientation ====== **/
    public void setConnectionMode(int deviceDefaultOrientation) {
        connectionManager.setMode(deviceDefaultOrientation);
    }

    /**
     * Sticky immersive mode with hidden navigation; DialogUtils copies this visibility into the
     * dialogs it shows.
     */
    public void hideSystemUi() {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Only acts when no camera link is up. A ReadRequest is tried first, and when dispatchRequest
     * returns false for it, a ResetRequest is sent instead.
     */
    private void promptCameraConnection() {
        if (!AbilityInterface.getInstance().isWifiOrWfdConnected()) {
            if (!AbilityInterface.getInstance().dispatchRequest(new ReadRequest())) {
                ResetRequest resetRequest = new ResetRequest();
                AbilityInterface.getInstance().dispatchRequest(resetRequest);
            }
        }
    }

    /**
     * GPS must be on before the permission is checked. With GPS off the settings dialog is shown;
     * with the permission already held the connection starts at once; otherwise the system prompt
     * is opened and its answer arrives in onRequestPermissionsResult.
     */
    private void handleLocationPermission() {
        if (isGpsEnabled()) {
            if (hasLocationPermission()) {
                promptCameraConnection();
            } else {
                requestLocationPermission();
            }
        } else {
            // show enable GPS dialog
            showLocationDisabledDialog();
        }
    }

    /** Location disable dialog **/
    public void showLocationDisabledDialog() {
        // The negative button opens the location settings, and coming back resumes the activity,
        // so onResume reruns the check. The positive button goes straight to the permission-denied
        // dialog.
        new AlertDialogFragment.Builder(this)
                .setTitle(R.string.dialog_11_00)
                .setMessage(R.string.dialog_11_01)
                .setCancelable2(true)
                .setPositiveButton(R.string.dialog_11_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPermissionDeniedDialog();
                    }
                })
                .setNegativeButton(R.string.dialog_11_03, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                })
                .build().show(getSupportFragmentManager(), null);
    }

    /** Permission deny dialog **/
    public void showPermissionDeniedDialog() {
        new AlertDialogFragment.Builder(this)
                .setTitle(R.string.dialog_12_00)
                .setMessage(R.string.dialog_12_01)
                .setCancelable2(true)
                .setPositiveButton(R.string.dialog_12_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // skip connect camera flow.
                        locationRequested = false;
                        // Once the session is ready, onResume on Android 8.0 and newer no longer
                        // starts the location flow.
                        AppSession.getInstance().setReady(true);
                    }
                })
                .build().show(getSupportFragmentManager(), null);
    }

    private boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Defaults to false, so an exception from the LocationManager is treated as GPS being off.
        boolean gps_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Logger.log("UI_BaseActivity", "checkGPSEnable:" + gps_enabled, 1);

        return gps_enabled;
    }

    public boolean hasStoragePermission(){
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission(){
        // Request code 303; onRequestPermissionsResult only logs a denial for it.
        ActivityCompat.requestPermissions(
                this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 303);
    }

    public boolean hasLocationPermission(){
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    }

    public void requestLocationPermission(){
        // Set before the prompt appears, because the system dialog pauses and resumes this
        // activity and onResume must not start a second request meanwhile.
        locationRequested = true;
        ActivityCompat.requestPermissions(
                this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                301);
    }

    /** ====== Loading UI ====== **/
    private void initLoadingDialog() {
        loadingDialog = new LoadingOverlay(this);
    }

    public void showLoading(int msgId) {
        // msgId 0 shows the overlay with an empty message instead of looking up a resource.
        String msg = (msgId == 0) ? "" : getString(msgId);
        loadingDialog.show(msg);
    }

    public void showProgress(long progress) {
        // Appends the number and a percent sign to the message_02_00 text; e.g. progress 42 gives
        // that text followed by "42%".
        loadingDialog.setMessage(getResources().getString(R.string.message_02_00) + progress + "%");
    }

    public void hideLoading() {
        loadingDialog.hide();
    }

    public void registerCallback(OrientationManager.OrientationCallback callback) {
        // The null check covers calls made before onCreate has fetched the manager.
        if (connectionManager != null)
            connectionManager.setCallback(callback);
    }

    private int getScreenOrientation() {
        try {
            // Reads this activity's own manifest entry; a NameNotFoundException yields -1.
            int screenOrientation = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).screenOrientation;
            int result = mapOrientation(screenOrientation);
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Collapses the Android orientation constants into the values given to
     * OrientationManager.setMode: portrait 0, reverse portrait 1, landscape 2, reverse landscape
     * 3, sensor or user portrait 4, sensor or user landscape 5, free rotation 6. Any other
     * constant, such as UNSPECIFIED or LOCKED, gives 7.
     */
    private int mapOrientation(int result) {
        switch (result) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return 2;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return 0;
            case ActivityInfo.SCREEN_ORIENTATION_USER:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
                return 6;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return 5;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return 4;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return 3;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return 1;
            default:
                return 7;
        }
    }
}
