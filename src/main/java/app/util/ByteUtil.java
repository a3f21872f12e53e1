package app.util;

/**
 * Byte helpers for the BLE payloads.
 */
public class ByteUtil {

    /**
     * Reads bytes[from..to-1] little-endian (bytes[from] is the lowest byte), at most 4 bytes.
     */
    public static int bytesToInt(byte[] bytes, int from, int to) {
        int result = 0;
        for (int i = from; i < to; i++) {
            result += (bytes[i] & 0xff) << (8 * (i - from));
        }
        return result;
    }
}
