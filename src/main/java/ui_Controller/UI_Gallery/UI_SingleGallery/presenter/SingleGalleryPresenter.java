/*
 * Drives a screen that shows one file of a group: user, lifecycle and player input become numeric
 * mode requests, and handleModeChange reacts to each mode by showing the file, starting or
 * stopping streamed playback, posting download requests on the event bus, or leaving the screen.
 * changeMode stores a mode in PlaybackStatus together with the view's hash code, and
 * handleModeChange drops any mode whose paired hash is not this view's. The GroupNavigator
 * singleton holds the shared state: current group, file index, category, display mode and leaving
 * target. Listeners built by SingleGalleryCallbacks are registered on the view in the constructor
 * and unregistered in mode 12799.
 */
package ui_Controller.UI_Gallery.UI_SingleGallery.presenter;

import GeneralFunction.Logger;
import GeneralFunction.GreenDAO.DatabaseParameters;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;
import GeneralFunction.display.DisplayHelper;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.bundle.BundleMessage;
import GeneralFunction.event.command.mode.params.ModeParams;
import GeneralFunction.event.command.mode.video.VideoTask;
import GeneralFunction.orientation.OrientationManager;
import GeneralFunction.parser.FileUtil;
import GeneralFunction.parser.GroupFiles;
import GeneralFunction.render.MultiMediaPlayer;

import app.AbilityInterface;
import app.protocol.Frames;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.abilitycorp.SeaLife.R;

import java.io.File;
import java.util.ArrayList;

import ui_Controller.state.GroupNavigator;
import ui_Controller.storage.StoragePaths;
import ui_Controller.UI_Gallery.UI_SingleGallery.UI_SingleGalleryController;
import ui_Controller.UI_Gallery.UI_SingleGallery.fileinfo.FileInfoList;
import ui_Controller.UI_Gallery.UI_SingleGallery.fileinfo.PlaybackStatus;

public class SingleGalleryPresenter {
    /**
     * Group id passed to the constructor; the first resume looks it up and then resets it to -1,
     * so later resumes reuse the navigator's current group.
     */
    private long pendingGroupId = -1;
    /**
     * Set by resolveNextGroup to the next group, else the previous one, else null; after a
     * download in mode 12551, finishDownload opens it or leaves the screen when it is null.
     */
    Group pendingGroup;

    UI_SingleGalleryController view;
    GroupNavigator repository;
    PlaybackStatus modeMachine;
    private SingleGalleryCallbacks listeners;
    /**
     * Compared with totalCount in finishDownload: equal values finish the download flow, unequal
     * ones post event 13060 instead.
     */
    int selectedCount = 0;
    int totalCount = 0;
    boolean indicationChanged = false;
    /**
     * Set while a streamed-video connect or control request is outstanding; while true it blocks
     * modes 12545/12546 from reconnecting, blocks 12547 and 12551, and keeps 12553 from moving on
     * to 12554.
     */
    boolean requestPending = false;

    boolean autoPlay = true;
    boolean onlineVideoActive = false;
    boolean downloadPrompted = false;
    boolean modeSwitching = false;

    /**
     * Flipped on every player ready callback, so the bars alternate between shown and hidden.
     */
    private boolean toggleState = true;
    long seekPosition = 0;
    long referencePosition = 0;
    boolean seekSuppressed = false;

    boolean controlsVisible = true;
    /**
     * Set to true whenever a connect, control or close request is posted; mode 12555 posts a close
     * only while it is false.
     */
    private boolean onlineVideoStatus = false;
    /**
     * Ensures at most one of the two download limit messages appears for the life of this
     * presenter.
     */
    boolean limitWarningShown = false;

    boolean selectionPending = false;
    boolean returnPending = false;

