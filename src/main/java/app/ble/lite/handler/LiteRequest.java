/*
 * Builds an outgoing request packet: a command byte and a subcommand byte, followed by typed
 * elements queued through the add methods and serialized by toBytes. Each add method wraps its
 * value in a LiteElement tagged with a type code and appends it to elements in call order, which
 * is also the wire order. toBytes walks that list once, writing each value in a fixed-width or
 * length-prefixed form into a 1024-byte scratch buffer, then prepends a two-byte little-endian
 * total length. Set the command and subcommand before calling toBytes, since their low bytes are
 * copied only at that point.
 */
package app.ble.lite.handler;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class LiteRequest extends BasePacketReader {
    private static final String TAG = "[SBLE_LITE_REQUEST]";
    private static final String ELEMENT_TAG = "[SBLE_LITE_ELEMENT]";
    /**
     * Queued elements in the order they will be serialized.
     */
    public ArrayList<LiteElement> elements;

    /**
     * Holds one queued value with a type code: 1 short, 2 int, 3 long, 4 string, 5 byte array, and
     * 0 for unset. Each setter replaces the value and the code together, so the getters' casts
     * match.
     */
    private class LiteElement {
        Object value;
        private int type;

        private LiteElement() {
            this.value = 0;
            this.type = 0;
        }

        public void setShort(short val) {
            this.value = Short.valueOf(val);
            this.type = 1;
        }

        public void setInt(int val) {
            this.value = Integer.valueOf(val);
            this.type = 2;
        }

        public void setLong(long val) {
            this.value = Long.valueOf(val);
            this.type = 3;
        }

        public void setString(String string) {
            this.value = string;
            this.type = 4;
        }

        public void setBytes(byte[] bytes) {
            this.value = bytes;
            this.type = 5;
        }

        /**
         * Returns how many bytes toBytes writes for the value: 1 for a short, 2 for an int, 4 for
         * a long, the character count for a string and the array length for bytes. An unset type
         * logs and yields 0. The string count leaves out the one-byte length prefix that toBytes
         * adds.
         */
        public int getSize() {
            int size = 0;
            switch (this.type) {
                case 1:
                    size = 1;
                    break;
                case 2:
                    size = 2;
                    break;
                case 3:
                    size = 4;
                    break;
                case 4:
                    size = ((String) this.value).length();
                    break;
                case 5:
                    size = ((byte[]) this.value).length;
                    break;
                default:
                    Log.e(ELEMENT_TAG, "ERROR! getElementSize wrong type " + this.type);
                    break;
            }
            return size;
        }

        /**
         * The getters check the type code before casting, so a mismatch logs and returns a
         * sentinel (-1 or null) instead of throwing a ClassCastException.
         */
        public short getShort() {
            if (this.type == 1) {
                return ((Short) this.value).shortValue();
            }
            Log.e(ELEMENT_TAG, "ERROR! element type not short " + this.type);
            return (short) -1;
        }

        public int getInt() {
            if (this.type == 2) {
                return ((Integer) this.value).intValue();
            }
            Log.e(ELEMENT_TAG, "ERROR! element type not int " + this.type);
            return -1;
        }

        public long getLong() {
            if (this.type == 3) {
                return ((Long) this.value).longValue();
            }
            Log.e(ELEMENT_TAG, "ERROR! element type not long " + this.type);
            return -1;
        }

        public String getString() {
            if (this.type == 4) {
                return (String) this.value;
            }
            Log.e(ELEMENT_TAG, "ERROR! element type not string " + this.type);
            return null;
        }

        public byte[] getBytes2() {
            if (this.type == 5) {
                return (byte[]) this.value;
            }
            Log.e(ELEMENT_TAG, "ERROR! element type not string " + this.type);
            return null;
        }

        public int getType() {
            return this.type;
        }
    }

    public LiteRequest() {
        super(4, TAG);
        this.elements = new ArrayList<>();
    }

    /**
     * Stored in the inherited mode field; toBytes writes only its low byte, as byte 0.
     */
    public void setCommand(short command) {
        this.mode = command;
    }

    /**
     * Stored in the inherited type field; its low byte is written as byte 1.
     */
    public void setSubcommand(short subcommand) {
        this.type = subcommand;
    }

    public void addString(String str) {
        // The limit keeps the count within the single length-prefix byte that toBytes writes
        // before the string.
        if (str.length() > 255) {
            Log.e(TAG, "ERROR!! input string larger than 255");
            return;
        }
        LiteElement element = new LiteElement();
        element.setString(str);
        this.elements.add(element);
    }

    public void addBytes(byte[] data) {
        // A null array is logged and dropped, so toBytes never dereferences it.
        if (data == null) {
            Log.e(TAG, "ERROR!! input should not be null");
            return;
        }
        LiteElement element = new LiteElement();
        element.setBytes(data);
        this.elements.add(element);
    }

    public void addShorts(ArrayList<Short> data) {
        // Each value goes through addShort, so a rejected value is skipped on its own while the
        // rest are still queued.
        Iterator it = data.iterator();
        while (it.hasNext()) {
            addShort(((Short) it.next()).shortValue());
        }
    }

    public void addShort(short val) {
        // A short shifted right by 16 keeps only copies of its sign bit, so this byte is 0 for
        // values from 0 up and 0xFF for negatives: 5 is accepted, while -1 is logged and dropped.
        // toBytes writes only the low byte, so 300 goes out as 44.
        byte unsignedByte = (byte) (val >> 16);
        if ((unsignedByte & 255) != 0) {
            Log.e(TAG, "ERROR input " + val + " used for unsigned char");
            return;
        }
        LiteElement element = new LiteElement();
        element.setShort(val);
        this.elements.add(element);
    }

    /**
     * No range check here; toBytes writes only the low two bytes, little-endian, so 0x1234 becomes
     * 34 12.
     */
    public void addInt(int val) {
        LiteElement element = new LiteElement();
        element.setInt(val);
        this.elements.add(element);
    }

    public void addLong(Long val) {
        // Only bits 32 to 39 are tested: 0xFFFFFFFF passes, while 0x100000000 and any negative
        // value are logged and dropped. toBytes then writes the low four bytes, little-endian.
        if (((byte) (val.longValue() >> 32)) != 0) {
            Log.e(TAG, "ERROR input " + val + " used for unsigned int");
            return;
        }
        LiteElement element = new LiteElement();
        element.setLong(val.longValue());
        this.elements.add(element);
    }

    public byte[] toBytes() {
        // Fixed scratch buffer; the per-element check below returns null rather than writing past
        // it.
        byte[] reqData = new byte[1024];
        reqData[0] = (byte) (this.mode & 255);
        reqData[1] = (byte) (this.type & 255);
        // Elements start after the two header bytes, and index always marks the next free byte.
        int index = 2;
        for (LiteElement element : this.elements) {
            // Checked before writing, so an element that would end past byte 1024 aborts the whole
            // request with null.
            if (element.getSize() + index > 1024) {
                Log.e(TAG, "ERROR!! req data size more than 1024");
                return null;
            }
            int index2;
            switch (element.getType()) {
                case 1:
                    index2 = index + 1;
                    reqData[index] = (byte) (element.getShort() & 255);
                    break;
                case 2:
                    index2 = index;
                    // Low byte first: the shifts are 0 and then 8.
                    for (int i = 0; i < 2; i++) {
                        reqData[index2] = (byte) ((element.getInt() >> (i * 8)) & 255);
                        index2++;
                    }
                    break;
                case 3:
                    index2 = index;
                    for (int i = 0; i < 4; i++) {
                        reqData[index2] = (byte) ((element.getLong() >> (i * 8)) & 255);
                        index2++;
                    }
                    break;
                case 4:
                    // getBytes encodes with the platform default charset, and the prefix records
                    // the encoded byte count, which for non-ASCII text can exceed the character
                    // count.
                    byte[] string = element.getString().getBytes();
                    index2 = index + 1;
                    // strings are prefixed with their byte length
                    reqData[index] = (byte) (string.length & 255);
                    for (int i = 0; i < string.length; i++) {
                        reqData[index2] = string[i];
                        index2++;
                    }
                    break;
                // Raw bytes are copied as they are, with no length prefix.
                case 5:
                    byte[] bytes = element.getBytes2();
                    index2 = index;
                    for (int i = 0; i < bytes.length; i++) {
                        reqData[index2] = bytes[i];
                        index2++;
                    }
                    break;
                default:
                    Log.e(TAG, "Input wrong type");
                    // An unknown type skips the element without moving index, so it leaves no
                    // bytes in the packet.
                    continue;
            }
            index = index2;
        }
        // The output holds the length field plus the used bytes. For example, command 1,
        // subcommand 2 and addInt(0x1234) give index 4 and a total of 6, so the packet is 06 00 01
        // 02 34 12.
        byte[] resultData = new byte[(index + 2)];
        System.arraycopy(encodeLength(index + 2), 0, resultData, 0, 2);
        System.arraycopy(reqData, 0, resultData, 2, index);
        return resultData;
    }

    // total packet length, little-endian
    private byte[] encodeLength(int size) {
        // Low byte first, then bits 8 to 15; sizes from toBytes stay at most 1026, well within 16
        // bits.
        return new byte[]{(byte) (size & 255), (byte) ((size >> 8) & 255)};
    }
}
