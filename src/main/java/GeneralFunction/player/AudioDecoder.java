/*
 * Decodes AAC audio into PCM on a dedicated thread. Callers push chunks through enqueue, which
 * strips an ADTS header when present and tags each message with a two-byte AAC decoder config in
 * arg1/arg2. The thread feeds the messages to a MediaCodec decoder and hands each output buffer to
 * the listener, which setPlaybackEnabled can connect to an AudioPlayer. The codec is rebuilt when
 * the config bytes change, on a null-payload message, on a stop command and after an
 * IllegalStateException. enqueue blocks once 90 messages wait, so start must run for the queue to
 * drain. stop ends the thread through the shared state field and then releases the player.
 */
package GeneralFunction.player;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Message;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import GeneralFunction.media.ByteChunk;
import GeneralFunction.media.FrameInfo;
import GeneralFunction.gl.GlLog;

public class AudioDecoder {
    private static final String TAG = "a";

    private static void log(String str, int level) {
        GlLog.log(TAG, str, level);
    }

    private DecodeThread decodeThread;//解码线程
    /**
     * Buffers up to 90 messages between the producer and the decode thread, and put blocks while
     * it is full. obj is the ByteChunk payload, where null makes the thread rebuild its codec, and
     * arg1/arg2 are the two config bytes.
     */
    private BlockingQueue<Message> chunkQueue = new ArrayBlockingQueue<>(90);
    /**
     * Commands read by the decode thread: 1 drops queued input, rebuilds the codec and enters
     * state 2, and 2 returns from state 2 to state 1. Any other value matches no case and is
     * ignored.
     */
    private BlockingQueue<Integer> commandQueue = new ArrayBlockingQueue<>(16);
    /**
     * Written by the decode thread: 1 once its codec has started, 2 after a stop command, and 0
     * when the thread finishes cleanup. stop() polls it from the caller's thread.
     */
    private int state = 0;//解码器状态 0:无效,1:工作中,2:已停止

    /**
     * Wall-clock time of the last PCM output. Together with maxDecodeDurationMs it tracks the
     * longest gap between outputs, which is logged each time it grows.
     */
    private long lastOutputTimeMs = 0;//最后一個輸出的時間,
    private long maxDecodeDurationMs = 0;//最大的輸出間隔,
    /**
     * High-water mark of chunkQueue's size, logged whenever it is exceeded.
     */
    private int maxQueueSize = 0;
    private OutputListener listener = null;
    /**
     * ADTS-derived config used to build arg1/arg2. The defaults 2, 4 and 2 pack to bytes 0x12 and
     * 0x10, the same pair DecodeThread starts with, so headerless chunks sent before any ADTS
     * chunk cause no rebuild.
     */
    private int objectType = 2;
    private int sampleRateIndex = 4;
    private int channelConfig = 2;
    /**
     * Largest payload handed to the codec so far, logged as it grows.
     */
    private int maxInputSize = 0;
    private AudioPlayer audioPlayer = null;
    /** AAC sampling frequencies by their 4-bit index. */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Starts a new DecodeThread, whose run builds the codec from the config bytes the thread holds
     * and then sets state to 1.
     */
    public void start() {
        //启动解码线程
        decodeThread = new DecodeThread();
        decodeThread.start();
    }

    /**
     * Enabling creates the AudioPlayer once and installs a listener that forwards output
     * sample-rate changes to setPlaybackRate and PCM buffers to the track. Disabling only removes
     * the listener, and the player stays allocated until stop().
     */
    public void setPlaybackEnabled(boolean enable) {
        if (enable) {
            if(audioPlayer == null) {
                audioPlayer = new AudioPlayer();
            }
            setListener(new OutputListener() {
                @Override
                public void onSampleRate(int mCount) {
                    audioPlayer.setPlaybackRate(mCount);
                }

                @Override
                public void onPcmData(int index, byte[] data) {
                    audioPlayer.writtenToPlayer(data);
                }
            });
        } else {
            setListener(null);
        }
    }
    /**
     * The decode thread reads this field at each format change and each output buffer, so a
     * replacement takes effect from the next callback.
     */
    void setListener(OutputListener listener) {
        this.listener = listener;
    }
    /**
     * Callbacks run on the decode thread. onPcmData gets a new array copied from one output
     * buffer, plus a counter that starts at 0 and is reset by a restart command.
     */
    public interface OutputListener {
        void onSampleRate(int sampleRate);
        void onPcmData(int index, byte[] data);
    }

