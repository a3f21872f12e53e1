/*
 * Owns one instance of each connection loader and binds each one to its listener when the
 * singleton is built. Camera responses are posted to a private HandlerThread and handed to every
 * loader in a fixed order. UI events go to the same loaders directly, on the caller's thread. Each
 * loader picks the ids it handles, so every message reaches all seven. The context from the first
 * getInstance call is the one kept.
 */
package ui_Controller.loader;

import GeneralFunction.event.EventMessage;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.protocol.MessageIds.Message2;
import ui_Controller.connection.BaseLoader;
import ui_Controller.connection.ConnectionHandler;
import ui_Controller.connection.FileControlLoader;
import ui_Controller.connection.LiveViewLoader;
import ui_Controller.connection.ModeLoader;
import ui_Controller.connection.OnlineVideoLoader;
import ui_Controller.connection.ResponseHandler;
import ui_Controller.loader.listeners.BaseListener;
import ui_Controller.loader.listeners.FileListener;
import ui_Controller.loader.listeners.LiveViewListener;
import ui_Controller.loader.listeners.ModeListener;
import ui_Controller.loader.listeners.OnlineVideoListener;
import ui_Controller.loader.listeners.PreviewListener;
import ui_Controller.loader.listeners.SystemListener;

public class LoaderManager {
    /**
     * Created once, under the class lock in getInstance.
     */
    private static LoaderManager instance = null;

    /**
     * The context matters only on the first call, where it is passed to FileControlLoader; later
     * contexts are ignored.
     */
    public static synchronized LoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoaderManager(context);
        }
        return instance;
    }

    private LoaderHolder loaderHolder = null;
    private ControlHolder controlHolder = null;
    private Handler handler = null;

    private LoaderManager(Context context) {
        // Remote responses run on this dedicated looper thread, one at a time in the order they
        // were posted, off the caller's thread.
        HandlerThread HandlerThread = new HandlerThread("LoaderManager");
        HandlerThread.start();
        handler = new Handler(HandlerThread.getLooper());

        // Every loader must exist before the bind calls below, which register listeners on them.
        getLoaderHolder().systemLoader = new ConnectionHandler();
        getLoaderHolder().fileLoader = new FileControlLoader(context);
        getLoaderHolder().modeLoader = new ModeLoader();
        getLoaderHolder().previewLoader = new ResponseHandler();
        getLoaderHolder().liveViewLoader = new LiveViewLoader();
        getLoaderHolder().baseLoader = new BaseLoader();
        getLoaderHolder().onlineVideoLoader = new OnlineVideoLoader();

        getControlHolder().systemControl = new SystemListener();
        getControlHolder().systemControl.bind(getLoaderHolder().systemLoader);

        getControlHolder().fileControl = new FileListener();
        getControlHolder().fileControl.bind(getLoaderHolder().fileLoader);

        getControlHolder().modeControl = new ModeListener();
        getControlHolder().modeControl.bind(getLoaderHolder().modeLoader);

        getControlHolder().previewControl = new PreviewListener();
        getControlHolder().previewControl.bind(getLoaderHolder().previewLoader);

        getControlHolder().liveViewControl = new LiveViewListener();
        getControlHolder().liveViewControl.bind(getLoaderHolder().liveViewLoader);

        getControlHolder().baseControl = new BaseListener();
        getControlHolder().baseControl.bind(getLoaderHolder().baseLoader);

        getControlHolder().onlineControl = new OnlineVideoListener();
        getControlHolder().onlineControl.bind(getLoaderHolder().onlineVideoLoader);
    }

    /**
     * Returns at once; the response is processed later on the handler thread.
     */
    public void putRemoteResponse(final Message2 message) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                long timeBegin = System.currentTimeMillis();

                getLoaderHolder().systemLoader.handleEvent(message);
                getLoaderHolder().fileLoader.handleEvent(message);
                getLoaderHolder().modeLoader.putRemoteResponse(message);
                getLoaderHolder().previewLoader.handleRemoteResponse(message);
                getLoaderHolder().liveViewLoader.putRemoteResponse(message);
                getLoaderHolder().baseLoader.putRemoteResponse(message);
                getLoaderHolder().onlineVideoLoader.putRemoteResponse(message);

                long costTime = System.currentTimeMillis() - timeBegin;
                // Throws on the handler thread when a full pass takes more than 500 ms. A 620 ms
                // pass throws, while a 480 ms pass finishes silently.
                if (costTime > 500) {
                    throw new RuntimeException("Stuck putRemoteResponse more than 500ms!");
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, in the same loader order as putRemoteResponse.
     */
    public void putEvent(EventMessage msg) {
        getLoaderHolder().systemLoader.handleMessage(msg);
        getLoaderHolder().fileLoader.putEvent(msg);

        getLoaderHolder().modeLoader.putEvent(msg);
        getLoaderHolder().previewLoader.handleEvent(msg);
        getLoaderHolder().liveViewLoader.putEvent(msg);
        getLoaderHolder().baseLoader.putEvent(msg);
        getLoaderHolder().onlineVideoLoader.putEvent(msg);
    }

    /**
     * Created on first use; the constructor fills it before any dispatch reads it.
     */
    private LoaderHolder getLoaderHolder() {
        if (null != loaderHolder) {
            return loaderHolder;
        }
        loaderHolder = new LoaderHolder();
        return loaderHolder;
    }

    private ControlHolder getControlHolder() {
        if (null != controlHolder) {
            return controlHolder;
        }
        controlHolder = new ControlHolder();
        return controlHolder;
    }

    /**
     * Holds one loader of each kind, each filled once in the constructor.
     */
    private static class LoaderHolder {
        ConnectionHandler systemLoader;
        FileControlLoader fileLoader;
        ModeLoader modeLoader;
        ResponseHandler previewLoader;
        LiveViewLoader liveViewLoader;
        BaseLoader baseLoader;
        OnlineVideoLoader onlineVideoLoader;
    }

    /**
     * Keeps the bound listener objects referenced for as long as the manager lives.
     */
    private static class ControlHolder {
        SystemListener systemControl;
        FileListener fileControl;
        ModeListener modeControl;
        PreviewListener previewControl;
        LiveViewListener liveViewControl;
        BaseListener baseControl;
        OnlineVideoListener onlineControl;
    }
}