    public SingleGalleryPresenter(UI_SingleGalleryController view, long groupId, long order) {
        this.view = view;
        listeners = new SingleGalleryCallbacks(this);
        repository = GroupNavigator.getInstance();
        modeMachine = new PlaybackStatus();

        pendingGroupId = groupId;
        // -1 means no starting order was given, so the navigator keeps its current order.
        if (order != -1) {
            repository.setOrder((int) order);
        }

        view.promptCameraConnection();
        view.registerCallback(listeners.galleryListener);
        view.setPlayCoverClickListener(listeners.playClickListener);
        view.setListener(listeners.topBarListener);
        view.setProgressListener(listeners.progressListener);
    }

    private void log(String msg, int level) {
        Logger.log("UI_SingleGalleryPresenter", msg, level);
    }

    /**
     * Back is routed by the current mode: in 12544 the first press closes the file info panel and
     * the next one leaves for the group screen (target 0); download modes finish or cancel through
     * finishDownload; 12546 moves to 12555; 12553, 12554, 12555 and 12799 ignore it; any other
     * mode returns to 12544.
     */
    public void handleBackPressed() {
        int action = modeMachine.getMode();
        log("handleBackPressed:" + action, 1);
        switch (action) {
            case 12544: {
                if (view.isFileInfoVisible()) {
                    view.setFileInfoVisible(false);
                } else {
                    exitTo(0);
                }
                break;
            }
            case 12547:
            case 12551: {
                finishDownload();
                break;
            }
            case 12799: {
                return;
            }
            case 12546: {
                changeMode(12555);
                break;
            }
            case 12553:
            case 12554:
            case 12555: {
                return;
            }
            default: {
                changeMode(12544);
                break;
            }
        }
    }

    public void handleActivityResume() {
        log("handleActivityResume: 0x" + Integer.toHexString(modeMachine.getMode()), 1);
        view.getScreenOrientation();
        Group targetGroup;
        // The constructor's group id is used once only, then cleared.
        if (pendingGroupId != -1) {
            targetGroup = repository.getGroup(pendingGroupId);
            pendingGroupId = -1;
        } else {
            targetGroup = repository.getGroup();
        }
        if (targetGroup != null) {
            repository.setGroup(targetGroup);
            // A category 1 file whose local copy is gone cannot be shown, so the screen leaves
            // instead of displaying it.
            if (!hasLocalFile() && repository.getCategory() == 1) {
                handleMissingTargetFile();
            } else if (modeMachine.getMode() != 12545 &&
                    modeMachine.getMode() != 12546) {
                // 12552 is turned into 12544 by handleModeChange, which redraws the file; this is
                // skipped in 12545 and 12546 so resuming does not interrupt playback.
                changeMode(12552);
            }
        }
    }

    public void handleActivityPause() {
        // Streamed playback is sent control action 0 without a time offset, the same action
        // handleEvent sends when param 1 arrives; local playback is just paused.
        if (modeMachine.getMode() == 12546) {
            requestOnlineVideoControl(false, 0, 0);
            view.setOnlinePlayerActive(false);
        } else if (modeMachine.getMode() == 12545) {
            view.togglePlayback(false);
        }
    }


    public void handleDestroy() {
        changeMode(12799);
    }

    public void markSwitchPending() {
        returnPending = true;
    }

    /**
     * Example: on the last of three groups hasNext is false and hasPrevious true, so the second
     * group becomes pending.
     */
    private void resolveNextGroup() {
        if (repository.hasNext()) {
            pendingGroup = repository.getNextGroup();
        } else if (repository.hasPrevious()) {
            pendingGroup = repository.getPreviousGroup();
        } else {
            pendingGroup = null;
        }
    }

    /**
     * Expects pendingGroup to be non-null, as finishDownload checks; the file index is reset so
     * the new group opens on its first file.
     */
    void openPendingGroup() {
        repository.setGroup(pendingGroup);
        view.initLoadingDialog();
        repository.setFileIndex(0);
        changeMode(12552);
    }

    void toggleSystemUi(boolean invert) {
        DisplayHelper.apply(view, invert);
    }

