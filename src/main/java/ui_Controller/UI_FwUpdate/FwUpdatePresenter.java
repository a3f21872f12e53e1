/*
 * Runs the camera firmware update screen as an event-driven sequence on the main thread. The
 * activity posts a check or a start event, and onEventMainThread moves the flow forward as each
 * camera reply arrives. A check leads to a forced-update prompt, a normal-update notice or closing
 * the screen. Starting asks the camera to allow the update, unzips the bundled .bin in a
 * background task, passes its path on, tracks the send progress and shows success or failure.
 * Every exit goes through finishActivity, which unregisters from the bus before finishing.
 */
package ui_Controller.UI_FwUpdate;

import GeneralFunction.Logger;
import GeneralFunction.archive.ZipExtractor;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.firmware.CameraFirmware;
import GeneralFunction.parser.FileUtil;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.AbilityInterface;
import app.protocol.ResponseTypes;

import com.abilitycorp.SeaLife.R;

import java.io.File;
import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui_Controller.GeneralWidget.dialog.AlertDialogFragment;
import ui_Controller.state.AppSession;
import ui_Controller.storage.StoragePaths;

/**
 * 相机固件OTA流程的表示层，处理OTA相关事件并弹出对应的提示框。
 */
public class FwUpdatePresenter {

    private static final String TAG = "ui_Controller.UI_FwUpdate.a";

    /** 无效状态 **/
    private static int STATE_UNKNOWN = -1;
    /** 普通相机OTA状态 **/
    private static int STATE_NEW_FW = 1;
    /** 紧急相机OTA状态 **/
    private static int STATE_FORCE_FW = 2;
    /**
     * This is static, so it is shared by all instances. checkUpdateConditions starts from it and
     * returns it unchanged when no update type applies.
     */
    private static int updateState;
    private int updateResult;
    /**
     * True from startFirmwareDownload until the camera refuses, the unzip fails or the
     * start-update reply arrives. While it is set, a Wi-Fi disconnect shows the failure dialog
     * instead of closing the screen.
     */
    private boolean fwUpdateInProgress = false;
    /**
     * Set as soon as the camera answers the allow request, whatever its answer, and reported back
     * through isUpdateFinished.
     */
    private boolean fwUpdateAllowed = false;

    /** 所属的Activity **/
    private UI_FwUpdateActivity activity;

    /**
     * 持有调用者（Activity）并注册事件总线
     *
     * @param activity
     */
    FwUpdatePresenter(UI_FwUpdateActivity activity) {
        this.activity = activity;
        // Registering here lets the presenter receive the first event, which the activity posts
        // right after constructing it.
        EventBusHelper.register2(this);
    }

    private void log(String text, int flag) {
        Logger.log(TAG, text, flag);
    }

    /**
     * Reports whether the allow reply arrived, not whether the installation completed.
     */
    boolean isUpdateFinished() { return fwUpdateAllowed; }

    /**
     * 检查相机OTA的执行条件
     *
     * @return 紧急或普通相机OTA状态，条件不满足时为初始值
     */
    private int checkUpdateConditions() {
        /** 初始值 **/
        int result = updateState;

        /** 获取相机固件版本以及App内置固件名字 **/
        String szDeviceFwVersion = AppSession.getInstance().getToken();
        String szDscUpgradeVersion = CameraFirmware.getFwResourceEntryName(activity);
        log("checkUpdateConditions szDeviceFwVersion: " + szDeviceFwVersion +
                ", szDscUpgradeVersion: " + szDscUpgradeVersion, 1);

        /** 判断Wifi连接、相机OTA的执行条件 **/
        boolean bIsConnected = AbilityInterface.getInstance().isWifiOrWfdConnected();
        boolean bIsHasNewerFw = CameraFirmware.isFwUpgradeNeeded(szDeviceFwVersion, szDscUpgradeVersion);
        // The busy flag set next follows only bIsHasNewerFw. It is raised even while Wi-Fi is
        // down, when no update type is chosen.
        boolean bIsForceUpdateFw = CameraFirmware.isForceUpdateRequired(szDeviceFwVersion);

        /** 有新固件时将当前App的状态设置成忙碌状态 **/
        AppSession.getInstance().setBusy(bIsHasNewerFw);

        /** 根据条件决定相机OTA的类型 **/
        if (bIsConnected && bIsHasNewerFw && bIsForceUpdateFw) {
            // A forced update takes priority over a normal one. All three conditions give
            // STATE_FORCE_FW, connected plus newer without force gives STATE_NEW_FW, and anything
            // else, including newer firmware while disconnected, leaves the initial value.
            result = STATE_FORCE_FW;
        } else if (bIsConnected && bIsHasNewerFw) {
            result = STATE_NEW_FW;
        }
        log("isUpdateConditions_bIsConnected: " + bIsConnected +
                ", bIsHasNewerFw: " + bIsHasNewerFw +
                ",bIsForceUpdateFw: " + bIsForceUpdateFw, 3);
        log("isUpdateConditions_result: " + result, 3);
        return result;
    }

