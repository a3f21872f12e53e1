/*
 * Sets up the system state machine, which is a MainState root with twelve child states, and keeps
 * the most recent instance in a static field. initSettings must follow create. It stores the
 * server, builds the state tree, starts the machine, and then connects the camera event handler,
 * the camera session and three flow helpers to the same server and machine. It also keeps an
 * integer liveview status, and gives two camera handlers the first chance at incoming messages
 * through interceptMessage.
 */
package app.wireless;

import app.AbilityListener;
import app.protocol.MessageIds.Message2;
import remote.RemoteControlServer;
import app.state.base.AbilityStateMachine;
import app.system.state.BroadcastingState;
import app.system.state.BusyState;
import app.system.state.CameraBroadcastState;
import app.system.state.CapturingState;
import app.system.state.DownloadingState;
import app.system.state.GeneralPreviewState;
import app.system.state.SystemIdleState;
import app.system.state.MainState;
import app.system.state.IdleState;
import app.system.state.SystemPivingState;
import app.system.state.SystemUploadingState;
import app.system.state.VideoPreviewState;
import app.system.state.VideoRecordState;
import app.system.state.flow.CaptureController;
import app.system.state.flow.HeaderParser;
import app.system.state.flow.RecordController;
import app.camera.control.CameraEventHandler;
import app.camera.control.CameraSession;

import android.os.Looper;

public class SystemStateMachine extends AbilityStateMachine {
    /**
     * Set by create. initialize and initSettings use it rather than this.
     */
    private static SystemStateMachine instance;
    /**
     * Null until initSettings runs. The capture, record and header helpers are created only after
     * the machine has started.
     */
    public CaptureController captureController = null;
    public RecordController recordController = null;
    public HeaderParser headerParser = null;
    public RemoteControlServer listener = null;
    /**
     * Plain stored value with no validation. It starts at 0 and changes only through
     * setLiveviewStatus.
     */
    private int liveviewStatus = 0;

    private SystemStateMachine(Looper looper) {
        super("systemStateMachine", looper);
    }

    public static SystemStateMachine create(Looper looper) {
        instance = new SystemStateMachine(looper);
        return instance;
    }

    /**
     * Call order matters here. The server is stored first so the camera handler and session can
     * receive it after start. The method returns true on every path.
     */
    public boolean initSettings(RemoteControlServer server, AbilityListener callback) {

        log("SystemStateMachine  init all settings");
        setUiListener(callback);
        listener = server;
        initialize();
        instance.start();
        CameraEventHandler.setup(listener);
        CameraSession.getInstance().setBridge(listener);
        captureController = new CaptureController(instance);
        recordController = new RecordController(instance);
        headerParser = new HeaderParser(instance);


        return true;
    }

    @Override
    protected final void initialize() {
        // Unlike the BLE machine, a missing instance stops the setup here, so no states are added.
        if (instance == null) {
            log("[ERROR] systemStateMachine is null", 0);
            return;
        }
        // The local variable shares the name of the MainState class. From this point on, MainState
        // refers to this object.
        MainState MainState = new MainState(instance);
        SystemIdleState systemIdleState = new SystemIdleState(instance);
        GeneralPreviewState generalPreviewState = new GeneralPreviewState(instance);
        CapturingState capturingState = new CapturingState(instance);
        VideoRecordState videoRecordState = new VideoRecordState(instance);
        SystemPivingState systemPivingState = new SystemPivingState(instance);
        DownloadingState downloadingState = new DownloadingState(instance);
        SystemUploadingState systemUploadingState = new SystemUploadingState(instance);
        BusyState busyState = new BusyState(instance);
        VideoPreviewState videoPreviewState = new VideoPreviewState(instance);
        IdleState idleState = new IdleState(instance);
        BroadcastingState broadcastingState = new BroadcastingState(instance);
        CameraBroadcastState camBroadcastState = new CameraBroadcastState(instance);
        //add all states
        instance.addState(1, MainState);  //top state
        instance.addState(2, systemIdleState, MainState);
        instance.addState(3, generalPreviewState, MainState);
        instance.addState(5, capturingState, MainState);
        instance.addState(4, videoPreviewState, MainState);
        instance.addState(6, videoRecordState, MainState);
        instance.addState(7, systemPivingState, MainState);
        instance.addState(8, downloadingState, MainState);
        instance.addState(9, systemUploadingState, MainState);
        instance.addState(11, idleState, MainState);
        instance.addState(12, broadcastingState, MainState);
        instance.addState(13, camBroadcastState, MainState);
        // Ids are not registered in numeric order. For example, busyState gets id 10 after ids 11
        // to 13.
        instance.addState(10, busyState, MainState);

        // The machine starts in the system idle state, which has id 2.
        instance.setInitialState(systemIdleState);//进入初始状态
    }

    /**
     * set current Liveview status
     *
     * @param status new liveview status
     */
    public void setLiveviewStatus(int status) {
        // The log line does not include the new value.
        log("update liveview status as :", 6);
        liveviewStatus = status;
    }

    public int getLiveviewStatus() {
        return liveviewStatus;
    }

    /**
     * offers the message to the remote system info and memory state handlers
     *
     * @param msg        received msg
     * @param bridge 需要回传的数据回传
     * @return true if message has been intercept
     */
    public boolean interceptMessage(final Message2 msg, AbilityListener bridge) {
        // The camera session is tried first. CameraEventHandler sees the message only if the
        // session declines it. The method returns false when neither one takes the message.
        if (CameraSession.getInstance().handleMessage(msg, bridge)) {
            log("[CP]!! message 0x" + Integer.toHexString(msg.getMessageId()) + " has been intercept by Remote System Info", 4);
            return true;
        } else if (CameraEventHandler.getInstance().dispatch(msg, bridge)) {
            log("[CP]!! message 0x" + Integer.toHexString(msg.getMessageId()) + " has been intercept by RemoteSystemMemoryState", 4);
            return true;
        } else {
            return false;
        }
    }
}
