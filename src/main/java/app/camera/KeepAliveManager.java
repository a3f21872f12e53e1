/*
 * Runs a background thread that wakes about every 3 s and, while the camera client reports a
 * non-zero event state, sends a keep-alive request on the command or data channel once that
 * channel has been idle for more than 5000 ms. Requests come from KeepAliveProvider objects and go
 * out through the MessageSink with an EventCallback attached. A reply puts the channel back to
 * ACTIVE, and four ticks without a command reply send a StopRequest. init must run before
 * getInstance returns a manager, setMessageSink before anything is delivered, and destroy blocks
 * until the thread has left its loop.
 */
package app.camera;

import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import app.MessageHelper;
import app.log.LogUtil;
import app.protocol.MessageIds;
import app.protocol.ResponseTypes;
import app.wfd.codes.ChannelCodes;
import remote.RemoteControlServer;

import java.util.concurrent.Semaphore;

/**
 * this class manage camera keep alive signal
 */
public class KeepAliveManager {

    /**
     * Set by init and cleared by destroy, so it is null before the first init and after each
     * destroy.
     */
    private static KeepAliveManager instance = null;
    /**
     * Time of the last keep-alive sent on each channel, or of the last tick on which that channel
     * did not need one; the 5000 ms idle test measures from these.
     */
    private long lastCommandTick = 0;
    private long lastDataTick = 0;

    /**
     * Two state sets share these values: keepAliveState goes IDLE, WAITING, STOPPED, IDLE over the
     * thread's life, while commandState and dataState switch between ACTIVE (no request
     * outstanding) and WAITING (request sent, no reply yet).
     */
    private final int STATE_IDLE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_WAITING = 2;
    private final int STATE_STOPPED = 3;

    private int silentKeepAliveCount = 0;
    /**
     * Ticks spent with a command keep-alive outstanding; reset when a new keep-alive is sent or
     * when it reaches 4 and a stop request goes out.
     */
    private int commandTimeoutCount = 0;

    /**
     * Each send builds a fresh ChannelStatus274176 request and ignores the reply;
     * setCommandProvider can replace this provider.
     */
    private KeepAliveProvider defaultCommandProvider = new KeepAliveProvider() {
        @Override
        public MessageIds.Request createRequest() {
            return new ChannelCodes.ChannelStatus274176();
        }

        @Override
        public void onResponse(MessageIds.Message2 msg) {

        }
    };
    /**
     * Built the same way with ChannelStatus274177; only the command provider has a setter, so data
     * keep-alives always use this one.
     */
    private KeepAliveProvider defaultDataProvider = new KeepAliveProvider() {
        @Override
        public MessageIds.Request createRequest() {
            return new ChannelCodes.ChannelStatus274177();
        }

        @Override
        public void onResponse(MessageIds.Message2 msg) {

        }
    };
    private MessageSink messageSink = null;
    private KeepAliveProvider commandProvider = defaultCommandProvider;
    private KeepAliveProvider dataProvider = defaultDataProvider;
    private int commandState = STATE_ACTIVE;
    private int dataState = STATE_ACTIVE;
    private int keepAliveState = STATE_IDLE;
    /**
     * Created with zero permits, so acquire in destroy waits until the thread releases one after
     * its loop ends.
     */
    private Semaphore stopSemaphore = null;

    /**
     * log main
     *
     * @param logStr log str
     * @param level  log level
     */
    private static void log(String logStr, int level) {
        LogUtil.logAt(logStr, level);
    }

