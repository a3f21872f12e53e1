/*
 * Drives the settings screen. It takes row lists from the catalog and routes taps, toggles and
 * option picks both to the shared PlayerSettings store and to the device as request frames. It
 * also switches screens through the controller. requestItems must come first, because it makes the
 * catalog call onItemsLoaded and set items; the toggle, value and selection handlers all index
 * that list. Choosing a row records selectedIndex, enters the sub mode and asks the catalog for
 * the row's options, which arrive through onItemsLoadedAt; a later onValueChanged picks from them
 * by position. The current screen is kept as a mode number in PlayerSettings, and onBackPressed
 * branches on it.
 */
package ui_Controller.UI_Setting.presenter;

import GeneralFunction.Logger;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.bundle.BundleMessage;
import GeneralFunction.event.command.mode.video.VideoCommand;
import GeneralFunction.parser.FileUtil;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

import app.AbilityInterface;
import ui_Controller.UI_Setting.UI_SettingsController;
import ui_Controller.UI_Setting.data.callback.SettingsListener;
import ui_Controller.UI_Setting.data.model.SettingsCatalog;
import ui_Controller.UI_Setting.items.ResolutionSetting;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.storage.StoragePaths;
import ui_Controller.state.AppSession;
import ui_Controller.state.PlayerSettings;

public class SettingsPresenter implements SettingsListener {

    private static final String TAG = "ui_Controller.UI_Setting.c.a";

    private void logMessage(String msg, int level) {
        Logger.log(TAG, msg, level);
    }

    /**
     * Supplies both the main list and per-row options, always by calling back into this presenter.
     */
    private SettingsCatalog catalog;
    /**
     * Receives the main row list in onItemsLoaded; secondaryView receives one row's options in
     * onItemsLoadedAt.
     */
    private ui_Controller.UI_Setting.listener.SettingsListener cameraView;
    private ui_Controller.UI_Setting.listener.SettingsListener secondaryView;  // secondary settings page
    private UI_SettingsController controller;
    /**
     * Same list object the catalog holds, set in onItemsLoaded and null before it. Selected values
     * written here also change the catalog's rows.
     */
    private ArrayList<SettingItem> items;
    /**
     * Index of the last row passed to onItemSelected, and the row onValueChanged writes to. It
     * starts at 0, so a value change before any selection applies to the first row.
     */
    private int selectedIndex;

    public SettingsPresenter(SettingsCatalog model, ui_Controller.UI_Setting.listener.SettingsListener cameraView, ui_Controller.UI_Setting.listener.SettingsListener secondaryView, UI_SettingsController ui) {
        this.catalog = model;
        this.cameraView = cameraView;
        this.secondaryView = secondaryView;
        this.controller = ui;
        // Writing the mode here sets it on the shared PlayerSettings singleton. It overwrites
        // whatever mode was stored before this presenter was built.
        selectedIndex = 0;
        // 16385: main settings list
        PlayerSettings.getInstance().setMode(16385);
    }

