/*
 * Runs a capture as a numbered step machine driven through handleMessage. Events with ids 8240,
 * 8496, 8497 and 8547 advance the step first, then the switch does the work for the current step.
 * Steps that wait on something re-post an internal tick through sendDelayed, so the host must
 * route that tick's id back into handleMessage for the flow to move. After the capture-done event
 * it polls the liveview until paused, fetches one FileInfo per captured file index, optionally
 * downloads the last file's thumbnail, resumes the liveview and hands all infos to the UI listener
 * before moving the system to state 3.
 */
package app.system.state.flow;

import app.MessageHelper;
import app.log.LogUtil;
import app.protocol.Frames.ChunkedFrame;
import app.protocol.Frames.CommandFrame;
import app.protocol.Frames.DownloadRequest;
import app.protocol.Frames.SingleValueRequest;
import app.protocol.Frames.IndexArrayFrame;
import app.protocol.Frames.SingleValueResult;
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

public class CaptureController {

    /**
     * Media type for the auto download; starts at 3 and is replaced by the request's priority
     * value when the capture command asks for a download, and reset leaves it unchanged.
     */
    private int fileType = 3;

    /**
     * Number of liveview polls made in step 3; only reset clears it, so the 50-poll limit counts
     * across one capture.
     */
    private int waitCount = 0;
    private int captureStep = 0;

    private String folder = null;
    private String fileName = null;

    private SystemStateMachine system = null;
    private boolean autoDownload = false;
    /**
     * Advanced once per media-info request; when it equals the list size, the request just sent is
     * the last one.
     */
    private int fileIndex = 0; // position in fileIndexes
    /**
     * Replaced by each capture-done event and not cleared by reset, so it holds the indexes of the
     * latest capture.
     */
    private List<Integer> fileIndexes = null;
    private List<FileInfo> mediaInfos = null;

    public CaptureController(SystemStateMachine system) {
        this.system = system;
    }

    protected static void log(String info, int level) {
        LogUtil.logAt(info, level);
    }

    private void setStep(int step) {
        log("updateCaptureStep" + captureStep + " as " + step, 2);
        captureStep = step;
    }

    private int getStep() {
        return captureStep;
    }

    /**
     * Returns to idle and drops collected infos and download parameters; fileIndexes and fileType
     * are kept, and the liveview wait counter restarts at zero.
     */
    public void reset() {
        log("reset all capture state", 4);
        captureStep = 0;
        mediaInfos = new ArrayList<>();

        captureStep = 0;
        waitCount = 0;

        fileIndex = 0;

        autoDownload = false;

        folder = null;
        fileName = null;
    }

    /**
     * Abandons any capture in progress and moves the system to state 3 without reporting a result.
     */
    public void handleError() {
        log("capture error", 2);
        reset();
        system.transitionTo(3);
    }


