/*
 * Groups message types for one code family, where each nested class only fixes identifiers on a
 * MessageIds base. Message2 subclasses set a messageId and pass their constructor argument to
 * setChannel, while Request subclasses set only a secondId. Callers build an instance and pass it
 * on, and the numbers carry the meaning. getChannelMask keeps bits 8 to 19 of a code, and
 * ConnectionManager compares that result with 270336 to choose its handler.
 */
package app.wfd.codes;

import app.protocol.MessageIds;

public class ChannelCodes extends CodeFamily {

    /**
     * Request types set only secondId; messageId and channel stay at whatever the base class gives
     * them.
     */
    public static class ChannelStatus271615 extends MessageIds.Request {
        public ChannelStatus271615() {
            this.secondId = 271615;
        }
    }

    /**
     * Has no constructor of its own, so both messageId and channel keep the Message2 defaults.
     */
    public static class ChannelPlaceholder extends MessageIds.Message2 {
    }

    public static class ChannelEmpty extends MessageIds.Message2 {
    }

    /**
     * Sets only the channel; messageId keeps its Message2 default.
     */
    public static class ChannelDefault extends MessageIds.Message2 {
        public ChannelDefault(int param) {
            setChannel(param);
        }
    }

    public static class ChannelLabel96 extends MessageIds.Message2 {

        /**
         * Extra text carried beside the numeric id and read through getLabel.
         */
        private String label;

        public ChannelLabel96(String label, int param) {
            this.messageId = 96;
            this.label = label;
            setChannel(param);
        }

        public String getLabel() {
            return label;
        }
    }

    public static class ChannelCode97 extends MessageIds.Message2 {
        public ChannelCode97(int param) {
            this.messageId = 97;
            setChannel(param);
        }
    }

    public static class ChannelCode99 extends MessageIds.Message2 {
        public ChannelCode99(int param) {
            this.messageId = 99;
            setChannel(param);
        }
    }

    public static class ChannelCode100 extends MessageIds.Message2 {
        public ChannelCode100(int param) {
            this.messageId = 100;
            setChannel(param);
        }
    }

    public static class ChannelCode101 extends MessageIds.Message2 {
        public ChannelCode101(int param) {
            this.messageId = 101;
            setChannel(param);
        }
    }

    public static class ChannelStatus272096 extends MessageIds.Request {
        public ChannelStatus272096() {
            this.secondId = 272096;
        }
    }

    public static class ChannelStatus274176 extends MessageIds.Request {
        public ChannelStatus274176() {
            this.secondId = 274176;
        }
    }

    public static class ChannelStatus274177 extends MessageIds.Request {
        public ChannelStatus274177() {
            this.secondId = 274177;
        }
    }

    public static class ChannelStatus272111 extends MessageIds.Request {
        public ChannelStatus272111() {
            this.secondId = 272111;
        }
    }

    /**
     * Holds a code, a name and a description exposed through getters, while flags is public and is
     * read and written directly.
     */
    public static class ChannelInfo extends MessageIds.Request {

        private int code;
        private String name;
        public int flags;
        private String description;

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class ChannelCode110 extends MessageIds.Message2 {
        public ChannelCode110(int param) {
            this.messageId = 110;
            setChannel(param);
        }
    }

    public static class ChannelCode112 extends MessageIds.Message2 {
        public ChannelCode112(int param) {
            this.messageId = 112;
            setChannel(param);
        }
    }

    public static class ChannelCode113 extends MessageIds.Message2 {
        public ChannelCode113(int param) {
            this.messageId = 113;
            setChannel(param);
        }
    }

    public static class ChannelCode114 extends MessageIds.Message2 {
        public ChannelCode114(int param) {
            this.messageId = 114;
            setChannel(param);
        }
    }

    public static class ChannelCode115 extends MessageIds.Message2 {
        public ChannelCode115(int param) {
            this.messageId = 115;
            setChannel(param);
        }
    }

    public static class ChannelCode116 extends MessageIds.Message2 {
        public ChannelCode116(int param) {
            this.messageId = 116;
            setChannel(param);
        }
    }

    public static class ChannelCode125 extends MessageIds.Message2 {
        public ChannelCode125(int param) {
            this.messageId = 125;
            setChannel(param);
        }
    }

    /**
     * 1048320 is 0xFFF00, so the mask clears bits 0 to 7 and everything from bit 20 up: 0x42015
     * gives 0x42000, which is 270336, the value that ConnectionManager routes to wfdHandler.
     */
    public static int getChannelMask(int msgCode) {
        return 1048320 & msgCode;
    }
}
