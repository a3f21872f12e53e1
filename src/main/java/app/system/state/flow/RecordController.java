/*
 * Runs a video recording as steps 0 to 9 in handleMessage, where each step acts only on certain
 * message ids: 8241 starts it, 8498, 8499, 8505 and 8504 are device events, and 8688 is an
 * internal tick posted through the host's sendMessageDelayed. After recording starts it waits for
 * the liveview to pause, resumes it and forwards the start response to the UI. During recording it
 * collects file indexes from split and done events; afterwards it polls the liveview, fetches one
 * FileInfo per index, optionally downloads the last file's thumbnail, resumes the liveview and
 * reports everything as an IndexListFrame. sendDisconnect both notifies the host and resets to
 * step 0, so after an error only a new 8241 command restarts the flow.
 */
package app.system.state.flow;

import app.MessageHelper;
import app.log.LogUtil;
import app.protocol.Frames.ChunkedFrame;
import app.protocol.Frames.CommandFrame;
import app.protocol.Frames.FlagMessage;
import app.protocol.Frames.FileIndexFrame;
import app.protocol.Frames.SingleValueRequest;
import app.protocol.Frames.IndexListFrame;
import app.protocol.Frames.SingleValueResult;
import app.protocol.Frames.NumberFrame;
import app.protocol.MessageIds.FileInfo;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageIds.Request;
import app.wireless.SystemStateMachine;
import remote.RemoteControlServer.EventCallback;
import app.wfd.codes.ChannelCodes;

