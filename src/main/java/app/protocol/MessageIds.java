/*
 * Defines the message and request objects of a device protocol and the bit arithmetic on their int
 * ids. An id is read as four nibbles: type (0xF000), group (0x0F00), sub (0x00F0) and index
 * (0x000F). The extract methods mask these nibbles out without shifting them. Message2 subclasses
 * carry an id, a channel and a multi flag; when the flag is set, refreshMultiId passes the id
 * through encodeMsgId to stamp type nibble 0x7 on it. Request subclasses hold an id, a fixed
 * secondId and a flag, plus whatever values their getters expose. Constructors set ids with
 * setMessageId, so a subclass that calls it after super replaces the parent's id.
 */
package app.protocol;

import android.support.annotation.NonNull;
import app.log.LogUtil;
import app.wifi.connection.NetworkEntry;

/**
 * Declared abstract so it cannot be instantiated; its static methods and nested classes are used
 * directly, and the nested classes reach the protected log helpers through the enclosing class.
 */
public abstract class MessageIds {
    /**
     * Keeps bits 12 to 15 in place through mask 0xF000 and drops every bit above 15. For example,
     * 0x7115 gives 0x7000 (28672), not 7.
     */
    public static int extractType(int messageId) {
        return (61440 & messageId);
    }

    /**
     * Mask 0x0F00 keeps bits 8 to 11 unshifted, so 0x0115 gives 0x0100 (256).
     */
    public static int extractGroup(int messageId) {
        return (messageId & 3840);
    }

    /**
     * Uses the same mask as extractGroup, so the two always return the same value.
     */
    public static int extractGroupBits(int messageId) {
        return (messageId & 3840);
    }

    /**
     * Mask 0x00F0 keeps bits 4 to 7 unshifted, so 0x0115 gives 0x10 (16).
     */
    public static int extractSub(int messageId) {
        return (messageId & 240);
    }

    /**
     * Low nibble only, so 0x0115 gives 5.
     */
    public static int extractIndex(int messageId) {
        return (messageId & 15);
    }

    /**
     * Uses the same mask as extractType; encodeMsgId uses this form to find the bits it must
     * clear.
     */
    public static int extractTypeBits(int messageId) {
        return (61440 & messageId);
    }

    /**
     * 将基本的消息码转换为各种变异码
     */
    public static int encodeMsgId(int messageId, int protocolType) {
        // newId starts as the input, but every accepted branch overwrites it. protocolType must be
        // exactly one of 4096, 8192, 12288, 16384 or 28672 (0x1000, 0x2000, 0x3000, 0x4000,
        // 0x7000); any other value, including 0 or a type with low bits set, reaches the throw.
        int newId = messageId;
        if (protocolType == 4096) {
            // ANDing with the complement of the type bits clears bits 12 to 15 and keeps every
            // other bit; the OR then sets the new type. Example with 4096: 0x7115 & ~0x7000 =
            // 0x0115, then | 0x1000 = 0x1115 (4373).
            newId = ~extractTypeBits(messageId) & messageId | 0x1000;
        } else if (protocolType == 8192) {
            newId = ~extractTypeBits(messageId) & messageId | 0x2000;
        } else if (protocolType == 12288) {
            newId = ~extractTypeBits(messageId) & messageId | 0x3000;
        } else if (protocolType == 16384) {
            newId = ~extractTypeBits(messageId) & messageId | 0x4000;
        } else if (protocolType == 28672) {
            // This is the branch refreshMultiId asks for: 277 (0x0115) becomes 0x7115 (28949).
            // Running it again on 0x7115 yields 0x7115, because the nibble is cleared before it is
            // set.
            newId = ~extractTypeBits(messageId) & messageId | 0x7000;
        } else {
            // An unchecked exception, so a caller passing a wrong type fails at once instead of
            // keeping an unchanged id; no log line is written in that case.
            throw new RuntimeException("ERROR use wrong protocol type for updating, or not handled");
        }

        // Logged at level 4 with both ids in hex, and only after a successful switch.
        log("switch msgId 0x" + Integer.toHexString(messageId) + " to be 0x" + Integer.toHexString(newId), 4);

        return newId;
    }

