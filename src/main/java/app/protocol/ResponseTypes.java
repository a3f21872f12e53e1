/*
 * Defines one class per connection state machine message. Each constructor fixes the ids, so
 * callers pass only the payload. Ids are decimal; in hex they fall into the ranges listed for this
 * class: COMMAND_BLE_INIT is 32 (0x20) with second id 266240 (0x41000), and COMMAND_WIFI_INIT is
 * 112 (0x70) with 270339 (0x42003). Result events keep the outcome in the channel; events that
 * carry data build on Message2 directly. Payload fields are final apart from the scan filter flag.
 */
package app.protocol;

import android.net.wifi.p2p.WifiP2pDevice;
import android.support.annotation.NonNull;

import app.ble.lite.ScanResultInfo;

import java.util.List;

/**
 * Core link layer (type 0) messages of the three connection state machines. Commands are
 * requests whose id picks the machine by its sub field (0x20 BLE, 0x60 WFD, 0x70 Wi-Fi) and whose
 * second id is the transport command (0x410xx BLE, 0x420xx Wi-Fi and WFD). Events carry a fixed id
 * and the result in the channel (0 success).
 */
public class ResponseTypes extends MessageIds {

    /**
     * Event with a fixed id whose only payload is the result, kept in the channel.
     */
    public static class ResultEvent extends Message2 {

        /**
         * Protected, so only the fixed-id events below create it.
         */
        protected ResultEvent(int id, int channel) {
            setMessageId(id);
            setChannel(channel);
        }
    }

    /**
     * Command with no payload beyond its two ids.
     */
    public static class Command extends Request {

        protected Command(int id, int second) {
            setMessageId(id);
            setSecondId(second);
        }
    }

    // ---- BLE events ----

    /** EVENT_BLE_INIT_DONE */
    public static class RateRequest extends ResultEvent {
        public RateRequest(int channel) {
            // Event ids in hex: the BLE events 289 to 293 are 0x121 to 0x125, the WFD events 352
            // to 367 are 0x160 to 0x16F, and the Wi-Fi events 368 to 382 are 0x170 to 0x17E.
            super(289, channel);
        }
    }

    /** EVENT_BLE_DEINIT_DONE */
    public static class LevelRequest extends ResultEvent {
        public LevelRequest(int channel) {
            super(290, channel);
        }
    }

    /** EVENT_BLE_SCAN_START_DONE */
    public static class ScaleRequest extends ResultEvent {
        public ScaleRequest(int channel) {
            super(291, channel);
        }
    }

    /** EVENT_BLE_SCAN_STOP_DONE */
    public static class PriorityRequest extends ResultEvent {
        public PriorityRequest(int channel) {
            super(293, channel);
        }
    }

    /** EVENT_BLE_UPDATE_SCAN_LIST: one device found by the scan. */
    public static class ScanResultMessage extends Message2 {
        private final ScanResultInfo device;

        public ScanResultMessage(ScanResultInfo device) {
            // Scan results always report channel 0; they carry no result code.
            setMessageId(292);
            setChannel(0);
            this.device = device;
        }

        /**
         * Returns the scanned device info given to the constructor.
         */
        public ScanResultInfo getHandler() {
            return device;
        }
    }

    // ---- BLE commands ----

    /** COMMAND_BLE_INIT */
    public static class ReverseRequest extends Command {
        public ReverseRequest() {
            // The BLE commands pair first ids 32 to 37 (0x20 to 0x25) with second ids from 266240
            // (0x41000) upward.
            super(32, 266240);
        }
    }

    /** COMMAND_BLE_DEINIT */
    public static class PauseRequest extends Command {
        public PauseRequest() {
            super(33, 266241);
        }
    }

    /** COMMAND_BLE_SCAN_START; active turns on the service uuid filter. */
    public static class ActiveMessage extends Command {
        /**
         * Defaults to false, so a scan started without setActive(true) runs without the uuid
         * filter.
         */
        private boolean active = false;

        public ActiveMessage() {
            super(34, 266242);
        }

        public ActiveMessage setActive(boolean active) {
            this.active = active;
            return this;
        }

        public boolean isActive() {
            return active;
        }
    }

    /** COMMAND_BLE_SCAN_STOP */
    public static class FlushRequest extends Command {
        public FlushRequest() {
            super(35, 266244);
        }
    }

    /** COMMAND_BLE_CONNECT to the address in the title. */
    public static class TitleMessage extends Command {
        private final String title;

