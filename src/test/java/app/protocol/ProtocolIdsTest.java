/*
 * Pins the relations between message ids that routing depends on, using MessageIds helpers and the
 * message classes' getters. encodeMsgId with 0x2000 must turn a BLE id into its Wi-Fi twin, and an
 * unknown type must be refused. refreshMultiId must switch certain replies to their
 * multi-connection ids and leave others alone. Replies must share their request's id. extractSub
 * and masks on the second id must tell which connection machine receives a message.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtocolIdsTest {

    @Test
    public void bleAndWifiTwinsDifferOnlyInTheTypeNibble() {
        // BusyState re-sends the BLE mode change as the Wi-Fi mode frames the UI switches on.
        assertEquals(new Frames.PagedListRequest(1, true, 0, 0).getMessageId(),
                MessageIds.encodeMsgId(new MessageTypes.ModeRequest(1, true, 0, 0).getMessageId(), 0x2000));
        // For each pair, the BLE request's id encoded with 0x2000 must equal the Wi-Fi frame's id
        // exactly.
        assertEquals(new Frames.MainFrame(true, 0, 0).getMessageId(),
                MessageIds.encodeMsgId(new MessageTypes.ConfigRequest(true, 0, 0).getMessageId(), 0x2000));
        assertEquals(new Frames.GalleryMode(true, 0, 0).getMessageId(),
                MessageIds.encodeMsgId(new MessageTypes.SettingRequest(true, 0, 0).getMessageId(), 0x2000));
        // Date and time: same message base and same 12-bit transport code on both links.
        MessageIds.Request ble = new MessageTypes.NameMessage("20240102150405");
        MessageIds.Request wifi = new Frames.CameraNameSetRequestB("20240102150405");
        // Only the low 12 bits of the second ids must match; the bits above may differ between the
        // links.
        assertEquals(wifi.getMessageId(), MessageIds.encodeMsgId(ble.getMessageId(), 0x2000));
        assertEquals(wifi.getSecondId() & 0xFFF, ble.getSecondId() & 0xFFF);
    }

    @Test(expected = RuntimeException.class)
    public void unknownProtocolTypeIsRefused() {
        // 0x5000 is not an accepted type, so encodeMsgId must throw; any RuntimeException subclass
        // satisfies expected.
        MessageIds.encodeMsgId(8784, 0x5000);
    }

    @Test
    public void multiConnectionRefreshGivesTheMultiConnectionReplyIds() {
        MessageIds.Message2 battery = new Frames.DualValueResult(0, 3);
        // Two refreshes in a row must end on Message592Response's id; the later cases refresh only
        // once.
        battery.refreshMultiId();
        battery.refreshMultiId();
        assertEquals(new ResponseMessages.Message592Response(0, 3).getMessageId(), battery.getMessageId());

        MessageIds.Message2 videoRemain = new Frames.TripleValueFrame(10, 0, 0);
        videoRemain.refreshMultiId();
        // The constructor arguments sit in different positions in the two classes; only the ids
        // are compared.
        assertEquals(new ResponseMessages.Message594TripleResponse(0, 10, 0).getMessageId(), videoRemain.getMessageId());

        MessageIds.Message2 deviceName = new Frames.MediaInfoResultB(0);
        deviceName.refreshMultiId();
        assertEquals(new ResponseMessages.Message528Response(0).getMessageId(), deviceName.getMessageId());

        // A SimpleMessage with id 8792 keeps that id after a refresh.
        MessageIds.Message2 plain = new MessageIds.SimpleMessage(8792, 0);
        plain.refreshMultiId();
        assertEquals(8792, plain.getMessageId());
    }

    @Test
    public void replyIdsMatchTheirRequest() {
        // Capture and video remain are separate requests, so their replies need separate ids.
        assertEquals(new Frames.TripleValueRequest().getMessageId(), new Frames.TripleValueResult(5, 0, 0).getMessageId());
        // Each reply is checked against the very request it answers, so the two pairs cannot share
        // one reply id.
        assertEquals(new Frames.ValueQuery().getMessageId(), new Frames.TripleValueFrame(60, 0, 0).getMessageId());
    }

    @Test
    public void coreLinkMessagesReachTheirConnectionMachine() {
        // AbilityInterface picks the machine by the sub field: 0x20 BLE, 0x60 WFD, 0x70 Wi-Fi;
        // RemoteControlServer sends 0x41xxx second ids to BLE and 0x420xx to the phone's Wi-Fi.
        MessageIds.Request[] ble = {new ResponseTypes.ReverseRequest(), new ResponseTypes.PauseRequest(),
                new ResponseTypes.ActiveMessage(), new ResponseTypes.FlushRequest(),
                new ResponseTypes.TitleMessage("a"), new ResponseTypes.CountedNameMessage("a", 1)};
        // BLE requests need sub field 0x20 and a second id in the 0x41000 block. Mask 0xFF000 lets
        // the low three hex digits vary.
        for (MessageIds.Request r : ble) {
            assertEquals(0x20, MessageIds.extractSub(r.getMessageId()));
            assertEquals(0x41000, r.getSecondId() & 0xFF000);
        }
        MessageIds.Request[] wfd = {new ResponseTypes.ResumeRequest(), new ResponseTypes.AddressMessage("a"),
                new ResponseTypes.ClearRequest()};
        MessageIds.Request[] wifi = {new ResponseTypes.ReadRequest(), new ResponseTypes.KeyValuePair("s", "p"),
                new ResponseTypes.StopRequest(), new ResponseTypes.StartRequest(), new ResponseTypes.ResetRequest()};
        // WFD and Wi-Fi requests share the 0x420xx block of second ids, and mask 0xFFF00 lets only
        // the last two hex digits vary. The sub field, 0x60 or 0x70, is what separates them.
        for (MessageIds.Request r : wfd) {
            assertEquals(0x60, MessageIds.extractSub(r.getMessageId()));
            assertEquals(0x42000, r.getSecondId() & 0xFFF00);
        }
        for (MessageIds.Request r : wifi) {
            assertEquals(0x70, MessageIds.extractSub(r.getMessageId()));
            assertEquals(0x42000, r.getSecondId() & 0xFFF00);
        }
        MessageIds.Message2[] events = {new ResponseTypes.RateRequest(0), new ResponseTypes.PriorityRequest(0),
                new ResponseTypes.HostRequest("a", 0), new ResponseTypes.LengthRequest(224),
                new ResponseTypes.KeyRequest(0), new ResponseTypes.SizeRequest(0)};
        // Expected machine for each event by position: two BLE, two WFD, two Wi-Fi. Only the sub
        // field is checked for these.
        int[] machines = {0x20, 0x20, 0x60, 0x60, 0x70, 0x70};
        for (int i = 0; i < events.length; i++) {
            assertEquals(machines[i], MessageIds.extractSub(events[i].getMessageId()));
        }
    }
}
