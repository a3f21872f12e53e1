/*
 * Parses the 4-byte header of a BLE packet: a little-endian size, then mode, then type, with reads
 * starting at the payload. For example, 06 00 EE 07 gives size 6, mode 0xEE, type 7 and
 * payloadSize 2.
 */
package app.ble.lite.handler;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Parse packet head, and give packet information 
 */

public class PacketReader extends BasePacketReader {
	
	private static final String TAG = null;
	
	
	private final int headOffset = 0;  //packet size offset in packet.
	private final int modeOffset = headOffset + 2;
	private final int typeOffset = modeOffset + 1;
	private final int dataOffset = typeOffset + 1;
	
	public PacketReader(@NonNull final byte[] array) {
		
		super(4, TAG);
		
		data = array;
		// A short array keeps size 0, so every later read fails.
		if (array.length < headOffset + dataOffset) {
			Log.e(TAG, "input buffer size " + array.length +
                    " less than " + (headOffset + dataOffset));
			return;
		}
		
		size = decodeUint16(array);
		mode = toUnsigned(array[modeOffset]);
		type = toUnsigned(array[typeOffset]);

		payloadSize = size - dataOffset;
	}
}
