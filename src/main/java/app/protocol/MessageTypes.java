/*
 * Defines one class per BLE camera message. Each constructor fixes the message id, and for
 * requests the BLE command id too, so callers pass only the payload. Ids are written in decimal;
 * for example 4320 is 0x10E0. Replies and events keep their result in the channel and their data
 * in final fields, with a few flags and values set afterwards through setters. The mode classes
 * reuse their Wi-Fi counterparts' fields and only replace the id.
 */
package app.protocol;

import android.support.annotation.NonNull;

/**
 * Camera messages over BLE (type 0x1000). Requests carry the BLE command as second id (0x41xxx,
 * routed by BleService to its handlers); replies and events carry the result in the channel.
 */
public class MessageTypes extends MessageIds {

    /**
     * Reply or event with a fixed BLE id and the result in the channel.
     */
    public static class BleReply extends Message2 {

        /**
         * Protected, so only the concrete replies below choose the id.
         */
        protected BleReply(int id, int channel) {
            setMessageId(id);
            setChannel(channel);
        }
    }

    /**
     * BLE command of the connection flow. The flag is left false, as on Request800, so the
     * multi-connection check in AbilityInterface lets it through.
     */
    public static class BleRequest extends Request {

        protected BleRequest(int id, int second) {
            setMessageId(id);
            setSecondId(second);
        }
    }

    // ---- information exchange ----

    /**
     * COMMAND_EXECHANGE_INFORMATION. The first two bytes of the auth key and the kind (the major
     * number of the version, "6.0" gives 6) are sent as one 3-byte value.
     */
    public static class AuthData extends BleRequest {
        private final String userName;
        private final byte[] authBytes;
        private final byte kind;
        /**
         * The three flags start at 0 and are set by chaining, as in new AuthData(v, u,
         * k).setFlagA(a).setFlagB(b).
         */
        private byte flagA = 0;
        private byte flagB = 0;
        private byte flagC = 0;

        public AuthData(String version, String userName, byte[] authBytes) {
            // 4320 is 0x10E0, and its done event TitledRequest uses 0x11E0 (4576); the Wi-Fi
            // control and WFD exchange pairs follow the same pattern with 0x10E1/0x11E1 and
            // 0x10E2/0x11E2.
            super(4320, 0x41700);
            this.userName = userName;
            this.authBytes = authBytes;
            // Only the digits before the first dot are parsed: "6.0" gives 6 and "12" gives 12. A
            // non-numeric major part throws NumberFormatException, and values above 127 wrap in
            // the byte cast, so 200 becomes -56.
            int dot = version.indexOf('.');
            this.kind = (byte) Integer.parseInt(dot < 0 ? version : version.substring(0, dot));
        }

        public AuthData setFlagA(byte flag) {
            flagA = flag;
            return this;
        }

        public AuthData setFlagB(byte flag) {
            flagB = flag;
            return this;
        }

        public AuthData setFlagC(byte flag) {
            flagC = flag;
            return this;
        }

        public byte getFlagA() {
            return flagA;
        }

        public byte getFlagB() {
            return flagB;
        }

        public byte getFlagC() {
            return flagC;
        }

        public byte[] getAuthBytes() {
            return authBytes;
        }