    /**
     * Thin wrappers so nested classes can log without naming LogUtil. This form passes the level
     * on to LogUtil.logAt.
     */
    protected static void log(final String content, final int level) {
        LogUtil.logAt(content, level);
    }

    /**
     * The one-argument form goes to LogUtil.logMisc and takes no level.
     */
    protected static void log(final String content) {
        LogUtil.logMisc(content);
    }

    /**
     * Base of the message objects, holding an int id, a channel that defaults to 255 and a multi
     * flag. Subclasses fix their id in the constructor. The protected setters keep id and flag
     * changes within the class family, while the channel has a public setter.
     */
    public abstract static class Message2 {
        protected int messageId;
        /**
         * 255 is the channel a message keeps when its constructor sets none, as in Message278 and
         * Message258.
         */
        protected int channel = 255;
        protected boolean multiFlag = false;

        /**
         * Returns the stored value, so a caller can set and read it in one expression.
         */
        protected int setMessageId(int newId) {
            messageId = newId;
            return messageId;
        }

        public int getMessageId() {
            return messageId;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int newChannel) {
            channel = newChannel;
        }

        /**
         * Like setMessageId, this returns the value just stored.
         */
        protected boolean setMultiFlag(boolean newFlag) {
            multiFlag = newFlag;
            return this.multiFlag;
        }

        public boolean isMultiFlag() {
            return this.multiFlag;
        }

        /**
         * When multiFlag is set, rewrites messageId in place to its 0x7000-type form; otherwise it
         * does nothing. Calling it twice is harmless because encodeMsgId replaces the whole type
         * nibble. The original id is lost, though, so read getMessageId first if you need it. Two
         * log lines at level 4 show the id before and after.
         */
        public void refreshMultiId() {
            if (multiFlag) {
                log(" for multi connection Message modify 0x" + Integer.toHexString(messageId), 4);

                messageId = encodeMsgId(messageId, 28672);
                log(" for multi connection Message set to be 0x" + Integer.toHexString(messageId), 4);
            }
        }
    } //end Message2

    /**
     * Base of the request objects, holding a messageId, a secondId that each subclass fixes to a
     * constant, and a flag. Most subclass constructors call setFlag(true); Request800 leaves it
     * false.
     */
    public abstract static class Request {
        protected int messageId;
        /**
         * Starts at 0. Subclasses without a constructor of their own keep 0 here and in messageId.
         */
        protected int secondId;
        protected boolean flag = false;

        public int getMessageId() {
            return messageId;
        }

        public int getSecondId() {
            return secondId;
        }

        protected boolean setFlag(boolean newFlag) {
            flag = newFlag;
            return flag;
        }

        public boolean isFlag() {
            return flag;
        }

        protected int setMessageId(int id) {
            messageId = id;
            return messageId;
        }

        protected int setSecondId(int id) {
            secondId = id;
            return secondId;
        }
    }

    /**
     * A plain message with only an id and a channel. It never sets the multi flag, so
     * refreshMultiId leaves its id untouched.
     */
    public static class SimpleMessage extends Message2 {
        public SimpleMessage(int id) {
            setMessageId(id);
            // Sets 255 again, the same value as the field default.
            channel = 255;
        }

        /**
         * Lets the caller pick the channel instead of the default 255.
         */
        public SimpleMessage(int id, int newChannel) {
            setMessageId(id);
            channel = newChannel;
        }
    }

    /**
     * Holds two requests under the wifi and ble fields. Both start null, and the getters return
     * them as they are.
     */
    public static class RequestPair extends Request {
        protected Request wifiRequest = null;
        protected Request bleRequest = null;

        public Request getWifiRequest() {
            // A null request is only logged at level 1 and is still returned, so callers must
            // check for null themselves.
            if (wifiRequest == null) {
                log("Warning!!! wifiRequest is null", 1);
            }
            return wifiRequest;
        }

        public Request getBleRequest() {
            if (bleRequest == null) {
                log("Warning!!! bleRequest is null", 1);
            }
            return bleRequest;
        }
    }

    /**
     * Camera mode change: mode, live view on, photo type (pt) and video type (vt). It defaults to
     * id 277 (0x0115) with the multi flag on. Subclasses overwrite the id after calling this
     * constructor.
     */
    public static class Frame extends Message2 {

