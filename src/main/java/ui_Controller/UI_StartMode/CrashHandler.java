/*
 * Replaces the process-wide default uncaught-exception handler with one that logs the failure,
 * prints its stack trace, forces a final AutoDumper dump when a dumper was given, and then kills
 * the process.
 */
package ui_Controller.UI_StartMode;

import GeneralFunction.Logger;
import GeneralFunction.dump.AutoDumper;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context = null;
    private AutoDumper dumper = null;

    //<< 생성자로 반드시 컨텍스트와 AutoDumper 객체 전달 필요
    private CrashHandler(Context pContext, AutoDumper dumper) {
        this.dumper = dumper;
        context = pContext;
    }

    public static void install(Context context, AutoDumper dumper) {
        // The constructor is private, so this is the only way to create the handler; each call
        // replaces any earlier default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, dumper));
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        Logger.log("UI_UncaughtException", "FATAL uncaughtException!", 0);
        ex.printStackTrace();

        //<< 크래시 전에 덤프 처리한다.
        if (dumper != null) {
            dumper.setForced(true);
            dumper.dump();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
