/*
 * Defines message types for one code family. Each nested class fixes a messageId on
 * MessageIds.Message2 and passes its constructor argument to setChannel, so an instance is
 * complete once built. getGroupMask applies the same 0xFFF00 mask as ChannelCodes.getChannelMask.
 */
package app.wfd.codes;

import app.protocol.MessageIds;

public class WfdCodes extends CodeFamily {

    public static class WfdCode294 extends MessageIds.Message2 {
        public WfdCode294(int param) {
            this.messageId = 294;
            setChannel(param);
        }
    }

    public static class WfdCode295 extends MessageIds.Message2 {
        public WfdCode295(int param) {
            this.messageId = 295;
            setChannel(param);
        }
    }

    public static class WfdCode296 extends MessageIds.Message2 {
        public WfdCode296(int param) {
            this.messageId = 296;
            setChannel(param);
        }
    }

    public static class WfdCode297 extends MessageIds.Message2 {
        public WfdCode297(int param) {
            this.messageId = 297;
            setChannel(param);
        }
    }

    public static class WfdCode32 extends MessageIds.Message2 {
        public WfdCode32(int param) {
            this.messageId = 32;
            setChannel(param);
        }
    }

    public static class WfdCode33 extends MessageIds.Message2 {
        public WfdCode33(int param) {
            this.messageId = 33;
            setChannel(param);
        }
    }

    public static class WfdCode34 extends MessageIds.Message2 {
        public WfdCode34(int param) {
            this.messageId = 34;
            setChannel(param);
        }
    }

    public static class WfdCode35 extends MessageIds.Message2 {
        public WfdCode35(int param) {
            this.messageId = 35;
            setChannel(param);
        }
    }

    /**
     * WfdCode36a and WfdCode36b both use messageId 36, so code that branches on the id alone
     * treats them the same; only the Java class tells them apart.
     */
    public static class WfdCode36a extends MessageIds.Message2 {
        public WfdCode36a(int param) {
            this.messageId = 36;
            setChannel(param);
        }
    }

    public static class WfdCode36b extends MessageIds.Message2 {
        public WfdCode36b(int param) {
            this.messageId = 36;
            setChannel(param);
        }
    }

    public static class WfdCode38 extends MessageIds.Message2 {
        public WfdCode38(int param) {
            this.messageId = 38;
            setChannel(param);
        }
    }

    public static class WfdCode39 extends MessageIds.Message2 {
        public WfdCode39(int param) {
            this.messageId = 39;
            setChannel(param);
        }
    }

    /**
     * Keeps bits 8 to 19 of the code: 0x12345 yields 0x12300.
     */
    public static int getGroupMask(int msgCode) {
        return 1048320 & msgCode;
    }
}