    /**
     * These values only shape the arg1/arg2 bytes built in enqueue. The running codec picks up a
     * change when a message carrying different bytes reaches the decode thread.
     */
    public void setConfig(int objectType, int sampleRateIndex, int channelConfig) {
        this.objectType = objectType;
        this.sampleRateIndex = sampleRateIndex;
        this.channelConfig = channelConfig;
    }

    /**
     * With hasHead the chunk is parsed as an ADTS frame: its header fields replace the config, the
     * payload after the header is copied into a new ByteChunk, and the original chunk is
     * deactivated. Chunks that are too short or overrun their array are deactivated and dropped.
     * Without a header the chunk is queued as is, tagged with the config last set.
     */
    public void enqueue(ByteChunk mChunk, boolean hasHead) {//接收解码数据
        Message msg = new Message();
        if(hasHead) {
            byte[] raw = mChunk.getData();
            // Every header needs at least 7 bytes, and the stated length must fit inside the
            // backing array.
            if (raw == null || mChunk.length < 7 || mChunk.length > raw.length) {
                log("Drop invalid ADTS chunk, length:" + mChunk.length, 1);
                mChunk.deactivate();
                return;
            }
            ByteBuffer buf = ByteBuffer.wrap(raw);
            byte syncwordH = buf.get();         //12bit同步字
            byte syncwordL = buf.get();         //+

            // The flag is true when the low bit of the second byte is 0. In that case the header
            // is taken as 9 bytes (7 plus a 2-byte CRC); otherwise it is 7.
            boolean protection_absent = (syncwordL & 0x01) == 0; //是否有crc校验
            if (mChunk.length < (protection_absent ? 9 : 7)) {
                log("Drop invalid ADTS chunk, length:" + mChunk.length, 1);
                mChunk.deactivate();
                return;
            }

            byte C = buf.get();
            // ADTS stores the profile, which is the object type minus one.
            int objectType = ((C & 0xFF) >> 6) + 1;
            // Bits 5..2 of the third byte form the frequency index into SAMPLE_RATES, for example
            // 4 for 44100 Hz. The mask removes any sign extension.
            int sampleRateIndex = (C >> 2) & 0x0F;

            byte BC = buf.get();

            // The channel config spans two bytes: the low bit of the third byte is its high bit,
            // and the top two bits of the fourth byte are the rest. For example, low bit 0 and top
            // bits 10 give 2.
            int channelConfig = ((C & 1) << 2) | ((BC & 0xFF) >> 6);

            // Skips the rest of the header: the 4 bytes already read plus 5 or 3 make 9 or 7,
            // which leaves the buffer at the payload.
            buf.get(new byte[(protection_absent ? 5 : 3)]);

            // The payload length is the chunk length minus the header. For example, a 200-byte
            // chunk with a 7-byte header gives 193 bytes.
            byte[] content = new byte[mChunk.length - (protection_absent ? 9 : 7)];
            buf.get(content);
            mChunk.deactivate();

            // Storing the parsed config lets later headerless chunks reuse it.
            setConfig(objectType, sampleRateIndex, channelConfig);
            msg.obj = new ByteChunk(content);
        }
        else
            msg.obj = mChunk;
        // Packs an AAC AudioSpecificConfig: 5 bits of object type, 4 bits of frequency index and 4
        // bits of channel config. With 2, 4 and 2: byte1 = 16|2 = 18 and byte2 = 0|16 = 16. The
        // thread compares this pair with its own to decide on a rebuild, then passes it to the
        // codec as csd-0.
        int byte1 = (objectType << 3) | (sampleRateIndex >> 1);
        int byte2 = ((sampleRateIndex & 0x01) << 7) | (channelConfig << 3) ;
        msg.arg1 = byte1;
        msg.arg2 = byte2;
        try {
            chunkQueue.put(msg);
            int currentQueyeCount = chunkQueue.size();
            if (currentQueyeCount > maxQueueSize) {
                log("@-------currentQueyeCount:" + currentQueyeCount, 2);
                maxQueueSize = currentQueyeCount;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls state every 5 ms until it equals the target. After 2 s it logs on every poll but keeps
     * waiting, so the caller blocks until the decode thread reaches that state.
     */
    private void waitForState(int status) {//解码器等待函数
        long start = System.currentTimeMillis();
        while (state != status) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - start > 2000) {
                log("waitDecoderStatus error:" + state + " " + status, 0);
            }
        }
    }


    /**
     * Sets the stop flag, blocks until the thread's cleanup sets state to 0, and then releases the
     * player. If the thread returned before creating its first codec, state never left 0, so the
     * wait ends at once.
     */
    public void stop() {
        //停止线程
        if(decodeThread != null) {
            decodeThread.stopDecoding();
            waitForState(0);
            decodeThread = null;
        }
        if(audioPlayer!=null) {
            // The listener holds the player, so it is removed before the track is released.
            setPlaybackEnabled(false);
            audioPlayer.release();
            audioPlayer = null;
        }
    }
    /**
     * Runs the decode loop, and every codec call is made on this thread. Its sampleRateIndex and
     * channelConfig fields hold the two packed config bytes that built the current codec, not the
     * ADTS fields of the outer class.
     */
    private class DecodeThread extends Thread {
        private MediaCodec codec;
        /**
         * Set by computeFormat to 1024000 divided by the sample rate, for example 23 at 44100 Hz.
         */
        private int bufferDepth = 30;

        /**
         * Time of the last output buffer. It is reset to now if the clock moves backwards.
         */
        private long lastSystemTimeMs = 0;//上一个解码包的时间戳
        /**
         * Source of presentation timestamps (1, 2, 3 and so on), one per queued input. The
         * end-of-stream buffer in releaseCodec also takes a number from it.
         */
        private int sequenceCounter = 0;

        /**
         * Set after an end-of-stream input. It holds back further input until the end-of-stream
         * output arrives and the codec has been flushed.
         */
        private boolean inputEndReached = false;

        /**
         * Set from the caller's thread by stopDecoding. It is checked at the top of each loop pass
         * and again before the output dequeue.
         */
        private boolean stopRequested = false;

        /**
         * debugStep marks the last stage reached, and lastLoopTimeMs marks when the current loop
         * pass began. The watchdog timer reports the step when a pass has lasted over 4 s.
         */
        private int debugStep = -1;
        private long lastLoopTimeMs = -1;

        /**
         * Returned again by takeFrame when no pending frame matches an output's timestamp.
         */
        private FrameInfo lastFrame = null;
        /**
         * 18 and 16 are the packed bytes for object type 2, frequency index 4 and channel config
         * 2, matching the outer defaults.
         */
        private int sampleRateIndex = 18, channelConfig = 16;

        /**
         * Frames handed to the codec but not yet matched with output. They are added in increasing
         * pts order and cleared on every rebuild.
         */
        private ArrayList<FrameInfo> pendingFrames = new ArrayList<>();
        DecodeThread() {
            super("MediaCodecThread");
        }
        void setBufferDepth(int mBufferDepth) {
            this.bufferDepth = mBufferDepth;
        }
        public void stopDecoding() {
            stopRequested = true;
        }
        private void setDebugStep(int step) {
            debugStep = step;
        }
        /**
         * Walks the list from the end, dropping each frame with an older pts as a failed decode
         * and removing the exact match. For example, with pending pts 3, 4, 5 and output pts 4,
         * frame 3 is dropped, 4 is returned and 5 is kept. With no match it returns the previous
         * frame, or null before any match.
         */
        private FrameInfo takeFrame (long targetTs) {
            FrameInfo found = null;
            for (int i = pendingFrames.size() - 1; i >= 0; i--) {
                long targetPts = pendingFrames.get(i).getPts();
                if (targetPts < targetTs) {
                    pendingFrames.remove(i);
                    log("Frame decode fail:" + targetPts + "<" + targetTs, 0);
                } else if (targetPts == targetTs) {
                    found = pendingFrames.get(i);
                    pendingFrames.remove(i);
                }
            }
            //找不到对应的帧时沿用上一帧
            if (found != null) {
                lastFrame = found;
            }
            return lastFrame;
        }
        private long nextSequence() {//返回下一个解码包的时间戳
            sequenceCounter ++;
            return sequenceCounter;
        }

        /**
         * Recovers the frequency index from the packed bytes: the low nibble of byte one shifted
         * left by one, OR the top bit of byte two. With 18 and 16 this gives (2<<1)|0 = 4, so the
         * rate is 44100 Hz and bufferDepth is 23.
         */
        private MediaFormat computeFormat() {
            int f = (sampleRateIndex & 0x0F) << 1 | channelConfig >> 7;
            int[] d = SAMPLE_RATES;
            if (f >= 0 && f < d.length) {
                setBufferDepth(1024000 / d[f]);
            }
            return buildAacFormat(this.sampleRateIndex, this.channelConfig);
        }
        private MediaFormat buildAacFormat(int sampleRateInfo, int channelConfigInfo) { //以两个字节的配置构造AAC解码格式，并作为csd-0传入
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
            // KEY_SAMPLE_RATE takes Hz, looked up from the rate index; csd-0 holds the actual config.
            int f = (sampleRateInfo & 0x0F) << 1 | channelConfigInfo >> 7;
            // The channel count is bits 6..3 of byte two, for example 16>>3 = 2.
            int c = (channelConfigInfo >> 3) & 0x0f;
            // An index beyond the table is passed on as the raw value.
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, f < SAMPLE_RATES.length ? SAMPLE_RATES[f] : f);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, c);
            // The same two bytes go to the decoder as csd-0, for example {0x12, 0x10}.
            byte[] bytes = new byte[]{(byte)sampleRateInfo, (byte)channelConfigInfo};
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            format.setByteBuffer("csd-0", bb);
            return format;
        }

