/*
 * Receives event bus messages on the main thread and routes each event code to the presenter,
 * whose mode machine, repository, view and shared flags drive the single-file gallery screen.
 * Handlers read the current mode to choose transitions, and they update fields such as
 * requestPending, selectionPending, seekPosition, modeSwitching and onlineVideoActive, which the
 * listeners further down read back. The same object also holds listener fields for top bar and
 * indication clicks, playback and seek callbacks, image load results, toast dismissal, the
 * progress button and raw frames, and each of these forwards to the presenter. Registration
 * happens in the constructor, so unregister must be called to stop delivery.
 */
package ui_Controller.UI_Gallery.UI_SingleGallery.presenter;

import GeneralFunction.CustomToast;
import GeneralFunction.DialogUtils;

import GeneralFunction.GreenDAO.DatabaseParameters;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.Logger;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.params.ModeParams.IntPair;
import GeneralFunction.orientation.OrientationManager;
import GeneralFunction.player.item.ImageItem;

import app.AbilityInterface;
import app.protocol.Frames;

import android.view.View;

import com.abilitycorp.SeaLife.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui_Controller.CustomProgressLayout.CustomProgressLayout;
import ui_Controller.UI_Gallery.controller.view.MediaControllerView.ViewCallback;

public class SingleGalleryCallbacks {
    /**
     * Every handler and listener here reads and writes this presenter's mode machine, repository,
     * view and flags; the constructor sets it once.
     */
    private SingleGalleryPresenter controller;

    private void log(String log, int level)
    {
        Logger.log("UI_SingleGalleryCallbacks",log, level);
    }
    SingleGalleryCallbacks(SingleGalleryPresenter controller){
        this.controller=controller;
        // Registers straight away, so events can arrive as soon as the object exists, even before
        // the listener fields are passed anywhere.
        EventBusHelper.register2(this);
    }

    void unregister(){
        EventBusHelper.unregister2(this);
    }

