/*
 * Collects bytes into a fixed 512000-byte buffer and splits them into separate video and audio
 * tables described by a leading index. Callers run allocateBuffer, then appendData one or more
 * times, then parseHeader, and only then read the arrays and audio type getters. parseHeader reads
 * twelve little-endian 32-bit values as six location and size pairs, checks every region lies
 * inside the written bytes and copies each one out. The names and mode are only stored for
 * callers.
 */
package app.system.state.flow;

import app.wireless.SystemStateMachine;
import app.log.LogUtil;

public class HeaderParser {

    private String videoName = null;
    private String audioName = null;
    /**
     * Allocated by allocateBuffer; appendData fills it from the front and writePos marks the end
     * of valid data.
     */
    private byte[] buffer = null;

    private byte[] videoHeader = null;
    private byte[] videoFrameOffsets = null;
    private byte[] videoSizes = null;

    private byte[] audioAdts = null;
    private byte[] audioOffsets = null;
    private byte[] audioSizes = null;

    private int writePos = 0;
    /**
     * Walks the twelve index integers during parseHeader and is reset to 0 at its start.
     */
    private int readPos = 0;

    /**
     * Stored and returned only; the three mode constants below are values callers can pass.
     */
    private int mode = 0;

    /**
     * Taken from the first three bytes of the audio ADTS region, each read as 0 to 255.
     */
    private int audioProfileType = 0;
    private int audioChannelType = 0;
    private int audioFrequencyType = 0;

    final int modeIdle = 0;
    final int modeHeader = 1;
    final int modeData = 2;
    final int maxBufferSize = 512000;
    private SystemStateMachine host = null;

    public HeaderParser(SystemStateMachine host) {
        this.host = host;
    }

    protected void log(String info, int level) {
        LogUtil.logAt(info, level);
    }

    public void setMode(int state) {
        mode = state;
    }

    public void setAudioName(String name) {
        audioName = name;
    }

    public void setVideoName(String name) {
        videoName = name;
    }


    public String getVideoName() {
        return videoName;
    }