        public TitleMessage(String title) {
            // Shares first id 36 with LabelMessage; only the second id, 266245 versus 266246,
            // separates the connect with service discovery from the one without.
            super(36, 266245);
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /** COMMAND_BLE_CONNECT without service discovery. */
    public static class LabelMessage extends Command {
        private final String label;

        public LabelMessage(String label) {
            super(36, 266246);
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /** COMMAND_BLE_CONNECT_WITH_DLE: the count is the MTU. */
    public static class CountedNameMessage extends Command {
        private final String name;
        private final int count;

        public CountedNameMessage(String name, int count) {
            super(37, 266247);
            this.name = name;
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }

    // ---- WFD events ----

    /** EVENT_WFD_INIT_DONE: host is the p2p address of this device. */
    public static class HostRequest extends Message2 {
        private final String host;

        /**
         * The parameter order is host, then channel, the reverse of the other events here.
         */
        public HostRequest(String host, int channel) {
            setMessageId(352);
            setChannel(channel);
            this.host = host;
        }

        public String getHost() {
            return host;
        }
    }

    /** EVENT_WFD_DEINIT_DONE */
    public static class DepthRequest extends ResultEvent {
        public DepthRequest(int channel) {
            super(353, channel);
        }
    }

    /** EVENT_WFD_SCAN_START_DONE */
    public static class SeekRequest extends ResultEvent {
        public SeekRequest(int channel) {
            super(354, channel);
        }
    }

    /** EVENT_WFD_UPDATE_SCAN_LIST */
    public static class DeviceListMessage extends Message2 {
        private final List<WifiP2pDevice> devices;

        public DeviceListMessage(List<WifiP2pDevice> devices) {
            setMessageId(355);
            setChannel(0);
            // The caller's list is kept by reference, not copied, so later changes to that list
            // show through getDevices.
            this.devices = devices;
        }

        public List<WifiP2pDevice> getDevices() {
            return devices;
        }
    }

    /** EVENT_WFD_SCAN_STOP_DONE */
    public static class OffsetRequest extends ResultEvent {
        public OffsetRequest(int channel) {
            super(356, channel);
        }
    }

    /** EVENT_WFD_CONNECT_DONE */
    public static class TagRequest extends ResultEvent {
        public TagRequest(int channel) {
            super(357, channel);
        }
    }

    /** EVENT_WFD_DISCONNECT_DONE: read by the UI like the Wi-Fi one (371), with no SSID. */
    public static class WidthRequest extends NamedRequest {
        public WidthRequest(int channel) {
            // The NamedRequest constructor writes channel 0, so the result has to be set after it
            // here.
            super(358, "");
            setChannel(channel);
        }
    }

    /** EVENT_WFD_CANCEL_CONNECT_DONE */
    public static class HeightRequest extends ResultEvent {
        public HeightRequest(int channel) {
            super(366, channel);
        }
    }

    /** EVENT_WFD_CONNECT_SERVER_DONE (224: socket connect failed) */
    public static class LengthRequest extends ResultEvent {
        public LengthRequest(int channel) {
            super(367, channel);
        }
    }

    // ---- WFD commands ----

    /** COMMAND_WFD_INIT */
    public static class ResumeRequest extends Command {
        public ResumeRequest() {
            // The WFD commands use first ids 96, 98 and 99 (0x60, 0x62, 0x63) with second ids
            // 270352 to 270354 (0x42010 to 0x42012).
            super(96, 270352);
        }
    }

    /** COMMAND_WFD_CONNECT to the peer address. */
    public static class AddressMessage extends Command {
        private final String address;

        public AddressMessage(@NonNull String address) {
            super(98, 270353);
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    /** COMMAND_WFD_DISCONNECT */
    public static class ClearRequest extends Command {
        public ClearRequest() {
            super(99, 270354);
        }
    }

    // ---- Wi-Fi events ----

    /** EVENT_WIFI_INIT_DONE */
    public static class KeyRequest extends ResultEvent {
        public KeyRequest(int channel) {
            super(368, channel);
        }
    }

    /** EVENT_WIFI_CONNECT_CAMERA_DONE */
    public static class ValueRequest extends ResultEvent {
        public ValueRequest(int channel) {
            super(370, channel);
        }
    }

    /** EVENT_WIFI_DISCONNECT_DONE: name is the SSID that was left. */
    public static class NamedRequest extends Message2 {
        private final String name;

        public NamedRequest(String name) {
            // The public constructor fixes id 371; the protected one lets WidthRequest reuse the
            // name field under id 358. Both set channel 0.
            this(371, name);
        }

        protected NamedRequest(int id, String name) {
            setMessageId(id);
            setChannel(0);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** EVENT_CONNECT_APPLICATION_SERVER_START_DONE */
    public static class CountRequest extends ResultEvent {
        public CountRequest(int channel) {
            super(372, channel);
        }
    }

    /** EVENT_WIFI_INFO_DONE: whether Wi-Fi is connected and to which SSID. */
    public static class FlaggedNameRequest extends Message2 {
        private final boolean flag;
        private final String value;

        /**
         * Arguments are the channel, then the connected flag, then the SSID; only the SSID has a
         * getter.
         */
        public FlaggedNameRequest(int channel, boolean flag, String value) {
            setMessageId(381);
            setChannel(channel);
            this.flag = flag;
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** EVENT_CONNECT_SERVER_DONE (0 event stream up, 224 socket connect failed) */
    public static class SizeRequest extends ResultEvent {
        public SizeRequest(int channel) {
            super(382, channel);
        }
    }

    // ---- Wi-Fi commands ----

    /** COMMAND_WIFI_INIT */
    public static class ReadRequest extends Command {
        public ReadRequest() {
            // The Wi-Fi commands use first ids 112 to 125 (0x70 to 0x7D) with second ids 270339 to
            // 270349 (0x42003 to 0x4200D).
            super(112, 270339);
        }
    }

    /** COMMAND_WIFI_CONNECT: key is the SSID, value the password. */
    public static class KeyValuePair extends Command {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            super(114, 270341);
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /** COMMAND_WIFI_DISCONNECT */
    public static class StopRequest extends Command {
        public StopRequest() {
            super(115, 270342);
        }
    }

    /** COMMAND_CONNECT_APPLICATION_SERVER_START */
    public static class StartRequest extends Command {
        public StartRequest() {
            super(116, 270343);
        }
    }

    /** COMMAND_WIFI_INFO */
    public static class ResetRequest extends Command {
        public ResetRequest() {
            // Carries the same two ids as InitRequest, so a handler keyed on the ids treats both
            // alike; only the class differs.
            super(125, 270349);
        }
    }

    /** COMMAND_WIFI_INFO, sent once the WFD link is up. */
    public static class InitRequest extends Command {
        public InitRequest() {
            super(125, 270349);
        }
    }
}