    /**
     * this thread will run in a while until the wifiXMLKeepAlive destroied
     * the thread do the followed thing:1.check if need send command keep alive signal
     * 2.check if need send data transafer keepalieve signal
     * 3.check the time after the thread loop to make sure the time we needed
     * 4.check socket state, if the socket state is not connect, then count the times and display
     */
    private Thread keepAliveThread = new Thread() {
        @Override
        public void run() {
            log("******************************************************", Log.VERBOSE);
            log("keepAliveThread start!!", Log.VERBOSE);
            log("******************************************************", Log.VERBOSE);
            // Only moved to WAITING if destroy() has not already asked the loop to stop.
            synchronized (KeepAliveManager.this) {
                if (keepAliveState != STATE_STOPPED) {
                    keepAliveState = STATE_WAITING;
                }
            }
            // STOPPED is checked both before and after the sleep, so a destroy that lands during
            // the 3 s wait ends the loop without another round of checks.
            for (; ; ) {
                if (keepAliveState == STATE_STOPPED) {
                    log("******************************************************", Log.VERBOSE);
                    log("get keep alive destroy notification, break while loop ",
                            Log.VERBOSE);
                    log("******************************************************", Log.VERBOSE);
                    break;
                }
                try {
                    //do not take the sleep as exact value, it just a reference time coulting.
                    Thread.sleep(3 * 1000);
                    if (keepAliveState == STATE_STOPPED) {
                        log("******************************************************", Log.VERBOSE);
                        log("get keep alive destroy notification, break while loop 2",
                                Log.VERBOSE);
                        log("******************************************************", Log.VERBOSE);
                        break;
                    }
                    if (!checkConnected()) {
                        continue;
                    }
                    checkCommandKeepAlive();
                    checkDataKeepAlive();
                } catch (InterruptedException e) {
                    log("WARNING InterruptedException", 4);
                    e.printStackTrace();
                }
            }
            stopSemaphore.release();
            keepAliveState = STATE_IDLE;
        }
    };

    private KeepAliveManager() {
        stopSemaphore = new Semaphore(0);
    }

    //=============================================================================================
    //                                    interface

    /**
     * get instance of the singleton class KeepAliveManager
     *
     * @return KeepAliveManager instance
     */
    public static KeepAliveManager getInstance() {
        // Returns null before init or after destroy, and callers must check for it.
        if (instance == null) {
            log("WANRING!!! the wifiXMLKeepAlive is null", 1);
        }
        return instance;
    }