    /**
     * Event 0 with param 0 marks a request pending and sends control action 1; param 1 clears it
     * and sends action 0; other param values and other events besides 5 are ignored.
     */
    void handleEvent(int event, Object... param) {
        switch (event) {
            case 0: {
                if ((int)param[0] == 0) {
                    requestPending = true;
                    requestOnlineVideoControl(false, 0, 1);
                } else if ((int)param[0] == 1) {
                    view.isGpsEnabled();
                    requestPending = false;
                    requestOnlineVideoControl(false, 0, 0);
                }
                break;
            }
            case 5: {
                switchDisplayMode(repository.getMode());
                break;
            }
        }
    }

    //切换单图模式
    private void switchDisplayMode(int mode) {
        // Each call flips the navigator mode between 0 and 1, so repeated event 5 alternates full
        // screen on and off; the player bar follows only for video files, and any other mode value
        // is left unchanged.
        switch (mode) {
            case 0: {
                view.setFullScreen(true);
                if (repository.getFileType() == DatabaseParameters.MEDIA_TYPE_VIDEO) {
                    view.togglePlayerPlayback(true);
                }
                repository.setMode(1);
                break;
            }
            case 1: {
                view.setFullScreen(false);
                if (repository.getFileType() == DatabaseParameters.MEDIA_TYPE_VIDEO) {
                    view.togglePlayerPlayback(false);
                }
                repository.setMode(0);
                break;
            }
        }
    }


    private void setPlayCoverVisible(boolean visible) {
        // For category 0 the play cover is forced hidden unless feature 4104 is enabled; other
        // categories take the requested value.
        long category = repository.getCategory();
        boolean hasVideoButton = AbilityInterface.getInstance().isFeatureEnabled(4104);
        if (category == 0 && !hasVideoButton) {
            visible = false;
        }
        view.setPlayCoverVisible(visible);
    }

    private void setFooterButtonsVisible(boolean show) {
        view.setFileInfoVisibility(show);
        view.setDeviceButtonsVisible(show);
        view.setDeleteVisibility(show);
    }

    /**
     * Category 0 paths are mapped to a local copy; when that copy is missing or empty, the file is
     * downloaded first if storage allows, and nothing is drawn in this call.
     */
    private void playTargetFile() {
        long category = repository.getCategory();
        int fileType = repository.getFileType();
        String targetFilePath = repository.getCurrentPath();
        if (category == 0) {
            targetFilePath = FileUtil.getLocalPath(targetFilePath);
            // File.length is 0 for a file that does not exist, so one check covers both missing
            // and empty copies.
            if (!isFileNonEmpty(targetFilePath)) {
                if (!FileUtil.hasEnoughSpace(repository.getCurrentFile().getSize(), StoragePaths.rootDir)) {
                    view.showMessage00_00();
                } else {
                    view.showLoading(0);
                    downloadCurrentFile();
                }
                return;
            }
        }
        log("playTargetFile:" + targetFilePath, 1);

        // Category 1 files are read in place, so a missing one leaves the screen.
        if (!hasLocalFile() && repository.getCategory() == 1) {
            handleMissingTargetFile();
            return;
        }

        // Type 0 is played at once with the cover hidden; type 1 gets a source set and shows the
        // play cover, using the photo source with the storage listener for category 0 and a video
        // source otherwise.
        switch (fileType) {
            case 0: {
                setPlayCoverVisible(false);
                view.playFile(targetFilePath);
                break;
            }
            case 1: {
                if (category == 0) {
                    view.setPhotoSource(targetFilePath, listeners.storageListener);
                } else {
                    view.setVideoSource(targetFilePath, false, false);
                }
                setPlayCoverVisible(true);
                break;
            }
        }

        view.setTopBarValues(repository.getGroupOrder(), repository.getGroupCount());
        // Both playback bars start hidden until playback is requested.
        view.toggleProgressPlayback(false);
        view.togglePlayerPlayback(false);
    }

    void showFileError() {
        view.toggleProgressPlayback(false);
        view.togglePlayerPlayback(false);
        // Replaces the shown content with the file error image and hides the playback bars.
        view.setPhotoSourceById(R.drawable.gallery_nxn_fileerror);
    }

