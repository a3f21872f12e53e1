/*
 * Holds the gallery screen's state and moves it through numbered modes, using a
 * UI_PhoneGalleryController for the views and the GalleryManager singleton for positions, totals
 * and per-group done marks. setMode stores the mode in a ModeStore that posts it on the event bus;
 * GalleryCallbacks receives it and calls handleModeChange, which sets up the views for that mode
 * and may post file requests or change mode again. Thumbnails for page 0 are fetched one group at
 * a time: downloadThumbnail posts a request, the loaded event calls nextThumbnail, which marks the
 * group done and calls downloadThumbnail again until a guard stops it. Leaving goes through mode
 * 12297, which waits for an outstanding thumbnail, then 12298, which opens the target chosen by
 * the stored last index.
 */
package ui_Controller.UI_Gallery.UI_PhoneGallery.presenter;

import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;
import GeneralFunction.Logger;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.bundle.BundleMessage;
import GeneralFunction.event.command.mode.params.ModeParams;
import GeneralFunction.event.command.mode.video.VideoCommand;
import GeneralFunction.parser.FileUtil;
import GeneralFunction.parser.GroupFiles;

import app.AbilityInterface;
import app.protocol.Frames;

import android.os.Bundle;
import android.view.View;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.CustomProgressLayout.CustomProgressLayout;
import ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.View.CustomTabLayout;
import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.presenter.GalleryPagerAdapter;
import ui_Controller.UI_Gallery.CustomViews.SelectLayout.View.CustomSelectTitleBar;
import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;
import ui_Controller.UI_Gallery.UI_PhoneGallery.state.ModeStore;
import ui_Controller.state.GalleryManager;
import ui_Controller.storage.StoragePaths;

public class GalleryPresenter{

    UI_PhoneGalleryController controller;
    GalleryManager cameraManager;
    /**
     * Shared by the space, size and broken-file checks: once one of them has called the
     * controller, none calls again until refreshGroups resets it.
     */
    private boolean limitWarned = false;

    private GalleryCallbacks callbacks;
    ModeStore modeStore;

    /**
     * Total files in the current transfer, set by showCount; position runs from 0 up to it, and
     * finishOrCancel compares the two.
     */
    int count = 0;
    /**
     * True from mode 12290 until event 13154; progress percents are shown only while it is true.
     */
    boolean processing = false;
    /**
     * Set by requestLoading and cleared by event 13155; while true, per-file progress is not
     * displayed.
     */
    boolean waiting = false;

    /**
     * Set only by onGroupSelected; used by openGroupDetail when the leave sequence ends with last
     * index 0.
     */
    Group selectedGroup;
    /**
     * Index of the current tab; 0 is the page whose camera groups get thumbnails and the only page
     * showing the download icon.
     */
    int groupIndex = 0;
    int position = 0;

    public CustomTabLayout.TabSelectedCallback tabListener = new CustomTabLayout.TabSelectedCallback(){
        @Override
        public void onTabSelected(int position) {
            callbacks.setCurrentIndex(position);
        }
    };

    private ArrayList<Group> cameraGroups;
    /**
     * -1 means none; a value of 0 or more is used once by advanceIndex as the next thumbnail
     * position.
     */
    int pendingIndex = -1;
    /**
     * True while a thumbnail request is outstanding; setThumbnailIndex clears it and mode 12297
     * waits on it.
     */
    boolean downloading = false;
    ArrayList<Integer> titleIds;
    ArrayList<Long> selectedIds;

    /**
     * Reads the view mode saved by syncCameraIndex or initIndex and uses it as both starting tab
     * and current page.
     */
    public void refreshTab(){
        int index = cameraManager.getViewMode();
        controller.setStartingTab(index);
        controller.setCurrentPage(index);
    }

