/*
 * Translates camera responses into event-bus posts, and a fixed set of UI events into camera
 * requests. putRemoteResponse maps each handled message id to an event code and posts it through
 * use2Bus. It attaches the response itself only for ids 8681, 8784 and 8684. putEvent builds a new
 * request object for each handled event code and hands it to the AbilityInterface singleton. Ids
 * and codes without a case pass through silently.
 */
package ui_Controller.connection;

import GeneralFunction.Logger;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import java.text.MessageFormat;

import app.AbilityInterface;
import app.protocol.MessageIds.Message2;
import app.protocol.Frames.ErrorRequest;
import app.protocol.Frames.ZoomRequest;
import app.protocol.Frames.ThresholdRequest;
import app.protocol.Frames.AutoPowerOffSetRequest;
import app.protocol.Frames.ConfigRequest;
import app.protocol.Frames.IndexListFrame;

/**
 * Turns camera live-view responses into event-bus messages and
 * live-view broadcast events from the UI into camera requests.
 */

public class LiveViewLoader implements Loader {

    private static class CallbackHolder {
        protected Callback callback;
    }



    public void setCallback(Callback callback) {
        getHolder().callback = callback;
    }


    /**
     * Ids without a case post nothing. For 8470 the event 13833 is posted only when the
     * ConfigRequest value equals 1; any other value is just logged with type 3.
     */
    public void putRemoteResponse(Message2 msg) {
        switch (msg.getMessageId()) {
            case 8470:
                final ConfigRequest res = (ConfigRequest) msg;
                if (res.getValue() == 1) {
                    notifyMode(13833);
                } else {
                    log(MessageFormat.format("res.getValue()={0}", res.getValue()), 3);
                }
                break;
            case 8497:
                notifyMode(13826);
                break;
            case 8498:
                notifyMode(13830);
                break;
            case 8499:
                notifyMode(13827);
                break;
            case 8502:
                notifyMode(13831);
                break;
            case 8503:
                notifyMode(13832);
                break;
            case 8504:
                // The channel picks the event: 0 gives 13828, 1 gives 13835 and 7 gives 13836. Any
                // other channel posts nothing.
                switch (((IndexListFrame) msg).getChannel()) {
                    case 0:
                        notifyMode(13828);
                        break;
                    case 1:
                        notifyMode(13835);
                        break;
                    case 7:
                        notifyMode(13836);
                        break;
                }
                break;
            case 8609:
                log("EVENT_CAMERA_BROADCAST_STOP_DONE", 3);
                notifyMode(13843);
                break;
            case 8610:
                log("EVENT_CAMERA_BROADCAST_PAUSE_DONE", 3);
                notifyMode(13845);
                break;
            case 8611:
                log("EVENT_CAMERA_BROADCAST_RESUME_DONE", 3);
                notifyMode(13847);
                break;
            // Both ids post 13834 with the response attached as the event object, so subscribers
            // can read its fields.
            case 8681:
            case 8784:
                use2Bus(new EventMessage(13834), msg);
                break;
            case 8684:
                use2Bus(new EventMessage(13837), msg);
                break;
        }
    }

    /**
     * Each handled code builds a fresh request and dispatches it immediately. For example, 13840
     * sends a ThresholdRequest and 13846 sends a ZoomRequest.
     */
    public void putEvent(EventMessage msg) {
        switch (msg.getWhat()) {
            case 13840:
                log("LIVE_VIEW_CAMERA_BROADCAST_START", 3);
                final ThresholdRequest joinFrame = new ThresholdRequest();
                AbilityInterface.getInstance().dispatchRequest(joinFrame);
                break;
            case 13842:
                log("LIVE_VIEW_CAMERA_BROADCAST_STOP", 3);
                final AutoPowerOffSetRequest closeFrame = new AutoPowerOffSetRequest();
                AbilityInterface.getInstance().dispatchRequest(closeFrame);
                break;
            case 13844:
                log("LIVE_VIEW_CAMERA_BROADCAST_PAUSE", 3);
                final ErrorRequest pauseFrame = new ErrorRequest();
                AbilityInterface.getInstance().dispatchRequest(pauseFrame);
                break;
            case 13846:
                log("LIVE_VIEW_CAMERA_BROADCAST_RESUME", 3);
                final ZoomRequest resumeFrame = new ZoomRequest();
                AbilityInterface.getInstance().dispatchRequest(resumeFrame);
                break;
        }
    }


    /**
     * Posts an event that carries only the code, with no object attached.
     */
    private void notifyMode(final int mode) {
        final EventMessage msg = new EventMessage(mode);
        use2Bus(msg, null);
    }

    /**
     * The response is attached only when it is non-null, so posts made through notifyMode leave
     * the event object unset.
     */
    private void use2Bus(EventMessage eventMessage, Message2 msg) {
        if(msg!=null)
            eventMessage.setObj(msg);
        EventBusHelper.post2(eventMessage);
    }

    private CallbackHolder holder = null;

    /**
     * Created on first use; later calls return the same holder.
     */
    private CallbackHolder getHolder() {
        if (null != holder) {
            return holder;
        }
        holder = new CallbackHolder();
        return holder;
    }

    /**
     * Logs under the fixed tag LiveViewLoader and passes type through unchanged.
     */
    private void log(String msg, int type) {
        Logger.log("LiveViewLoader", msg, type);
    }
}
