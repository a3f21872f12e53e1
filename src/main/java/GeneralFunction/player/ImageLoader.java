/*
 * Decodes image files or resource ids into bitmaps on a background worker thread and hands each
 * result to a registered FrameCallback. enqueue wraps an item's source in a Message, records it as
 * lastMessage and puts it on a bounded queue. The Worker started by startWorker polls that queue
 * and decodes a message only if it still equals lastMessage, so older requests are dropped.
 * loadImage reads the image bounds first, picks a power-of-two sample size against the given
 * limit, then decodes the pixels. stopWorker ends the worker and empties the queue.
 */
package GeneralFunction.player;

import GeneralFunction.gl.GlLog;
import GeneralFunction.player.item.PlayItem;
import GeneralFunction.parser.FileUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class ImageLoader extends Thread {

    private static final String logTag = "g";
    private Worker              worker;
    /**
     * Written by enqueue on the caller's thread and read by the worker to skip every request that
     * a later enqueue has superseded.
     */
    private Message             lastMessage;
    private Context             context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    private static void log(String aMsg, int type){
        GlLog.log(logTag, aMsg, type);
    }

    /**
     * Holds at most 90 pending requests; once it is full, put in enqueue blocks the caller until
     * the worker takes one.
     */
    private BlockingQueue<Message> messageQueue = new ArrayBlockingQueue<>(90);
    private FrameCallback          callback     = null;

    /**
     * PlayerManager.release sets this to null before stopWorker, so a worker that is still running
     * stops reporting frames.
     */
    void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    void startWorker() {
        worker = new Worker();
        worker.start();
    }

    /**
     * Queues a decode of item.source: arg1 carries the item's hash code back to onFrame, and
     * textureId travels in arg2 as the size limit for loadImage. Items with a null source are only
     * logged and never queued.
     */
    void enqueue(PlayItem item, int textureId) {
        if (item.source != null) {
            Message message = new Message();
            message.arg1 = item.hashCode();
            message.arg2 = textureId;
            message.obj = item.source;
            lastMessage = message;
            try {
                messageQueue.put(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            log("360 Player can't updateFrame ", 0);
        }
    }

    /**
     * Sets the stop flag, interrupts the worker so its loop exits, and drops queued requests; a
     * later startWorker creates a fresh worker thread.
     */
    public void stopWorker() {
        if (worker != null) {
            worker.requestStop();
            worker.interrupt();
            worker = null;
            messageQueue.clear();
        }
    }

    /**
     * Takes requests from messageQueue until it is stopped or interrupted; while the queue is
     * empty it keeps looping without blocking.
     */
    private class Worker extends Thread {
        private boolean stopped = false;

        void requestStop() {
            stopped = true;
        }

        @Override
        public void run() {
            BlockingQueue<Message> queue = messageQueue;
            while (true) {
                // An interrupt from stopWorker ends the loop here, or through the
                // InterruptedException thrown by poll.
                if (Thread.interrupted()) {
                    break;
                }

                if (!stopped && !queue.isEmpty()) {
                    Message message;
                    try {
                        message = queue.poll(50, TimeUnit.MICROSECONDS);
                        // only the most recently queued request is decoded
                        FrameCallback listener = ImageLoader.this.callback;
                        // The callback is read once into a local, so a concurrent
                        // setCallback(null) cannot clear it between the null check and the call.
                        if (listener != null && message.equals(lastMessage)) {
                            listener.onFrame(loadImage((String) message.obj, message.arg2), message.arg1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

            }
        }
    }

    /**
     * Decodes in two passes: a bounds-only pass fills outWidth and outHeight, then the pixels are
     * decoded with the chosen sample size. textureId is used as the largest side length allowed.
     */
    private ImageFrame loadImage(String source, int textureId) {
        long startTime = System.currentTimeMillis();
        if (source == null) {
            throw new IllegalStateException();
        }

        // A positive integer source is a resource id; any other string, including "0" or a
        // negative number, is treated as a path.
        int id = -1;
        try {
            id = Integer.parseInt(source);
        } catch (NumberFormatException e) {
            // not a resource id, source is a file path
        }

        Bitmap bmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        if (id > 0) {
            BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(source));
        } else {
            // From Android Q on, DCIM paths are read through a content Uri from FileUtil; the
            // stream is opened again for each pass because a decode consumes it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && source.contains("DCIM")) {
                Uri targetUri = FileUtil.getContentUri(context, FileUtil.getRelativePath(source));
                try (InputStream in = FileUtil.openInputStream(context, targetUri)) {
                    BitmapFactory.decodeStream(in, null, opts);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                BitmapFactory.decodeFile(source, opts);
            }
        }

        final int maxTextureSize = textureId;
        int sampleSize = 1;
        // halve until both sides fit the texture limit and 65536
        while (((opts.outHeight / sampleSize) > maxTextureSize) || ((opts.outWidth / sampleSize) > maxTextureSize)
                || ((opts.outHeight / sampleSize) > 65536) || ((opts.outWidth / sampleSize) > 65536)) {
            sampleSize = sampleSize * 2;
        }

        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        // ARGB_8888 asks for four bytes per pixel in the decoded bitmap.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        if (id > 0) {
            bmp = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(source));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && source.contains("DCIM")) {
                Uri targetUri = FileUtil.getContentUri(context, FileUtil.getRelativePath(source));
                try (InputStream in = FileUtil.openInputStream(context, targetUri)) {
                    bmp = BitmapFactory.decodeStream(in, null, opts);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                bmp = BitmapFactory.decodeFile(source, opts);
            }
        }

        if (bmp != null) {
            log(" loadImage sampleSize: " + sampleSize + " , BitmapHeight: " + bmp.getHeight()
                    + " , BitmapWidth: " + bmp.getWidth() + " , MaxTextureSize: " + textureId
                    + " , CostTime: " + (System.currentTimeMillis() - startTime), 3);
        }
        // A failed decode still returns a frame, one that wraps a null bitmap.
        return new ImageFrame(bmp, 0, false);
    }

    /**
     * Called on the worker thread; the second argument is the requesting item's hash code, taken
     * from arg1.
     */
    public interface FrameCallback {
        void onFrame(ImageFrame frame, int type);
    }

}