    public void onResume() {
        // The connection prompt runs on every resume. Only when debugging is off and
        // PlayerSettings reports enabled does it also go home and post a VideoCommand on the event
        // bus.
        controller.promptCameraConnection();
        if (!UI_SettingsController.debugEnabled && PlayerSettings.getInstance().isEnabled()) {
            controller.showHome();
            EventBusHelper.post2(new VideoCommand(0, 0, 0, null));
        }
    }

   
    /**
     * Scans every row for the id, so with duplicate ids the last match wins. For ids 19, 21 and 25
     * the id must be present: a miss leaves itemIndex at -1, and items.get(-1) throws
     * IndexOutOfBoundsException. Any other id is only logged.
     */
    public void onToggleChanged(int currentSettingId, boolean isChecked) {
        int itemIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSettingId() == currentSettingId) { itemIndex = i; }
        }

        logMessage("setToggleToCamera: " + itemIndex + ", " + isChecked, 3);
        // toggle values: 2 = on, 1 = off
        switch (currentSettingId) {
            // Each case keeps three copies in step: the row's selected value, the PlayerSettings
            // field and the frame sent to the device. For example, checking id 21 stores 2 in the
            // row and the store, and sends 2.
            case 19:
                if (isChecked) {
                    items.get(itemIndex).setSelectedValue(2);
                    PlayerSettings.getInstance().setQuickView(2);
                    sendQuickViewRequest(2);
                } else {
                    items.get(itemIndex).setSelectedValue(1);
                    PlayerSettings.getInstance().setQuickView(1);
                    sendQuickViewRequest(1);
                }
                break;
            case 21:
                if (isChecked) {
                    items.get(itemIndex).setSelectedValue(2);
                    PlayerSettings.getInstance().setTimestamp(2);
                    sendTimestampRequest(2);
                } else {
                    items.get(itemIndex).setSelectedValue(1);
                    PlayerSettings.getInstance().setTimestamp(1);
                    sendTimestampRequest(1);
                }
                break;
            case 25:
                if (isChecked) {
                    items.get(itemIndex).setSelectedValue(2);
                    PlayerSettings.getInstance().setRawJpeg(2);
                    sendRawJpegRequest(2);
                } else {
                    items.get(itemIndex).setSelectedValue(1);
                    PlayerSettings.getInstance().setRawJpeg(1);
                    sendRawJpegRequest(1);
                }
                break;
        }
    }

    /**
     * valueIndex is a position within the options of the row at selectedIndex. The option's
     * settingId, not its position, becomes the value. If option 2 has settingId 7, the row and
     * PlayerSettings both get 7 and 7 is sent. onItemSelected must run first so that selectedIndex
     * points at the row whose options are on screen.
     */
    public void onValueChanged(int valueIndex) {
        logMessage("setValueToCamera_lIndex: " + valueIndex, 3);
        int selectedValue = items.get(selectedIndex).getOptions().get(valueIndex).getSettingId();
        items.get(selectedIndex).setSelectedValue(selectedValue);

        // The branch is on the row's id, not its index, so reordering the catalog does not change
        // which store field a row writes.
        int selectedItemId = items.get(selectedIndex).getSettingId();
        logMessage("setValueToCamera_lItemId: " + selectedItemId, 3);
        switch (selectedItemId) {
            case 1:
                PlayerSettings.getInstance().setSelfTimer(selectedValue);
                sendSelfTimerRequest(selectedValue);
                break;
            case 2:
                // Each ResolutionSetting row is passed the new scene value through
                // onChoiceSelected before the store and the device are updated.
                for (SettingItem item : items) {
                    if (item instanceof ResolutionSetting) {
                        ((ResolutionSetting) item).onChoiceSelected(selectedValue);
                    }
                }
                PlayerSettings.getInstance().setScene(selectedValue);
                sendSceneRequest(selectedValue);
                break;
            case 3:
                PlayerSettings.getInstance().setWhiteBalance(selectedValue);
                sendWhiteBalanceRequest(selectedValue);
                break;
            case 4:
                PlayerSettings.getInstance().setEvb(selectedValue);
                sendEvbRequest(selectedValue);
                break;
            case 5:
                PlayerSettings.getInstance().setPhotoResolution(selectedValue);
                sendPhotoResolutionRequest(selectedValue);
                break;
            case 6:
                PlayerSettings.getInstance().setVideoResolution(selectedValue);
                sendVideoResolutionRequest(selectedValue);
                break;
            case 7:
                PlayerSettings.getInstance().setIso(selectedValue);
                sendIsoRequest(selectedValue);
                break;
            case 8:
                PlayerSettings.getInstance().setPhotoQuality(selectedValue);
                sendPhotoQualityRequest(selectedValue);
                break;
            case 9:
                PlayerSettings.getInstance().setSharpness(selectedValue);
                sendSharpnessRequest(selectedValue);
                break;
            case 10:
                PlayerSettings.getInstance().setLightMetering(selectedValue);
                sendLightMeteringRequest(selectedValue);
                break;
            case 11:
                PlayerSettings.getInstance().setVideoTimeLapse(selectedValue);
                sendVideoTimelapseRequest(selectedValue);
                break;
            case 12:
                PlayerSettings.getInstance().setColor(selectedValue);
                sendColorRequest(selectedValue);
                break;
            case 13:
                PlayerSettings.getInstance().setShortcut(selectedValue);
                sendShortcutRequest(selectedValue);
                break;
            case 15:
                PlayerSettings.getInstance().setAutoPowerOff(selectedValue);
                sendAutoPowerOffRequest(selectedValue);
                break;
            case 17:
                PlayerSettings.getInstance().setShutterSound(selectedValue);
                sendShutterSoundRequest(selectedValue);
                break;
            case 18:
                PlayerSettings.getInstance().setMicVolume(selectedValue);
                sendMicVolumeRequest(selectedValue);
                break;
            case 19:
                // Id 19 can also arrive here as an option pick, which writes the same QuickView
                // field that the toggle path writes.
                PlayerSettings.getInstance().setQuickView(selectedValue);
                sendQuickViewRequest(selectedValue);
                break;
            case 20:
                PlayerSettings.getInstance().setFrequency(selectedValue);
                sendFrequencyRequest(selectedValue);
                break;
            case 24:
                PlayerSettings.getInstance().setSystem(selectedValue);
                sendSystemRequest(selectedValue);
                break;
        }

        // Runs after every value change, including ids with no case above; for those ids only the
        // row's selected value changes.
        controller.handleLocationPermission();
    }

    /**
     * Copies the stored value for each row's id back into that row. Ids with no case in
     * resolveSettingValue, such as 25, get 0 after a warning is logged.
     */
    private void applyCurrentValues() {
        for (SettingItem item : items) {
            item.setSelectedValue(resolveSettingValue(item.getSettingId()));
        }
    }

    /**
     * Reads the PlayerSettings getter that matches a row id. It covers every id onValueChanged
     * writes plus 21, and returns 0 for anything else.
     */
    private int resolveSettingValue(int itemId) {
        int value = 0;

        switch (itemId) {
            case 1:
                value = PlayerSettings.getInstance().getSelfTimer();
                break;
            case 2:
                value = PlayerSettings.getInstance().getScene();
                break;
            case 3:
                value = PlayerSettings.getInstance().getWhiteBalance();
                break;
            case 4:
                value = PlayerSettings.getInstance().getEvb();
                break;
            case 5:
                value = PlayerSettings.getInstance().getPhotoResolution();
                break;
            case 6:
                value = PlayerSettings.getInstance().getVideoResolution();
                break;
            case 7:
                value = PlayerSettings.getInstance().getIso();
                break;
            case 8:
                value = PlayerSettings.getInstance().getPhotoQuality();
                break;
            case 9:
                value = PlayerSettings.getInstance().getSharpness();
                break;
            case 10:
                value = PlayerSettings.getInstance().getLightMetering();
                break;
            case 11:
                value = PlayerSettings.getInstance().getVideoTimeLapse();
                break;
            case 12:
                value = PlayerSettings.getInstance().getColor();
                break;
            case 13:
                value = PlayerSettings.getInstance().getShortcut();
                break;
            case 15:
                value = PlayerSettings.getInstance().getAutoPowerOff();
                break;
            case 17:
                value = PlayerSettings.getInstance().getShutterSound();
                break;
            case 18:
                value = PlayerSettings.getInstance().getMicVolume();
                break;
            case 19:
                value = PlayerSettings.getInstance().getQuickView();
                break;
            case 20:
                value = PlayerSettings.getInstance().getFrequency();
                break;
            case 21:
                value = PlayerSettings.getInstance().getTimestamp();
                break;
            case 24:
                value = PlayerSettings.getInstance().getSystem();
                break;
            default:
                logMessage("Warning can't resolve setting Id " + itemId, 1);
                break;
        }

        return value;
    }


    public void onItemSelected(int itemIndex) {
        // Stored before the guard, so even a refused tap makes later onValueChanged calls target
        // this row.
        selectedIndex = itemIndex;

        // The tap is refused only when PlayerSettings is disabled and the row is hidden. Either
        // condition on its own lets the tap through.
        if (!PlayerSettings.getInstance().isEnabled() && !items.get(itemIndex).isVisible()) return;

        int itemId = items.get(itemIndex).getSettingId();
        // Ids not listed, such as the toggle ids 21 and 25, do nothing on tap.
        switch (itemId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 24:
                // These ids are exactly the set onValueChanged handles, so a row opened here has a
                // store field to write. The sub menu is shown before requestOption makes
                // onItemsLoadedAt refill secondaryView.
                enterSubMode();
                requestOption(itemIndex, items.get(itemIndex).getSelectedValue());
                break;
            case 16:
                // The firmware update dialog shows only while the session is busy (newer firmware); otherwise the tap
                // does nothing.
                if (AppSession.getInstance().isBusy()) {
                    controller.showFirmwareUpdateDialog();
                }
                break;
            case 23:
                // Sets the same 16639 mode as the scene menu, so back presses are ignored while
                // this menu is open.
                showOtherMenu();
                break;
            case 26:
                controller.onRefreshFinished();
                break;
            case 14:
                // Posts a bare event and leaves the mode and the rows unchanged.
                EventBusHelper.post2(new EventMessage(13569));
                break;
        }
    }

    public void onBackPressed() {
        // From the sub list, back returns to the main list; from the main list it opens the scene
        // menu. In 16387, 16388 or 16639 back only logs, and any other mode is ignored without a
        // log. Because showSceneMenu sets 16639, a second back press there does nothing.
        int currentMode = PlayerSettings.getInstance().getMode();
        logMessage("lCurrentMode: " + currentMode, 3);
        switch (currentMode) {
            case 16386:
                exitSubMode();
                break;
            case 16387:
            case 16388:
            case 16639:
                logMessage("Back key doesn't work!", 3);
                break;
            case 16385:
                showSceneMenu();
                break;
        }
    }

    private void enterSubMode() {
        // 16386: sub-option list
        PlayerSettings.getInstance().setMode(16386);
        // The mode is set before the menus switch, so a back press from here reaches exitSubMode.
        controller.hideMainMenu();
        controller.showSubMenu();
    }

    /**
     * Reverses enterSubMode: the mode returns to the main list and the main menu is shown before
     * the sub menu is hidden.
     */
    private void exitSubMode() {
        PlayerSettings.getInstance().setMode(16385);
        controller.showMainMenu();
        controller.hideSubMenu();
    }

    /**
     * Reacts to bus events by id; ids not listed are logged and otherwise dropped.
     */
    public void onEvent(EventMessage msg) {
        logMessage("getEventID: " + msg.getWhat(), 3);
        switch (msg.getWhat()) {
            case 12838:
            case 12858:
                controller.refresh();
                break;
            case 13329:
                controller.goBack();
                break;
            case 13570:
                controller.handleLocationPermission();
                break;
            case 13585:
                // Order matters: reset runs before applyCurrentValues copies the store into the
                // rows, so the rows reflect the reset values.
                PlayerSettings.getInstance().setMode(16385);
                PlayerSettings.getInstance().reset();
                applyCurrentValues();
                controller.handleLocationPermission();

                // Handler() binds to the calling thread's Looper, so this event must be handled on
                // a thread that has one. goBack then runs on that thread 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controller.goBack();
                    }
                }, 500L);
                break;
            case 13589:
                controller.showInfoDialog();
                break;
            case 13584:
                // Deletes the cached QuickView.jpg under StoragePaths.quickViewDir if present,
                // posts event 13066, returns to the main-list mode and leaves the screen.
                deleteFileIfExists(StoragePaths.quickViewDir + "QuickView.jpg");
                EventBusHelper.post2(new EventMessage(13066));
                PlayerSettings.getInstance().setMode(16385);
                controller.handleLocationPermission();
                controller.goBack();
                break;
        }
    }


    @Override
    public void onItemsLoaded(ArrayList<SettingItem> items) {
        // Must run before any handler that reads items; requestItems triggers it.
        this.items = items;
        cameraView.onItemsChanged(items);
        cameraView.isGpsEnabled();
    }


    @Override
    public void onItemsLoadedAt(ArrayList<SettingItem> options, int selectedIndex) {
        // The second argument is filled by the catalog with the row's getValue result and goes to
        // setSubTitle.
        secondaryView.onItemsReset(options);
        secondaryView.isGpsEnabled();
        controller.setSubTitle(selectedIndex);
    }


    /**
     * Synchronous: publishItems calls onItemsLoaded before this returns, so items is set once it
     * returns.
     */
    public void requestItems() {
        catalog.publishItems(this);
    }


    /**
     * itemIndex must be valid in the catalog's list; the options come back synchronously through
     * onItemsLoadedAt.
     */
    public void requestOption(int itemIndex, int selectedValue) {
        catalog.publishOption(this, itemIndex, selectedValue);
    }


    private void deleteFileIfExists(String filePath) {
        File file = new File(filePath);
        // FileUtil.delete is called only for a file that exists; a missing file leaves nothing to
        // do.
        if (file.exists()) {
            FileUtil.delete(file);
        }
    }

    /**
     * Shows a toast, then opens the scene menu by the same path as back from the main list.
     */
    public void onRefresh() {
        controller.showMessageToast();
        showSceneMenu();
    }

    /**
     * Each send method below wraps the value, unchanged, in one protocol frame and passes it to
     * AbilityInterface's dispatchRequest. The frame class for each setting is fixed inside its
     * method.
     */
    private void sendSelfTimerRequest(int selectedValue) {
        app.protocol.Frames.DateTimeRequestB frame = new app.protocol.Frames.DateTimeRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendSceneRequest(int selectedValue) {
        app.protocol.Frames.VideoResolutionSetRequestB frame = new app.protocol.Frames.VideoResolutionSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendWhiteBalanceRequest(int selectedValue) {
        app.protocol.Frames.WhiteBalanceSetRequestB frame = new app.protocol.Frames.WhiteBalanceSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendEvbRequest(int selectedValue) {
        app.protocol.Frames.PasswordSetRequestB frame = new app.protocol.Frames.PasswordSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendPhotoResolutionRequest(int selectedValue) {
        app.protocol.Frames.SsidSetRequestB frame = new app.protocol.Frames.SsidSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendVideoResolutionRequest(int selectedValue) {
        app.protocol.Frames.WdrSetRequestB frame = new app.protocol.Frames.WdrSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendIsoRequest(int selectedValue) {
        app.protocol.Frames.EffectFilterRequestB frame = new app.protocol.Frames.EffectFilterRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendPhotoQualityRequest(int selectedValue) {
        app.protocol.Frames.UpsideDownSetRequestB frame = new app.protocol.Frames.UpsideDownSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendSharpnessRequest(int selectedValue) {
        app.protocol.Frames.TimestampSetRequestB frame = new app.protocol.Frames.TimestampSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendLightMeteringRequest(int selectedValue) {
        app.protocol.Frames.TimelapseIntervalSetRequestB frame = new app.protocol.Frames.TimelapseIntervalSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendVideoTimelapseRequest(int selectedValue) {
        app.protocol.Frames.SoundVolumeSetRequestB frame = new app.protocol.Frames.SoundVolumeSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendColorRequest(int selectedValue) {
        app.protocol.Frames.SystemSetRequestB frame = new app.protocol.Frames.SystemSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendShortcutRequest(int selectedValue) {
        app.protocol.Frames.PhotoResolutionSetRequestB frame = new app.protocol.Frames.PhotoResolutionSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendAutoPowerOffRequest(int selectedValue) {
        app.protocol.Frames.PhotoQualitySetRequestB frame = new app.protocol.Frames.PhotoQualitySetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendShutterSoundRequest(int selectedValue) {
        app.protocol.Frames.FrequencySetRequestB frame = new app.protocol.Frames.FrequencySetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendMicVolumeRequest(int selectedValue) {
        app.protocol.Frames.ShutterSoundSetRequestB frame = new app.protocol.Frames.ShutterSoundSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendQuickViewRequest(int selectedValue) {
        app.protocol.Frames.SceneSetRequestB frame = new app.protocol.Frames.SceneSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendFrequencyRequest(int selectedValue) {
        app.protocol.Frames.RawJpegSetRequestB frame = new app.protocol.Frames.RawJpegSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    /**
     * Called only from the id 21 toggle path; onValueChanged has no id 21 case.
     */
    private void sendTimestampRequest(int selectedValue) {
        app.protocol.Frames.QuickViewSetRequestB frame = new app.protocol.Frames.QuickViewSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    /**
     * Called only from the id 25 toggle path; resolveSettingValue has no case for id 25.
     */
    private void sendRawJpegRequest(int selectedValue) {
        app.protocol.Frames.VideoTimelapseSetRequestB frame = new app.protocol.Frames.VideoTimelapseSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void sendSystemRequest(int selectedValue) {
        app.protocol.Frames.SharpnessSetRequestB frame = new app.protocol.Frames.SharpnessSetRequestB(selectedValue);
        AbilityInterface.getInstance().dispatchRequest(frame);
    }

    private void showSceneMenu() {
        // Sets mode 16639 before posting, so back presses while this menu is open fall into the
        // ignore case in onBackPressed. The message carries the controller and code 8192.
        PlayerSettings.getInstance().setMode(16639);
        EventBusHelper.post2(new BundleMessage(controller, 8192, null));
    }

    private void showOtherMenu(){
        // Same mode as showSceneMenu; only the posted code differs.
        PlayerSettings.getInstance().setMode(16639);
        EventBusHelper.post2(new BundleMessage(controller, 17664, null));
    }


}
