/*
 * Handles messages while the state machine is capturing, routing each message id through a table
 * of parsers built once in the constructor. canHandle accepts base-class system messages and any
 * id that has a parser. processMessage first requires createDispatchCallback to succeed, then
 * looks up the parser and runs it. Parsers pass the extracted response to the UI listener, pass
 * the raw message to the capture controller, or do both, and every one returns null.
 */
package app.system.state;

import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import app.MessageHelper;
import app.protocol.MessageIds;
import app.wireless.SystemStateMachine;

public class CapturingState extends SystemBaseState {

    /**
     * Maps msg.what to the parser for that id; filled by initParsers and read only through
     * hasHandler and getHandler.
     */
    private SparseArray<MessageParser> parsers;

    public CapturingState(@NonNull SystemStateMachine systemStateMachine) {
        super(systemStateMachine);
        // Built here so the table exists before any canHandle or processMessage call looks it up.
        initParsers();
    }

    @Override
    public void onEnter() {
        logWithLevel("enter SystemCapturingState ****************************************************",Log.VERBOSE);
    }

    @Override
    public boolean canHandle(Message msg) {
        if(super.isSystemMessage(msg)) {
            return true;
        }

        if(hasHandler(parsers,msg)){
            return true;
        }
        
        logWithLevel("WARNING!! msg 0x"+ Integer.toHexString(msg.what) +" not available",1);
        return false;
    }

    @Override
    public boolean processMessage(Message msg) {
        // If no dispatch callback can be created, the message is reported unhandled and no parser
        // runs.
        if(!super.createDispatchCallback()) {
            return false;
        }

        // A message that canHandle accepted only as a system message has no entry here, so it ends
        // in this warning and returns false.
        MessageParser handler = getHandler(parsers,msg);
        if(handler == null){
            logWithLevel("WARNING!! msg 0x"+Integer.toHexString(msg.what) +" not be handled",1);
            return false;
        }
        handler.parse(msg);

        return true;
    }

    private void initParsers() {
        // Guard makes initialisation run once; a second call keeps the existing table.
        if(parsers != null){
            return;
        }

        parsers = new SparseArray<>();
        parsers.put(8481, new MessageParser() {
            @Override
            public MessageIds.Message2 parse(Message msg) {
                logWithLevel("-----AbilityWiFiMsg.EVENT_PAUSE_PREVIEW_DONE-----------",4);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                return null;
            }
        });
        parsers.put(8496, new MessageParser() {
            @Override
            public MessageIds.Message2 parse(Message msg) {
                logWithLevel("-----AbilityWiFiMsg.EVENT_START_CAPTURING-----------",4);
                systemStateMachine.captureController.handleMessage(msg);
                return null;
            }
        });
        parsers.put(8470, new MessageParser() {
            @Override
            public MessageIds.Message2 parse(Message msg) {
                logWithLevel("-----AbilityWiFiMsg.EVENT_GENERAL_NOTIFICATION-----------",Log.VERBOSE);
                // Error notifications let the capture controller react first, then still forward
                // the extracted response to the UI.
                systemStateMachine.captureController.handleError();
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                return null;
            }
        });
        parsers.put(8497, new MessageParser() {
            @Override
            public MessageIds.Message2 parse(Message msg) {
                // This parser logs nothing and only hands the raw message to the capture
                // controller.
                systemStateMachine.captureController.handleMessage(msg);
                return null;
            }
        });
        parsers.put(8546, new MessageParser() {
            @Override
            public MessageIds.Message2 parse(Message msg) {
                logWithLevel("-----AbilityWiFiMsg.EVENT_DOWNLOAD_FILE_PROGRESS-----------",4);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                return null;
            }
        });
        parsers.put(8547, new MessageParser() {
            @Override
            public MessageIds.Message2 parse(Message msg) {
                logWithLevel("-----AbilityWiFiMsg.EVENT_DOWNLOAD_FILE_DONE-----------",4);
                systemStateMachine.uiListener.onResponse(MessageHelper.extractResponse(msg));
                // Download-done reaches both listeners: the UI gets the extracted response first,
                // then the controller gets the raw message.
                systemStateMachine.captureController.handleMessage(msg);
                return null;
            }
        });
    }
}