        public byte getKind() {
            return kind;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * EVENT_EXCHANGE_INFORMATION_DONE: camera name (detail), firmware version (title) and guid.
     */
    public static class TitledRequest extends BleReply {
        private final String detail;
        private final String title;
        private final String guid;

        /**
         * The argument order is channel, detail, title, guid; swapping detail and title still
         * compiles but mislabels the camera name and the firmware version.
         */
        public TitledRequest(int channel, String detail, String title, String guid) {
            super(4576, channel);
            this.detail = detail;
            this.title = title;
            this.guid = guid;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }

    /** COMMAND_EXCHANGE_WFD_INFORMATION: the text is this device's WFD address. */
    public static class TextMessage extends BleRequest {
        private final String text;

        public TextMessage(String text) {
            super(4322, 0x417E0);
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    /** EVENT_EXCHANGE_WFD_INFORMATION_DONE: the label is the camera's MAC address. */
    public static class LabelRequest extends BleReply {
        private final String label;

        public LabelRequest(int channel, String label) {
            super(4578, channel);
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    // ---- camera Wi-Fi control ----

    /**
     * COMMAND_CONTROL_CAMERA_WIFI: level, visible and ready flags and the Wi-Fi mode of the camera.
     */
    public static class StatusBase extends BleRequest {
        private final int level;
        private final boolean visible;
        private final boolean ready;
        private final int mode;

        /**
         * Protected: both subclasses pass visible as true and fix the mode, so only level and
         * ready change with the switch.
         */
        protected StatusBase(int level, boolean visible, boolean ready, int mode) {
            super(4321, 0x411E0);
            this.level = level;
            this.visible = visible;
            this.ready = ready;
            this.mode = mode;
        }

        public int getLevel() {
            return level;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isReady() {
            return ready;
        }

        public int getMode() {
            return mode;
        }
    }

    /** Turns the camera's Wi-Fi Direct mode on or off (mode 2). */
    public static class FlagOnMessage extends StatusBase {
        public FlagOnMessage(boolean enable) {
            // Enabling sends level 1, visible, ready and mode 2; disabling sends level 0, visible,
            // not ready and mode 2.
            super(enable ? 1 : 0, true, enable, 2);
        }
    }

    /** Turns the camera's Wi-Fi AP mode on or off (mode 1). */
    public static class FlagOffMessage extends StatusBase {
        public FlagOffMessage(boolean enable) {
            // The same as FlagOnMessage, but with mode 1.
            super(enable ? 1 : 0, true, enable, 1);
        }
    }

    /** EVENT_CONTROL_CAMERA_WIFI_DONE: the camera's AP is up. */
    public static class EmptyRequest extends BleReply {
        public EmptyRequest() {
            // Carries no result; the channel is always 0.
            super(4577, 0);
        }
    }

    /** EVENT_CONTROL_CAMERA_WFD_DONE */
    public static class ToggleRequest extends BleReply {
        /**
         * Stays false until setEnabled is called; setEnabled returns this for chaining.
         */
        private boolean enabled = false;

        public ToggleRequest() {
            super(4591, 0);
        }

        public ToggleRequest setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    // ---- WLAN information ----

    /** GET_WIFIAP_SSID_NAME */
    public static class WifiSsidRequest extends BleRequest {
        public WifiSsidRequest() {
            // The reply AuthResponse reuses message id 4610, so request and reply are told apart
            // by class, not by message id.
            super(4610, 0x41222);
        }
    }

    /** Reply to GET_WIFIAP_SSID_NAME. */
    public static class AuthResponse extends BleReply {
        private final String text;

        public AuthResponse(int channel, String text) {
            super(4610, channel);
            this.text = text;
        }
    }

    /** GET_WIFIAP_PASSWORD */
    public static class PingRequest extends BleRequest {
        public PingRequest() {
            // The reply AuthRequest reuses 4609 in the same way.
            super(4609, 0x41224);
        }
    }

    /** Reply to GET_WIFIAP_PASSWORD. */
    public static class AuthRequest extends BleReply {
        private final String text;

        public AuthRequest(int channel, String text) {
            super(4609, channel);
            this.text = text;
        }
    }

    /** Reply to GET_BT_PUBLIC_MAC_ADDRESS. */
    public static class AuthFailure extends BleReply {
        private final String text;

        public AuthFailure(int channel, String text) {
            super(4848, channel);
            this.text = text;
        }
    }

    // ---- date and time ----

    /** SET_DSC_DATE_TIME (BLE twin of Request800). */
    public static class NameMessage extends BleRequest {
        private final String name;

        public NameMessage(@NonNull String name) {
            // The name is stored exactly as passed and is not parsed here.
            super(4896, 0x41125);
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Reply to SET_DSC_DATE_TIME. */
    public static class SizeMessage extends BleReply {
        public SizeMessage(int channel) {
            // Has no payload beyond the result in the channel.
            super(4896, channel);
        }
    }

    // ---- camera events ----

    /** EVENT_GENERAL_NOTIFICATION (BLE twin of Message278). */
    public static class EventRequest extends BleReply {
        /**
         * Stays 0 until setEvent is called, so a notification built without it reports event 0.
         */
        private int event = 0;

        public EventRequest() {
            super(4374, 0);
        }

        public void setEvent(int event) {
            this.event = event;
        }

        public int getEventValue() {
            return event;
        }
    }

    /** EVENT_DSC_DO_DISCONNECT (BLE twin of Message258). */
    public static class CommandRequest extends BleReply {
        /**
         * Likewise stays 0 until setReason is called.
         */
        private int reason = 0;

        public CommandRequest() {
            super(4354, 0);
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public int getReason() {
            return reason;
        }
    }

    /** EVENT_CHANGE_MODE_DONE (BLE twin of Frame). */
    public static class ModeRequest extends Frame {
        public ModeRequest(int mode, boolean liveviewEnabled, int pt, int vt) {
            // The Frame constructor runs first, so the id and channel set here replace whatever it
            // set.
            super(mode, liveviewEnabled, pt, vt);
            setMessageId(4373);
            setChannel(0);
        }
    }

    /** APP_MODE_ACTION (BLE twin of Frame274). */
    public static class ConfigRequest extends Frame274 {
        public ConfigRequest(boolean liveviewEnabled, int pt, int vt) {
            super(liveviewEnabled, pt, vt);
            // Only the id is replaced; the channel stays as Frame274 set it.
            setMessageId(4370);
        }
    }

    /** APP_MODE_PREVIEW (BLE twin of Frame273). */
    public static class PreviewRequest extends Frame273 {
        public PreviewRequest(boolean liveviewEnabled, int pt, int vt) {
            super(liveviewEnabled, pt, vt);
            // As with ConfigRequest, only the id changes.
            setMessageId(4369);
        }
    }

    /** APP_MODE_GALLERY (BLE twin of Frame272). */
    public static class SettingRequest extends Frame272 {
        public SettingRequest(boolean liveviewEnabled, int pt, int vt) {
            super(liveviewEnabled, pt, vt);
            setMessageId(4368);
        }
    }
}