    private void handleStorageFull() {
        view.toggleProgressPlayback(false);
        view.togglePlayerPlayback(false);
        // Disables the screen's actions; mode 12544 calls this after enabling them when the
        // current file would not fit in storage.
        view.setActionsEnabled(false);
    }

    void requestImage(MediaFile file) {
        // Posts event 13069 carrying the file to be fetched.
        EventMessage msg = new EventMessage(13069);
        msg.setObj(file);
        EventBusHelper.post2(msg);
    }

    void setOnlineVideoStatus(boolean state) {
        // A repeated value is only logged; the new value is stored either way.
        if (onlineVideoStatus == state) {
            log("Online video status not changed!! " + state, 0);
        }
        onlineVideoStatus = state;
    }

    private void connectOnlineVideo(String path, Frames.FrameCallback listener) {
        setOnlineVideoStatus(true);
        onlineVideoActive = false;
        // Request 14081 opens a stream for the device path, with frames delivered to the given
        // callback.
        VideoTask.VideoTaskBuilder builder = new VideoTask.VideoTaskBuilder(14081);
        builder.setInputFilePath(path);
        builder.setListener(listener);
        EventBusHelper.post2(builder.build());
    }

    void requestOnlineVideoControl(boolean isSetTimeOffset, long timeOffset, int action) {
        // Once mode 12555 is set, further control requests are refused so nothing is sent to a
        // stream that is closing.
        if (modeMachine.getMode() == 12555) {
            log("requesetOnlineVideoControl fail: current mode is SINGLE_MODE_ONLINE_PLAY_BACK_TO_MAIN ",1);
            return;
        }
        setOnlineVideoStatus(true);
        // Request 14082 carries the action code and, when isSetTimeOffset is true, a time offset.
        VideoTask.VideoTaskBuilder builder = new VideoTask.VideoTaskBuilder(14082);
        builder.setUseTimeOffset(isSetTimeOffset);
        builder.setTimeOffset(timeOffset);
        builder.setAction(action);
        EventBusHelper.post2(builder.build());
    }

    void closeOnlineVideo() {
        // Clears requestPending before posting close request 14083, so later modes are no longer
        // blocked by the stream.
        setOnlineVideoStatus(true);
        view.isGpsEnabled();
        requestPending = false;
        onlineVideoActive = true;
        EventBusHelper.post2(new VideoTask.VideoTaskBuilder(14083).build());
    }


    boolean isProgressChanged(int newProgress) {
        // A move counts only when it differs from referencePosition by more than 50: with
        // reference 1000, a new value of 1040 is ignored and 1051 is accepted.
        return Math.abs(referencePosition - newProgress) > 50;
    }


