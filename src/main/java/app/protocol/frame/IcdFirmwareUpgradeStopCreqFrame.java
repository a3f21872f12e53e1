/*
 * Builds the frame that reports the end of a firmware upload: the constructor fixes the message id
 * and stores the channel the caller passes, and nothing else changes it.
 */
package app.protocol.frame;

import app.protocol.MessageIds;

/**
 * Tells the UI that the camera has finished downloading the firmware file (EVENT_DSC_DOWNLOAD_FW_DONE,
 * 8584), so the upload from the phone is over, as EVENT_SEND_FILE_DONE (8545, what the UI reads); the channel
 * carries the result.
 */
public class IcdFirmwareUpgradeStopCreqFrame extends MessageIds.Message2 {

    public IcdFirmwareUpgradeStopCreqFrame(int channel) {
        setMessageId(8545);
        setChannel(channel);
    }
}
