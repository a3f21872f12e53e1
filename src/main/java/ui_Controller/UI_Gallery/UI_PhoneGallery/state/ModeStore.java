/*
 * Keeps the current mode value and broadcasts each change on the event bus along with a hash code
 * supplied by the caller.
 */
package ui_Controller.UI_Gallery.UI_PhoneGallery.state;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.params.ModeParams;

public class ModeStore {
    private class ModeHolder{
        /**
         * 0x30ff equals 12543, the value GalleryCallbacks treats as suspended, so a new store
         * drops events until a mode is set.
         */
        int mode = 0x30ff;
    }
    private ModeHolder holder;

    public ModeStore()
    {
        holder = new ModeHolder();
    }


    private void postEvent(int what, Object obj)
    {
        EventMessage msg = new EventMessage(what);
        msg.setObj(obj);
        EventBusHelper.post2(msg);
    }

    public void setMode(int mode, int hashCode)
    {
        // Stored before posting, so subscribers calling getMode() already see the new mode.
        holder.mode = mode;
        // 8961: mode change event, carries the mode and the owner's hash code
        postEvent(8961, new ModeParams.IntPair(mode, hashCode));
    }

    public int getMode()
    {
        return holder.mode;
    }
}
