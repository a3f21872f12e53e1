/*
 * Runs posted Runnables on a background HandlerThread named GLThread, using a Handler bound to
 * that thread's Looper. After shutdown, further posts are logged and dropped.
 */
package GeneralFunction.gl;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class GlHandler {

    private Queue<Runnable> taskQueue = new LinkedBlockingQueue();
    private Queue<Runnable> pendingQueue = new LinkedBlockingQueue();
    private final Object lock = new Object();
    private HandlerThread thread;
    private Handler handler;
    private boolean quit;

    public GlHandler(){
        thread = new HandlerThread("GLThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Drops the task with an error log if shutdown has run or the runnable is null. Otherwise the
     * Handler runs it on the GLThread after time milliseconds.
     */
    public void postDelayed(Runnable runnable, long time){
        if (quit){
            Log.e("GLHandler", "die");
            return;
        }

        if (runnable == null){
            Log.e("GLHandler", "runnable is null");
            return;
        }

        handler.postDelayed(runnable, time);
    }

    public void shutdown(){

        quit = true;

        // The null check and reset make a second shutdown call do nothing.
        if (thread != null){
            thread.quit();
            thread = null;
        }
    }






}