        /**
         * Builds the first codec, then loops until stopRequested. Each pass applies one pending
         * command, feeds at most one input buffer and drains at most one output buffer. If the
         * first codec can't be created, it returns before state is set to 1.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            //启动解码器
            MediaFormat format = computeFormat();

            setDebugStep(0);
            codec = createCodec(format);
            if (codec == null) {
                return;
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            Message lastInputMessage = null, currentInputMessage = null;
            ByteChunk lastInputBlock = null;

            state = 1;
            int index = 0;

            // Every 4 s after an initial 4 s, logs the debug step if the current loop pass started
            // more than 4 s ago.
            Timer t = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastLoopTimeMs > 4000) {
                        log("Watch the H264 decode stuck in step:" + debugStep, 0);
                    }
                }
            };
            t.schedule(task, 4000, 4000);

            while (!stopRequested) {//进入解码
                lastLoopTimeMs = System.currentTimeMillis();
                try {
                    setDebugStep(1);
                    if (!commandQueue.isEmpty()) {
                        try {
                            // This thread is the only reader of the queue, so after the isEmpty
                            // check the poll yields a command. The timeout is in microseconds.
                            switch (commandQueue.poll(50, TimeUnit.MICROSECONDS)) {
                                case 2://重新开始解码
                                    if (state == 2) {
                                        index = 0;
                                        state = 1;
                                    } else {
                                        log("Restart in not correct status:" + state, 0);
                                    }
                                    break;
                                case 1://停止：清空数据，并重新构造解码器
                                    // Drops all queued input and pending frames, drains and
                                    // releases the codec, and builds a fresh one so a later
                                    // restart begins clean.
                                    if (state == 1) {
                                        chunkQueue.clear();
                                        pendingFrames.clear();//丟棄所有等待凹顯的圖片
                                        releaseCodec(codec, -1);
                                        MediaFormat mediaFormat = computeFormat();
                                        codec = createCodec(mediaFormat);
                                        if (codec == null) {
                                            return;
                                        }
                                        state = 2;
                                        break;
                                    } else {
                                        log("Stop in not correct status:" + state, 0);
                                        break;
                                    }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // State 2 idles in 30 ms sleeps without touching the codec. Every other state
                    // falls through to the input and output steps.
                    switch (state) {
                        default:
                            break;
                        case 2://停止状态下不送数据也不取输出
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                    }

                    setDebugStep(2);
                    // Input is skipped while an end-of-stream is in flight, or when there is
                    // neither a queued message nor one held back for resending.
                    if (inputEndReached || (chunkQueue.isEmpty() && lastInputMessage == null)) {
                        //暂无数据,什么也不干
                    } else {//获取可用的Buffer
                        int inputBufferIndex = -1;
                        setDebugStep(3);
                        // Waits up to 50 microseconds. A negative index means no buffer is free,
                        // and any held or queued message waits for the next pass.
                        inputBufferIndex = codec.dequeueInputBuffer(50);
                        setDebugStep(4);

                        if (inputBufferIndex >= 0) {//Buffer可用
                            ByteBuffer inputBuffer;
                            // A message held back by a config change is fed before any new one.
                            if (lastInputMessage != null) {
                                currentInputMessage = lastInputMessage;
                                lastInputMessage = null;
                                lastInputBlock = (ByteChunk) currentInputMessage.obj;
                            } else {//前面已判断队列中有数据，才进入这个分支
                                try {
                                    // This thread alone takes from chunkQueue, and the queue was
                                    // non-empty, so the poll returns a message.
                                    currentInputMessage = chunkQueue.poll(50, TimeUnit.MICROSECONDS);
                                    lastInputBlock = (ByteChunk) currentInputMessage.obj;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A null payload restarts the decoder. The free input buffer carries
                            // the end-of-stream inside releaseCodec, and a new codec is built from
                            // the unchanged config.
                            if (currentInputMessage.obj == null) {//读到了EOF
                                log("EOF, re-init", 2);
                                pendingFrames.clear();//丟棄所有等待凹顯的圖片
                                setDebugStep(5);
                                releaseCodec(codec, inputBufferIndex);

                                MediaFormat mediaFormat1 = computeFormat();
                                setDebugStep(6);
                                codec = createCodec(mediaFormat1);
                                setDebugStep(7);
                                if (codec == null) {
                                    t.cancel();
                                    state = 0;
                                    return;
                                }
                                continue;
                            } else {//数据可用，送入解码器
                                // Bytes that differ from the current pair mean a new config. The
                                // codec is rebuilt with them, and the message is kept in
                                // lastInputMessage so the next pass feeds it to the new codec.
                                if (currentInputMessage.arg1 != this.sampleRateIndex
                                        || currentInputMessage.arg2 != this.channelConfig) {
                                    log("Re-configure for size change:" + this.sampleRateIndex + "x" + this.channelConfig + "=>"
                                            + currentInputMessage.arg1 + "x" + currentInputMessage.arg2, 0);
                                    this.sampleRateIndex = currentInputMessage.arg1;
                                    this.channelConfig = currentInputMessage.arg2;
                                    lastInputMessage = currentInputMessage;//重建解码器后重新送入这一包
                                    pendingFrames.clear();//丟棄所有等待凹顯的圖片
                                    setDebugStep(8);
                                    releaseCodec(codec, inputBufferIndex);

                                    MediaFormat mediaFormat1 = computeFormat();
                                    setDebugStep(9);
                                    codec = createCodec(mediaFormat1);
                                    setDebugStep(10);
                                    if (codec == null) {
                                        t.cancel();
                                        state = 0;
                                        return;
                                    }
                                    else continue;
                                }

                                inputBuffer = codec.getInputBuffer(inputBufferIndex);
                                setDebugStep(11);
                                int mCount = lastInputBlock.length;
                                inputBuffer.clear();
                                inputBuffer.put(lastInputBlock.getData(), 0, mCount);
                                // clear only resets position and limit without erasing the copied
                                // bytes. The codec reads them from offset 0 with size mCount.
                                inputBuffer.clear();
                                FrameInfo finfo = new FrameInfo();
                                // Width and height here carry the two config bytes, not image
                                // dimensions.
                                finfo.setWidth(currentInputMessage.arg1);
                                finfo.setHeight(currentInputMessage.arg2);
                                // The sequence number also serves as presentationTimeUs, so
                                // takeFrame can match the output back to this input.
                                finfo.setPts(nextSequence());
                                finfo.recordStart =lastInputBlock.rangeStart;
                                finfo.recordEnd = lastInputBlock.rangeEnd;
                                finfo.decodeStart = System.currentTimeMillis();
                                pendingFrames.add(finfo);
                                // The chunk is deactivated once its bytes have been copied into
                                // the codec buffer.
                                lastInputBlock.deactivate();

                                // An empty chunk ends the stream; after this no more input is fed
                                // until end-of-stream comes out and the codec is flushed.
                                if (mCount > 0) {//长度为0表示输入结束
                                    if (mCount > maxInputSize) {
                                        maxInputSize = mCount;
                                        log("Max frame size input to codec:" + maxInputSize, 2);
                                    }
                                    log("Set lPresentationTimeUs:" + finfo.getPts(), 4);
                                    codec.queueInputBuffer(inputBufferIndex, 0, mCount, finfo.getPts(), 0);
                                } else {
                                    log("InputBuffer BUFFER_FLAG_END_OF_STREAM", 0);
                                    codec.queueInputBuffer(inputBufferIndex, 0, 0, finfo.getPts(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    inputEndReached = true;
                                }
                                setDebugStep(12);

                            }
                        }
                    }

                    //获取Output Buffer Index
                    if (lastSystemTimeMs > System.currentTimeMillis()) {
                        // A clock that moved back below the last output time resets that reference
                        // to now.
                        log("System time change!", 2);
                        lastSystemTimeMs = System.currentTimeMillis();
                    }
                    long now = System.currentTimeMillis();
                    long maxDelay = lastSystemTimeMs ;

                    // Checked again so that a stop request seen during this pass skips the output
                    // wait.
                    if (stopRequested) {
                        break;
                    }

                    int outputBufferIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
                    setDebugStep(13);
                    // Waits up to 50 microseconds. Negative results are status codes handled by
                    // the switch.
                    outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo,50);

                    setDebugStep(14);
                    switch (outputBufferIndex) {
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat newFormat = codec.getOutputFormat();
                            log("New format " + newFormat, 4);
                            // The decoder reports its actual output sample rate here, and the
                            // listener can apply it to playback.
                            if (listener != null) listener.onSampleRate(newFormat.getInteger("sample-rate"));
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            break;
                    }

                    if (outputBufferIndex >= 0) {//有可用的output buffer
                        lastSystemTimeMs = System.currentTimeMillis();
                        log("Get lPresentationTimeUs:" + bufferInfo.presentationTimeUs, 4);
                        // Matches the output back to its input by pts, and the matched FrameInfo
                        // gets its decode end time.
                        FrameInfo fi = takeFrame(bufferInfo.presentationTimeUs);
                        if (fi != null) {
                            fi.decodeEnd = System.currentTimeMillis();
                        }

                        ByteBuffer outputBuffer;

                        outputBuffer = codec.getOutputBuffer(outputBufferIndex);
                        // Copies bufferInfo.size bytes, so the codec buffer can be released before
                        // the listener runs.
                        byte[] data = new byte[bufferInfo.size];
                        outputBuffer.get(data);
                        outputBuffer.clear();
                        setDebugStep(15);
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        // On end-of-stream output, flushing the codec and clearing inputEndReached
                        // lets the next pass resume feeding the same codec.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            codec.flush();
                            inputEndReached = false;
                        }
                        if(null!=listener) listener.onPcmData(index, data);
                        setDebugStep(16);
                        index ++;
                        long currentTimeMillis = System.currentTimeMillis();
                        long outputDuration = currentTimeMillis - lastOutputTimeMs;
                        // The first output only sets lastOutputTimeMs, because there is no earlier
                        // output to measure from.
                        if (lastOutputTimeMs != 0 && maxDecodeDurationMs < outputDuration) {
                            log("max decode duration:" + outputDuration + "(" + lastOutputTimeMs + "~" + currentTimeMillis + ")", 2);
                            maxDecodeDurationMs = outputDuration;
                        }
                        lastOutputTimeMs = System.currentTimeMillis();
                    }
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                    log("IllegalStateException happen, use workaround to recover", 1);
                    // The failed codec is reset and released, then replaced from the current
                    // config. If creation throws again, the loop ends and cleanup runs.
                    resetCodec(codec);
                    setDebugStep(17);
                    MediaFormat mediaFormat2 = computeFormat();
                    try {
                        codec = createCodec(mediaFormat2);
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                        break;
                    }
                    setDebugStep(18);
                }
            }

            // Chunks still queued are deactivated so their buffers are returned. Null-EOF
            // messages are skipped.
            for (Message item : chunkQueue) {
                if (item.obj != null) ((ByteChunk)item.obj).deactivate();
            }
            chunkQueue.clear();
            commandQueue.clear();

            setDebugStep(19);
            try {
                // Drains and releases the codec. An IllegalStateException falls back to reset and
                // release.
                releaseCodec(codec, -1);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                log("IllegalStateException happen, use workaround to recover", 1);
                resetCodec(codec);
            }
            setDebugStep(20);
            t.cancel();

            // Set last, after the codec is released and the timer cancelled, so stop() returns
            // only once cleanup is done.
            state = 0;

        }


        /**
         * Returns a started decoder configured with the given format, or null when creation throws
         * IOException. Errors from configure and start are not caught here and reach the caller.
         */
        private MediaCodec createCodec(MediaFormat mediaFormat) {
            MediaCodec codec = null;
            try {
                codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null == codec) {
                log("codec initial fail!", 0);
                return null;
            }else {
                codec.configure(mediaFormat, null, null, 0);
                codec.start();
                return codec;
            }
        }

