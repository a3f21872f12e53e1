/*
 * Feeds camera events to a ConnectionHandler and records the EventMessages it posts on the default
 * EventBus. The test registers itself as a subscriber; assertPosted() checks the ids posted since
 * its last call, while objects keeps every payload in order.
 */
package ui_Controller.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import GeneralFunction.event.EventMessage;
import app.protocol.Frames;
import app.protocol.MessageIds;
import app.protocol.ResponseTypes;
import ui_Controller.state.PlayerSettings;

/** Which camera events ConnectionHandler turns into which UI events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionHandlerTest {
    /**
     * A new handler for each test, so any state it keeps between events starts fresh.
     * PlayerSettings is a singleton and is shared across tests.
     */
    private final ConnectionHandler handler = new ConnectionHandler();
    private final List<Integer> posted = new ArrayList<>();
    /**
     * Never cleared, so indexes count from the start of the test: in the disconnect test, index 1
     * is the payload of 12838, because 13066 came first.
     */
    private final List<Object> objects = new ArrayList<>();

    /**
     * EventBus's default POSTING mode delivers on the posting thread, so the lists are filled by
     * the time handleEvent returns.
     */
    @Subscribe
    public void onEvent(EventMessage event) {
        posted.add(event.getWhat());
        objects.add(event.getObj());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default bus lives for the whole process; without this, an old test instance would
        // keep recording events.
        EventBus.getDefault().unregister(this);
    }

    private static MessageIds.Message2 event(final int id, final int channel) {
        // A double-brace anonymous subclass that sets the message id and channel while it is being
        // constructed.
        return new MessageIds.Message2() {{
            setMessageId(id);
            setChannel(channel);
        }};
    }

    /**
     * Compares in order, then clears, so each call sees only newer posts; with no arguments it
     * asserts that nothing was posted.
     */
    private void assertPosted(Integer... ids) {
        assertEquals(Arrays.asList(ids), posted);
        posted.clear();
    }

    @Test
    public void wifiInfoAndFailedConnectAreReported() {
        handler.handleEvent(new ResponseTypes.FlaggedNameRequest(0, true, "Deepview Micro 3.0 0042"));
        assertPosted(12839);
        assertEquals("Deepview Micro 3.0 0042", objects.get(0));
        // A flagged name request with a null name posts nothing.
        handler.handleEvent(new ResponseTypes.FlaggedNameRequest(0, true, null));
        assertPosted();
        handler.handleEvent(event(370, 1));
        assertPosted(12844);
    }

    @Test
    public void cameraDisconnectCarriesTheLastReasonAndOtherNetworksAreIgnored() {
        Frames.ToggleFrame reason = new Frames.ToggleFrame();
        reason.setValue(5);
        // The reason value is kept without posting anything, and is later carried by the
        // disconnect event.
        handler.handleEvent(reason);
        assertPosted();
        // A name other than the camera's is ignored; the camera's name posts 13066 then 12838.
        handler.handleEvent(new ResponseTypes.NamedRequest("HomeNetwork"));
        assertPosted();
        handler.handleEvent(new ResponseTypes.NamedRequest("Deepview Micro 3.0 0042"));
        assertPosted(13066, 12838);
        assertEquals(5, objects.get(1));
    }

    @Test
    public void onlyTheFirstMemoryReportOfAConnectionStartsTheSession() {
        handler.handleEvent(new Frames.FileInfoFrame(7));
        handler.handleEvent(new Frames.FileInfoFrame(6));
        // The two reports together post 13065 and 13590 once. After the disconnect event, a
        // further report posts only 13065.
        assertPosted(13065, 13590);
        handler.handleEvent(new ResponseTypes.NamedRequest("Deepview Micro 3.0 0042"));
        posted.clear();
        handler.handleEvent(new Frames.FileInfoFrame(7));
        assertPosted(13065);
    }

    @Test
    public void allSettingsReplyIsStoredWithoutAskingAgain() {
        Frames.StatusFrame settings = new Frames.StatusFrame();
        settings.timerDelayType = 3;
        handler.handleEvent(settings);
        // The value lands in the PlayerSettings singleton, and 12866 is not posted.
        assertEquals(3, PlayerSettings.getInstance().getSelfTimer());
        assertFalse(posted.contains(12866));
    }
}