    public void handleBackPressed(){
        int mode = getMode();
        log("handleBackPressed:" + mode, 2);

        // In 12288 back leaves toward the camera like the floating button; during a transfer it
        // finishes or stops it; in 12293 and the leave or suspended modes it is ignored; any other
        // mode falls back to 12288.
        switch(mode){
            case 12288:
                changeCameraPage(2);
                break;
            case 12290:
            case 12294:
                finishOrCancel();
                break;
            case 12293:
            case 12295:
            case 12297:
            case 12298:
            case 12543:
                break;
            default:
                setMode(12288);
                break;
        }
    }

    public void onResume(){
        updateNetworkState();
        refreshTab();
    }


    public void restore()
    {
        if(getMode() == 12543)
        {
            setMode(12288);
        }
    }

    public void suspend()
    {
        setMode(12543);
    }

    /* *** Common ********/
    public void confirmSelection(){
        // Only valid from mode 12289; other modes ignore it.
        if(getMode() == 12289)
            setMode(12290);
    }


    /**
     * The default page flag ends false when Wi-Fi or WFD is connected, after a VideoCommand is
     * posted, and true otherwise.
     */
    private void updateNetworkState() {
        if ( AbilityInterface.getInstance().isWifiOrWfdConnected() ) {
            EventBusHelper.post2( new VideoCommand(0, 0, 0, null) );
            controller.setDefaultPageFlag(false);
        }else {
            controller.setDefaultPageFlag(true);
        }
    }

    /********* Mode related methods ************/
    public int getMode()
    {
        return modeStore.getMode();
    }

    public void setMode(int requestMode)
    {
        // The controller's hash code travels with the mode so handleModeChange can drop changes
        // posted for another controller.
        modeStore.setMode(requestMode, controller.hashCode());
    }

    private void showCount(int total)
    {
        // position is not reset here; resetProgress does that, so a transfer starts at whatever
        // position it left.
        count = total;
        controller.setProgressLayoutVisibility(true);
        controller.setProgressDetail(position, count);
        controller.setProgressButtonText(R.string.dialog_07_01);
        controller.setProgressPercent(0);
    }

    /**
     * Afterwards position equals count (both 0), so a finishOrCancel would take the finish path.
     */
    void resetProgress(){
        controller.setProgressLayoutVisibility(false);
        position = 0;
        count = 0;
        controller.setProgressPercent(0);
    }

    private void updateOptionsVisibility(){
        if(groupIndex == 0)
            controller.setDownloadIconVisibility(true);
        else
            controller.setDownloadIconVisibility(false);
    }

    /**
     * Both checks run every time, before the page test, and checkDownloadLimit runs first, so when
     * several conditions hold only its warning fires. On page 0 the select option shows only for a
     * non-empty list with no limit hit and no broken file; other pages never show it. An empty
     * list re-arms the warnings, and on page 0 so does a list passing every check.
     */
    void refreshGroups(){
        ArrayList<Group> objArrGroups = controller.getPageGroups(groupIndex);
        boolean bLimitDetected = checkDownloadLimit(objArrGroups);
        boolean bBrokenDetected = hasBrokenFile(objArrGroups);
        if(groupIndex == 0) {     // default page
            if (bLimitDetected || bBrokenDetected || objArrGroups.size() <= 0) {
                if (objArrGroups.size() == 0){
                    limitWarned = false;
                }
                controller.setSelectOptionVisibility(false);
            }else {
                limitWarned = false;
                controller.setSelectOptionVisibility(true);
            }
        }
        else{
            if (objArrGroups.size() == 0) {
                limitWarned = false;
            }
            controller.setSelectOptionVisibility(false);
        }
    }


