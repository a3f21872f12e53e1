package app.protocol.frame;

import app.protocol.MessageIds;

/**
 * Tells the UI that the camera has finished downloading the firmware file (EVENT_DSC_DOWNLOAD_FW_DONE,
 * 8584), so the upload from the phone is over; the channel carries the camera's result.
 */
public class IcdFirmwareUpgradeStopCreqFrame extends MessageIds.Message2 {

    public IcdFirmwareUpgradeStopCreqFrame(int channel) {
        setMessageId(8586);
        setChannel(channel);
    }
}
