/*
 * Stores the last group index given to setPosition, which getMode reads back. Each position change
 * is also announced on the event bus with both indices.
 */
package ui_Controller.UI_Gallery.UI_SingleGallery.fileinfo;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.params.ModeParams;

public class PlaybackStatus {

    private StateHolder state;

    public void setPosition(int groupIndex, int pageIndex) {
        // Only groupIndex is kept; pageIndex travels only in the posted event.
        state.code = groupIndex;
        postEvent(8961, new ModeParams.IntPair(groupIndex, pageIndex));
    }

    public int getMode() {
        return state.code;
    }

    private class StateHolder {
        /**
         * Until setPosition has been called, getMode returns this initial 12799.
         */
        private int code = 12799;
    }
    public PlaybackStatus() {
        this.state = new StateHolder();
    }

    /**
     * Wraps the payload in an EventMessage of the given type before posting it.
     */
    private void postEvent(int eventType, Object payload) {
        EventMessage msg = new EventMessage(eventType);
        msg.setObj(payload);
        EventBusHelper.post2(msg);
    }
}
