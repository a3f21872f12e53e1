/*
 * Parses the five-byte header of an incoming packet: bytes 0 and 1 give the total size through
 * decodeUint16, and bytes 2 to 4 give the unsigned mode, type and result. The payload size is the
 * total minus the header.
 */
package app.ble.lite.handler;

import android.support.annotation.NonNull;
import android.util.Log;

public class LiteResponse extends BasePacketReader {
    private static final String TAG = "[SBLE_LITE_RESPONSE]";
    private final int indexEnd = 5;
    private final int indexParam = 3;
    private final int indexStart = 0;
    private final int indexValue = 4;
    private final int indexCommand = 2;
    private int result;

    public LiteResponse(@NonNull byte[] data) {
        super(5, TAG);
        this.data = data;
        // A shorter buffer is logged and kept, and the header fields stay at their defaults.
        if (data.length < 5) {
            Log.e(TAG, "input buffer size " + data.length + " less than 5");
            return;
        }
        this.size = decodeUint16(data);
        this.mode = toUnsigned(data[2]);
        this.type = toUnsigned(data[3]);
        this.result = new Integer(toUnsigned(data[4]));
        this.payloadSize = this.size - 5;
    }

    public int getResult() {
        return this.result;
    }
}
