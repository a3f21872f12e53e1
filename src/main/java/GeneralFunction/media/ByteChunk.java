/*
 * Wraps a byte array with public position fields that start at zero, and a length fixed to the
 * array length at construction.
 */
package GeneralFunction.media;

public class ByteChunk{
	public int length;
	public long offset = 0;
	public long rangeStart;
	public long rangeEnd;
	public long cursor;
	public long limit;
	private byte[] data;
	private boolean active = false;
	public ByteChunk(byte[] data){
		this.data = data;
		this.length = data.length;
		this.rangeStart = 0;
		this.rangeEnd = 0;
		this.cursor = 0;
		this.limit = 0;
	}
	public byte[] getData(){
		return data;
	}
	public void deactivate(){
		active = false;
	}
}