    /**
     * The four handlers run before the switch so an event can move the step and have the new
     * step's work done in the same call: 8240 sets step 1 and runs case 1 at once, 8497 sets step
     * 3 and starts polling, and 8547 in step 5 sets step 6 and resumes the liveview. Messages
     * matching no handler still run the current step's case, which is how internal ticks arrive.
     */
    public void handleMessage(Message msg) {
        handleCaptureStart(msg);
        handleCaptureStartDone(msg);
        handleCaptureDone(msg);
        handleDownloadDone(msg);
        switch (getStep()) {
            case 1: // capture command received

                // A new capture starts from a clean state; reset clears the step, so step 1 is
                // set again until the start-done event moves the flow on.
                system.captureController.reset();
                setStep(1);

                DownloadRequest request = (DownloadRequest) MessageHelper.extractRequest(msg);
                if (request == null) {
                    log("Error can't get command request", 0);
                    sendDisconnect();
                    return;
                }

                log("==== handle AbilityWiFiMsg.MSG_ABILITY_DO_CAPTURE= " + request.isDownload(), 2);
                // Only a download request records folder, name and type and turns autoDownload on;
                // otherwise step 5 goes straight to resuming the liveview.
                if (request.isDownload()) { //auto donwload thumbnail file
                    setCaptureParams(request.getFolder(), request.getFileName(), request.getPriority());
                }

                break;
            case 2: // waiting for the capture done event
                break;
            case 3: // wait until the liveview is paused
                // A result of 2 polls again in 100 ms; a result of 4 means checkLiveviewPaused
                // already reset and disconnected, so nothing is scheduled.
                int ret = CaptureController.this.checkLiveviewPaused();
                if (ret == 2) {
                    sendDelayed(100);
                } else if (ret == 3) {
                    // Step 4 is set before the zero-delay tick so that tick requests the first
                    // media info.
                    setStep(4);
                    sendDelayed(0);
                }
                break;
            case 4: // request the media info of each captured file
                requestMediaInfo();
                break;
            case 5: // media info complete
                // With auto download the flow stays in step 5 until the 8547 download-done event;
                // otherwise it skips straight to step 6.
                if (isAutoDownload()) {
                    downloadThumbnail();
                } else {
                    setStep(6);
                    sendDelayed(0);
                }
                break;
            case 6: // resume the liveview
                resumeLiveview();
                break;
            case 7: // report the result
                // Step 0 is set after the transition, so later messages log the default warning
                // until a new 8240 command arrives.
                sendCaptureResult();
                system.transitionTo(3);
                setStep(0);
                break;
            default:
                log("WARNING! capture step get no handle status " + getStep(), 1);
                break;
        }
    }

    /**
     * Null infos are skipped, so mediaInfos can end up with fewer entries than fileIndexes.
     */
    private void addMediaInfo(FileInfo info) {
        if (info == null) {
            log("WARNING! a null media Info ?! please check it", 1);
            return;
        }
        mediaInfos.add(info);
    }

    /**
     * Sends the info request for the index at this.fileIndex and advances it; the callback stores
     * the answer and ticks, re-entering step 4 for the next index or, after the last, step 5.
     * Example: indexes [7, 9] request 7 on the first tick and 9 on the second, where the counter
     * reaches 2 and lastItem becomes true.
     */
    private void requestMediaInfo() {
        int fileIndexSize = fileIndexes.size();
        if (fileIndexSize == 0) {
            log("ERROR no file index is null Capture Failed?", 0);
            sendDisconnect();
            return;
        }

        log("Capture flow step CAPTURING_STEP_UPDATE_MEDIA_INFO get"
                + fileIndexes + " " + fileIndexes.size(), 2);
        int fileIndex = fileIndexes.get(this.fileIndex);
        this.fileIndex++;

        // Held in a final local so the asynchronous callback knows whether this request was the
        // last, regardless of later changes to the counter.
        final boolean lastItem = (this.fileIndex == fileIndexes.size());

        Message message = buildMessage(new SingleValueRequest(fileIndex));

        EventCallback callback = response -> {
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

            // The step moves to 5 before the tick is posted, so that tick runs the
            // download-or-resume decision instead of another request.
            if (lastItem) {//last one
                setStep(5);
            }
            SingleValueResult mediaInfoResponse = (SingleValueResult) response;
            addMediaInfo(mediaInfoResponse.payload);
            sendDelayed(0);
        };

        message.obj = callback;
        system.listener.dispatch(message);
        return;
    }

    private void handleDownloadDone(Message msg) {
        // 8547: media download done
        if (msg.what == 8547
                && getStep() == 5) {
            log(" capture flow get Download file done " + getStep(), 2);
            setStep(6);
        }
    }

    /**
     * Accepted in any step, so a new capture command restarts a flow already in progress.
     */
    private void handleCaptureStart(Message msg) {
        // 8240: capture command
        if (msg.what == 8240) {
            setStep(1);
        }
    }

    private void handleCaptureStartDone(Message msg) {
        // 8496: capture start done
        if (msg.what == 8496
                && getStep() == 1) {
            log(" capture flow get capture start done " + getStep(), 2);
            setStep(2);
        }
    }