        /**
         * Queues an end-of-stream buffer, taking a free input buffer without waiting when the
         * index is -1. It then drains and discards output until the end-of-stream flag appears,
         * and finally stops and releases the codec. After 2 s it logs on every poll but keeps
         * waiting.
         */
        @SuppressLint("WrongConstant")
        private void releaseCodec(MediaCodec codec, int inputBufferIndex) {
            log("releaseCodec S:" + inputBufferIndex, 2);
            if (inputBufferIndex == -1) {
                inputBufferIndex = codec.dequeueInputBuffer(0);
            }
            codec.queueInputBuffer(inputBufferIndex, 0, 0, nextSequence(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            boolean eof = false;
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            long now = System.currentTimeMillis();
            int index = 0;
            while (!eof) {
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 50);
                if (outputBufferIndex >= 0) {
                    index ++;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        eof = true;
                    }
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                }
                if (System.currentTimeMillis() - now > 2000) {
                    log("Wait EOS time too long:" + (System.currentTimeMillis() - now) + " " + index, 0);
                }
            }
            log("Wait EOS time:" + now, 2);
            codec.stop();
            codec.release();
            log("releaseCodec E", 2);
        }

        /**
         * Resets, stops and releases the codec. An IllegalStateException from any step is printed,
         * and the remaining steps are skipped.
         */
        private void resetCodec(MediaCodec codec) {
            try {
                codec.reset();
                codec.stop();
                codec.release();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
    }
}
