/*
 * Decodes a live H.264 stream on its own thread. setFrame checks each access unit and offers it to
 * a bounded queue; DecodeThread polls that queue, copies each unit into a MediaCodec input buffer
 * and renders decoded pictures straight onto the Surface given to init. Decoding starts, and
 * restarts after a queue overflow or a codec error, only at an IDR frame. A unit whose size
 * differs from the configured one rebuilds the codec first. RenderTarget callbacks come from the
 * decode thread. Call init before feeding frames, and call release to stop the thread.
 */
package GeneralFunction.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Message;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import GeneralFunction.NalUnitUtils;
import GeneralFunction.gl.GlLog;
import GeneralFunction.media.ByteChunk;
import GeneralFunction.media.FrameInfo;

/**
 * Decodes raw H.264 access units (live view, online playback) on its own thread onto the renderer's
 * Surface: setFrame() queues one access unit with the stream's size, and the thread rebuilds the
 * MediaCodec whenever that size changes. Size changes and render events go back to the RenderTarget.
 */
public class LivePlayer {
    private static final String TAG = "e";

    /** Render event: the first picture after a (re)configure is on the surface. */
    public static final int EVENT_FIRST_FRAME = 1;
    /** Render event: the codec failed and is being rebuilt; decoding restarts at the next IDR frame. */
    public static final int EVENT_DECODE_ERROR = 2;

    private static void log(String str, int level) {
        GlLog.log(TAG, str, level);
    }

    /**
     * Both callbacks run on the decode thread, not on the thread that feeds frames.
     */
    public interface RenderTarget {
        void onVideoSizeChanged(int width, int height);

        void onRenderEvent(int event);
    }

    private DecodeThread decodeThread;
    /**
     * A full queue drops the frame instead of blocking the render thread that feeds it; decoding
     * then waits for the next IDR frame.
     */
    private BlockingQueue<Message> frameQueue = new ArrayBlockingQueue<>(30);
    /**
     * setFrame sets this on the producer thread and feedInput clears it on the decode thread, so a
     * drop there makes decoding wait for the next IDR frame.
     */
    private volatile boolean frameDropped = false;
    /**
     * Each callback site first copies this into a local, so release() clearing it between the null
     * check and the call cannot cause a null dereference.
     */
    private volatile RenderTarget renderTarget = null;
    /**
     * nextPts and buildFormat read this on the decode thread, so a change through setSourceId
     * takes effect there without locking.
     */
    private volatile int sourceId = 30;
    private Surface surface;
    private int width;
    private int height;

    /**
     * sourceId is the stream's frame rate (30 from both callers); it spaces the presentation
     * timestamps.
     */
    public void init(Surface surface, int width, int height, int sourceId) {
        // These fields are written before start(), so the new thread sees them, and run() builds
        // the first codec at this size.
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.sourceId = sourceId;
        decodeThread = new DecodeThread();
        decodeThread.start();
    }

