/*
 * Turns bus events and view callbacks into calls on a GalleryPresenter, reading and writing its
 * package-visible fields directly. The constructor registers the object on the event bus and
 * unregister() removes it. Events arrive on the main thread, and handleEvent drops all of them
 * while the presenter's mode is 12543, otherwise dispatching by their what code. Each presenter
 * setMode call posts event 8961, which comes back here and is handed to the presenter's
 * handleModeChange. The pager, title-bar, progress and click listeners are fields handed out
 * through getters, and most of them drive the presenter by changing its mode or page index.
 */
package ui_Controller.UI_Gallery.UI_PhoneGallery.presenter;

import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.Logger;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.params.ModeParams;
import GeneralFunction.parser.GroupFiles;

import app.AbilityInterface;
import app.protocol.Frames;

import android.view.View;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui_Controller.CustomProgressLayout.CustomProgressLayout;
import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.presenter.GalleryPagerAdapter;
import ui_Controller.UI_Gallery.CustomViews.SelectLayout.View.CustomSelectTitleBar;

public class GalleryCallbacks {

    private GalleryPresenter presenter;
    /**
     * Gallery received with event 13159 and kept until event 12858 with a false payload installs
     * it on page 0; null until 13159 arrives.
     */
    private Gallery defaultPage;
    private void log(String text, int level)
    {
        Logger.log("UI_PhoneGalleryCallbacks", text, level);
    }

    /**
     * Registration happens here; deliveries only stop when unregister() runs, which
     * GalleryPresenter calls while handling mode 12543.
     */
    GalleryCallbacks(GalleryPresenter presenter)
    {
        this.presenter = presenter;
        EventBusHelper.register2(this);
    }