    /**
     * 弹出出现新相机OTA的提示框（按钮=finish）
     */
    public void showNotifyUpdateDialog() {
        log("showNotifyCameraUpdateDialog: ", 3);
        AlertDialogFragment alertDia = new AlertDialogFragment.Builder(activity)
                .setTitle(R.string.dialog_02_00)
                .setMessage(R.string.dialog_02_01)
                .setCancelable2(false)
                .setPositiveButton(R.string.dialog_02_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The normal-update notice only closes the screen; unlike the forced
                        // prompt, it does not start an update.
                        finishActivity();
                    }
                }).build();
        alertDia.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * 弹出紧急相机OTA的提示框（按钮=开始更新）
     */
    public void showForceUpdateDialog() {
        log("showForceCameraUpdateDialog: ", 3);
        AlertDialogFragment alertDia = new AlertDialogFragment.Builder(activity)
                .setTitle(R.string.dialog_01_00)
                .setMessage(R.string.dialog_01_01)
                .setCancelable2(false)
                .setPositiveButton(R.string.dialog_01_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posting 12849 loops back through onEventMainThread to
                        // startFirmwareDownload, the same path taken when the activity is launched
                        // with the start extra.
                        EventBusHelper.post2(new EventMessage(12849));
                    }
                }).build();
        alertDia.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * 弹出“固件正在安装”的进度提示框（result=finish）
     */
    public void showUpdateProgressDialog() {
        log("showCameraUpdateProgressDialog: ", 3);
        AlertDialogFragment alertDia = new AlertDialogFragment.Builder(activity)
                .setCancelable2(true)
                .setPositiveButton(R.string.dialog_03_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // This dialog can be cancelled, so cancelling it also closes the screen
                        // and leaves no way out that keeps the activity open.
                        finishActivity();
                    }
                })
                .setTitle(R.string.dialog_03_00)
                .setMessage(R.string.dialog_03_01).build();
        alertDia.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * 弹出相机OTA失败的提示框（result=finish）
     */
    public void showUpdateFailDialog() {
        log("showCameraUpdateFailDialog: ", 3);
        AlertDialogFragment alertDia = new AlertDialogFragment.Builder(activity)
                .setTitle(R.string.dialog_04_00)
                .setMessage(R.string.dialog_04_01)
                .setCancelable2(false)
                .setPositiveButton(R.string.dialog_04_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                }).build();
        alertDia.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * 弹出相机不允许OTA的警告提示框（result=finish）
     */
    public void showUpdateWarnDialog() {
        log("showCameraUpdateWarnDialog: ", 3);
        AlertDialogFragment alertDia = new AlertDialogFragment.Builder(activity)
                .setCancelable2(true)
                .setPositiveButton(R.string.dialog_05_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishActivity();
                    }
                })
                .setTitle(R.string.dialog_05_00)
                .setMessage(R.string.dialog_05_01).build();
        alertDia.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * 开始相机OTA流程，发送固件文件大小
     */
    private void startFirmwareDownload() {
        log("checkDoFirmwareUpdate: ", 3);
        // Set before posting, so a Wi-Fi drop from this point on counts as a failed update.
        fwUpdateInProgress = true;

        EventMessage msg = new EventMessage(12850);
        // The value sent as the download size comes from computeFwChecksum and travels as the
        // message object of 12850.
        long dlFileSize = CameraFirmware.computeFwChecksum(activity);
        log("dlFileSize：: " + dlFileSize, 3);
        msg.setObj(dlFileSize);
        EventBusHelper.post2(msg);
    }

    /**
     * 相机允许OTA后，开启固件压缩包的解压缩
     *
     * @param fwEntry .bin文件的压缩包输入流
     */
    private void startFirmwareUnzip(InputStream fwEntry) {
        // The loading view and zero progress are shown on the main thread before the task starts,
        // because the unzip itself runs off that thread.
        activity.showLoading(R.string.message_02_00);
        activity.showProgress(0L);
        // An AsyncTask instance can execute only once, so each call creates a new task.
        new FirmwareUnzipTask().execute(fwEntry);
    }

    /**
     * 关闭相机OTA界面
     */
    private void finishActivity() {
        log("finishActivity: ", 3);
        // Unregistering first stops later bus events from reaching a presenter whose activity is
        // finishing. Every dialog button and every no-update branch ends here.
        EventBusHelper.unregister2(this);
        activity.finish();
    }

    /**
     * 检查及更新相机固件
     * @param msg 需要处理的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        log("onEventMainThread: " + msg.getWhat(), 3);
        switch (msg.getWhat()) {
            case 12838: // NOTIFY_WIFI_DISCONNECT
                // The same disconnect event has two meanings: a failure once an update is under
                // way, and a plain close before that.
                if (fwUpdateInProgress) {
                    log("bFwUpdateProcess and NOTIFY_WIFI_DISCONNECT", 3);
                    activity.hideLoading();
                    showUpdateFailDialog();
                } else {
                    finishActivity();
                }
                break;
            case 12848:
                /** App忙碌时直接关闭界面 **/
                if(AppSession.getInstance().isBusy()){
                    finishActivity();
                } else {
                    /** 确定相机OTA是否满足条件 **/
                    updateResult = checkUpdateConditions();

                    if (updateResult == STATE_FORCE_FW) {
                        // 12857 is posted for both update types before their dialog is shown, but
                        // not when the screen closes.
                        EventBusHelper.post2(new EventMessage(12857));
                        /** 紧急相机OTA则弹出强制更新提示框 **/
                        showForceUpdateDialog();
                    } else if (updateResult == STATE_NEW_FW) {
                        EventBusHelper.post2(new EventMessage(12857));
                        /** 普通相机OTA则弹出更新通知提示框 **/
                        showNotifyUpdateDialog();
                    } else {
                        /** 无需OTA，关闭界面 **/
                        finishActivity();
                    }
                }
                break;
            case 12849:
                startFirmwareDownload();
                break;
            case 12851: { // CAMERA_UPDATE_ALLOW_FW_UPDATE_DONE
                // The reply object is cast to int: 0 means the camera allows the update, and any
                // other value is a refusal.
                int result = (int) msg.getObj();
                log("EventIdLoaderConnectionDef.CAMERA_UPDATE_ALLOW_FW_UPDATE_DONE_result: " + result, 3);
                fwUpdateAllowed = true;
                if(result == 0) {
                    /** 相机允许OTA，启动解压缩**/
                    startFirmwareUnzip(CameraFirmware.openFwResource(activity));
                } else {
                    fwUpdateInProgress = false;
                    // The progress flag is cleared before the stop request, so a Wi-Fi drop while
                    // the warning is showing just closes the screen.
                    sendCancelUpdate();
                    showUpdateWarnDialog();
                }
                break; }
            case 12854: { // CAMERA_UPDATAE_SEND_FW_DATA_DONE
                int result = (int) msg.getObj();
                log("EventIdLoaderConnectionDef.CAMERA_UPDATAE_SEND_FW_DATA_DONE:" + result, 3);
                if (result == 0) {
                    // A successful data transfer leads straight to 12855, and the final result
                    // comes back as 12856.
                    EventBusHelper.post2(new EventMessage(12855));
                } else {
                    sendCancelUpdate();
                    showUpdateFailDialog();
                }
                break; }
            case 12856: { // CAMERA_UPDATE_START_FW_UPDATE_DONE
                activity.hideLoading();

                int result = (int) msg.getObj();
                log("EventIdLoaderConnectionDef.CAMERA_UPDATE_START_FW_UPDATE_DONE_lResult: " + result, 3);
                // The flag is cleared on both outcomes because the camera has answered; a Wi-Fi
                // drop after this only closes the screen.
                fwUpdateInProgress = false;

                if (result == 0) {
                    showUpdateProgressDialog();
                } else {
                    sendCancelUpdate();
                    showUpdateFailDialog();
                }
                break; }
            case 12853: {
                long dwTotalSize = AppSession.getInstance().getTimestamp();
                // Progress is a whole percentage. The sent count is multiplied by 100 before
                // dividing by the .bin size stored after unzipping, so 512 of 2048 gives 51200 /
                // 2048 = 25. Multiplying first keeps integer division from rounding small ratios
                // down to 0. The total must already be set, so these events only make sense after
                // onFirmwareUnzipped.
                long dlProgress = 100 * (long) msg.getObj();
                dlProgress /= dwTotalSize;
                log("dlProgress: " + dlProgress, 3);
                activity.showProgress(dlProgress);
                break; }
        }
    }

    private void sendCancelUpdate(){
        // Dispatched on every refusal or failure path once an update has been requested.
        ResponseTypes.StopRequest request = new ResponseTypes.StopRequest();
        AbilityInterface.getInstance().dispatchRequest(request);
    }

    /**
     * 在后台解压固件，避免解压缩过程中阻塞UI线程。
     */
    @SuppressLint("StaticFieldLeak")
    private class FirmwareUnzipTask extends AsyncTask<InputStream, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(InputStream... params) {
            // Runs on the worker thread, so it touches only files and never the views.
            return unzipFirmware(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // onPostExecute runs on the main thread, so the dialogs and bus posts in
            // onFirmwareUnzipped happen there.
            onFirmwareUnzipped(aBoolean);
        }

        protected Boolean unzipFirmware(InputStream ... params) {
            /** 将.bin从压缩包解压到固件数据目录 **/
            ZipExtractor unzip = new ZipExtractor();
            // Only the first stream argument is extracted. Success is judged solely by whether the
            // expected .bin exists afterwards.
            unzip.unzip(params[0], StoragePaths.fwDataDir);

            /** 检查.bin是否已解压成功 **/
            String fwEntry = StoragePaths.fwDataDir + "sealife_fw.bin";
            File fwFile = new File(fwEntry);
            return fwFile.exists();
        }

        protected void onFirmwareUnzipped(Boolean result) {
            log("[Connection debug] unZipCameraFw result: " + result, 3);
            if (result) {
                String fwEntry = StoragePaths.fwDataDir + "sealife_fw.bin";
                long dlFirmwareDataSize = FileUtil.getFileSize(StoragePaths.fwDataDir + "sealife_fw.bin");
                // The file size is kept in the session's timestamp slot and read back as the total
                // when 12853 progress events arrive.
                AppSession.getInstance().setTimestamp(dlFirmwareDataSize);
                log("[Connection debug] dlFirmwareDataSize: " + dlFirmwareDataSize, 3);
                EventMessage msg = new EventMessage(12852);
                msg.setObj(fwEntry);
                // 12852 carries the full .bin path as its object.
                EventBusHelper.post2(msg);
            } else {
                // If the .bin is missing after unzipping, the update stops and the failure dialog
                // is shown. A stop request is sent to the camera on this path.
                fwUpdateInProgress = false;
                sendCancelUpdate();
                showUpdateFailDialog();
            }
        }
    }
}