    public String getAudioName() {
        return audioName;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Clears names and drops the buffer; parsed arrays and audio types from the last parseHeader
     * remain, and allocateBuffer is needed before appending again.
     */
    public void reset() {
        videoName = null;
        audioName = null;
        buffer = null;
    }

    /**
     * Each call starts a new empty buffer, discarding anything appended before.
     */
    public void allocateBuffer() {
        log("!!!! Temply create buffer to store header data with " + maxBufferSize, 4);
        buffer = new byte[maxBufferSize];
        writePos = 0;
        readPos = 0;
    }

    /**
     * Returns 0 on success and -1 when the data would reach the limit; the check uses >=, so at
     * most 511999 bytes fit. Example: with writePos 511000, a 1000-byte chunk gives 512000 and is
     * rejected whole, with nothing copied.
     */
    public int appendData(byte[] data, int dataSize) {
        if (writePos + dataSize >= maxBufferSize) {
            log("ERROR!! the input bffuer over max size " + maxBufferSize + " " + writePos, 0);
            return -1;
        }

        System.arraycopy(data, 0, buffer, this.writePos, dataSize);
        writePos += dataSize;

        return 0;
    }


    /**
     * Reads the index from offset 0 in the order video header, video frame offsets, video sizes,
     * audio ADTS, audio offsets, audio sizes, each as location then size. Returns -1 without
     * copying anything if a region fails isInRange or the ADTS region is under 3 bytes, otherwise
     * 0.
     */
    public int parseHeader() {/* please call after appendData done */
        readPos = 0; /* reset read point */
        int videoHeaderLocation = readNextInt();
        log("the videoHeaderLocation " + videoHeaderLocation, 4);

        int videoHeaderSize = readNextInt();
        log("the videoHeaderSize " + videoHeaderSize, 4);

        int videoFrameOffsetLocation = readNextInt();
        log("the videoFrameOffsetLocation " + videoFrameOffsetLocation, 4);

        int videoFrameOffsetSize = readNextInt();
        log("the videoFrameOffsetSize " + videoFrameOffsetSize, 4);

        int videoSizeLocation = readNextInt();
        log("the videoSizeLocation " + videoSizeLocation, 4);

        int videoSizeSize = readNextInt();
        log("the videoSizeSize " + videoSizeSize, 4);

        /* audio */
        int audioAdtsLocation = readNextInt();
        log("the audioADTSLocation " + audioAdtsLocation, 4);

        int audioAdtsSize = readNextInt();
        log("the audioAdtsSize " + audioAdtsSize, 4);

        int audioOffsetLocation = readNextInt();
        log("the audioOffsetLocation " + audioOffsetLocation, 4);

        int audioOffsetSize = readNextInt();
        log("the audioOffsetSize " + audioOffsetSize, 4);

        int audioSizeLocation = readNextInt();
        log("the audioSizeLocation " + audioSizeLocation, 4);

        int audioSizeSize = readNextInt();
        log("the audioSizeSize " + audioSizeSize, 4);

        // A short buffer makes readNextInt return -1, which fails isInRange, so a truncated index
        // is rejected here as well.
        if (!isInRange(videoHeaderLocation, videoHeaderSize)
                || !isInRange(videoFrameOffsetLocation, videoFrameOffsetSize)
                || !isInRange(videoSizeLocation, videoSizeSize)
                || !isInRange(audioAdtsLocation, audioAdtsSize)
                || !isInRange(audioOffsetLocation, audioOffsetSize)
                || !isInRange(audioSizeLocation, audioSizeSize)
                || audioAdtsSize < 3) {
            log("ERROR!! header location or size out of data range " + writePos, 0);
            return -1;
        }

        /* copy video array buffer from concated buffer */
        videoHeader = new byte[videoHeaderSize];
        System.arraycopy(buffer, videoHeaderLocation, videoHeader, 0, videoHeaderSize);

        videoFrameOffsets = new byte[videoFrameOffsetSize];
        System.arraycopy(buffer, videoFrameOffsetLocation, videoFrameOffsets, 0, videoFrameOffsetSize);

        videoSizes = new byte[videoSizeSize];
        System.arraycopy(buffer, videoSizeLocation, videoSizes, 0, videoSizeSize);

        audioAdts = new byte[audioAdtsSize];
        System.arraycopy(buffer, audioAdtsLocation, audioAdts, 0, audioAdtsSize);

        // Profile, frequency and channel are bytes 0, 1 and 2 of the ADTS region, which is why at
        // least 3 bytes are required above.
        audioProfileType = readByteAt(audioAdts, 0);
        audioFrequencyType = readByteAt(audioAdts, 1);
        audioChannelType = readByteAt(audioAdts, 2);

        log("audioAdtsProfileType " + audioProfileType, 4);
        log("audioAdtsFrequencyType " + audioFrequencyType, 4);
        log("audioAdtsChannelType " + audioChannelType, 4);

        audioOffsets = new byte[audioOffsetSize];
        System.arraycopy(buffer, audioOffsetLocation, audioOffsets, 0, audioOffsetSize);

        audioSizes = new byte[audioSizeSize];
        System.arraycopy(buffer, audioSizeLocation, audioSizes, 0, audioSizeSize);

        return 0;
    }

    public byte[] getVideoHeader() {
        return videoHeader;
    }

    public byte[] getVideoFrameOffsets() {
        return videoFrameOffsets;
    }

    public byte[] getVideoSizes() {
        return videoSizes;
    }

    public byte[] getAudioOffsets() {
        return audioOffsets;
    }

    public byte[] getAudioSizes() {
        return audioSizes;
    }

    public int getAudioProfileType() {
        return audioProfileType;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    public int getAudioFrequencyType() {
        return audioFrequencyType;
    }

    /**
     * Tests location + size <= writePos written as a subtraction, so a large size cannot overflow
     * the sum. Example: writePos 100, location 90, size 10 passes; size 11 fails.
     */
    private boolean isInRange(int location, int size) {
        return location >= 0 && size >= 0 && location <= writePos - size;
    }

    private int readNextInt() {  // the byte length is 4
        // Returns -1 when fewer than 4 bytes remain, leaving readPos unchanged.
        if (readPos + 4 > writePos) {
            log("WARNING!! read data over array length " + writePos + " " + readPos, 1);
            return -1;
        }

        int data = readIntAt(buffer, readPos);
        readPos += 4;

        return data;
    }

    // Little Hedian !!
    private int readIntAt(byte[] b, int offset) {  // the array length is 4 and contain uint32
        byte[] data = new byte[4];
        System.arraycopy(b, offset, data, 0, 4);
        return (int) bytesToLong(data);
    }

    /**
     * Places byte ix at bits 8*ix, least significant first. Example: hex bytes 10 01 00 00 give
     * 0x0110, which is 272. A top byte of 0x80 or more makes the value negative as an int, and
     * isInRange rejects it.
     */
    private static long bytesToLong(byte[] byteNum) {
        long num = 0;
        for (int ix = 0; ix < 4; ++ix) {
            num += (long) ((byteNum[ix] & 0xff) << (8 * ix));
        }
        return num;
    }

    /**
     * Returns the byte as an unsigned value from 0 to 255.
     */
    private int readByteAt(byte[] b, int offset) {
        byte[] data = new byte[1];
        System.arraycopy(b, offset, data, 0, 1);
        return unsignedByte(data[0]);
    }

    private static short unsignedByte(byte b) {
        return (short) (b & 0xFF);
    }

}