    public void setRenderTarget(RenderTarget renderTarget) {
        this.renderTarget = renderTarget;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /** Queues one access unit (Annex B, start codes included) of a width x height stream. */
    public void setFrame(ByteChunk frame, int width, int height) {
        // Rejects null chunks, chunks without data and lengths outside 1..data.length, so the
        // decode thread never copies past the array.
        if (frame == null || frame.getData() == null || frame.length <= 0 || frame.length > frame.getData().length) {
            log("Drop invalid frame", 1);
            return;
        }
        Message msg = new Message();
        msg.obj = frame;
        msg.arg1 = width;
        msg.arg2 = height;
        // Once offered, the queue and then the decode thread own the chunk; when the queue is full
        // it is deactivated here instead.
        if (!frameQueue.offer(msg)) {
            log("Frame queue full, drop frame", 1);
            frame.deactivate();
            frameDropped = true;
        }
    }

    /** Stops the decode thread and waits for it to release the codec. */
    public void release() {
        if (decodeThread != null) {
            // Sets the stop flag and interrupts the thread, which wakes it out of its blocking
            // poll.
            decodeThread.stopDecoding();
            try {
                // Waits at most two seconds; if the thread is still busy after that, release
                // returns and the thread finishes its own cleanup.
                decodeThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            decodeThread = null;
        }
        // This is cleared after the join, so a thread that is still running gets no further
        // callbacks.
        renderTarget = null;
    }

    private class DecodeThread extends Thread {
        private MediaCodec codec;
        private volatile boolean stopRequested = false;
        private int codecWidth;
        private int codecHeight;
        /**
         * This counter is never reset, so timestamps keep rising across codec rebuilds.
         */
        private int sequenceCounter = 0;
        private boolean waitingForIdr = true;
        private boolean firstFrameRendered = false;
        private int maxInputSize = 0;
        /**
         * Holds a unit taken from the queue that is not yet in the codec because no input buffer
         * was free; it is retried before the queue is polled again.
         */
        private Message held = null;
        /**
         * Holds the info of units queued into the codec; drainOutput matches each one to its
         * decoded picture by timestamp.
         */
        private ArrayList<FrameInfo> pendingFrames = new ArrayList<>();

        DecodeThread() {
            super("LivePlayerThread");
        }

        void stopDecoding() {
            stopRequested = true;
            interrupt();
        }

        /** Counters scaled by the frame rate serve as presentation timestamps, in microseconds. */
        private long nextPts() {
            sequenceCounter++;
            // At 30 fps the first unit gets 33333 microseconds and the second 66666; Math.max
            // keeps a rate of 0 from dividing by zero.
            return sequenceCounter * 1000000L / Math.max(1, sourceId);
        }

        private FrameInfo takeFrame(long pts) {
            FrameInfo found = null;
            // Walks backwards so that a removal does not shift the indices still to be visited.
            // Smaller timestamps are units that produced no picture and are discarded. With
            // pending 33333, 66666 and 100000 and an output of 66666, the first is dropped, the
            // second is returned and the third stays. Returns null when nothing matches, for
            // example after a rebuild cleared the list.
            for (int i = pendingFrames.size() - 1; i >= 0; i--) {
                long framePts = pendingFrames.get(i).getPts();
                if (framePts < pts) {
                    pendingFrames.remove(i);
                    log("Frame decode fail:" + framePts + "<" + pts, 3);
                } else if (framePts == pts) {
                    found = pendingFrames.remove(i);
                }
            }
            return found;
        }

        private MediaFormat buildFormat(int width, int height) {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.max(1, sourceId));
            // Allows one byte per pixel, for example 2073600 bytes for 1920x1080.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);
            return format;
        }

        private void configure(int width, int height) {
            // Also clears pendingFrames, because timestamps queued into the old codec will never
            // come out.
            releaseCodec();
            try {
                codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                codec.configure(buildFormat(width, height), surface, null, 0);
                codec.start();
            } catch (IOException | IllegalStateException | IllegalArgumentException e) {
                log("codec initial fail! " + e, 0);
                releaseCodec();
                return;
            }
            codecWidth = width;
            codecHeight = height;
            // Reset so that the first picture from the new codec raises EVENT_FIRST_FRAME again.
            firstFrameRendered = false;
            RenderTarget target = renderTarget;
            if (target != null) {
                target.onVideoSizeChanged(width, height);
            }
        }

        private void releaseCodec() {
            pendingFrames.clear();
            if (codec != null) {
                try {
                    // stop() can throw when the codec is in an error state; catching it here still
                    // lets release() run.
                    codec.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                codec.release();
                codec = null;
            }
        }

        @Override
        public void run() {
            // Builds the first codec at the size given to init; if this fails, feedInput builds
            // one from the first accepted unit.
            configure(width, height);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            while (!stopRequested) {
                try {
                    feedInput();
                    if (codec != null) {
                        drainOutput(bufferInfo);
                    }
                } catch (InterruptedException e) {
                    break;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    log("IllegalStateException happen, rebuild the codec", 1);
                    RenderTarget target = renderTarget;
                    if (target != null) {
                        target.onRenderEvent(EVENT_DECODE_ERROR);
                    }
                    waitingForIdr = true;
                    configure(codecWidth, codecHeight);
                }
            }
            if (held != null) {
                ((ByteChunk) held.obj).deactivate();
            }
            for (Message item : frameQueue) {
                ((ByteChunk) item.obj).deactivate();
            }
            frameQueue.clear();
            releaseCodec();
        }

        private void feedInput() throws InterruptedException {
            if (held == null) {
                // With no codec there is nothing to drain, so the longer wait only avoids
                // spinning; with a codec, the short wait keeps output draining promptly.
                held = frameQueue.poll(codec == null ? 50 : 5, TimeUnit.MILLISECONDS);
                if (held == null) {
                    return;
                }
            }
            ByteChunk chunk = (ByteChunk) held.obj;
            // A drop since the last pass means later P-frames refer to a picture the codec never
            // got, so decoding has to restart at an IDR frame.
            if (frameDropped) {
                frameDropped = false;
                waitingForIdr = true;
            }
            if (waitingForIdr && !NalUnitUtils.isIdrFrame(chunk.getData())) {
                // A decoder started on anything but an IDR frame only shows garbage.
                chunk.deactivate();
                held = null;
                return;
            }
            // A missing codec or any size change rebuilds the codec at the unit's size before the
            // unit is queued; for example, 1280x720 units after 1920x1080 ones trigger one
            // rebuild.
            if (codec == null || held.arg1 != codecWidth || held.arg2 != codecHeight) {
                log("Re-configure for size change:" + codecWidth + "x" + codecHeight + "=>" + held.arg1 + "x" + held.arg2, 2);
                configure(held.arg1, held.arg2);
                if (codec == null) {
                    chunk.deactivate();
                    held = null;
                    return;
                }
            }
            // Waits up to 10 ms; with no free buffer the unit stays in held, and the loop goes on
            // to drain output, which frees buffers.
            int inputBufferIndex = codec.dequeueInputBuffer(10000);
            if (inputBufferIndex < 0) {
                return;
            }
            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
            int count = Math.min(chunk.length, inputBuffer.capacity());
            if (count > maxInputSize) {
                maxInputSize = count;
                log("Max frame size input to codec:" + maxInputSize, 4);
            }
            inputBuffer.clear();
            inputBuffer.put(chunk.getData(), 0, count);
            FrameInfo info = new FrameInfo();
            info.setWidth(held.arg1);
            info.setHeight(held.arg2);
            // The same timestamp goes into the FrameInfo and into the codec, so takeFrame can find
            // this entry when the picture comes out.
            info.setPts(nextPts());
            info.recordStart = chunk.rangeStart;
            info.recordEnd = chunk.rangeEnd;
            info.decodeStart = System.currentTimeMillis();
            pendingFrames.add(info);
            codec.queueInputBuffer(inputBufferIndex, 0, count, info.getPts(), 0);
            // The bytes now sit in the codec's buffer, so the chunk can be handed back.
            chunk.deactivate();
            held = null;
            // After one unit is queued, non-IDR units are accepted until the next drop or codec
            // error.
            waitingForIdr = false;
        }

        private void drainOutput(MediaCodec.BufferInfo bufferInfo) {
            // Waits up to 5 ms; INFO_TRY_AGAIN_LATER and the other negative codes are ignored.
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 5000);
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                log("New format " + format, 3);
                // Prefers the crop rectangle, whose bounds are inclusive: crop-left 0 and
                // crop-right 1919 on a 1920x1088 coded picture give width 1920. Otherwise it falls
                // back to KEY_WIDTH and then to the configured width; height is found the same
                // way.
                int w = format.containsKey("crop-right") ? format.getInteger("crop-right") - format.getInteger("crop-left") + 1
                        : format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : codecWidth;
                int h = format.containsKey("crop-bottom") ? format.getInteger("crop-bottom") - format.getInteger("crop-top") + 1
                        : format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : codecHeight;
                RenderTarget target = renderTarget;
                // codecWidth and codecHeight keep the configured size, so incoming units of the
                // stream size do not trigger a rebuild; only the renderer learns the displayed
                // size.
                if (target != null && (w != codecWidth || h != codecHeight)) {
                    target.onVideoSizeChanged(w, h);
                }
            } else if (outputBufferIndex >= 0) {
                FrameInfo info = takeFrame(bufferInfo.presentationTimeUs);
                if (info != null) {
                    info.decodeEnd = System.currentTimeMillis();
                }
                // Rendering onto the surface wakes the renderer's frame listener.
                codec.releaseOutputBuffer(outputBufferIndex, true);
                if (!firstFrameRendered) {
                    firstFrameRendered = true;
                    RenderTarget target = renderTarget;
                    if (target != null) {
                        target.onRenderEvent(EVENT_FIRST_FRAME);
                    }
                }
            }
        }
    }
}
