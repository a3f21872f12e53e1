/*
 * Handles messages in the downloading state: file and database downloads, their cancellation, and
 * a multi-step cut-video download driven by the shared headerParser's mode. processMessage
 * requires createDispatchCallback to succeed, then switches on msg.what. In the cut flow, 8512
 * stores file names and, in mode 1, requests the header file in mode 2. 8514 chunks fill the
 * header buffer, and 8513 then parses it, sends layout data to the UI and requests the audio file
 * in mode 3. Its chunks go to the UI until the next 8513 sends a final code request. Done, failure
 * and cancel events return the machine to state 2.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import app.MessageHelper;
import app.protocol.Frames;
import app.protocol.MessageIds;
import remote.RemoteControlServer;
import app.system.state.flow.HeaderParser;
import app.wireless.SystemStateMachine;

public class DownloadingState extends SystemBaseState {

    public DownloadingState(@NonNull SystemStateMachine systemStateMachine) {
        super(systemStateMachine);
    }


    @Override
    public void onEnter() {
        logWithLevel("enter SystemDownloadingState **************************************************",Log.VERBOSE);
    }

    @Override
    public boolean canHandle(Message msg) {

        // Only the ids listed here reach processMessage, and each one has its own case there.
        switch (msg.what) {
            case 8546:
            case 8549:
            case 8551:

            case 8512:
            case 8513:
            case 8514:
            case 8516:

            case 8547:
            case 8526:
            case 8292:

            case 8268:
            case 8295:
            case 8296:
                return true;
            default:
                logWithLevel("[Warning] Message 0x" + Integer.toHexString(msg.what) + " does not be handled ", 1);
                return false;
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        if (!super.createDispatchCallback()) {
            return false;
        }

        // Wraps the message once for the cases that read it through getResponse; other cases use
        // the static extract helpers instead.
        MessageHelper helper = new MessageHelper(msg);

        switch (msg.what){
            case 8512:
                    // The label frame carries both names: its label becomes the audio name and its
                    // name becomes the video name, which the later file requests use.
                    Frames.LabelFrame frame = (Frames.LabelFrame) MessageHelper.extractResponse(msg);
                    logWithLevel("AbilityWiFiMsg.EVENT_DSC_VIDEO_CUT_DONE "+ frame.getChannel() + " "+frame.getLabel()+" "+frame.getName(),4);
                    systemStateMachine.headerParser.setAudioName(frame.getLabel());
                    systemStateMachine.headerParser.setVideoName(frame.getName());

                    // Mode 4 is set by the 8268 cancel command, so a cut that finishes after a
                    // cancel only returns to state 2 and sends the UI an ExtendedTagFrame(0).
                    if(systemStateMachine.headerParser.getMode() == 4) {
                        Frames.ExtendedTagFrame send = new Frames.ExtendedTagFrame(0);
                        // set state as working
                        systemStateMachine.transitionTo(2);
                        systemStateMachine.uiListener.onResponse(send);
                    } else if(systemStateMachine.headerParser.getMode() == 1) {
                        logWithLevel("start to download header file automatically", Log.VERBOSE);
                        // The buffer is allocated before mode 2 so that 8514 chunks arriving for
                        // the header file have somewhere to be appended.
                        systemStateMachine.headerParser.allocateBuffer();
                        systemStateMachine.headerParser.setMode(2);

                        Frames.FileNameFrame nameFrame = new Frames.FileNameFrame(systemStateMachine.headerParser.getVideoName());
                        systemStateMachine.listener.handleRequest(nameFrame);
                    }else {
                        logWithLevel("WARNING!! the step may wrong, please check"+systemStateMachine.headerParser.getMode(),1);
                        // Any other mode resets the parser to 0 and reports LabelFrame(255) to the
                        // UI.
                        systemStateMachine.headerParser.setMode(0);

                        Frames.LabelFrame send = new Frames.LabelFrame(255);
                        systemStateMachine.uiListener.onResponse(send);
                    }

                return true;
            // Marks the end of one file in the cut flow; the parser mode tells which file just
            // finished and what to do next.
            case 8513: {
                HeaderParser parser = systemStateMachine.headerParser;
                if(parser.getMode() == 4){
                    Frames.ExtendedTagFrame send = new Frames.ExtendedTagFrame(0);
                    // set state as working
                    systemStateMachine.transitionTo(2);
                    systemStateMachine.uiListener.onResponse(send);
                } else if(parser.getMode() == 2){
                    logWithLevel("EVENT_DOWNLOAD_VIDEO_CUT_FILE_DONE, header file done-> req data buffer  ",Log.VERBOSE);
                    // Mode becomes 3 before the audio file is requested, so its 8514 chunks are
                    // forwarded to the UI instead of being appended to the header buffer.
                    parser.setMode(3);

                    // parseHeader must run before the builder reads offsets, sizes, the video
                    // header and the audio parameters from the parser.
                    parser.parseHeader();
                    Frames.ByteFrameBuilder send = new Frames.ByteFrameBuilder(0)
                            .setAudioOffsets(parser.getAudioOffsets())
                            .setAudioSizes(parser.getAudioSizes() )
                            .setVideoFrameOffsets(parser.getVideoFrameOffsets())
                            .setVideoHeader(parser.getVideoHeader())
                            .setVideoSizes(parser.getVideoSizes())
                            .setAudioParams(parser.getAudioProfileType(),parser.getAudioFrequencyType(),parser.getAudioChannelType());

                    systemStateMachine.uiListener.onResponse(send);

                    Frames.FileNameFrame nameFrame = new Frames.FileNameFrame(parser.getAudioName());
                    systemStateMachine.listener.handleRequest(nameFrame);
                }else if(parser.getMode() == 3){
                    logWithLevel("EVENT_DOWNLOAD_VIDEO_CUT_FILE_DONE, video buffer done ",Log.VERBOSE);

                    // set state as working
                    systemStateMachine.transitionTo(2);

                    // The reply to the CodeRequest triggers LabelFrame(0) to the UI, which follows
                    // this message's own response as the final completion signal.
                    RemoteControlServer.EventCallback callback = new RemoteControlServer.EventCallback() {
                        @Override
                        public void onResponse(MessageIds.Message2 message) {
                            logWithLevel("response of Video Cut End, finally -> send all mission complete", Log.VERBOSE);

                            Frames.LabelFrame send = new Frames.LabelFrame(0);
                            systemStateMachine.uiListener.onResponse(send);
                        }
                    };
                    Message wrapper = createRequestMessage(new Frames.CodeRequest());
                    // The callback travels in obj so the listener can hand the CodeRequest reply
                    // back to it.
                    wrapper.obj = callback;

                    systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                    systemStateMachine.listener.dispatch(wrapper);
                }else{
                    // Unlike the fallback for 8512, the parser mode is left unchanged here.
                    logWithLevel("WARNIGN! EVENT_DOWNLOAD_VIDEO_CUT_FILE_DONE but step may wrong, please check",1);
                    Frames.LabelFrame send = new Frames.LabelFrame(255);
                    systemStateMachine.uiListener.onResponse(send);
                }
                return true;
            }
            case 8514:
                // A data chunk goes to the header buffer in mode 2 or straight to the UI in mode
                // 3; in any other mode it is dropped with a warning.
                Frames.ByteDataFrame dataFrame = (Frames.ByteDataFrame) helper.getResponse();

                if(systemStateMachine.headerParser.getMode() == 2){
                    logWithLevel("get EVENT_DOWNLOAD_UPDATE_VIDEO_CUT_DATA store header info ",4);

                    // getSize gives how many bytes of the chunk's data to append.
                    systemStateMachine.headerParser.appendData (dataFrame.getData(),dataFrame.getSize());
                }else if(systemStateMachine.headerParser.getMode() == 3){
                    logWithLevel("get EVENT_DOWNLOAD_UPDATE_VIDEO_CUT_DATA send to ui layer directly ",4);
                    systemStateMachine.uiListener.onResponse(dataFrame);
                }else{
                    logWithLevel("WARNING!!! EVENT_DOWNLOAD_UPDATE_VIDEO_CUT_DATA the step is wrong, Please check "+systemStateMachine.headerParser.getMode(),1);
                }


                return true;
            case 8546:
                logWithLevel("get EVENT_DOWNLOAD_FILE_PROGRESS",4);
                // Progress only reaches the UI; unlike the done and failure events, it does not
                // change state.
                systemStateMachine.uiListener.onResponse(helper.getResponse());
                return true;
            case 8551:
                logWithLevel("get EVENT_DSC_CAN_NOT_GET_FILE",4);

                // set state as working
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(helper.getResponse());
                return true;
            case 8547:
                logWithLevel("get EVENT_DOWNLOAD_FILE_DONE",4);

                // set state as working
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(helper.getResponse());
                return true;
            case 8549:
                logWithLevel("get EVENT_DOWNLOAD_DATABASE_DONE", 4);
                // set state as working
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(helper.getResponse());
                return true;
            case 8292:
                logWithLevel("get COMMAND_CANCEL_DOWNLOAD_FILE", 4);
                Frames.LinkedFrame linkedFrame = (Frames.LinkedFrame)MessageHelper.extractRequest(msg);
                // A missing request is logged, but the message still counts as handled.
                if(linkedFrame == null){
                    logWithLevel("ERROR get null request",0);
                    return true;
                }

                // The cancel request is given a TagFrame(0) target before it is forwarded to the
                // listener.
                linkedFrame.setTarget(new Frames.TagFrame(0));
                systemStateMachine.listener.handleRequest(linkedFrame);
                return true;
            case 8295:
            case 8296:
                // forward the request; its reply goes to the UI
                Message frameMessage = buildRequestMessage(msg);
                // Same pattern as the code request in 8513: the callback rides in obj and receives
                // the reply.
                frameMessage.obj = new RemoteControlServer.EventCallback() {
                    @Override
                    public void onResponse(MessageIds.Message2 message) {
                        systemStateMachine.uiListener.onResponse(message);
                    }
                };
                systemStateMachine.listener.dispatch(frameMessage);
                return true;
            case 8268:{
                logWithLevel("COMMAND_VIDEO_CACNEL update work step and ready to cacn video cut ",Log.VERBOSE);

                HeaderParser parser = systemStateMachine.headerParser;
                String name;
                // The name to cancel is the file currently downloading: the header (video) file in
                // mode 2, the audio file in mode 3.
                if(parser.getMode() == 2){
                    name = parser.getVideoName();
                }else if(parser.getMode() == 3){
                    name = parser.getAudioName();
                }else{
                    logWithLevel("WARNING COMMAND_VIDEO_CACNEL received but no need to cancel download "+ parser.getMode(),1);
                    // break leaves the switch and reaches the final return true, so an unneeded
                    // cancel is still reported as handled, and the mode stays unchanged.
                    break;
                }

                linkedFrame = new Frames.LinkedFrame(name)
                        .setTarget(new Frames.ExtendedTagFrame(0));
                systemStateMachine.listener.handleRequest(linkedFrame);
                // Mode 4 makes the next 8512 or 8513 end the flow by returning to state 2 instead
                // of requesting more files.
                parser.setMode(4);
                return true;
            }
            case 8526:
                logWithLevel("get EVENT_CANCEL_DOWNLOADING_FILE_DONE",4);

                // set state as working
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(helper.getResponse());

                return true;
            case 8516:
                logWithLevel("get EVENT_CANCEL_VIDEO_CUT_DONE", 4);
                // set state as working
                systemStateMachine.transitionTo(2);
                systemStateMachine.uiListener.onResponse(helper.getResponse());

                return true;
            default:
                logWithLevel(" Warning not handle processMessage 0x"+ Integer.toHexString(msg.what),1);
                return false;
        }

        // Reached only through the break in the 8268 case.
        return true;
    }
}