        /**
         * Starts at 2, but every constructor overwrites it with the caller's mode.
         */
        private int mode = 2;
        private boolean liveviewEnabled = false;
        private int pt = 0;
        private int vt = 0;


        /**
         * Sets the multi flag and id 277 before storing the fields. A subclass that calls
         * setMessageId after super replaces 277, and refreshMultiId later turns whichever id
         * remains into its 0x7000 form.
         */
        public Frame(int newMode, boolean newLiveview, int newPt, int newVt) {
            super.setMultiFlag(true);
            super.setMessageId(277);

            mode = newMode;
            liveviewEnabled = newLiveview;
            pt = newPt;
            vt = newVt;
        }

        public int getPt() {
            return pt;
        }

        public int getMode() {
            return mode;
        }

        public int getVt() {
            return vt;
        }

        public boolean isLiveviewEnabled() {
            return liveviewEnabled;
        }
    }

    /**
     * A message with a mutable int value that starts at 1. It leaves the multi flag false, so
     * refreshMultiId keeps 278 as is.
     */
    public static class Message278 extends Message2 {
        int value = 1;

        public Message278() {
            setMessageId(278);
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Same shape as Message278, but with id 258 and a default value of 7.
     */
    public static class Message258 extends Message2 {
        int value = 7;

        public Message258() {
            setMessageId(258);
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Mode-5 variant of Frame. The offset and length arguments are stored as pt and vt. The id
     * becomes 274 and the channel 0, replacing the 277 and 255 the parent classes set.
     */
    protected static class Frame274 extends Frame {
        public Frame274(boolean newFlag, int newOffset, int newLength) {
            super(5, newFlag, newOffset, newLength);
            // Repeats what the Frame constructor already did; the flag stays true either way.
            super.setMultiFlag(true);
            setMessageId(274);
            setChannel(0);
        }
    }

    /**
     * Same as Frame274 but with mode 1 and id 273.
     */
    protected static class Frame273 extends Frame {
        public Frame273(boolean newFlag, int newOffset, int newLength) {
            super(1, newFlag, newOffset, newLength);
            super.setMultiFlag(true);
            setMessageId(273);
            setChannel(0);
        }
    }

    /**
     * Same as Frame274 but with mode 2, which equals Frame's field default, and id 272.
     */
    protected static class Frame272 extends Frame {
        public Frame272(boolean newFlag, int newOffset, int newLength) {
            super(2, newFlag, newOffset, newLength);
            super.setMultiFlag(true);
            setMessageId(272);
            setChannel(0);
        }
    }

    /**
     * An id-only message with the multi flag set; the channel comes from the caller. Most
     * MessageNNN classes below follow this shape with only a different id.
     */
    protected static class Message257 extends Message2 {
        public Message257(int channel) {
            super.setMultiFlag(true);
            setMessageId(257);
            setChannel(channel);
        }
    }

    protected static class Message256 extends Message2 {
        public Message256(int channel) {
            super.setMultiFlag(true);
            setMessageId(256);
            setChannel(channel);
        }
    }

    /**
     * Unlike its neighbours, it leaves the multi flag false, so refreshMultiId keeps 800 as is.
     */
    public static class Message800 extends Message2 {
        public Message800(int channel) {
            setChannel(channel);
            setMessageId(800);
        }
    }

    /**
     * Carries a text with messageId 800 and secondId 270629. Unlike the other request constructors
     * here, it does not call setFlag, so isFlag returns false.
     */
    public static class Request800 extends Request {
        private String text;

        public Request800(String text) {
            this.text = text;
            setMessageId(800);
            setSecondId(270629);
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Same id-only shape with id 799, answered by Request799 below.
     */
    protected static class Message799 extends Message2 {
        protected Message799(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(799);
        }
    }

    /**
     * Shares the pattern of the numbered requests below: flag true, messageId equal to the
     * matching message class's id, a fixed secondId, and the value passed in.
     */
    protected static class Request799 extends Request {
        private int value;

        protected Request799(int value) {
            super.setFlag(true);
            setMessageId(799);
            secondId = 270894;
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message803 extends Message2 {
        protected Message803(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(803);
        }
    }

    /**
     * Holds two ints under secondId 270951, where the neighbouring requests hold one.
     */
    protected static class Request803 extends Request {
        private int first;
        private int second;

        protected Request803(int first, int second) {
            super.setFlag(true);
            setMessageId(803);
            secondId = 270951;
            this.first = first;
            this.second = second;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }
    }

    protected static class Message802 extends Message2 {
        protected Message802(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(802);
        }
    }

    protected static class Request802 extends Request {
        @NonNull
        private String text;

        protected Request802(@NonNull String text) {
            super.setFlag(true);
            setMessageId(802);
            secondId = 270949;
            this.text = text;
        }

        @NonNull
        public String getText() {
            return text;
        }
    }

    protected static class Message801 extends Message2 {
        protected Message801(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(801);
        }
    }

    /**
     * Has no constructor, so a new instance keeps messageId, secondId and value at 0 and flag at
     * false.
     */
    protected static class Request801 extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    protected static class Message798 extends Message2 {
        protected Message798(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(798);
        }
    }

    protected static class Request798 extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    protected static class Message797 extends Message2 {
        protected Message797(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(797);
        }
    }

    protected static class Request797 extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    protected static class Message796 extends Message2 {
        protected Message796(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(796);
        }
    }

    /**
     * The 0 initializer only matters before the constructor body runs, since the constructor
     * assigns the value passed in.
     */
    protected static class Request796 extends Request {
        private int value = 0;

        protected Request796(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(796);
            secondId = 270940;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message794 extends Message2 {
        protected Message794(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(794);
        }
    }

    protected static class Request794 extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    protected static class Message793 extends Message2 {
        protected Message793(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(793);
        }
    }

    protected static class Request793 extends Request {
        private String text;

        public String getText() {
            return text;
        }
    }

    protected static class Message795 extends Message2 {
        protected Message795(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(795);
        }
    }

    protected static class Request795 extends Request {
        private boolean value;

        public boolean getValue() {
            return value;
        }
    }

    protected static class Message792 extends Message2 {
        protected Message792(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(792);
        }
    }

    protected static class Request792 extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    protected static class Message820 extends Message2 {
        protected Message820(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(820);
        }
    }

    /**
     * secondIds do not follow messageId order (820 maps to 270877, 819 to 270979, 807 to 270908),
     * so copy them from each class rather than deriving them.
     */
    protected static class Request820 extends Request {
        private int value;

        protected Request820(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(820);
            secondId = 270877;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message819 extends Message2 {
        protected Message819(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(819);
        }
    }

    /**
     * Same one-int pattern, with id 819 and secondId 270979.
     */
    protected static class Request819 extends Request {
        private int value;

        protected Request819(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(819);
            secondId = 270979;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message818 extends Message2 {
        protected Message818(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(818);
        }
    }

    protected static class Request818 extends Request {
        private int value;

        protected Request818(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(818);
            secondId = 270977;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message817 extends Message2 {
        protected Message817(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(817);
        }
    }

    protected static class Request817 extends Request {
        private int value;

        protected Request817(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(817);
            secondId = 270975;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message816 extends Message2 {
        protected Message816(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(816);
        }
    }

    protected static class Request816 extends Request {
        private int value;

        protected Request816(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(816);
            secondId = 270973;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message815 extends Message2 {
        protected Message815(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(815);
        }
    }

    /**
     * Like Request801, this has no constructor, so a new instance reports id 0, secondId 0 and
     * value 0.
     */
    protected static class Request815 extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    protected static class Message814 extends Message2 {
        protected Message814(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(814);
        }
    }

    protected static class Request814 extends Request {
        private int value;

        protected Request814(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(814);
            secondId = 270969;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message813 extends Message2 {
        protected Message813(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(813);
        }
    }

    protected static class Request813 extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    protected static class Message812 extends Message2 {
        protected Message812(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(812);
        }
    }

    protected static class Request812 extends Request {
        private int value;

        protected Request812(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(812);
            secondId = 270965;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message811 extends Message2 {
        protected Message811(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(811);
        }
    }

    protected static class Request811 extends Request {
        private int value;

        protected Request811(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(811);
            secondId = 270963;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message810 extends Message2 {
        protected Message810(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(810);
        }
    }

    /**
     * Same one-int pattern, with id 810 and secondId 270961.
     */
    protected static class Request810 extends Request {
        private int value;

        protected Request810(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(810);
            secondId = 270961;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message809 extends Message2 {
        protected Message809(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(809);
        }
    }

    protected static class Request809 extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    protected static class Message808 extends Message2 {
        protected Message808(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(808);
        }
    }

    protected static class Request808 extends Request {
        private int value;

        protected Request808(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(808);
            secondId = 270957;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message807 extends Message2 {
        protected Message807(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(807);
        }
    }

    protected static class Request807 extends Request {
        private int value;

        protected Request807(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(807);
            secondId = 270908;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message806 extends Message2 {
        protected Message806(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(806);
        }
    }

    protected static class Request806 extends Request {
        private int value;

        protected Request806(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(806);
            secondId = 270900;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message805 extends Message2 {
        protected Message805(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(805);
        }
    }

    /**
     * Same one-int pattern, with id 805 and secondId 270955.
     */
    protected static class Request805 extends Request {
        private int value;

        protected Request805(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(805);
            secondId = 270955;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message804 extends Message2 {
        protected Message804(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(804);
        }
    }

    protected static class Request804 extends Request {
        private int value;

        protected Request804(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(804);
            secondId = 270953;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message790 extends Message2 {
        protected Message790(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(790);
        }
    }

    /**
     * Same one-int pattern, with id 790 and secondId 270904.
     */
    protected static class Request790 extends Request {
        private int value;

        protected Request790(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(790);
            secondId = 270904;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message788 extends Message2 {
        protected Message788(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(788);
        }
    }

    protected static class Request788 extends Request {
        private int value;

        protected Request788(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(788);
            secondId = 270851;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message787 extends Message2 {
        protected Message787(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(787);
        }
    }

    protected static class Request787 extends Request {
        private int value;

        protected Request787(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(787);
            secondId = 270902;
        }

        public int getValue() {
            return value;
        }
    }

    protected static class Message786 extends Message2 {
        protected Message786(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(786);
        }
    }

    /**
     * Unpacks one packed int into its four nibble fields and keeps the raw value alongside them.
     */
    protected static class Request786 extends Request {
        private int raw;
        private int index;
        private int type;
        private int group;
        private int sub;

        /**
         * Stores raw, then splits it with the static extract helpers before fixing id 786 and
         * secondId 270855.
         */
        protected Request786(int raw) {
            super.setFlag(true);
            this.raw = raw;
            // split the packed id into its nibble fields
            index = MessageIds.extractIndex(raw);
            type = MessageIds.extractType(raw);
            group = MessageIds.extractGroup(raw);
            sub = MessageIds.extractSub(raw);
            setMessageId(786);
            secondId = 270855;
        }

        /**
         * The getters return the masked fields without shifting. For raw 0x1234: format is 0x1000
         * (4096), ratio 0x0200 (512), resolution 0x30 (48) and fps 4. Compare against masked
         * constants, or shift right by 12, 8 or 4 to get small numbers.
         */
        public int getResolution() {
            return sub;
        }

        public int getFormat() {
            return type;
        }

        public int getRatio() {
            return group;
        }

        public int getFps() {
            return index;
        }
    }

    protected static class Message785 extends Message2 {
        protected Message785(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(785);
        }
    }

    protected static class Request785 extends Request {
        private int value;

        protected Request785(int value) {
            super.setFlag(true);
            this.value = value;
            setMessageId(785);
            secondId = 270853;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * A mutable holder with public fields. Strings start null and numbers at 0; status,
     * retryCount, errorCode and priority are set to 0 explicitly. Message593 creates a fresh one
     * for each instance.
     */
    public static class FileInfo {
        public String fileName;
        public String filePath;
        public String md5;
        /**
         * A long, so file sizes beyond the int range fit.
         */
        public long fileSize;
        public int blockIndex;
        public int blockCount;
        public int chunkIndex;
        public int chunkCount;
        public int pageIndex;
        public int pageCount;
        public int status = 0;
        public int retryCount = 0;
        public int errorCode = 0;
        public int priority = 0;
    }

    /**
     * Takes the channel first and the value second, like Message608, Message592 and Message536.
     */
    protected static class Message601 extends Message2 {
        private int value;

        protected Message601(int channel, int value) {
            super.setMultiFlag(true);
            super.setMessageId(601);
            this.value = value;

            setChannel(channel);
        }
    }

    /**
     * The constructor goes through the public setters, so first and second can also be changed
     * after construction.
     */
    protected static class Message610 extends Message2 {
        private int first;
        private int second;

        protected Message610(int channel, int first, int second) {
            super.setMultiFlag(true);
            super.setMessageId(610);
            setFirst(first);
            setSecond(second);

            setChannel(channel);
        }

        public void setFirst(int n) {
            this.first = n;
        }

        public void setSecond(int n) {
            this.second = n;
        }

        public int getFirst() {
            return this.first;
        }

        public int getSecond() {
            return this.second;

        }

    }

    /**
     * Stores the text through the public setText, which can replace it later.
     */
    protected static class Message609 extends Message2 {
        private String text;

        protected Message609(int channel, @NonNull final String text) {
            super.setMultiFlag(true);
            super.setMessageId(609);
            setText(text);

            setChannel(channel);
        }

        public void setText(@NonNull final String text) {
            this.text = text;

        }

    }

    protected static class Message608 extends Message2 {
        private int value;

        protected Message608(int channel, int value) {
            super.setMultiFlag(true);
            super.setMessageId(608);
            setValue(value);

            setChannel(channel);
        }

        public void setValue(final int value) {
            this.value = value;
        }

    }

    /**
     * Channel first, then value; the value can only be read back through getValue.
     */
    protected static class Message592 extends Message2 {
        private int value;

        protected Message592(int channel, int value) {
            super.setMultiFlag(true);
            super.setMessageId(592);
            this.value = value;

            setChannel(channel);
        }

        public int getValue() {
            return value;

        }
    }

    protected static class Message536 extends Message2 {
        private int value;

        protected Message536(int channel, int value) {
            super.setMultiFlag(true);
            super.setMessageId(536);
            setValue(value);

            setChannel(channel);
        }

        public void setValue(final int value) {
            this.value = value;
        }

    }

    /**
     * Takes first, second and then channel, whereas Message601 and its like take channel first.
     * All parameters are int, so a swapped call still compiles.
     */
    protected static class Message594Pair extends Message2 {
        private int first;
        private int second;

        protected Message594Pair(int first, int second, int channel) {
            super.setMultiFlag(true);
            super.setMessageId(594);
            this.first = first;
            this.second = second;

            setChannel(channel);
        }

        public int getFirst() {
            return first;

        }

        public int getSecond() {
            return second;

        }
    }

    /**
     * Takes value before channel, the reverse of Message592. Because both are int, a swapped call
     * compiles and silently changes the channel.
     */
    protected static class Message596 extends Message2 {
        private int value;

        protected Message596(int value, int channel) {
            super.setMultiFlag(true);
            this.value = value;
            super.setMessageId(596);

            setChannel(channel);
        }

        public int getValue() {
            return value;

        }
    }

    /**
     * Reply to Request595 (video remain seconds); Message594Pair answers Request594.
     */
    protected static class Message594Triple extends Message2 {
        private int first;
        private int second;

        /**
         * Sets id 595, not 594, even though the fields match Message594Pair.
         */
        protected Message594Triple(int first, int second, int channel) {
            super.setMultiFlag(true);
            this.first = first;
            this.second = second;
            super.setMessageId(595);


            setChannel(channel);
        }

        public int getFirst() {
            return first;

        }

        public int getSecond() {
            return second;

        }

    }

    /**
     * Also takes value before channel, like Message596.
     */
    protected static class Message597 extends Message2 {
        private int value;

        protected Message597(int value, int channel) {
            super.setMultiFlag(true);
            super.setMessageId(597);
            this.value = value;

            setChannel(channel);
        }

        public int getValue() {
            return value;

        }

    }

    /**
     * An id-only message that pairs with Request600 below.
     */
    protected static class Message600 extends Message2 {
        protected Message600(int channel) {
            super.setMultiFlag(true);
            super.setMessageId(600);

            setChannel(channel);
        }
    }

    /**
     * Carries no payload; only the ids and the flag identify it.
     */
    protected static class Request600 extends Request {
        protected Request600() {
            super.setFlag(true);
            setMessageId(600);
            secondId = 271107;
        }
    }

    /**
     * Holds a boolean value, with the channel passed first.
     */
    protected static class Message602 extends Message2 {
        private boolean value;

        protected Message602(int channel, boolean value) {
            super.setMultiFlag(true);
            super.setMessageId(602);
            this.value = value;

            setChannel(channel);

        }
    }

    /**
     * Despite its name, this is a Request, carrying id 738 and secondId 270981 and no payload.
     */
    protected static class MessageRequest738 extends Request {
        protected MessageRequest738() {
            super.setFlag(true);
            setMessageId(738);
            secondId = 270981;
        }
    }

    protected static class Message738 extends Message2 {
        protected Message738(int channel) {
            super.setMultiFlag(true);
            super.setMessageId(738);

            setChannel(channel);
        }
    }


    /**
     * An id-only message with the multi flag set; Request528Text below holds a text but has no
     * constructor, so its ids stay 0.
     */
    protected static class Message528 extends Message2 {
        protected Message528(int channel) {
            super.setMultiFlag(true);
            super.setMessageId(528);
            setChannel(channel);
        }
    }

    protected static class Request528Text extends Request {
        private String text;

        public String getText() {
            return text;
        }
    }

    protected static class Message770 extends Message2 {
        protected Message770(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(770);
        }
    }

    protected static class Request770 extends Request {
        private String text;

        protected Request770(@NonNull String text) {
            super.setFlag(true);
            this.text = text;
            setMessageId(770);
            secondId = 270885;
        }

        public String getText() {
            return text;
        }
    }

    protected static class Message769 extends Message2 {
        protected Message769(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(769);
        }
    }

    /**
     * Has no constructor, so a new instance returns null from getText and 0 for both ids.
     */
    protected static class Request769 extends Request {
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * payload is a public field created per instance, so callers fill the FileInfo directly
     * instead of through setters.
     */
    protected static class Message593 extends Message2 {
        public FileInfo payload;

        protected Message593(int channel) {
            super.setMultiFlag(true);
            payload = new FileInfo();
            super.setMessageId(593);

            setChannel(channel);
        }
    }

    /**
     * Storage state of the internal memory and the SD card. All fields start at 0 until set; the
     * sizes are long so that values above the int range fit.
     */
    protected static class Message736Stats extends Message2 {
        private int sdStatus = 0;
        private int internalStatus = 0;
        private long internalTotal = 0;
        private long internalRemain = 0;
        private long sdTotal = 0;
        private long sdRemain = 0;

        protected Message736Stats(int channel) {
            super.setMultiFlag(true);
            setChannel(channel);
            super.setMessageId(736);
        }

        /**
         * The setters store values without range checks, so a remain larger than total, or a
         * negative size, is kept as given.
         */
        public void setInternalStatus(int internalStatus) {
            this.internalStatus = internalStatus;
        }

        public void setSdTotal(long sdTotal) {
            this.sdTotal = sdTotal;
        }

        public void setSdRemain(long sdRemain) {
            this.sdRemain = sdRemain;
        }

        public void setSdStatus(int n) {
            this.sdStatus = n;
        }

        public void setInternalTotal(long n) {
            this.internalTotal = n;
        }

        public void setInternalRemain(long n) {
            this.internalRemain = n;
        }

        public int getInternalStatus() {
            return this.internalStatus;
        }

        public long getSdTotal() {
            return this.sdTotal;
        }

        public long getSdRemain() {
            return this.sdRemain;
        }

        public int getSdStatus() {
            return this.sdStatus;
        }

        public long getInternalTotal() {
            return this.internalTotal;
        }

        public long getInternalRemain() {
            return this.internalRemain;
        }
    }

    /**
     * Holds one int, with id 593 and secondId 271112.
     */
    protected static class Request593 extends Request {
        private int value = 0;

        protected Request593(int value) {
            super.setFlag(true);
            setMessageId(593);
            secondId = 271112;
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Request594, Request595, Request602 and Request592 carry no payload and use secondIds in the
     * 2711xx range.
     */
    protected static class Request594 extends Request {
        protected Request594() {
            super.setFlag(true);
            setMessageId(594);
            secondId = 271110;
        }
    }

    protected static class Request595 extends Request {
        protected Request595() {
            super.setFlag(true);
            setMessageId(595);
            secondId = 271111;
        }
    }

    protected static class Request602 extends Request {
        protected Request602() {
            super.setFlag(true);
            setMessageId(602);
            secondId = 271115;
        }
    }

    protected static class Request592 extends Request {
        protected Request592() {
            super.setFlag(true);
            setMessageId(592);
            secondId = 271104;
        }
    }

    /**
     * Uses secondId 270952, which falls in the 2709xx range rather than next to the other 59x/60x
     * requests.
     */
    protected static class Request610 extends Request {
        protected Request610() {
            super.setFlag(true);
            setMessageId(610);
            secondId = 270952;
        }
    }

    /**
     * Has no constructor or id, so a new instance returns 0 from getValue and from both id
     * getters.
     */
    protected static class ValueRequest extends Request {
        private int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * The payload-free requests with ids 3, 4, 6, 7, 8 and 11 use secondIds 270630 to 270636. All
     * their nibbles above the index are zero except for id 11's... none, since 11 fits in the low
     * nibble.
     */
    protected static class Request4 extends Request {
        protected Request4() {
            super.setFlag(true);
            setMessageId(4);
            secondId = 270631;
        }
    }

    protected static class Request7 extends Request {
        protected Request7() {
            super.setFlag(true);
            setMessageId(7);
            secondId = 270633;
        }
    }

    protected static class Request6 extends Request {
        protected Request6() {
            super.setFlag(true);
            setMessageId(6);
            secondId = 270634;
        }
    }

    protected static class Request3 extends Request {
        protected Request3() {
            super.setFlag(true);
            setMessageId(3);
            secondId = 270630;
        }
    }

    protected static class Request11 extends Request {
        protected Request11() {
            super.setFlag(true);
            setMessageId(11);
            secondId = 270636;
        }
    }

    protected static class Request8 extends Request {
        protected Request8() {
            super.setFlag(true);
            setMessageId(8);
            secondId = 270635;
        }
    }

    /**
     * Uses the same messageId 11 and secondId 270636 as Request11 but also carries a NetworkEntry,
     * so the two can only be told apart by their class.
     */
    protected static class RecordRequest extends Request {
        private NetworkEntry record;

        protected RecordRequest(NetworkEntry record) {
            super.setFlag(true);
            this.record = record;
            setMessageId(11);
            secondId = 270636;
        }

        public NetworkEntry getRecord() {
            return record;
        }
    }

    /**
     * Assigns the three ints before setting the flag; the order does not matter because nothing
     * reads the fields in between.
     */
    protected static class Request10 extends Request {
        private int first;
        private int second;
        private int third;

        protected Request10(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
            super.setFlag(true);
            setMessageId(10);
            secondId = 270638;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }

        public int getThird() {
            return third;
        }
    }

    /**
     * Java allows extending ListRequest even though it is declared further down. The implicit
     * super() call runs first and sets the flag; this constructor then sets more to false, while
     * mode, total and page are set to the same values as the field defaults.
     */
    protected static class Request16 extends ListRequest {
        protected Request16() {
            setMessageId(16);
            secondId = 270849;
            mode = 2;
            total = 0;
            page = 0;
            more = false;
        }
    }

    /**
     * Base for paged requests, holding mode, page, total and a more flag. more starts true unless
     * a subclass clears it, as Request16 does.
     */
    public abstract static class ListRequest extends Request {

        protected int mode = 2;
        protected int page = 0;
        protected int total = 0;
        protected boolean more = true;

        /**
         * Sets the flag here, so every list subclass gets it without calling setFlag itself.
         */
        public ListRequest() {
            super.setFlag(true);
        }

        public int getMode() {
            return mode;
        }

        public boolean isMore() {
            return more;
        }

        public int getPage() {
            return page;
        }

        public int getTotal() {
            return total;
        }
    }

}
