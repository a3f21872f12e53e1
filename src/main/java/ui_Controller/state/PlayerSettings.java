package ui_Controller.state;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

/**
 * 保存播放器当前参数。
 */
public class PlayerSettings {
    private Values values = null;
    private static PlayerSettings instance = null;

    private class Values {

        String name;

        int volume;

        int brightness;

        int speed;

        int repeatMode;

        int delay;

        int quality;

        int bitrate;

        int sampleRate;

        int channels;

        int bufferSize;

        int retryCount;


        int priority;

        /**
         * limit and opacity are not assigned in resetDefaults. They start at 0 and then keep
         * whatever was last set, even across reset().
         */
        int limit;


        String tag;

        int offset;

        String label;


        int width;
        int height;
        int opacity;
        int angle;


        int depth;


        String caption;


        int status;


        int extra;

        /**
         * mode and enabled are set only here and are not touched by resetDefaults, so reset()
         * keeps their current values.
         */
        int mode = 16385;
        boolean enabled = false;

        Values() {
            resetDefaults();
        }

        /**
         * Restores every field except mode, enabled, limit and opacity. Nothing is posted, so
         * listeners are not told even though status changes.
         */
        void resetDefaults() {
            name = "";
            volume = 0;
            brightness = 1;
            speed = 1;
            repeatMode = 7;
            delay = 4;
            quality = 1330;
            bitrate = 1;
            sampleRate = 1;
            channels = 2;
            bufferSize = 1;
            retryCount = 1;
            priority = 1;
            tag = "";
            offset = 2;
            label = "";
            width = 1;
            height = 3;
            angle = 1;
            depth = 1;
            caption = "";
            status = 1;
            extra = 1;
        }
    }

    /**
     * Values runs resetDefaults in its constructor, so a fresh instance and a reset one start from
     * the same defaults.
     */
    private PlayerSettings() {
        values = new Values();
    }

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

    public void setMode(int mode) {
        values.mode = mode;
    }

    public int getMode() {
        return values.mode;
    }

    public void setEnabled(boolean whether) {
        values.enabled = whether;
    }

    public boolean isEnabled() {
        return values.enabled;
    }

    public void setName(String value) {
        values.name = value;
    }

    public String getName() {
        return values.name;
    }

    public void setVolume(int vol) {
        values.volume = vol;
    }

    public int getVolume() {
        return values.volume;
    }

    public void setBrightness(int value) {
        values.brightness = value;
    }

    public int getBrightness() {
        return values.brightness;
    }


    public void setSpeed(int value) {
        values.speed = value;
    }

    public int getSpeed() {
        return values.speed;
    }

    public void setRepeatMode(int mode) {
        values.repeatMode = mode;
    }

    public int getRepeatMode() {
        return values.repeatMode;
    }

    public void setDelay(int value) {
        values.delay = value;
    }

    public int getDelay() {
        return values.delay;
    }

    public void setQuality(int value) {
        values.quality = value;
    }

    public int getQuality() {
        return values.quality;
    }

    public void setBitrate(int value) {
        values.bitrate = value;
    }

    public int getBitrate() {
        return values.bitrate;
    }

    public void setSampleRate(int rate) {
        values.sampleRate = rate;
    }

    public int getSampleRate() {
        return values.sampleRate;
    }

    public void setChannels(int count) {
        values.channels = count;
    }

    public int getChannels() {
        return values.channels;
    }

    public void setBufferSize(int size) {
        values.bufferSize = size;
    }

    public int getBufferSize() {
        return values.bufferSize;
    }

    public void setRetryCount(int count) {
        values.retryCount = count;
    }

    public int getRetryCount() {
        return values.retryCount;
    }

    public void setPriority(int value) {
        values.priority = value;
    }

    public int getPriority() {
        return values.priority;
    }

    public void setLimit(int value) {
        values.limit = value;
    }

    public int getLimit() {
        return values.limit;
    }

    public void setOffset(int value) {
        values.offset = value;
    }

    public int getOffset() {
        return values.offset;
    }

    public void setLabel(String value) {
        values.label = value;
    }

    public String getLabel() {
        return values.label;
    }

    public void setWidth(int w) {
        values.width = w;
    }

    public int getWidth() {
        return values.width;
    }

    public void setHeight(int h) {
        values.height = h;
    }

    public int getHeight() {
        return values.height;
    }

    public void setOpacity(int alpha) {
        values.opacity = alpha;
    }

    public int getOpacity() {
        return values.opacity;
    }

    public void setAngle(int angle) {
        values.angle = angle;
    }

    public int getAngle() {
        return values.angle;
    }

    public void setDepth(int level) {
        values.depth = level;
    }

    public int getDepth() {
        return values.depth;
    }


    public void setCaption(String caption) {
        values.caption = caption;
    }

    public String getCaption() {
        return values.caption;
    }


    /**
     * This is the only setter that posts an event. Event 13570 is posted after the write, so
     * subscribers read the new status.
     */
    public void setStatus(int value) {
        values.status = value;
        EventBusHelper.post2(new EventMessage(13570));
    }


    public int getStatus() {
        return values.status;
    }


    public void setExtra(int payload) {
        values.extra = payload;
    }


    public int getExtra() {
        return values.extra;
    }

    /**
     * Unlike setStatus, this does not post 13570, even though status returns to 1.
     */
    public void reset() {
        values.resetDefaults();
    }
}
