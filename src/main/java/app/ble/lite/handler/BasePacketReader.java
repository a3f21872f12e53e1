/*
 * Gives a cursor over a received byte packet. Subclasses fill data, size, mode and type, and
 * callers pull unsigned bytes and length-prefixed strings in the order the packet lays them out.
 * Each read is bounded by the smaller of the declared size and the array length. A read that would
 * pass that bound returns -1 or null and leaves the cursor where it was.
 */
package app.ble.lite.handler;

import android.util.Log;

public abstract class BasePacketReader {
    private String tag = "[SBLE_LITE_GENERAL]";
	
	protected int startOffset = 0; // skip packet header
	
	/**
	 * Next byte to read: rewind resets it to startOffset, and only successful reads advance it.
	 */
	protected int readPos = 0;

	protected short mode = 0x00;
	protected short type = 0x00;

	protected int size = 0;
	protected int payloadSize = 0;
	protected byte[] data;

	protected BasePacketReader(int start, String customTag) {
		startOffset = start;
		tag = customTag;
		rewind();
	}


	public short getMode() {
		return mode;
	}

	public short getType() {
		return type;
	}

	public int rewind() {
		readPos = startOffset;
		return readPos;
	}
	
	public short readUint8() {
		short ret = readUint8At(readPos);
		if (ret != -1)
			readPos += 1;
		return ret;
	}

	/**
	 * read uint8 from reading position
	 * @param readPos - read position of uint8
	 * @return the unsigned value, or -1 if the position is past the packet size
	 */
	public short readUint8At(int readPos) {
		byte[] byteBuf = new byte[1];

		if (readPos + 1 > readableSize()){
			Log.e(tag, "ERROR size can't read uint8 , size more than " + size);
			return -1;
		}
		
				
		System.arraycopy(data, readPos, byteBuf, 0, 1);
		return toUnsigned(byteBuf[0]);

	}
	
	/**
	 * A string takes one length byte plus that many bytes. Each byte becomes one char, so the
	 * cursor moves by length plus one; for example, 3 'a' 'b' 'c' moves it by 4.
	 */
	public String readString() {
		String ret = readStringAt(readPos);
		if (ret != null)
			readPos += ret.length() + 1;
		return ret;
	}

	public String readStringAt(int readPos) {

		int newPos = readPos+1;
		if (newPos > readableSize()) {
			Log.e(tag, "ERROR size can't read String size, size more than " + size);
			return null;
		}
		
		short len = readUint8At(readPos);
		
		if (len < 0 || newPos + len > readableSize()) {
			Log.e(tag, "ERROR size can't read String data,("
					+ len + ") size (" + readPos + ") more than " + size);
			return null;
		}

		byte[] strBuf = new byte[len];

		System.arraycopy(data, newPos, strBuf, 0, len);
		return bytesToString(strBuf);
	}

	
	/**
	 * Zero when no data is set, so every read on such a reader fails.
	 */
	private int readableSize() {
		if (data == null)
			return 0;
		return Math.min(size, data.length);
	}

	/**
	 * Little-endian, so {0x10, 0x02} gives 0x0210, which is 528. The array needs at least two
	 * bytes.
	 */
	public static int decodeUint16(byte[] array) {
		int ret = 0;
		for (int i = 0; i < 2; i++)
			ret += (((int) array[i] & 0xff) << (8 * i));
		return ret;
	}
	

	/**
	 * Masks off sign extension, so the byte -1 becomes 255.
	 */
	public static short toUnsigned(byte byteval) {
		return (short) (byteval & 0xff);
	}


	public static String bytesToString(byte[] bytes) {

		String bytesStr = new String();
		for (int i = 0; i < bytes.length; i++) {
			bytesStr += (char) bytes[i];
		}
		return bytesStr;
	}
}
