/*
 * Runs the camera jobs end to end. Each test starts a CameraStandIn over a temporary media folder
 * and a RemoteControlServer whose events feed one queue, then wraps requests as messages and
 * dispatches them. A reply arrives either at a per-request callback, which call waits on, or as an
 * event id on the shared queue, which event waits on. Setup opens the session with a read request
 * and an event that must both report channel 0, the value every successful step here expects.
 */
package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import GeneralFunction.parser.RemoteDbParser;
import GeneralFunction.parser.ScanInfo;
import app.MessageHelper;
import app.protocol.Frames;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageIds.Request;
import app.protocol.ResponseTypes;
import app.wfd.codes.ChannelCodes;
import remote.RemoteControlServer;
import standin.CameraStandIn;
import ui_Controller.UI_Setting.SettingsJob;

/** The camera jobs, from RemoteControlServer through the handlers to the camera stand-in over HTTP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraLinkTest {
    /**
     * This frame replaces a null reply, because LinkedBlockingQueue refuses null; it keeps a null
     * reply apart from no reply, which poll reports as null.
     */
    private static final Message2 NONE = new Frames.ErrorFrame(-1);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private File media;
    private RemoteControlServer server;
    /**
     * Fed by the server's event listener for the whole test; event removes what it reads, so each
     * event can be awaited only once.
     */
    private final BlockingQueue<Message2> events = new LinkedBlockingQueue<>();

    @Before
    public void openSession() throws Exception {
        media = tmp.newFolder("camera");
        camera = new CameraStandIn(media);
        camera.start();
        server = new RemoteControlServer(RuntimeEnvironment.getApplication(), events::add);
        server.start();
        assertEquals(0, call(new ResponseTypes.ReadRequest()).getChannel());
        // Sent without a callback, so its outcome arrives only as event 382 on the shared queue.
        send(new ChannelCodes.ChannelStatus271615(), null);
        assertEquals(0, event(382).getChannel());
    }

    @After
    public void close() {
        CameraClient.release();
        camera.stop();
    }

    private void send(Request request, RemoteControlServer.EventCallback callback) {
        // The message is keyed by the request's second id and carries the callback, which may be
        // null.
        MessageHelper msg = new MessageHelper(request.getSecondId());
        msg.setRequest(request);
        msg.setObject(callback);
        server.dispatch(msg.getMessage());
    }

    private Message2 call(Request request) throws InterruptedException {
        BlockingQueue<Message2> reply = new LinkedBlockingQueue<>();
        send(request, m -> reply.add(m == null ? NONE : m));
        // Waits up to 10 s; the assertion message names the second id of the unanswered request.
        Message2 m = reply.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply to " + request.getSecondId(), m);
        return m;
    }

    private Message2 event(int id) throws InterruptedException {
        // Each poll waits up to 10 s, and events with other ids are discarded, so a later wait
        // cannot find them; the total wait can pass 10 s while unrelated events keep arriving.
        for (Message2 m; (m = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (m.getMessageId() == id) {
                return m;
            }
        }
        throw new AssertionError("no event " + id);
    }

    /**
     * Turns an index taken from an event into the camera path of that file.
     */
    private String pathOf(int index) throws InterruptedException {
        Frames.SingleValueResult info = (Frames.SingleValueResult) call(new Frames.SingleValueRequest(index));
        assertEquals(0, info.getChannel());
        return info.payload.fileName;
    }

    private String capture() throws InterruptedException {
        // Capture is started without a callback: event 8496 comes first, then 8497, whose first
        // index names the new photo.
        send(new Frames.DownloadRequest(false, 0, null, null), null);
        event(8496);
        List<Integer> indexes = ((Frames.IndexArrayFrame) event(8497)).getIndexList();
        return pathOf(indexes.get(0));
    }

    private String record() throws InterruptedException {
        send(new Frames.FlagMessage(false, 0, null, null), null);
        event(8498);
        // Leaves 300 ms between starting the recording and the SyncRequest whose event 8504
        // carries the video's index.
        Thread.sleep(300);
        send(new Frames.SyncRequest(), null);
        return pathOf(((Frames.IndexListFrame) event(8504)).getIndexes().get(0));
    }

    @Test
    public void connectQueriesCapabilityBatteryKeepsAliveAndDisconnects() throws Exception {
        Frames.TextFrame capability = (Frames.TextFrame) call(new Frames.TextRequest());
        assertEquals(0, capability.getChannel());
        assertTrue(capability.getTitle().contains("rec"));
        assertTrue(capability.getValue().contains("cf_iso"));
        Frames.DualValueResult battery = (Frames.DualValueResult) call(new Frames.DualValueRequest());
        assertEquals(0, battery.getChannel());
        // These replies are ignored; each must only arrive within 10 s.
        call(new ChannelCodes.ChannelStatus274176());
        call(new ChannelCodes.ChannelStatus274177());
        assertEquals(0, call(new ResponseTypes.StopRequest()).getChannel());
    }

    @Test
    public void readsAllSettingsAndChangesOne() throws Exception {
        Frames.StatusFrame before = (Frames.StatusFrame) call(new Frames.StatusRequest());
        assertEquals(0, before.getChannel());
        // The ISO must start at a value other than 400, or the change below would show nothing.
        assertNotEquals(400, before.isoType);
        assertEquals(0, call(new Frames.EffectFilterRequestB(400)).getChannel());
        assertEquals(400, ((Frames.StatusFrame) call(new Frames.StatusRequest())).isoType);
    }

    @Test
    public void effectFilterInTheCameraStringFormIsRead() throws Exception {
        // Written straight to the camera's command port, bypassing the app, so the effect filter
        // holds the string value aqua that the read must accept.
        SettingsJob.post("<cgi_cfset><cf_effect_filter><val>aqua</val></cf_effect_filter></cgi_cfset>");
        Request get = new Request() {{ setSecondId(270935); }};   // no frame class carries this id
        assertEquals(0, call(get).getChannel());
    }

    @Test
    public void photoAndVideoComeBackAsEventsAndFiles() throws Exception {
        String photo = capture();
        String video = record();
        assertTrue(new File(media, new File(photo).getName()).isFile());
        assertTrue(new File(media, new File(video).getName()).isFile());
        assertFalse(photo.equals(video));
    }

    @Test
    public void downloadsFileAndDatabaseAndDeletesFile() throws Exception {
        String photo = capture();
        File local = tmp.newFolder("local");
        // Downloads the photo into local as photo.jpg; event 8547 reports the result, and the copy
        // is then compared byte for byte with the camera's file.
        send(new Frames.ChunkedFrame(0, photo, local.getPath(), "photo.jpg", 0, 0), null);
        assertEquals(0, event(8547).getChannel());
        File camFile = new File(media, new File(photo).getName());
        assertArrayEquals(Files.readAllBytes(camFile.toPath()), Files.readAllBytes(new File(local, "photo.jpg").toPath()));

        // Fetches the camera's database as camera.db; parsed with RemoteDbParser, it must list
        // only this photo, with its full path and the file's size.
        send(new Frames.PairStringFrame(local.getPath(), "camera.db"), null);
        assertEquals(0, event(8549).getChannel());
        ScanInfo db = new ScanInfo();
        new RemoteDbParser().parse(db, new File(local, "camera.db").getPath());
        assertEquals(1, db.items.size());
        assertEquals(photo, db.items.get(0).fullPath);
        assertEquals(camFile.length(), db.items.get(0).fileSize);

        // Deletion reports on event 8550 and removes the file from the media folder.
        send(new Frames.StringFrame(photo), null);
        assertEquals(0, event(8550).getChannel());
        assertFalse(camFile.exists());
    }

    @Test
    public void liveViewAndOnlineVideoDeliverFrames() throws Exception {
        BlockingQueue<Frames.ByteFrameData> frames = new LinkedBlockingQueue<>();
        // Registers frames::add as the frame sink before ChannelStatus272096 is sent; three frames
        // must then arrive, each 640 wide with data exactly bufferTotalSize long.
        send(new Frames.CallbackListRequest(1, 1, frames::add), null);
        send(new ChannelCodes.ChannelStatus272096(), null);
        for (int i = 0; i < 3; i++) {
            Frames.ByteFrameData frame = frames.poll(10, TimeUnit.SECONDS);
            assertEquals(640, frame.frameWidth);
            assertEquals(frame.bufferTotalSize, frame.data.length);
        }
        send(new Frames.ModeListRequest(), null);
        assertEquals(0, event(8481).getChannel());

        String video = record();
        List<Frames.ByteFrameEvent> played = new ArrayList<>();
        // Frames of the recorded video are collected in played; the call waits for the reply to
        // ChannelStatus272111, and event 8529 must report channel 0 before the list is read.
        send(new Frames.UrlFrame(video, played::add), null);
        call(new ChannelCodes.ChannelStatus272111());
        assertEquals(0, event(8529).getChannel());
        assertFalse(played.isEmpty());
        assertEquals(played.get(0).bufferTotalSize, played.get(0).data.length);
    }

    @Test
    public void firmwareUploadReachesCamera() throws Exception {
        // 300000 bytes of i * 7 cut to a byte, so a lost, repeated or reordered chunk changes what
        // the camera stores.
        byte[] image = new byte[300000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        byte[] version = "version 1.06.00\n".getBytes(StandardCharsets.US_ASCII);   // an image names its version
        System.arraycopy(version, 0, image, 0, version.length);
        File fw = tmp.newFile("fw.bin");
        Files.write(fw.toPath(), image);
        // The 300000-byte size is announced before the file path is sent for upload.
        assertEquals(0, call(new Frames.LongRequest(image.length)).getChannel());
        send(new Frames.TitleFrame(fw.getPath()), null);
        assertEquals(0, event(8584).getChannel());
        assertArrayEquals(image, camera.getFirmware());
        assertEquals(0, call(new Frames.ControlFrameInfo()).getChannel());
    }

    @Test
    public void eventsThatArriveTogetherAreEachDelivered() throws Exception {
        // The camera is stopped to free its event port. This server binds there on the
        // camera.address system property and answers each request with two XML documents in one
        // body.
        camera.stop();
        HttpServer together = HttpServer.create(
                new InetSocketAddress(System.getProperty("camera.address"), CameraStandIn.EVENT_PORT), 0);
        together.createContext("/", exchange -> {
            byte[] two = ("<?xml version=\"1.0\"?><cgi_event><event_index>7</event_index></cgi_event>\r\n"
                    + "<?xml version=\"1.0\"?><cgi_event><event_index>6</event_index></cgi_event>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, two.length);
            exchange.getResponseBody().write(two);
            exchange.close();
        });
        together.start();
        try {
            send(new ChannelCodes.ChannelStatus271615(), null);
            // Each document must become its own 8470 event, in arrival order, with values 1 and
            // then 3.
            assertEquals(1, ((Frames.ConfigRequest) event(8470)).getValue());
            assertEquals(3, ((Frames.ConfigRequest) event(8470)).getValue());
        } finally {
            together.stop(0);
        }
    }

    @Test
    public void cameraErrorsRefusalsAndFailedRepliesReachTheCaller() throws Exception {
        // This path was never stored on the camera: deletion reports channel 1 and download
        // reports channel 6.
        String missing = "/DCIM/100MEDIA/IMGA0009.JPG";
        send(new Frames.StringFrame(missing), null);
        assertEquals(1, event(8550).getChannel());
        send(new Frames.ChunkedFrame(0, missing, tmp.getRoot().getPath(), "x.jpg", 0, 0), null);
        assertEquals(6, event(8547).getChannel());

        // With the camera stopped, a server on its command port answers every request with status
        // 500 and no body, and the job must then report 255.
        camera.stop();
        HttpServer failing = HttpServer.create(
                new InetSocketAddress(System.getProperty("camera.address"), CameraStandIn.COMMAND_PORT), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            assertEquals(255, call(new Frames.EffectFilterRequestB(400)).getChannel());
        } finally {
            failing.stop(0);
        }
    }
}