import android.os.Message;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RecordController {

    private SystemStateMachine host = null;
    /**
     * When false, logDebug prints nothing, so the per-step trace is silent.
     */
    private boolean debugLog = false;
    private int recordStep = 0;
    private String folder = null;
    private String fileName = null;
    /**
     * Default media type 3, replaced by the command's priority when it asks for a download; reset
     * keeps it.
     */
    private int fileType = 3;
    /**
     * Number taken from the stop-done event and reported as the count of the final IndexListFrame.
     */
    private int recordMode = 0;
    /**
     * Position in fileIndexes of the next media-info request.
     */
    private int mediaIndex = 0;
    private boolean autoDownload = false;
    /**
     * Built up from divided events during recording plus the record-done event; reset replaces it
     * with an empty list.
     */
    private List<Integer> fileIndexes = null;
    private List<FileInfo> mediaInfos = null;
    /**
     * The record start-done response, forwarded to the UI once the liveview has resumed in step 2.
     */
    private Message2 lastResponse = null;
    private int waitCount = 0;
    /**
     * System state entered after a successful report; 3 unless setNextStep changes it, and reset
     * keeps it.
     */
    private int nextStep = 3;

    private static void log(String info, int level) {
        LogUtil.logAt(info, level);
    }

    private void logDebug(String info, int level) {
        if (debugLog) LogUtil.logAt("[CP] Video WrokFlow :" + info, level);
    }

    public RecordController(SystemStateMachine host) {
        this.host = host;
    }

    /**
     * Clears step, collections, counters and download flag; folder, file name, file type, record
     * mode and next step survive.
     */
    public void reset() {
        log("resetRecordState !!", 4);
        recordStep = 0;
        mediaInfos = new ArrayList<>();
        fileIndexes = new ArrayList<>();
        mediaIndex = 0;
        waitCount = 0;
        lastResponse = null;
        autoDownload = false;
    }

    // 8688 is the internal message that drives the next step
    public void handleMessage(Message msg) {
        logDebug("getRecordStep:" + getRecordStep() + "/message: 0x" + Integer.toHexString(msg.what), 0);
        switch (getRecordStep()) {
            case 0:
                logDebug("RECORD_STEP_NOT_IMPLEMENT 0x" + Integer.toHexString(msg.what), 1);
                // reset runs first so collections from an earlier recording are empty before this
                // command is read.
                if (msg.what == 8241) {
                    reset();
                    handleRecordCommand(msg);
                    setRecordStep(1);
                }
                break;

            case 1:
                logDebug("RECORD_STEP_COMMAND_REQUEST 0x" + Integer.toHexString(msg.what), 1);
                // The start-done response is kept for step 2, and a tick is posted to begin
                // waiting for the liveview.
                if (msg.what == 8498) {
                    setRecordStep(2);
                    lastResponse = MessageHelper.extractResponse(msg);
                    sendDelayed(8688, 0);
                }
                break;

            case 2:
                logDebug("RECORD_STEP_RECORD_START_DONE 0x" + Integer.toHexString(msg.what), 1);

                // Only the tick drives this step; other messages are ignored.
                if (msg.what != 8688) break;
                // On failure the disconnect resets the flow to step 0, so only a new record command
                // restarts it.
                waitLiveview(new ResumeCallback() {
                    @Override
                    public void onSuccess() {
                        // Forwarded only once the liveview response reports a zero channel.
                        host.uiListener.onResponse(lastResponse);
                        setRecordStep(3);
                    }

                    @Override
                    public void onFailure() {
                        log("ERROR!! can't resum liveview normally, please check it", 0);
                        setRecordStep(3);
                        sendDisconnect();
                    }
                });
                break;

            case 3:
                logDebug("RECORD_STEP_RECORDING 0x" + Integer.toHexString(msg.what), 1);

                // Both the stop-done event and divided events are accepted while recording;
                // divided events add indexes for each split file.
                if (msg.what == 8499) {
                    log(" record flow get  EVENT_STOP_RECORDING_DONE " + getRecordStep(), 2);
                    // Step 4 is set before reading the stop event, whose number is stored as the
                    // record mode for the final report.
                    setRecordStep(4);
                    handleStopDone(msg);
                }

                if (msg.what == 8505) {
                    handleDividedEvent(msg);
                }
                break;

            case 4:
                logDebug("RECORD_STEP_RECORD_STOP_DONE 0x" + Integer.toHexString(msg.what), 1);

                // The record-done event adds its indexes, then the tick starts liveview polling in
                // step 5.
                if (msg.what == 8504) {
                    handleRecordDone(msg);
                    setRecordStep(5);
                    sendDelayed(8688, 0);
                }
                break;

            case 5:
                logDebug("RECORD_STEP_RECORD_REC_FILE_DONE 0x" + Integer.toHexString(msg.what), 1);
                // Runs on any message in this step, not only the tick; a result of 4 has already
                // disconnected, so nothing more is scheduled. Example: if status stays 1, polls
                // repeat every 100 ms until the 50th, about five seconds.
                int paused = checkLiveviewPaused();
                if (paused == 2) {
                    sendDelayed(8688, 100);
                } else if (paused == 3) {
                    setRecordStep(6);
                    sendDelayed(8688, 0);
                }
                break;

            case 6:
                logDebug("RECORD_STEP_GET_MEDIA_INFO 0x" + Integer.toHexString(msg.what), 1);

                if (msg.what != 8688) break;
                // Each tick requests one info; the response for the last index moves the flow to
                // step 7.
                requestMediaInfo();
                break;

            case 7:
                logDebug("RECORD_STEP_AUTO_DOWNLOAD_FILE 0x" + Integer.toHexString(msg.what), 1);

                // The tick either starts the thumbnail download and then waits, or skips to step 8
                // when auto download is off.
                if (msg.what == 8688) {
                    if (autoDownload) {
                        downloadThumbnail();
                    } else {
                        setRecordStep(8);
                        sendDelayed(8688, 0);
                    }
                }
                // 8547 and 8551 both end the download wait the same way, moving to step 8 and
                // ticking.
                if (msg.what == 8547) {
                    setRecordStep(8);
                    sendDelayed(8688, 0);
                }

                if (msg.what == 8551) {
                    setRecordStep(8);
                    sendDelayed(8688, 0);
                }
                break;

            case 8:
                logDebug("RECORD_STEP_RESUME_LIVEVIEW 0x" + Integer.toHexString(msg.what), 1);

                if (msg.what != 8688) break;
                resumeLiveview(new ResumeCallback() {
                    @Override
                    public void onSuccess() {
                        setRecordStep(9);
                        sendDelayed(8688, 0);
                    }

                    @Override
                    public void onFailure() {
                        log("ERROR!! can't resum liveview normally, please check it", 0);
                        sendDisconnect();
                    }
                });
                break;

            case 9:
                logDebug("RECORD_STEP_ALL_MISSION_COOMPLETE 0x" + Integer.toHexString(msg.what), 1);
                if (msg.what != 8688) break;

                // Count carries the record mode from the stop-done event; the current item is the
                // last info collected.
                IndexListFrame event = new IndexListFrame(0).setIndexes(fileIndexes)
                        .setCurrentItem(mediaInfos.get(mediaInfos.size() - 1))
                        .setItems(mediaInfos).setCount(getRecordMode());
                host.uiListener.onResponse(event);
                setRecordStep(0);
                // The transition reads nextStep, which the reset that follows leaves in place.
                host.transitionTo(getNextStep());
                reset();
                break;

            default:
                log("WARNING! capture step get no handle status " + getRecordStep(), 1);
                break;
        }
    }

    /**
     * Stores the stop-done number as the record mode; a null frame only logs and keeps the
     * previous mode, without disconnecting.
     */
    private void handleStopDone(Message msg) {
        Message2 event = MessageHelper.extractResponse(msg);
        NumberFrame eventStop = (NumberFrame) event;
        if (eventStop == null) {
            log("ERROR! the stopDoneEvent dta is null, please check", 0);
            return;
        }
        setRecordMode(eventStop.getNumber());
    }

    /**
     * Polls once: pending schedules another tick in 100 ms and returns 2, paused resumes the
     * liveview through callback and returns 3, anything else disconnects and returns 4. Step 2
     * calls it again on each tick until it leaves the pending state.
     */
    private int waitLiveview(ResumeCallback callback) {
        int ret = checkLiveviewPaused();
        if (ret == 2) {
            sendDelayed(8688, 100);
            ret = 2;
        } else if (ret == 3) {
            resumeLiveview(callback);
            ret = 3;
        } else {
            log("ERROR!! TimeOut or else case", 0);
            sendDisconnect();
            ret = 4;
        }
        return ret;
    }

    /**
     * Only a download request stores folder, name, type and the auto-download flag; otherwise
     * autoDownload stays false from the preceding reset, while folder, name and type keep earlier
     * values.
     */
    private void handleRecordCommand(Message msg) {
        FlagMessage request = (FlagMessage) MessageHelper.extractRequest(msg);
        if (request == null) {
            log("Error can't get command request for recording", 0);
            sendDisconnect();
            return;
        }
        if (request.isDownload()) {
            log("==== handle AbilityWiFiMsg.COMMAND_DO_RECORD===="
                    + request.getPriority() + request.getRetry() + request.getFileName() + request.getFolder(), 2);
            setRecordParams(request.getFolder(), request.getFileName(), request.getPriority());
            setAutoDownload(request.isDownload());
        }
    }

    /**
     * Appends rather than replaces, so indexes from several splits accumulate. Example: a divided
     * event with [1, 2] followed by a done event with [3] leaves [1, 2, 3] and three info
     * requests.
     */
    private void handleDividedEvent(Message msg) {
        FileIndexFrame event = (FileIndexFrame) MessageHelper.extractResponse(msg);
        if (event == null) {
            log("ERROR the divided Event data is null please check", 0);
            sendDisconnect();
            return;
        }
        log("!! get divided video Event Index List size : " + event.getFileIndexes().size(), 1);
        fileIndexes.addAll(event.getFileIndexes());
    }

    /**
     * Other frame types add nothing, and the flow continues with the indexes already collected.
     */
    private void handleRecordDone(Message msg) {
        Message2 event = MessageHelper.extractResponse(msg);

        if (event instanceof IndexListFrame) {
            IndexListFrame e = (IndexListFrame) event;
            fileIndexes.addAll(e.getIndexes());
        }
    }

    private void addMediaInfo(FileInfo info) {
        if (info == null) {
            log("WARNING! a null media Info ?! please check it", 1);
            return;
        }
        mediaInfos.add(info);
    }

    /**
     * Downloads only the last collected file; an empty list disconnects.
     */
    private void downloadThumbnail() {
        int index = mediaInfos.size() - 1; /* last media */
        if (index < 0) {
            log("ERROR! no media file for download thumbnail, please check", 0);
            sendDisconnect();
            return;
        }

        String fileName = mediaInfos.get(index).fileName;
        startAutoDownload(fileName);
    }

    private void startAutoDownload(String fileName) {
        log("record flow, get media info done !! auto download start " + fileName, 4);
        ChunkedFrame event =
                new ChunkedFrame(getFileType(), fileName, getFolder(), getFileName(), 0, 0);
        host.listener.handleRequest(event);
    }

    /**
     * Builds the dispatch message with a placeholder callback that callers replace through
     * message.obj.
     */
    private Message buildMessage(Request request) {
        MessageHelper tool = new MessageHelper(request.getSecondId());
        EventCallback callback = new EventCallback() {
            @Override
            public void onResponse(Message2 response) {

            }
        };
        tool.setObject(callback);

        tool.setRequest(request);
        return tool.getMessage();
    }

    /**
     * Sends a ChannelStatus272096 request and maps a zero channel to onSuccess and any other
     * channel to onFailure.
     */
    private void resumeLiveview(ResumeCallback callback) {
        log("sendRemoteMessageToResumeLiveview ", 2);
        EventCallback liveviewCallback = new EventCallback() {
            @Override
            public void onResponse(Message2 response) {
                if (response.getChannel() != 0) {
                    callback.onFailure();
                    return;
                }
                callback.onSuccess();
            }
        };
        Message message = buildMessage(new ChannelCodes.ChannelStatus272096());
        message.obj = liveviewCallback;
        host.listener.dispatch(message);
    }

    /**
     * Walks fileIndexes one entry per tick using mediaIndex; lastItem is fixed before dispatch so
     * the callback knows whether to move to step 7 before ticking.
     */
    private void requestMediaInfo() {
        int count = fileIndexes.size();
        if (count == 0) {
            log("ERROR no file index is record Failed?", 0);
            sendDisconnect();
            return;
        }

        log("record flow step Record get media file get" + fileIndexes + " " + fileIndexes.size(), 2);
        int fileIndex = fileIndexes.get(mediaIndex);
        mediaIndex += 1;

        final boolean lastItem = (mediaIndex == fileIndexes.size());
        Message message = buildMessage(new SingleValueRequest(fileIndex));
        EventCallback callback = new EventCallback() {
            @Override
            public void onResponse(Message2 response) {
                if (response.getChannel() != 0) {
                    log("ERROR response of get mediaInfo is no OK", 0);
                    sendDisconnect();
                    return;
                }
                if (!(response instanceof SingleValueResult)) {
                    log("ERROR response is not ResGetMediaInfo", 0);
                    sendDisconnect();
                    return;
                }

                if (lastItem) { // last one
                    setRecordStep(7);
                }

                SingleValueResult mediaInfoResponse = (SingleValueResult) response;
                addMediaInfo(mediaInfoResponse.payload);
                sendDelayed(8688, 0);
            }
        };

        message.obj = callback;
        host.listener.dispatch(message);
        return;
    }

    /**
     * Every call in this class passes id 8688, the tick handleMessage waits for.
     */
    private void sendDelayed(int timerId, long time) {
        host.sendMessageDelayed(timerId, time);
    }

    // returns 2 while the liveview is still pausing, 3 once it is paused, 4 after too many retries
    private int checkLiveviewPaused() {
        int ret = -1;
        // Status 1 counts as still pausing; reaching 50 pending polls disconnects, and
        // sendDisconnect also resets waitCount.
        if (host.getLiveviewStatus() == 1) {
            waitCount++;
            log("Delay ( " + waitCount + " times, wait liveview pause done!", 1);
            if (waitCount >= 50) {
                log("ERROR! it over max time to wait liveview pause -> disconnect", 0);
                sendDisconnect();
                ret = 4;
                return ret;
            }
            ret = 2;
            return ret; /* still waitting live view done */
        }
        /* seems done */
        ret = 3;
        return ret; /* succeed */
    }

    /**
     * recordType is the command's priority value.
     */
    private void setRecordParams(@NonNull String folderName, @NonNull String fildName,
                                 int recordType) {

        folder = folderName;
        fileName = fildName;
        fileType = recordType;
    }

    public void setRecordMode(int mode) {
        recordMode = mode;
    }

    private void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setNextStep(int next) {
        nextStep = next;
    }

    private int getRecordMode() {
        return recordMode;
    }

    private int getNextStep() {
        return nextStep;
    }

    private String getFolder() {
        return folder;
    }

    private String getFileName() {
        return fileName;
    }

    private int getFileType() {
        return fileType;
    }

    private void setRecordStep(int step) {
        recordStep = step;
    }

    private int getRecordStep() {
        return recordStep;
    }

    /**
     * Notifies the host with a CommandFrame, then resets so the flow returns to step 0.
     */
    private void sendDisconnect() {
        CommandFrame request = new CommandFrame();
        log("WARINIG" +
                "notifyEventWiFiSocketDisconnect terminate WiFi Socket", 1);
        host.processResult(request);
        reset();
    }

    /**
     * Result hook for waitLiveview and resumeLiveview, called from the liveview response handler.
     */
    private interface ResumeCallback {
        void onSuccess();

        void onFailure();
    }
}