    /**
     * start the wifi xml keep alive task, this task will runs a thread
     * which will check if commandState  or data state need keep alive
     * and the socket according to the command moudule pre setted
     */
    public static void init() {
        // Double-checked creation: only the first call builds the manager and starts its thread,
        // and later calls only log.
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager();
                    instance.keepAliveThread.start();
                }
            }
        } else {
            log("WANRING!!! the wifiXMLKeepAlive is initialized", 1);
        }
    }

    /**
     * The caller can wait up to one 3 s sleep plus any check in progress, because the thread sees
     * STOPPED only at its loop checks; clearing instance afterwards lets a later init build a new
     * manager and thread.
     */
    public void destroy() {
        synchronized (this) {
            keepAliveState = STATE_STOPPED;
        }
        try {
            stopSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        stopSemaphore = null;

        instance = null;
        log("destroy done ", Log.VERBOSE);
    }

    /**
     * Until a sink is set, keep-alive sends are logged and dropped and the stop request is
     * skipped.
     */
    public void setMessageSink(@NonNull MessageSink messageSink) {
        this.messageSink = messageSink;
    }

    public void setCommandProvider(@NonNull KeepAliveProvider provider) {
        commandProvider = provider;
    }

    //=============================================================================================
    //                                    sub functions

    private boolean checkConnected() {
        // Event state 0 means not connected: both channels return to ACTIVE, dropping any
        // outstanding request, and both timers restart, so the first keep-alive after reconnecting
        // waits the full idle time.
        if (CameraClient.getInstance().getEventState() == 0) {
            silentKeepAliveCount++;
            if (silentKeepAliveCount > 20) {
                log("Note: keep alive it works for " +
                        silentKeepAliveCount + " times 3000(s)->reset)", Log.VERBOSE);
                silentKeepAliveCount = 0;
            }

            commandState = STATE_ACTIVE;
            dataState = STATE_ACTIVE;

            updateDataTime();
            updateCommandTime();
            return false;
        }
        return true;
    }

    private void checkCommandKeepAlive() {
        if (commandState == STATE_WAITING) {
            commandTimeoutCount++;
            log("WARNING command keep alive message has been send but not finishied",
                    1);
        } else {
            // Keep-alives are timed only while the command state is 1; in any other state the
            // timer restarts on each tick.
            if (CameraClient.getInstance().getCommandState() != 1) {
                updateCommandTime();
            } else {
                // Example with 3 s ticks: timer set at 0 ms, the check at about 3000 ms is not
                // over 5000, the check at about 6000 ms sends, so keep-alives go out roughly every
                // 6 s.
                long passedTime = System.currentTimeMillis() - lastCommandTick;
                if (passedTime > 5000) {
                    sendCommandKeepAlive();
                    updateCommandTime();
                    commandTimeoutCount = 0;
                }
            }
        }

        // Four unanswered ticks is about 12 s. commandState stays WAITING afterward, so another
        // stop request follows every fourth tick until a reply arrives or checkConnected resets
        // the state.
        if (commandTimeoutCount == 4) {
            commandTimeoutCount = 0;
            ResponseTypes.StopRequest request = new ResponseTypes.StopRequest();
            MessageHelper cmd = new MessageHelper(request.getSecondId());
            cmd.setRequest(request);
            if (messageSink != null) {
                messageSink.send(cmd.getMessage());
            }
        }
    }

    private void sendCommandKeepAlive() {
        // Set before sending so the next tick counts the request as outstanding instead of sending
        // again.
        commandState = STATE_WAITING;
        sendMessage(commandProvider.createRequest(), new RemoteControlServer.EventCallback() {
            @Override
            public void onResponse(MessageIds.Message2 message) {
                // The callback reads commandProvider when the reply arrives, so a provider swapped
                // between send and reply receives that reply.
                commandProvider.onResponse(message);
                commandState = STATE_ACTIVE;
            }
        });
    }

    private void checkDataKeepAlive() {
        // There is no timeout count on the data side, so an unanswered data keep-alive only logs
        // on each tick until checkConnected resets dataState.
        if (dataState == STATE_WAITING) {
            log("WARNING data transfer keep alive message has been send but not finishied",
                    1);
        } else {
            if (CameraClient.getInstance().getDataState() != 1) {

                updateDataTime();
            } else {
                long passedTime = System.currentTimeMillis() - lastDataTick;
                if (passedTime > 5000) {
                    sendDataKeepAlive();
                    updateDataTime();
                }
            }
        }
    }

    private void sendDataKeepAlive() {
        dataState = STATE_WAITING;
        sendMessage(dataProvider.createRequest(), new RemoteControlServer.EventCallback() {
            @Override
            public void onResponse(MessageIds.Message2 message2) {
                dataProvider.onResponse(message2);
                dataState = STATE_ACTIVE;
            }
        });
    }

    private void sendMessage(MessageIds.Request request, RemoteControlServer.EventCallback inter) {
        // The request's second id becomes the message id and the callback travels as the message
        // object, which is the form GetAllSettingHandler expects when it casts msg.obj.
        MessageHelper cmd = new MessageHelper(request.getSecondId());
        cmd.setRequest(request);
        cmd.setObject(inter);
        if (messageSink == null) {
            log("Error! the keepAliveSendMessage is null please check", 0);
            return;
        }
        messageSink.send(cmd.getMessage());
    }

    private void updateCommandTime() {
        lastCommandTick = System.currentTimeMillis();
    }

    private void updateDataTime() {
        lastDataTick = System.currentTimeMillis();
    }

    public interface MessageSink {
        void send(Message message);
    }

    /**
     * Supplies the request for each keep-alive send and gets each reply just before the channel
     * returns to ACTIVE.
     */
    public interface KeepAliveProvider {
        MessageIds.Request createRequest();

        void onResponse(MessageIds.Message2 msg);
    }

}
