/*
 * Holds the current camera and player parameters in a single lazily created instance, with one
 * plain getter and setter per field. Values are stored as given, with no range checks. The nested
 * Values object sets its defaults when it is constructed. reset restores most of those defaults,
 * and setSystem is the only setter that notifies the rest of the app through the event bus.
 * Callers read and write the same shared object, so a change made anywhere is seen everywhere.
 */
package ui_Controller.state;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

/**
 * 保存播放器当前参数。
 */
public class PlayerSettings {
    private Values values = null;
    private static PlayerSettings instance = null;

    /**
     * Keeps every setting in one inner object, so that resetDefaults can restore most of them in a
     * single call.
     */
    private class Values {

        /**
         * Starts as an empty string from resetDefaults. It is never null unless null is set.
         */
        String appVersion;

        int selfTimer;

        int scene;

        int whiteBalance;

        int evb;

        int photoResolution;

        int videoResolution;

        int iso;

        int photoQuality;

        int sharpness;

        int lightMetering;

        int videoTimeLapse;


        int color;

        /**
         * shortcut and quickView are not assigned in resetDefaults. They start at 0 and then keep
         * whatever was last set, even across reset().
         */
        int shortcut;


        String tag;

        int autoPowerOff;

        String cameraFirmware;


        int shutterSound;
        int micVolume;
        int quickView;
        int frequency;


        int timestamp;


        String storage;


        int system;


        int rawJpeg;

        /**
         * mode and enabled get their initial values only here, so reset leaves them as they were.
         */
        int mode = 16385;
        boolean enabled = false;

        /**
         * Calling resetDefaults from the constructor makes the first-use values match the values
         * after a reset, except for shortcut and quickView.
         */
        Values() {
            resetDefaults();
        }

        /**
         * Restores every field except mode, enabled, shortcut and quickView. Nothing is posted,
         * so listeners are not told even though system changes.
         */
        void resetDefaults() {
            appVersion = "";
            selfTimer = 0;
            scene = 1;
            whiteBalance = 1;
            evb = 7;
            photoResolution = 4;
            videoResolution = 1330;
            iso = 1;
            photoQuality = 1;
            sharpness = 2;
            lightMetering = 1;
            videoTimeLapse = 1;
            color = 1;
            tag = "";
            autoPowerOff = 2;
            cameraFirmware = "";
            shutterSound = 1;
            micVolume = 3;
            frequency = 1;
            timestamp = 1;
            storage = "";
            system = 1;
            rawJpeg = 1;
        }
    }

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private PlayerSettings() {
        values = new Values();
    }

    /**
     * Double-checked creation: the inner null check inside the lock stops two racing threads from
     * each building an instance.
     */
    public static PlayerSettings getInstance() {
        if (instance == null) {
            synchronized (PlayerSettings.class) {
                if (instance == null) {
                    instance = new PlayerSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the initial 16385. No event is posted.
     */
    public void setMode(int mode) {
        values.mode = mode;
    }

    public int getMode() {
        return values.mode;
    }

    /**
     * enabled starts false and keeps its value across reset.
     */
    public void setEnabled(boolean whether) {
        values.enabled = whether;
    }

    public boolean isEnabled() {
        return values.enabled;
    }

    public void setAppVersion(String value) {
        values.appVersion = value;
    }

    public String getAppVersion() {
        return values.appVersion;
    }

    /**
     * Stored as given; 0 is both the default and the value after reset.
     */
    public void setSelfTimer(int vol) {
        values.selfTimer = vol;
    }

    public int getSelfTimer() {
        return values.selfTimer;
    }

    public void setScene(int value) {
        values.scene = value;
    }

    public int getScene() {
        return values.scene;
    }


    public void setWhiteBalance(int value) {
        values.whiteBalance = value;
    }

    public int getWhiteBalance() {
        return values.whiteBalance;
    }

    /**
     * Defaults to 7, unlike most integer settings here, which default to 1.
     */
    public void setEvb(int mode) {
        values.evb = mode;
    }

    public int getEvb() {
        return values.evb;
    }

    public void setPhotoResolution(int value) {
        values.photoResolution = value;
    }

    public int getPhotoResolution() {
        return values.photoResolution;
    }

    /**
     * Defaults to 1330, which reset restores.
     */
    public void setVideoResolution(int value) {
        values.videoResolution = value;
    }

    public int getVideoResolution() {
        return values.videoResolution;
    }

    public void setIso(int value) {
        values.iso = value;
    }

    public int getIso() {
        return values.iso;
    }

    public void setPhotoQuality(int rate) {
        values.photoQuality = rate;
    }

    public int getPhotoQuality() {
        return values.photoQuality;
    }

    public void setSharpness(int count) {
        values.sharpness = count;
    }

    public int getSharpness() {
        return values.sharpness;
    }

    public void setLightMetering(int size) {
        values.lightMetering = size;
    }

    public int getLightMetering() {
        return values.lightMetering;
    }

    public void setVideoTimeLapse(int count) {
        values.videoTimeLapse = count;
    }

    public int getVideoTimeLapse() {
        return values.videoTimeLapse;
    }

    public void setColor(int value) {
        values.color = value;
    }

    public int getColor() {
        return values.color;
    }

    /**
     * Stored directly. The value survives reset, as noted on the field.
     */
    public void setShortcut(int value) {
        values.shortcut = value;
    }

    public int getShortcut() {
        return values.shortcut;
    }

    public void setAutoPowerOff(int value) {
        values.autoPowerOff = value;
    }

    public int getAutoPowerOff() {
        return values.autoPowerOff;
    }

    public void setCameraFirmware(String value) {
        values.cameraFirmware = value;
    }

    public String getCameraFirmware() {
        return values.cameraFirmware;
    }

    public void setShutterSound(int w) {
        values.shutterSound = w;
    }

    public int getShutterSound() {
        return values.shutterSound;
    }

    public void setMicVolume(int h) {
        values.micVolume = h;
    }

    public int getMicVolume() {
        return values.micVolume;
    }

    /**
     * Like shortcut, this survives reset and starts at 0.
     */
    public void setQuickView(int alpha) {
        values.quickView = alpha;
    }

    public int getQuickView() {
        return values.quickView;
    }

    public void setFrequency(int angle) {
        values.frequency = angle;
    }

    public int getFrequency() {
        return values.frequency;
    }

    public void setTimestamp(int level) {
        values.timestamp = level;
    }

    public int getTimestamp() {
        return values.timestamp;
    }


    /**
     * Starts as an empty string; null can be stored if passed.
     */
    public void setStorage(String caption) {
        values.storage = caption;
    }

    public String getStorage() {
        return values.storage;
    }


    /**
     * This is the only setter that posts an event. Event 13570 is posted after the write, so
     * subscribers read the new system value.
     */
    public void setSystem(int value) {
        values.system = value;
        EventBusHelper.post2(new EventMessage(13570));
    }


    /**
     * Returns 1 after construction or reset until setSystem is called.
     */
    public int getSystem() {
        return values.system;
    }


    /**
     * Stored with no check. reset puts it back to 1.
     */
    public void setRawJpeg(int payload) {
        values.rawJpeg = payload;
    }


    public int getRawJpeg() {
        return values.rawJpeg;
    }

    /**
     * Unlike setSystem, this does not post 13570, even though system returns to 1.
     */
    public void reset() {
        values.resetDefaults();
    }
}
