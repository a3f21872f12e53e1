/*
 * Decodes an advertisement scan record into a DeviceProfile by walking its length-prefixed
 * structures and filling fields according to each structure's second byte; readSlice bounds every
 * read, so a short or truncated record ends the walk.
 */
package app.ble.lite;

import log.Logger;

import java.util.Arrays;

public class AdvertisementParser {

    /**
     * Example: 02 01 06 03 09 41 42 00 yields a structure with second byte 01 and data [06], then
     * one with 09 and data "AB" that sets the name, and the zero at index 7 ends the loop.
     */
    public static DeviceProfile parseScanRecord(byte[] scanRecord) {
        DeviceProfile deviceProfile = new DeviceProfile();
        int len = 0;
        int step = 0;
        boolean isOver = false;
        // each structure: a length byte, a type byte, then length - 1 data bytes; a zero length ends the record
        while (!isOver) {
            len = Logger.bytesToInt(readSlice(scanRecord, step, 1));
            if (len <= 0) {
                isOver = true;
                continue;
            }
            final DataChunk dataChunk = new DataChunk();
            // The type field receives the length byte and the length field receives the byte after
            // it, which is the value the branches below compare.
            dataChunk.type = len;
            step++;
            dataChunk.length = Logger.bytesToInt(readSlice(scanRecord, step, 1));
            step++;
            dataChunk.data = readSlice(scanRecord, step, len - 1);

            if (dataChunk.length == 7 && dataChunk.data.length >= 16) {
                String profile =Logger.bytesToHex(dataChunk.data,0,dataChunk.data.length);

                deviceProfile.uuid =profile.substring(0,8)+"-"+profile.substring(8,12)+"-"+profile.substring(12,16)+
                        "-"+profile.substring(16,20)+"-"+profile.substring(20,32);
            }else if(dataChunk.length == 9){
                deviceProfile.name=new String(dataChunk.data);
            } else if (dataChunk.length == 255 && dataChunk.data.length >= 7) {
                // Bytes 0-1 and 2-3 give the keys, byte 4 the priority, byte 5 both intervals (5
                // bits at position 0, 3 bits at position 5), and bits 0-3 of byte 6 the four
                // flags.
                deviceProfile.readKey = Arrays.copyOfRange(dataChunk.data, 0, 2);
                deviceProfile.writeKey = Arrays.copyOfRange(dataChunk.data, 2, 4);
                deviceProfile.priority = dataChunk.data[4];
                deviceProfile.maxInterval = Logger.extractBits(dataChunk.data[5], 0, 5);
                deviceProfile.minInterval = Logger.extractBits(dataChunk.data[5], 5, 3);
                deviceProfile.secure = Logger.extractBits(dataChunk.data[6], 0, 1)>0;
                deviceProfile.indicateEnabled = Logger.extractBits(dataChunk.data[6], 1, 1)>0;
                deviceProfile.notifyEnabled = Logger.extractBits(dataChunk.data[6], 2, 1)>0;
                deviceProfile.autoConnect = Logger.extractBits(dataChunk.data[6], 3, 1)>0;
            }

            // step already points at the data; the next structure starts len + 1 after the length byte
            step += len - 1;
        }
        return deviceProfile;
    }


    private static byte[] readSlice(byte[] data, int offset, int length) {
        // Past the end this returns one zero byte, so a length read there is zero and stops the
        // loop; otherwise the copy is clamped to the bytes left and never goes below zero.
        if (offset < 0 || data.length <= offset) {
            return new byte[]{0};
        }

        int count = Math.max(0, Math.min(length, data.length - offset));
        byte[] result = new byte[count];

        System.arraycopy(data, offset, result, 0, count);

        return result;
    }
}