    private boolean hasLocalFile() {
        String path = repository.getCurrentPath();
        // Before Android Q the path is checked on the file system; from Q on the file name is
        // resolved to a content URI, and null means not found.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return path != null && new File(path).exists();
        } else {
            return path != null && FileUtil.getContentUri(view, FileUtil.getFileName(path)) != null;
        }
    }

    private void handleMissingTargetFile() {
        // Mode 12550 posts request 13068 for the current file, then exitTo leaves for the group
        // screen before the message is shown.
        changeMode(12550);
        exitTo(0);
        view.showMessage01_05();
    }

    private boolean isFileNonEmpty(String filePath) {
        return filePath != null && new File(filePath).length() > 0;
    }

    /**
     * Returns true when the file does not fit in free storage or is 1 GiB (1073741824 bytes) or
     * larger; e.g. a 2 GiB file with enough space shows message 01_03 the first time and returns
     * true.
     */
    boolean checkDownloadLimit() {
        long fileSize = repository.getCurrentFile().getSize();
        log("checkDownloadLimit:" + fileSize, 2);
        if (!FileUtil.hasEnoughSpace(fileSize, StoragePaths.rootDir)) {
            if (!limitWarningShown) {
                view.showMessage01_02();
                limitWarningShown = true;
            }
            return true;
        } else if (fileSize >= 1024 * 1024 * 1024) {
            if (!limitWarningShown) {
                view.showMessage01_03();
                limitWarningShown = true;
            }
            return true;
        } else {
            return false;
        }
    }

    private void downloadCurrentFile() {
        // Posts event 13058 for the current file with imageType 1; the download started by mode
        // 12547 posts the same event with imageType 0.
        log("downloadCurrentFile:" + repository.getGroup().getIndex() + "," + repository.getFileIndex(), 2);
        ArrayList<GroupFiles> files = new ArrayList<>();
        files.add(buildDownloadRequest(repository.getGroup(), repository.getFileIndex()));
        EventMessage msg = new EventMessage(13058);
        msg.setObj(files);
        msg.getData().putInt("imageType", 1);
        EventBusHelper.post2(msg);
    }

    void changeMode(int status) {
        // Before leaving toward these modes, a running stream is first moved to 12555 to close it,
        // and local playback is paused and rewound to 0; 12555 is not in this list, so the
        // recursion stops after one step.
        if (status == 12544 ||
                status == 12547 ||
                status == 12551 ||
                status == 12553) {
            int position = modeMachine.getMode();
            if (position == 12546) {
                changeMode(12555);
            } else if (position == 12545) {
                view.togglePlayback(false);
                view.seekVideo(0);
            }
        }
        // The view's hash code is stored with the mode so handleModeChange can drop modes recorded
        // for another view instance.
        modeMachine.setPosition(status, view.hashCode());
    }

    /**
     * Wraps exactly one file of the group, chosen by index, into a download request.
     */
    private GroupFiles buildDownloadRequest(Group group, int selectedIndex) {
        ArrayList<MediaFile> targetFiles = new ArrayList<>();
        targetFiles.add(group.getFileList().get(selectedIndex));
        return new GroupFiles(group, targetFiles);
    }

    private void showDownloadProgress() {
        // A single file is being downloaded, so the bar range is set from totalCount to 1 and the
        // value starts at 0.
        selectedCount = 1;
        view.setProgressLayoutVisible(true);
        view.setProgressLayoutRange(totalCount, selectedCount);
        view.setProgressButtonText(R.string.dialog_07_01);
        view.setProgressLayoutValue(0);
    }

    void hideDownloadProgress() {
        view.setProgressLayoutVisible(false);
        // Counters go back to 0, so a later finishDownload sees them as equal.
        totalCount = 0;
        selectedCount = 0;
        view.setProgressLayoutValue(0);
    }

    void finishDownload() {
        // When both counters match, a 12551 download opens the pending group or leaves, and any
        // other mode returns to 12544; otherwise selectionPending is set and event 13060 is
        // posted.
        if (totalCount == selectedCount) {
            hideDownloadProgress();
            if (modeMachine.getMode() == 12551) {
                if (pendingGroup != null) {
                    openPendingGroup();
                } else {
                    exitTo(0);
                }
            } else {
                changeMode(12544);
            }
        } else {
            selectionPending = true;
            EventBusHelper.post2(new EventMessage(13060));
        }
    }

    void showFileInfo() {
        // The info list is built from the current file and shown at once.
        MediaFile group = repository.getCurrentFile();
        FileInfoList fileInfoList = new FileInfoList(view, group);
        view.setFileInfoItems(fileInfoList.getItems());
        view.setFileInfoVisible(true);
    }




    //update Footer

    private void updateFooter() {
        updateCameraButtons();
        updateDeviceButtons();
        updateNavigation();
    }

    private void updateCameraButtons() {
        // File info is offered only for categories other than 0.
        boolean isAbilityCamera = repository.getCategory() != 0;
        view.setFileInfoVisibility(isAbilityCamera);
    }

    private void updateDeviceButtons() {
        boolean isDeviceCamera = repository.getCategory() == 0;
        view.setDeviceButtonsVisible(isDeviceCamera);

        // Options show only for an unbroken file within the download limit; checkDownloadLimit may
        // show its one-time warning here.
        boolean isCameraRun = !repository.isCurrentBroken();
        boolean belowDownloadLimit = !checkDownloadLimit();
        view.setOptionVisibility(isCameraRun & belowDownloadLimit);
    }

    private void updateNavigation() {
        updatePreviousButton();
        updateNextButton();
    }

    private void updatePreviousButton() {
        boolean isPrevious = repository.hasPrevious();
        view.setPreviousIconVisibility(isPrevious);
    }

    private void updateNextButton() {
        boolean isNext = repository.hasNext();
        view.setNextIconVisibility(isNext);
    }


    void exitTo(int from) {
        // The index chosen here decides where 12554 goes: 0 returns to the group page, 4 to the
        // information page, any other value does nothing; 12554 then resets it to -1.
        repository.setIndex(from);
        changeMode(12553);
    }

    private void backToGroup() {
        Bundle bundle = new Bundle();
        // The group screen reopens on the navigator's current order.
        bundle.putLong("startingPage", repository.getOrder());
        EventBusHelper.post2(new BundleMessage(view, 12288, bundle));
    }

    private void backToInformation() {
        EventBusHelper.post2(new BundleMessage(view, 8192, null));
    }


    void handleModeChange(ModeParams.IntPair params) {
        log("handleModeChange: 0x" + Integer.toHexString(params.getFirst()) + "," + requestPending, 1);
        // Modes recorded for another view instance are ignored.
        if (view.hashCode() != params.getSecond()) {
            log("hashCode denied:" + view.hashCode() + "," + params.getSecond(), 1);
            return;
        }
        int workMode = params.getFirst();
        switch (workMode) {
            case 12544: {
                // Broken files show the error image instead of being played; the header, footer
                // and actions are restored in both cases.
                if (repository.isCurrentBroken()) {
                    showFileError();
                } else {
                    playTargetFile();
                }
                view.setNavigationVisible(true);
                view.setHeaderVisible(true);
                setFooterButtonsVisible(true);
                view.setActionsEnabled(true);
                updateFooter();
                view.setFloatingButtonVisible(true);
                // Enabling is overridden when the file would not fit in storage.
                if (!FileUtil.hasEnoughSpace(repository.getCurrentFile().getSize(), StoragePaths.rootDir)) {
                    handleStorageFull();
                }

                // A switch requested through markSwitchPending is turned into a 12547 download
                // once the file is shown.
                if (returnPending) {
                    changeMode(12547);
                    returnPending = false;
                }
                break;
            }
            case 12545:
            case 12546: {
                // Category 0 files are streamed from the device, and requestPending keeps a second
                // connect from starting while one is running; other categories play through the
                // local player.
                if (repository.getCategory() == 0) {
                    if (requestPending) {
                        return;
                    }
                    requestPending = true;
                    connectOnlineVideo(FileUtil.toDevicePath(repository.getCurrentPath()), listeners.frameListener);
                    view.initProgressPlayerView(listeners.playerListener, repository.getCurrentDuration());
                    view.setOnlinePlayerActive(true);
                    view.togglePlayerPlayback(false);
                    view.toggleProgressPlayback(true);
                } else {
                    view.togglePlayerPlayback(true);
                    view.toggleProgressPlayback(false);
                    view.togglePlayback(true);

                }
                setPlayCoverVisible(false);
                view.setNavigationVisible(false);
                view.setHeaderVisible(false);
                setFooterButtonsVisible(false);
                view.setFloatingButtonVisible(false);
                break;
            }
            case 12547: {
                if (requestPending) {
                    return;
                }
                EventMessage msg = new EventMessage(13058);
                ArrayList<GroupFiles> files = new ArrayList<>();
                files.add(buildDownloadRequest(repository.getGroup(), repository.getFileIndex()));
                msg.setObj(files);
                msg.getData().putInt("imageType", 0);
                EventBusHelper.post2(msg);
                showDownloadProgress();
                // Besides the download event, this mode also dispatches a request frame with value
                // 3 to the device.
                Frames.IntResultFrame frame = new Frames.IntResultFrame(3);
                AbilityInterface.getInstance().dispatchRequest(frame);
                break;
            }
            case 12551: {
                if (requestPending) {
                    return;
                }
                // The following group is chosen before the download starts so finishDownload can
                // open it when the transfer ends.
                resolveNextGroup();
                EventMessage msg = new EventMessage(13059);
                ArrayList<GroupFiles> files = new ArrayList<>();
                files.add(buildDownloadRequest(repository.getGroup(), repository.getFileIndex()));
                msg.setObj(files);
                msg.getData().putInt("imageType", 0);
                EventBusHelper.post2(msg);
                showDownloadProgress();
                break;
            }
            case 12550: {
                resolveNextGroup();
                EventMessage msg = new EventMessage(13068);
                ArrayList<GroupFiles> files = new ArrayList<>();
                files.add(buildDownloadRequest(repository.getGroup(), repository.getFileIndex()));
                msg.setObj(files);
                EventBusHelper.post2(msg);
                break;
            }
            case 12552: {
                // 12552 only forwards to 12544, so resume and group opening share the display
                // path.
                changeMode(12544);
                break;
            }
            case 12553: {
                view.setFloatingButtonEnabled(false);
                // Leaving waits here while a request is pending; 12554 follows only once
                // requestPending is false.
                repository.setFileIndex(0);
                if (!requestPending) {
                    changeMode(12554);
                }
                break;
            }
            case 12554: {
                log("SINGLE_MODE_LEAVING:" + repository.getIndex(), 2);
                // Only targets 0 and 4 post a message; the index is reset afterwards whatever its
                // value.
                switch (repository.getIndex()) {
                    case 0: {
                        backToGroup();
                        break;
                    }
                    case 4: {
                        backToInformation();
                        break;
                    }
                }
                repository.setIndex(-1);
                break;
            }
            case 12555: {
                // The close is posted only when no other stream request has been sent since
                // onlineVideoStatus was last cleared.
                if (!onlineVideoStatus) {
                    closeOnlineVideo();
                }
                break;
            }
            case 12799: {
                // Mode 12799 releases the listeners registered in the constructor.
                listeners.unregister();
                break;
            }
        }
    }

    public void onMenuItemSelected(int itemId) {
        // Only item 1, file info, has an action.
        switch (itemId) {
            case 1: {
                showFileInfo();
                break;
            }
            default: {
                break;
            }
        }
    }

    public MultiMediaPlayer.OnReadyListener getPlayerReadyListener() {
        return new MultiMediaPlayer.OnReadyListener() {
            @Override
            public void onReady() {
                // Each ready callback flips the bars: streaming modes toggle the progress bar,
                // 12545 toggles the player bar, and other modes toggle the floating button.
                toggleState = !toggleState;
                view.setBarsShown(toggleState);
                switch (modeMachine.getMode()) {
                    case 12546:
                    case 12555: {
                        view.toggleProgressPlayback(toggleState);
                        view.setHeaderVisible(false);
                        break;
                    }
                    case 12545: {
                        view.togglePlayerPlayback(toggleState);
                        view.setHeaderVisible(false);
                        break;
                    }
                    default: {
                        view.setFloatingButtonVisible(toggleState);
                        break;
                    }
                }
            }
        };
    }

    public View.OnClickListener getGestureListener() {
        return listeners.playClickListener;
    }

    /**
     * After a configuration change the bars are set again for the file shown, unless a dialog of
     * this screen is still open (dialogResult is -1 when none is).
     */
    public void updateToolbar(int dialogResult) {
        if (dialogResult == -1 && modeMachine.getMode() == 12544) {
            updateFooter();
        }
    }

    /**
     * Shares the seek click listener built by SingleGalleryCallbacks.
     */
    public View.OnClickListener getSeekClickListener() {
        return listeners.seekClickListener;
    }

    /**
     * Orientation changes are handled by the integer listener from SingleGalleryCallbacks.
     */
    public OrientationManager.OrientationCallback getOrientationCallback() {
        return listeners.intListener;
    }
}