    /**
     * Reads the captured file indexes before setting step 3; liveview polling then starts in the
     * same handleMessage call.
     */
    private void handleCaptureDone(Message msg) {
        // 8497: capture done
        if (msg.what == 8497
                && getStep() == 2) {
            log(" capture flow get capture start done " + getStep(), 2);
            readCaptureResult(msg);
            setStep(3);
        }
    }

    // returns 2 while the liveview is still pausing, 3 once it is paused, 4 after too many retries
    private int checkLiveviewPaused() {
        int ret = -1;
        // Status 1 counts as still pausing; any other value counts as paused. At the 50th pending
        // poll, about five seconds at 100 ms apart, the flow gives up.
        if (system.getLiveviewStatus() == 1) {
            waitCount++;
            log("Delay ( " + waitCount + " times, wait liveview pause done!", 1);
            if (waitCount >= 50) {
                log("ERROR! it over max time to wait liveview pause -> disconnect", 0);
                reset();
                ret = 4;
                sendDisconnect();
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
     * Anything other than an IndexArrayFrame disconnects and leaves fileIndexes as it was.
     */
    private void readCaptureResult(Message msg) {
        Message2 event = MessageHelper.extractResponse(msg);
        if (!(event instanceof IndexArrayFrame)) {
            log("ERROR captureDoneEvent is null ", 0);
            sendDisconnect();
            return;
        }

        IndexArrayFrame captureEvent = (IndexArrayFrame) event;
        fileIndexes = captureEvent.getIndexList();
    }

    private void setCaptureParams(@NonNull String folderName, @NonNull String fileName,
                                  int mediaType) {
        autoDownload = true;

        folder = folderName;
        this.fileName = fileName;
        fileType = mediaType;
    }


    /**
     * A zero channel in the response moves to step 7 and ticks so the result is reported; any
     * other channel disconnects.
     */
    private void resumeLiveview() {
        ChannelCodes.ChannelStatus272096 message = new ChannelCodes.ChannelStatus272096();

        EventCallback callback = response -> {
            if (response.getChannel() != 0) {
                log("ERROR!! can't resum liveview normally, please check it", 0);
                sendDisconnect();
                return;
            }
            //success
            setStep(7);
            sendDelayed(0);
        };

        Message msg = buildMessage(message);
        msg.obj = callback;
        system.listener.dispatch(msg);
    }


    /**
     * The current item is the last info collected, the same file whose thumbnail is downloaded.
     */
    private void sendCaptureResult() {
        IndexArrayFrame result = new IndexArrayFrame(0);
        result.setItems(mediaInfos);
        result.setCurrentItem(mediaInfos.get(mediaInfos.size() - 1));

        system.uiListener.onResponse(result);
    }

    /**
     * Only the message id of a fresh IndexArrayFrame(0) is used as the tick, posted with the given
     * delay in milliseconds.
     */
    private void sendDelayed(long time) {
        IndexArrayFrame msg = new IndexArrayFrame(0);
        system.sendMessageDelayed(msg.getMessageId(), time);
    }

    /**
     * Index -1 means no info was collected, so there is nothing to download and the flow
     * disconnects.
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
        log("capturing flow, get media info done !! auto download start " + fileName, 4);
        ChunkedFrame downloadRequest = new ChunkedFrame(getFileType(), fileName, getFolder(), getFileName(), 0, 0);
        system.listener.handleRequest(downloadRequest);
    }

    /**
     * Wraps a request with a do-nothing callback; every caller then assigns its own callback to
     * message.obj before dispatching.
     */
    private Message buildMessage(Request request) {

        MessageHelper tool = new MessageHelper(request.getSecondId());
        tool.setObject(new EventCallback() {
            @Override
            public void onResponse(Message2 response) {

            }
        });

        tool.setRequest(request);
        return tool.getMessage();
    }

    /**
     * Hands a CommandFrame to the host to end the session; it does not clear this controller's
     * state itself.
     */
    private void sendDisconnect() {
        CommandFrame rr = new CommandFrame();
        system.processResult(rr);
    }

    private int getFileType() {
        return fileType;
    }


    private String getFolder() {
        return folder;
    }

    private String getFileName() {
        return fileName;
    }

    private boolean isAutoDownload() {
        return autoDownload;
    }
}