    void unregister(){
        EventBusHelper.unregister2(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg){
        log("onEventMainThread:" +msg.getWhat() + "," + presenter.getMode(), 2);
        handleEvent(msg);
    }

    /**
     * Called by the presenter's tab listener with the selected tab; the index becomes groupIndex,
     * which most presenter logic uses to choose the page it works on.
     */
    void setCurrentIndex(int position)
    {
        presenter.groupIndex = position;
        // Back on the camera page, thumbnail loading that stopped on the phone page goes on.
        if (position == 0)
            presenter.downloadThumbnail();
    }

    private GalleryPagerAdapter.PagerCallback pagerListener = new GalleryPagerAdapter.PagerCallback(){

        @Override
        public void onItemSelected(int position) {
            // Only page 1 switches to mode 12289 on item selection; a selection on page 0 leaves
            // the mode alone.
            if(position == 1){
                presenter.setMode(12289);
            }
        }

        @Override
        public void onScrolled(int position) {
            // Each scroll re-maps orientation and re-runs refreshGroups, which recomputes the
            // select-option visibility and the one-shot warnings for the current page.
            presenter.controller.mapOrientation(position);
            presenter.refreshGroups();
        }

        @Override
        public void onSelectModeChanged(boolean selectMode) {
            presenter.controller.setSelectInfoVisibility(selectMode);
        }

        @Override
        public void onSelectionChanged(int position) {
            // Only on page 0 does the grid position become pendingIndex, so the next advanceIndex
            // jumps the thumbnail queue there instead of moving on by one; e.g. position 7 makes
            // group 7 the next thumbnail fetched.
            if(presenter.groupIndex == 0) {
                log("onFragmentGridViewScrolledDone " + position, 1);
                presenter.setPendingIndex(position);
            }
        }

        @Override
        public void onGroupSelected(Group group) {
            log("onFragmentGridViewItemClick:"
                    +group.getIndex() + "," +presenter.getMode(), 1);
            // Saves the page index as view mode so refreshTab can restore the same tab; in mode
            // 12288 only, the group and the page's value are stored and changeCameraPage(0) starts
            // the leave that ends in openGroupDetail.
            presenter.syncCameraIndex();
            if (presenter.getMode() == 12288) {
                presenter.selectedGroup = group;
                presenter.cameraManager.setTotal(presenter.controller.getPageValue(presenter.groupIndex));
                presenter.changeCameraPage(0);
            }
        }

        @Override
        public void onViewReady() {
            // Applies the total saved by onGroupSelected once; it is cleared to 0 afterwards, so
            // later view-ready calls without a saved total do nothing.
            int total = presenter.cameraManager.getTotal();
            if(total > 0) {
                presenter.controller.updatePageState(presenter.groupIndex, total);
                presenter.cameraManager.setTotal(0);
            }
        }

        @Override
        public void onConnectionGuideClick() {

        }
    };

    GalleryPagerAdapter.PagerCallback getPagerListener() {
        return pagerListener;
    }


    private CustomSelectTitleBar.SelectLayoutCallback titleBarListener = new CustomSelectTitleBar.SelectLayoutCallback(){
        @Override
        public void onAction(int menuId) {
            // Each action is gated on the current mode: 0 returns to mode 12288, 1 and 2 act only
            // in mode 12289, and 3 acts on page 0 or whenever storage permission is granted.
            switch(menuId){
                case 0:     // cancel selection
                    if(presenter.getMode() != 12288) {
                        presenter.setMode(12288);
                    }
                    break;
                case 1:
                    if(presenter.getMode() == 12289) {
                        presenter.controller.removePage(presenter.groupIndex);
                    }
                    break;
                case 2:     // download
                    if(presenter.getMode() == 12289) {
                            // Without permission only a request is made and the mode stays 12289,
                            // so the user must press again after granting it.
                            if(presenter.controller.hasStoragePermission())
                                presenter.setMode(12290);
                            else
                                presenter.controller.requestStoragePermission();
                    }
                    break;
                case 3:{    // delete
                    if(presenter.groupIndex == 0 || presenter.controller.hasStoragePermission()) {
                        ArrayList<GroupFiles> objArrGroupFiles = presenter.buildItems(presenter.controller.getPageGroups(presenter.groupIndex));   // copy
                        int nTotalSelected = presenter.countFiles(objArrGroupFiles);
                        // The file count across the selected groups picks the dialog text: groups
                        // with 3 and 2 files give 5, so dialog_08_01; 0 or 1 file gives
                        // dialog_09_01.
                        int nDialogId = nTotalSelected > 1 ? R.string.dialog_08_01 : R.string.dialog_09_01;
                        presenter.controller.showErrorDialog(nDialogId);
                        break;
                    }
                    else {
                        log("Skip delete button click: no Storage Permission", 2);
                        break;
                    }
                }
            }
        }
    };

    CustomSelectTitleBar.SelectLayoutCallback getTitleBarListener(){
        return titleBarListener;
    }


    private CustomProgressLayout.ProgressListener progressListener = new CustomProgressLayout.ProgressListener(){

        @Override
        public void onButtonClick() {
            // finishOrCancel either closes a finished transfer or asks to stop a running one,
            // depending on position versus count.
            presenter.finishOrCancel();
        }
    };

    CustomProgressLayout.ProgressListener getProgressListener(){
        return progressListener;
    }

    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Only mode 12288 responds; changeCameraPage(2) stores 2 as the last index, so the
            // leave sequence ends in openCamera.
            if(presenter.getMode() == 12288) {
                    presenter.changeCameraPage(2);
            }
        }
    };


    private void handleEvent(EventMessage msg) {
        // In mode 12543 every event, mode change included, is dropped; because ModeStore stores a
        // new mode before posting it, a switch out of 12543 is still seen here.
        switch (presenter.getMode()) {
            case 12543:
                return;
            default:
                break;
        }
        switch ( msg.getWhat() ) {
            case 8961:      // mode change
                // The cast relies on the IntPair payload that ModeStore.setMode posts with this
                // code.
                presenter.handleModeChange( (ModeParams.IntPair) msg.getObj() );
                return;

            case 13159:
                defaultPage = (Gallery)msg.getObj();
                presenter.controller.setDefaultPageFlag(false);
                return;

            case 12858:
                // A true payload only returns to tab 0 and mode 12288; false also rewinds the
                // thumbnail position to 0 and shows the stored defaultPage on page 0.
                if ((boolean)msg.getObj() == true) {
                    presenter.controller.selectTab(0);
                    presenter.setMode(12288);
                    return;
                }

                presenter.cameraManager.setPosition(0);
                presenter.controller.setPageGallery(0, defaultPage);
                // Groups are reloaded before downloadThumbnail because it reads cameraGroups to
                // pick what to fetch.
                presenter.loadCameraGroups();
                presenter.downloadThumbnail();
                presenter.setMode(12288);
                return;

            case 13329:
                presenter.loadCameraGroups();
                presenter.downloadThumbnail();
                presenter.controller.refreshView();
                return;

            case 13160:     // thumbnail loaded
                // nextThumbnail runs first, marking the current group done and requesting the next
                // one; then the loaded group is shown on page 0.
                presenter.nextThumbnail();
                GroupFiles info = (GroupFiles) msg.getObj();
                presenter.controller.setPageGroup(0, info.getGroup());
                return;

            case 12838:
            case 13188:
                // Clearing downloading lets a later downloadThumbnail pass its busy check;
                // progress is hidden and page 0 is emptied before returning to 12288.
                presenter.downloading = false;
                presenter.resetProgress();
                presenter.controller.removeDialogFragment();
                presenter.controller.setDefaultPageFlag(true);
                presenter.controller.promptCameraConnection();
                presenter.controller.setPageGallery(0, (Gallery)null);
                presenter.setMode(12288);
                return;

            case 13157:
            {
                Gallery option = (Gallery) msg.getObj();
                presenter.controller.setPageGallery(presenter.groupIndex, option);
                presenter.setMode(12288);
                return;
            }

            case 13161:
            {
                // The payload must hold at least two galleries: index 0 goes to page 0 and index 1
                // to page 1.
                ArrayList<Gallery> pages = (ArrayList<Gallery>) msg.getObj();
                Gallery defaultGallery = pages.get(0);
                Gallery optionGallery = pages.get(1);
                presenter.controller.setPageGallery(0, defaultGallery);
                presenter.controller.setPageGallery(1, optionGallery);
                presenter.controller.setProgressButtonText(R.string.dialog_07_02);
                return;
            }

            case 13162:     // progress update
            {
                int mode = presenter.getMode();
                if ((mode == 12290) || (mode == 12294)) {
                    // intValue truncates, so 42.9 shows as 42; the percent is shown only while
                    // processing is true, which event 13154 clears.
                    int nValue = ((Double) msg.getObj()).intValue();
                    if (presenter.processing) {
                        presenter.controller.setProgressPercent(nValue);
                    }
                }
                return;
            }

            case 13153:     // one file done
                // position counts finished files; while waiting for a stop answer the counter
                // still rises but the display is left unchanged.
                presenter.position++;
                if (!presenter.waiting) {
                    presenter.controller.setProgressPercent(100);
                    presenter.controller.setProgressDetail(presenter.position, presenter.count);
                }
                return;

            case 13154:{    // all files done
                presenter.processing = false;
                Gallery option = (Gallery) msg.getObj();
                // Forcing position to count makes a later finishOrCancel take the finish path,
                // e.g. 3 of 3, even if fewer per-file events arrived.
                presenter.position = presenter.count;
                presenter.controller.setPageGallery(1, option);
                if (!presenter.waiting) {
                    presenter.controller.setProgressButtonText(R.string.dialog_07_02);
                }
                Frames.IntFrame frame = new Frames.IntFrame(3);
                AbilityInterface.getInstance().dispatchRequest(frame);
                return;
            }

            case 13155:
                // Answer to requestLoading: if the presenter was leaving (12297) it goes on to
                // 12298, otherwise progress is cleared and mode 12289 resumes.
                presenter.waiting = false;
                if(presenter.getMode() == 12297){
                    presenter.setMode(12298);
                }
                else{
                    presenter.resetProgress();
                    presenter.setMode(12289);
                }
                return;

            // These two codes are handled by doing nothing; codes not listed also leave the switch
            // without effect.
            case 13156:
            case 13166:
                return;


        }
    }
}
