/*
 * Sets up the app's process-wide services when the Application is created. It registers itself on
 * the event bus, gets the LoaderManager core and registers a receiver for locale, time,
 * noisy-audio and debug broadcasts. It then stores the application context, posts a dump-setup
 * event to the core, and connects the remote module so that its responses reach the core.
 * EventMessages on the bus are passed to the core on the main thread. startAutoDump, which acts at
 * most once, starts a thread that reads a config file, builds an AutoDumper, installs CrashHandler
 * with it and then dumps in a loop.
 */
package ui_Controller.UI_StartMode;

import GeneralFunction.Logger;
import GeneralFunction.dump.AutoDumper;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.parser.FileUtil;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.AbilityInterface;
import app.AbilityListener;
import app.protocol.MessageIds.Message2;
import ui_Controller.loader.LoaderManager;
import ui_Controller.state.ListOptions;

public class UI_ModeMain extends Application {

    private static Context appContext;

    /**
     * Returns null until onCreate reaches its assignment.
     */
    public static Context getAppContext(){
        return appContext;
    }

    private LoaderManager core = null;

    /** 언어/시간 설정 변경, 오디오 출력 변경, 디버그 메시지를 받는 리시버 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			/* 수신한 액션별 처리 */
            String action = intent.getAction();
            if (action == null) return;
			switch (action) {
                case Intent.ACTION_LOCALE_CHANGED:      /* 언어 설정이 변경됐을 때 */
                    log("ACTION_LOCALE_CHANGED", Log.VERBOSE);
                    break;
                case Intent.ACTION_TIME_CHANGED:        /* 시간 설정이 변경됐을 때 */
                    log("ACTION_TIME_CHANGED", Log.VERBOSE);
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY: /* 오디오 출력 경로가 바뀌었을 때 */
                    // Posts event 4354 on the bus; onEventAsyncThread then hands it to the core on
                    // the main thread.
                    sendEvent(4354, null);
                    break;
                case "DEBUG_MSG": /* 디버그 메시지를 받았을 때 */
                    long[] msgIds = intent.getLongArrayExtra("MsgId");
                    // A missing or empty MsgId array is ignored; otherwise only its first value is
                    // logged.
                    if (msgIds == null || msgIds.length == 0) break;
                    long msgId = msgIds[0];
                    log("DEBUG_MSG : "  + msgId, Log.VERBOSE);
                    break;
            }
        }
    };

    public boolean autoDumpEnabled = true;
    private boolean autoDumpStarted = false;
    private AutoDumper dumper = null;

    private final String appConfigPath = FileUtil.getRootPath() + "/AutoDump/app_config.txt";
    private final String configPath = FileUtil.getRootPath() + "/AutoDump/config.txt";

    private class AutoDumpThread extends Thread {
        private int intervalMs = 1000;

        AutoDumpThread(int startInterval) {
            this.intervalMs  = startInterval;
        }

        public void run() {
            try {
                File configFile = new File(configPath);
                // Config format, one value per line: OFF, or ON followed by save path, max log and
                // max history; any other first line, a missing file or a read error gives the
                // default AutoDumper.
                if (configFile.exists()) {
                    FileReader fileReader = new FileReader(configPath);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    // With OFF the thread ends right away, so neither the crash handler nor the
                    // dump loop is set up.
                    String line = bufferedReader.readLine();
                    // If the file is empty, readLine returns null and the default dumper is used.
                    if ("OFF".equals(line)) {
                        //<< AutoDump 비활성화
                        return;
                    }
                    else if("ON".equals(line)) {
                        //<< AutoDump 활성화
                        String savePath = bufferedReader.readLine();

                        line = bufferedReader.readLine();
                        double maxLog;
                        try {
                            // A missing line arrives as null and, like unparsable text, falls back
                            // to the default; for example, lines ON, a path, abc, 20 give the
                            // default max log and a max history of 20.
                            maxLog = Double.valueOf(line);
                        }
                        catch (Exception e) {
                            maxLog = AutoDumper.getDefaultMaxLog(); //<< 기본 값으로 설정
                        }

                        line = bufferedReader.readLine();
                        long maxHistory;
                        try {
                            maxHistory = Long.valueOf(line);
                        }
                        catch (Exception e) {
                            maxHistory = AutoDumper.getDefaultMaxHistory(); //<< 기본 값으로 설정
                        }

                        dumper = new AutoDumper(UI_ModeMain.this, savePath, maxLog, maxHistory);
                    }
                    else {
                        dumper = new AutoDumper(UI_ModeMain.this);
                    }
                }
                else {
                    //<< 파일이 없는 경우, 기본 값으로 사용
                    dumper = new AutoDumper(UI_ModeMain.this);
                }
            }
            catch (IOException ioe) {
                // On an IOException the default dumper is used.
                ioe.printStackTrace();
                dumper = new AutoDumper(UI_ModeMain.this);
            }
            //<< 로컬 크래시 핸들러
            CrashHandler.install(UI_ModeMain.this, dumper);

            // Each pass makes a non-forced dump and then waits intervalMs; the crash handler's
            // final dump is the forced one.
            while (!interrupted()) {
                dumper.setForced(false);
                dumper.dump();
                try
                {
                    //<< 지정한 주기 만큼 대기
                    sleep(intervalMs);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void log(String msg, int priority) { Logger.log("UI_ModeMain", msg, priority); }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers this object with the same helper whose post2 sendEvent uses, so
        // onEventAsyncThread receives the posted EventMessages.
        EventBusHelper.register2(this);

        //==========================================================
        // 메인 로직 초기화
        //==========================================================
        core = LoaderManager.getInstance(this);

        //==========================================================
        // 메인 BroadcastReceiver 액션 등록
        //==========================================================
        registerActions(receiver);

        //==========================================================
        // 프로세스 ID, 사용자 ID 저장
        //==========================================================
        ListOptions.setViewMode(Process.myPid());
        ListOptions.setColumnCount(Process.myUid());

        appContext = getApplicationContext();

        //==========================================================
        // 덤프
        //==========================================================
        initDumper();

        //==========================================================
        // 원격 모듈 초기화
        // - 응답을 받으면 처리될 수 있도록 처리함수 연결
        //==========================================================
        AbilityInterface.initialize(this, new AbilityListener(){
            @Override
            public void onResponse(Message2 msg) {
                // Each remote response message goes straight to the core's remote-response input.
                core.putRemoteResponse(msg);
            }
        });

        logDeviceInfo();
    }




    private void logDeviceInfo() {
        /** Device와 현재 App 버전에 대한 정보 로깅 */
        Logger.log("UI_ModeMain", "APP ver. info: " + Logger.getAppVersionInfo(this), Log.DEBUG);
        Logger.log("UI_ModeMain", "Device info: " + Logger.getDeviceInfo(), Log.DEBUG);
    }

    private void initDumper() {
        EventMessage msg = new EventMessage(13056);
        // Sent directly to the core rather than through the bus.
        core.putEvent(msg);
    }

    private void registerActions(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
		/* 시스템 액션 등록 */
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

		/** 디버깅 메시지 등록 */
        filter.addAction("DEBUG_MSG");

        // Registered at run time, so the receiver works only while the process runs.
        registerReceiver(receiver, filter);
    }

    private void sendEvent(int eventId, Object obj) {
        EventMessage msg = new EventMessage(eventId);
        msg.setObj(obj);
        EventBusHelper.post2(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(EventMessage event) {
        // Runs on the main thread because of ThreadMode.MAIN, whatever the method name says; every
        // EventMessage on the bus, including event 4354 from the receiver, ends up here.
        core.putEvent(event);
    }

    public void startAutoDump () {
        log("CreateAutoDumpInstance", Log.DEBUG);

        // The flag makes later calls do nothing, even if the thread has already ended because the
        // config said OFF; it is set before the thread starts.
        if (autoDumpStarted) return;

        autoDumpStarted = true;

        // Dumps every 3000 ms once the config has been read.
        AutoDumpThread dumpThread = new AutoDumpThread(3000);
        dumpThread.start();
    }
}