    /**
     * Sums the sizes GalleryManager reports and returns true if storage lacks room for them or the
     * sum reaches 1073741824 bytes (1 GiB); e.g. 600 MiB plus 500 MiB trips the size limit even
     * with space free. Each branch calls the controller only while limitWarned is false.
     */
    private boolean checkDownloadLimit(ArrayList<Group> objArrGroups) {
        long uTotalFileSize = 0;

        for(Group group : objArrGroups)
            uTotalFileSize += cameraManager.getGroupSize(group);

		log("checkDownloadLimit:" + uTotalFileSize, 2);
        if ( FileUtil.hasEnoughSpace(uTotalFileSize, StoragePaths.rootDir) == false ) {
            if(limitWarned == false) {
                controller.handleLocationPermission();
                limitWarned = true;
            }
            return true;
        }
        else if(uTotalFileSize >= 1024 * 1024 * 1024L) {
            if (limitWarned == false) {
                controller.initLoadingDialog();
                limitWarned = true;
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Stops at the first file flagged broken in any group; an empty list or groups with empty file
     * lists give false.
     */
    private boolean hasBrokenFile(ArrayList<Group> objArrGroups) {
        for(Group group : objArrGroups){
            for(MediaFile file : group.getFileList()){
                if(file.getIsBroken()) {
                    if(limitWarned == false) {
                        controller.getScreenOrientation();
                        limitWarned = true;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With count 3: after 3 files position is 3 and the press resets to 12288; at position 2 it
     * instead posts a stop request and waits for event 13155.
     */
    void finishOrCancel(){
        if(position == count){
            resetProgress();
            setMode(12288);
        }
        else {
            requestLoading();
        }
    }

    /**
     * Must run before downloadThumbnail reads cameraGroups; while it is null, allDownloaded
     * reports true and nothing is fetched.
     */
    void loadCameraGroups()
    {
        this.cameraGroups = GalleryManager.getInstance().getGroups();
    }

    void downloadThumbnail() {
        // Modes numbered 12297 or higher, which include the leave modes and 12543, stop the
        // thumbnail chain.
        if( getMode() >= 12297 ) {
            log("Thumbnail download cancel.", 0);
            return;
        }

        if ( !AbilityInterface.getInstance().isWifiOrWfdConnected() ) {
            log("WiFi disconnected." , 0);
            return;
        }

        // Too little free space stops fetching; the controller call happens once per limitWarned
        // cycle.
        if ( !FileUtil.hasEnoughSpace( (long) 102400, StoragePaths.rootDir) ){
            if(limitWarned == false) {
                controller.isGpsEnabled();
                limitWarned = true;
            }
            return;
        }

        // Only one request may be outstanding; the next one is started by nextThumbnail after the
        // loaded event.
        if ( downloading) {
            log("Thumbnail downloading, reject.", 0);
            return;
        }

        if(allDownloaded()){
            log("All download done", 2);
            return;
        }

        downloading = true;

        ArrayList<GroupFiles> items = new ArrayList<>();
        log("handleThumbnailDownload:" + cameraManager.getPosition(), 1);
        int pos = cameraManager.getPosition();

        // A group already marked done is skipped by advancing at once; otherwise only the first
        // file of the group at the current position is requested, with imageType 1, whereas mode
        // 12290 sends whole groups with imageType 0.
        if(cameraManager.isSelected(pos) == false){
            if(cameraGroups.size() == 0){
                log("pobjCameraGroups.size() == 0", 0);
                return;
            }

            Group target = cameraGroups.get(pos);
            items.add( buildItem(target, 0) );
            EventMessage msg = new EventMessage(13058);
            msg.setObj(items);
            msg.getData().putInt("imageType", 1);
            EventBusHelper.post2(msg);
        }
        else{
            nextThumbnail();
        }
    }

    /**
     * Loops through downloadThumbnail until a guard stops it; once every group is marked done,
     * allDownloaded ends the chain.
     */
    void nextThumbnail(){
        advanceIndex();
        downloadThumbnail();
    }

    private boolean allDownloaded(){
        // Any page but 0, or groups not yet loaded, counts as done so no fetch starts.
        if(groupIndex != 0 || cameraGroups == null)
            return true;

        return cameraManager.isAllSelected();
    }

    /**
     * Marks the current position done, then uses pendingIndex once if set, else the following
     * position, wrapping past the end: with 5 groups, position 4 moves to 0, and a pending 2 moves
     * to 2 and resets pending to -1.
     */
    private void advanceIndex() {
        int index = cameraManager.getPosition();
        cameraManager.setSelection(index, true);    // mark as done
        int next=0;

        if(pendingIndex>=0) {
            next = pendingIndex;
            pendingIndex = -1;
        }
        else {
            next = index+1;
        }

        int maxIndex = cameraGroups.size()-1;
        if(next>maxIndex) {
            next = 0;
        }

        setThumbnailIndex(next);
    }

    void setPendingIndex(int index){
        this.pendingIndex = index;
    }

    private void setThumbnailIndex(int next) {
        cameraManager.setPosition(next);
        // Clearing downloading here is what lets the following downloadThumbnail pass its busy
        // check.
        downloading = false;
    }

    /**
     * Each GroupFiles gets a new list of the group's files, so later changes to the group's own
     * list don't alter a request already posted.
     */
    ArrayList<GroupFiles> buildItems(ArrayList<Group> selectedGroups){
        ArrayList<GroupFiles> objTargetList = new ArrayList<>();
        for(Group pobjGroup : selectedGroups) {
            GroupFiles info = new GroupFiles(pobjGroup, new ArrayList<>( pobjGroup.getFileList()) );
            objTargetList.add(info);
        }
        return objTargetList;
    }

    /**
     * Wraps the single file at index; the group must have a file at that position.
     */
    private GroupFiles buildItem(Group group, int index) {
        ArrayList<MediaFile> files = new ArrayList<MediaFile>();
        files.add(group.getFileList().get(index));
        return new GroupFiles(group, files);
    }

    int countFiles(ArrayList<GroupFiles> selectedGroups) {
        int count = 0;
        for(GroupFiles group : selectedGroups) {
            count += group.getFiles().size();
        }
        return count;
    }

    /**
     * Saves the current page as view mode so refreshTab returns to it.
     */
    void syncCameraIndex(){
        cameraManager.setViewMode(groupIndex);
    }


    /**** controller interface *************************/
    public GalleryPagerAdapter.PagerCallback getPagerListener(){
        return callbacks.getPagerListener();
    }

    public CustomSelectTitleBar.SelectLayoutCallback getTitleBarListener(){
        return callbacks.getTitleBarListener();
    }

    public CustomProgressLayout.ProgressListener getProgressListener(){
        return callbacks.getProgressListener();
    }

    public View.OnClickListener getClickListener(){
        return callbacks.clickListener;
    }

    /**
     * -1 means no requested page: the recursive call sets view mode 0, which is read back and set
     * again, so -1 ends as 0; any other value is stored as given.
     */
    private void initIndex(int viewMode) {
        if (viewMode == -1) {
            initIndex(0);
            viewMode = cameraManager.getViewMode();
        }

        cameraManager.setViewMode(viewMode);
    }



    /**** Constructor **********************************/
    public GalleryPresenter(UI_PhoneGalleryController controller, long intent) {
        // The callbacks register on the bus as soon as they are built; the long intent is narrowed
        // to int and passed to initIndex.
        this.controller = controller;
        this.callbacks = new GalleryCallbacks(this);

        this.cameraManager = GalleryManager.getInstance();
        this.modeStore = new ModeStore();
        this.titleIds = new ArrayList<>();
        titleIds.add(R.string.gallery_00_00);
        titleIds.add(R.string.gallery_00_01);

        this.selectedIds = new ArrayList<>();
        initIndex((int) intent);
    }


    /**
     * Asks for the current transfer to stop and sets waiting; event 13155 answers it.
     */
    private void requestLoading()
    {
        waiting = true;
        EventMessage msg = new EventMessage(13060);
        EventBusHelper.post2(msg);
    }


    /**
     * The page number picks the target in mode 12298: 0 opens group detail, 1 calls leaveAlbum, 2
     * opens the camera.
     */
    void changeCameraPage(int currentPage){
        cameraManager.setLastIndex(currentPage);
        setMode(12297);
    }

    private void leaveAlbum(){
    }

    /**
     * Posts the group's index and the page it was opened from, tagged with the controller, as
     * bundle message 12544.
     */
    private void openGroupDetail(Group group)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("groupIndex", group.getIndex());
        bundle.putLong("startingPage", this.groupIndex);

        BundleMessage msg = new BundleMessage(controller, 12544, bundle);
        EventBusHelper.post2(msg);
    }

    private void openCamera()
    {
        BundleMessage msg = new BundleMessage(controller, 8192, null);
        EventBusHelper.post2(msg);
    }

    void handleModeChange(ModeParams.IntPair pair){

        log("handleModeChange:" + pair.getFirst(), 1);
        // Only changes posted with this controller's hash code are applied.
        if(controller.hashCode() != pair.getSecond()){
            log("hashCode denied:"+controller.hashCode() + "," + pair.getSecond(), 1);
            return;
        }

        switch (pair.getFirst()) {
            case 12543:
                callbacks.unregister();
                break;
            case 12288:
                controller.setPageFlag(groupIndex, false);
                controller.setPagerEnabled(true);
                controller.setPagerLocked(true);
                controller.setSelectLayoutVisibility(false);
                controller.refreshView();
                controller.setFloatingButtonVisibility(true);
                break;
            case 12289:
                controller.setPagerEnabled(false);
                controller.setPagerLocked(true);
                controller.setSelectLayoutVisibility(true);
                controller.setSelectDeleteVisibility(true);
                controller.setFloatingButtonVisibility(false);
                updateOptionsVisibility();
                break;
            // Posts the selected groups' full file lists, starts the counter at their file total
            // and sets processing so percent events are shown.
            case 12290:{
                controller.setPagerLocked(false);
                controller.setSelectDeleteVisibility(false);
                EventMessage msg = new EventMessage(13058);
                ArrayList<GroupFiles> items = buildItems(controller.getPageGroups(groupIndex));
                msg.setObj(items);
                msg.getData().putInt("imageType", 0);
                EventBusHelper.post2(msg);
                showCount(countFiles(items));
                processing = true;
                Frames.IntResultFrame frame = new Frames.IntResultFrame(3);
                AbilityInterface.getInstance().dispatchRequest(frame);
                break;
            }
            case 12293:{
                controller.showMessage( R.string.message_02_02 );
                controller.setPagerLocked(false);
                controller.setSelectDeleteVisibility(false);
                EventMessage msg = new EventMessage(13061);
                msg.setObj(buildItems(controller.getPageGroups(groupIndex)));
                EventBusHelper.post2(msg);
                break;
            }
            case 12294:{
                controller.setPagerLocked(false);
                controller.setSelectDeleteVisibility(false);
                EventMessage loadMsg = new EventMessage(13059);
                ArrayList<GroupFiles> items = buildItems(controller.getPageGroups(groupIndex));
                loadMsg.setObj(items);
                loadMsg.getData().putInt("imageType", 0);
                EventBusHelper.post2(loadMsg);
                showCount(countFiles(items));
                break;
            }
            // With a thumbnail outstanding a stop request is sent and event 13155 later moves to
            // 12298; otherwise 12298 follows at once.
            case 12297:{
                if(downloading)
                    requestLoading();
                else
                    setMode(12298);
                break;
            }
            case 12298:{
                log("GALLERY_MODE_LEAVING:" + cameraManager.getLastIndex(), 2);
                switch (cameraManager.getLastIndex()){
                    case 0:
                        openGroupDetail(selectedGroup);
                        break;

                    case 1:
                        leaveAlbum();
                        break;

                    case 2:
                        openCamera();
                        break;
                }
                // Reset to -1 so a later 12298 does not reuse this target.
                cameraManager.setLastIndex(-1);
                break;
            }
        }
    }


    private void log(String text, int level){
        Logger.log("UI_PhoneGalleryPresenter", text, level);
    }

}