    /**
     * The event bus calls this on the main thread, so the handlers below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        log("onEventMainThread:" + event.getWhat(), 2);
        dispatchEvent(event);
    }

    private void dispatchEvent(EventMessage event){
        // Sends each event code to one handler or to a direct presenter call; codes that are not
        // listed are ignored.
        switch( event.getWhat())
        {
            case 4354:
                handleSystemCallback(event);
                break;

            case 8961:
                handleUICallback(event);
                break;

            case 8962:
            case 12838:
            case 13188:
                handleUICallback(event);
                break;

            case 12842:
                controller.view.setBarsVisibility(false);
                break;

            case 12858:
                // The payload is unboxed as a boolean, and only a true value leaves the screen.
                if((boolean)event.getObj()){
                    controller.exitTo(0);
                }
                break;

            case 13137:
            case 13153:
            case 13154:
            case 13155:
            case 13156:
            case 13157:
            case 13160:
            case 13161:
            case 13162:
            case 13164:
            case 13166:
                handleFileControlCallback(event);

                break;

            case 14161:
                // In mode 12554, event 14161 is dropped entirely; otherwise 14161, 14164 and 14167
                // first clear the online video status and then join 14168 in
                // handleOnlineVideoCallback, so 14168 reaches the handler without that reset.
                if (controller.modeMachine.getMode() == 12554) {
                    break;
                }
                // falls through
            case 14164:
            case 14167:
                controller.setOnlineVideoStatus(false);
                // falls through
            case 14168:
                handleOnlineVideoCallback(event);
                break;

            default:
                break;
        }
    }
    private void handleSystemCallback(EventMessage event){
        log("handleSystemCallback:"+event.getWhat(),2);
        switch (event.getWhat()){
            case 4354:
                // The category picks the target: local files go to the video path, camera files go
                // to the audio path, and any other category drops the event.
                if( controller.repository.getCategory() == DatabaseParameters.CATEGORY_LOCAL)
                {
                    controller.view.forwardVideoEvent(event);
                } else if (controller.repository.getCategory() == DatabaseParameters.CATEGORY_CAMERA) {
                    controller.view.forwardAudioEvent(event);
                }
                break;
        }
    }
    private void handleUICallback(EventMessage event){
        log("handleUICallback:"+event.getWhat(),2);
        switch (event.getWhat()){
            case 8961:
                controller.handleModeChange((IntPair) event.getObj());
                break;
            case 12838:
            case 13188:
                // Only camera-backed galleries react: the pending request flag is cleared and the
                // download progress hidden before the exit, and then showMessage01_01 runs.
                if( controller.repository.getCategory() == DatabaseParameters.CATEGORY_CAMERA){
                    controller.requestPending = false;
                    controller.hideDownloadProgress();
                    controller.exitTo(0);
                    controller.view.showMessage01_01();
                }
                break;
        }
    }
    private void handleFileControlCallback(EventMessage event){
        log("handleFileControlCallback:"+event.getWhat(),2);
        switch(event.getWhat()){
            case 13137:
                controller.view.hideLoading();
                break;
            case 13153:
            case 13166:
                break;
            case 13154:
                // The counter advances only in mode 12547, and the bar is set to full and
                // relabelled only when no selection is pending.
                if(controller.modeMachine.getMode()==12547)
                {
                    controller.totalCount++;
                    if( controller.selectionPending == false) {
                        controller.view.setProgressLayoutValue(100);
                        controller.view.setProgressLayoutRange(controller.totalCount,controller.selectedCount);
                        controller.view.setProgressButtonText(R.string.dialog_07_02);
                    }
                }

                // This request is dispatched for every 13154 event, whatever the mode.
                Frames.IntFrame frame = new Frames.IntFrame(3);
                AbilityInterface.getInstance().dispatchRequest(frame);
                break;
            case 13155:
                controller.selectionPending = false;
                controller.hideDownloadProgress();
                controller.changeMode(12544);
                break;
            case 13156:
                // Group results are acted on only in mode 12550; in any other mode the event is
                // ignored.
                if( controller.modeMachine.getMode()==12550){
                    Group group = (Group)event.getObj();
                    // A null group falls back to the pending group if one is queued; otherwise the
                    // screen exits.
                    if( group == null ){
                        if( controller.pendingGroup!=null){
                            controller.openPendingGroup();
                        }else {
                            controller.exitTo(0);
                        }
                    }else{
                        controller.repository.setGroup(group);
                        int count = controller.repository.getFileCount();
                        // getFileNumber is one-based: file number 3 gives index 2, which is
                        // applied only if the group holds at least 3 files, otherwise the
                        // repository keeps its current index.
                        int idx = group.getFileNumber()-1;
                        if(count > idx){
                            controller.repository.setFileIndex(idx);
                        }
                        controller.changeMode(12552);
                    }
                }
                break;
            case 13157:
                if( controller.modeMachine.getMode()==12550){
                    if(controller.pendingGroup!=null){
                        controller.openPendingGroup();
                    }else {
                        controller.exitTo(0);
                    }
                }
                break;
            case 13160:
                controller.changeMode(12544);
                controller.view.hideLoading();
                break;
            case 13161:
                if(controller.modeMachine.getMode()==12551)
                {
                    controller.view.setProgressLayoutValue(100);
                    controller.totalCount++;
                    controller.view.setProgressLayoutRange(controller.totalCount,controller.selectedCount);
                    controller.view.setProgressButtonText(R.string.dialog_07_02);
                }
                break;
            case 13162:
                // The payload is a Double, and the int cast truncates it, so 42.9 shows as 42.
                double progress = (Double) event.getObj();
                controller.view.setProgressLayoutValue((int) progress);
                break;


        }
    }
    private void handleOnlineVideoCallback(EventMessage event) {
        // Every code handled here unboxes its payload as an int, and the value is used only in the
        // log line.
        int obj = (int)event.getObj();
        log("handleOnlineVideoCallback:"+event.getWhat()+","+obj,2);
        switch(event.getWhat()) {
            case 14161:
                if (controller.modeMachine.getMode() == 12555)
                    controller.closeOnlineVideo();
                else
                    controller.requestOnlineVideoControl(false, 0, 1);
                break;
            case 14168:
                // Clears the seek target and sets the view's seek position to 1000 before the mode
                // switch.
                controller.seekPosition = 0;
                controller.view.setSeekPosition(1000);
                controller.changeMode(12555);
                break;
            case 14164:
                controller.requestPending = false;
                controller.view.setSeekPosition(0);
                // Maps the current mode to the next one: 12551 and 12547 re-enter themselves, and
                // any mode not listed stays as it is.
                switch (controller.modeMachine.getMode()) {
                    case 12551:
                        controller.changeMode(12551);
                        break;
                    case 12553:
                        controller.changeMode(12554);
                        break;
                    case 12555:
                        controller.changeMode(12544);
                        break;
                    case 12546:
                        controller.changeMode(12552);
                        break;
                    case 12547:
                        controller.changeMode(12547);
                        break;
                }
                break;
            case 14167:
                if (controller.modeMachine.getMode() == 12555)
                    controller.closeOnlineVideo();
                else
                    controller.onlineVideoActive = false;
                break;
        }
    }
    //ViewCallback
    ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.View.GallerySingleFragment.Listener topBarListener = new ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.View.GallerySingleFragment.Listener() {
        @Override
        public void onTopBarItemSelected(int position) {
            log("onTopBarClick:"+position,2);
            switch (position)
            {
                case 0:
                    // Position 0 steps back: mode 12555 ignores it, 12545 returns to 12544, 12546
                    // moves to 12555, and every other mode exits.
                    switch(controller.modeMachine.getMode()){
                        case 12555:
                            break;
                        case 12545:
                            controller.changeMode(12544);
                            break;
                        case 12546:
                            controller.changeMode(12555);
                            break;
                        default:
                            controller.exitTo(0);
                            break;
                    }
                    break;
                case 1:
                    controller.showFileInfo();
                    break;
                case 2:
                    // Without storage permission, the click only asks for permission, so the user
                    // must click again afterwards; mode 12547 is entered only from 12544.
                    if(!controller.view.hasStoragePermission()){
                        controller.view.requestStoragePermission();
                    }
                    else {
                        if(controller.modeMachine.getMode() == 12544){
                            controller.changeMode(12547);
                        }
                    }
                    break;
                case 3:
                    boolean awaiting_image = true;
                    boolean isStoragePermitted = true;
                    // Camera files skip the storage permission check, while other categories need
                    // permission before the confirm dialog appears.
                    if(controller.repository.getCategory() == DatabaseParameters.CATEGORY_CAMERA || controller.view.hasStoragePermission()) {
                        DialogUtils.DialogButtonListener mDialogBtnListener = new DialogUtils.DialogButtonListener() {
                            @Override
                            public void onRightClick() {
                                // The mode is checked when the button is pressed rather than when
                                // the dialog opens, so only 12544 or 12545 at that moment leads to
                                // 12550.
                                if(controller.modeMachine.getMode() == 12544 || controller.modeMachine.getMode() == 12545){
                                    controller.changeMode(12550);
                                }
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        };
                        DialogUtils.showTwoButtonDialog( controller.view, mDialogBtnListener,
                                awaiting_image, 0, isStoragePermitted,
                                controller.view.getResources().getString(R.string.dialog_09_00),
                                controller.view.getResources().getString(R.string.dialog_09_01),
                                new String[]{ controller.view.getResources().getString(R.string.dialog_09_02),
                                        controller.view.getResources().getString(R.string.dialog_09_03)});
                    }
                    else{
                        log("Skip delete button click: no Storage Permission",2);
                    }

                    break;
            }
        }

        @Override
        public void onIndicationItemSelected(int position) {
            log("onIndicationClick:"+position,2);
            // Both flags are reset on every indication click, even when the neighbouring group
            // turns out to be missing.
            controller.indicationChanged = true;
            controller.limitWarningShown = false;
            int mode = controller.modeMachine.getMode();
            switch (position)
            {
                case 0:
                    // Stops with a log entry if there is no previous group; otherwise the group
                    // loads from its first file and enters 12555 if the saved mode was 12546, and
                    // 12552 if not.
                    if( controller.repository.getPreviousGroup()==null){
                        log("previousGroup == null",0);
                        break;
                    }
                    controller.repository.setGroup(controller.repository.getPreviousGroup());
                    controller.view.initLoadingDialog();
                    controller.repository.setFileIndex(0);
                    if(mode == 12546 ){
                        controller.changeMode(12555);
                    }else{
                        controller.changeMode(12552);
                    }
                    break;
                case 1:
                    if( controller.repository.getNextGroup()==null){
                        log("nextGroup == null",0);
                        break;
                    }
                    controller.repository.setGroup(controller.repository.getNextGroup());
                    controller.view.initLoadingDialog();
                    controller.repository.setFileIndex(0);
                    if(controller.modeMachine.getMode() == 12546 ){
                        controller.changeMode(12555);
                    }else{
                        controller.changeMode(12552);
                    }
                    break;
            }
        }
    };

    //PlayerCallback

    ui_Controller.UI_Gallery.controller.player.PlayerMediaController.PlayerCallback galleryListener = new ui_Controller.UI_Gallery.controller.player.PlayerMediaController.PlayerCallback() {
        @Override
        public void onPlayingChanged(boolean isPlaying) {
            controller.toggleSystemUi(isPlaying);
        }

        @Override
        public void onReset() {
            controller.changeMode(12544);
        }

    };

    //StorageCallback
    ImageItem.LoadListener storageListener = new ImageItem.LoadListener() {
        @Override
        public void onLoaded(String path, boolean success) {
            // A failed load requests the current file again and shows an error; a successful load
            // needs nothing here.
            if( success == false){
                controller.requestImage(controller.repository.getCurrentFile());
                controller.showFileError();
            }
        }
    };

    //MediaControllerView.ViewCallback
    ViewCallback playerListener = new ViewCallback() {
        @Override
        public void onPlayingChanged(boolean isPlaying) {
            controller.toggleSystemUi(isPlaying);
            // Controls visibility follows playback and decides whether frameListener plays audio;
            // starting playback also clears downloadPrompted, so frames stop going through
            // isProgressChanged.
            controller.controlsVisible = isPlaying;
            if( isPlaying ){
                controller.downloadPrompted = false;
            }

        }

        @Override
        public void onEvent(int obj, Object... data) {
            controller.handleEvent(obj,data);
        }

        @Override
        public void onSeekStart() {
            // Setting modeSwitching stops frameListener from moving the seek bar while the user
            // drags.
            controller.modeSwitching = true;

            controller.requestOnlineVideoControl(false,0,0);

        }

        @Override
        public void onSeekTo(int position) {
            // With no request pending, the position scaled by 1000 (7 becomes 7000) becomes both
            // the seek target and the reference; otherwise online video is marked inactive, the
            // control call passes 1 instead of 0 as its last argument, and the online player is
            // activated.
            if( controller.requestPending == false){
                controller.modeSwitching = false;
                controller.downloadPrompted = true;
                controller.seekPosition = position*1000;
                controller.referencePosition = position*1000;

                controller.requestOnlineVideoControl(true,position*1000,0);

            }else{
                controller.onlineVideoActive = false;
                controller.modeSwitching = false;
                controller.seekPosition = position*1000;
                controller.requestOnlineVideoControl(true,position*1000,1);
                controller.view.setOnlinePlayerActive(true);


            }
        }

        @Override
        public void onScrub(int position) {
            controller.requestOnlineVideoControl(true,position*1000,0);
        }
    };
    CustomProgressLayout.ProgressListener progressListener = new CustomProgressLayout.ProgressListener() {
        @Override
        public void onButtonClick() {
            // The progress layout's button ends the download through the presenter.
            controller.finishDownload();
        }
    };
    private CustomToast.DismissListener readyListener = new CustomToast.DismissListener() {

        @Override
        public void onDismiss() {
            // On toast dismissal autoPlay is set, and a suppressed seek resumes: local playback
            // restarts in 12545, and in 12546 with a pending request online playback is requested
            // again.
            controller.autoPlay = true;
            if(controller.modeMachine.getMode() == 12545 && controller.seekSuppressed){
                controller.view.togglePlayerPlayback(true);
                controller.seekSuppressed = false;
            }
            else if(controller.modeMachine.getMode() == 12546 && controller.requestPending  ){
                controller.seekSuppressed = false;
                controller.view.setOnlinePlayerActive(true);
                controller.requestOnlineVideoControl(false,0,1);
            }
        }
    };

    //Listener
    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Camera files start playback in mode 12546, and every other category uses 12545.
            if(controller.repository.getCategory() == DatabaseParameters.CATEGORY_CAMERA){
                controller.changeMode(12546);
            }
            else{
                controller.changeMode(12545);
            }
        }
    };
    View.OnClickListener seekClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            controller.exitTo(4);
        }
    };
    Frames.FrameCallback frameListener = new Frames.FrameCallback() {
        @Override
        public void onFrame(Frames.ByteFrameEvent frame) {
            // Frames are used only while online video is inactive; when downloadPrompted is set, a
            // frame for which isProgressChanged returns true is dropped.
            if(controller.onlineVideoActive == false) {
                if( controller.downloadPrompted ){
                    if(controller.isProgressChanged(frame.pts) )
                        return;
                }
                // Type 1 frames go to the video surface and the seek bar; any other type is played
                // as audio only when controls are visible in mode 12546.
                if( frame.frameType == 1){
                    controller.view.setRawVideoSource(frame);

                    int denom = controller.repository.getCurrentDuration();
                    int progress;
                    // A zero or negative duration gives 0 instead of a division by zero; otherwise
                    // the integer division gives, for example, 900 from pts 9000 over duration 10.
                    if(denom<=0)
                        progress = 0;
                    else
                        progress = frame.pts/denom;
                    // The seek update is posted to the UI thread, so modeSwitching and
                    // seekPosition are read when the Runnable runs, not when the frame arrived.
                    controller.view.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            if( controller.modeSwitching == false) {
                                log("frame PTS : " + frame.pts + " , dlLatestSeekPosition: " + controller.seekPosition, 4);
                                // accept the frame once it lands within 500 of the requested seek position
                                if(controller.seekPosition<0 ||( frame.pts>=controller.seekPosition - 500 && frame.pts<= controller.seekPosition+500) ) {
                                    // Resetting to -1 lets every later frame through; a target of
                                    // 3000, for example, accepts pts 2500 through 3500 once and
                                    // then the bar follows each frame.
                                    controller.seekPosition = -1;
                                    controller.view.setSeekPosition(progress);
                                }
                            }

                        }
                    });
                }else if( controller.controlsVisible && controller.modeMachine.getMode()==12546)
                    controller.view.playAudioBytes(frame.data);
            }
        }
    };
    OrientationManager.OrientationCallback intListener = new OrientationManager.OrientationCallback() {
        @Override
        public void onOrientationChanged(int degree) {

        }
    };
}
