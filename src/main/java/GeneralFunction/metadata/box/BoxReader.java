/*
 * Parses MP4 box headers from a file into Box trees. openFile must run first to set the file.
 * parseRoot fills the reader's root with top-level boxes, and parseBoxes can be called again on a
 * box's payload range to fill its children. Each parse opens and closes its own RandomAccessFile.
 */
package GeneralFunction.metadata.box;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Reads the box tree of an MP4 file.
 *
 */
public class BoxReader {
	private File file = null;
	private Box rootBox = new Box();

	public BoxReader() {}
	/**
	 * Stores the file either way, returning 0 if it exists and -1 otherwise.
	 */
	public int openFile(String sFilePath) {
		file = new File(sFilePath);
		if(file.exists())
			return 0;
		else
			return -1;
	}
	public Box parseRoot() {	
		long lFileSize = file.length();
		parseBoxes(rootBox, 0, lFileSize);
		return rootBox;
	}
	public void parseBoxes(Box pobjBox, long lOffset, long lSize) {
		long lStart = lOffset;
		long lEnd = lStart + lSize;
		RandomAccessFile objRanFile = null;
		byte byteTemp[] = new byte[8];
		try {
			objRanFile = new RandomAccessFile(file, "r");
			while (lStart < lEnd) {
				objRanFile.seek(lStart);
				Box objNewBox = new Box();
				objRanFile.read(byteTemp, 0, 4);
				// Masking to an unsigned long keeps size fields above 0x7FFFFFFF positive.
				objNewBox.size = readInt(byteTemp, 0, 4) & 0xFFFFFFFFL;
				objRanFile.read(byteTemp, 0, 4);
				objNewBox.type = new String(byteTemp, 0, 4);
				objNewBox.offset = lStart + 8;
				long lHeaderSize = 8;
				
				// Size 1 means a 64-bit size follows the type; e.g. a box at 100 gets payload
				// offset 116.
				if (objNewBox.size == 1) {
					objNewBox.largeSize = true;
					objRanFile.read(byteTemp, 0, 8);
					objNewBox.size = readLong(byteTemp, 0, 8);
					objNewBox.offset = lStart + 16;
					lHeaderSize = 16;
				}
				if (objNewBox.size == 0) {
					// a size of 0 means the box extends to the end of the enclosing range
					objNewBox.size = lEnd - lStart;
				}
				// A size smaller than the header would not advance past it, so parsing stops and
				// keeps the boxes found so far.
				if (objNewBox.size < lHeaderSize) {
					break;
				}
				lStart += objNewBox.size;
				pobjBox.children.add(objNewBox);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(objRanFile != null){
					objRanFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private int readInt(byte[] abyteItem, int nOffet, int nlength) {
		ByteBuffer objByteBuff = ByteBuffer.allocate(4);
		objByteBuff.put(abyteItem, nOffet, nlength);
		((Buffer) objByteBuff).flip();//need flip 
		return objByteBuff.getInt();
	}
	
	private long readLong(byte[] abyteItem, int nOffet, int nlength) {
		ByteBuffer objByteBuff = ByteBuffer.allocate(8);
		objByteBuff.put(abyteItem, nOffet, nlength);
		((Buffer) objByteBuff).flip();//need flip 
		return objByteBuff.getLong();
	}

}
