/*
 * dump gathers log text into one shared buffer under the object's lock, and write empties that
 * buffer only after the file has been synced. deleteOld prunes old files by modification time at
 * the end of every dump. The forced flag is set from outside and stays set until it is cleared, so
 * while it is set, every dump with gathered text writes a file.
 */
package GeneralFunction.dump;

import GeneralFunction.Logger;
import GeneralFunction.parser.FileUtil;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Copies the app's log (logcat) into dump files under savePath. Each dump() takes the lines logged
 * since the last one; they are held until maxLog megabytes have gathered, or until a forced dump
 * (a crash), and then written to a new file named by its time. Dump files older than maxHistory
 * milliseconds are deleted.
 */
public class AutoDumper {
    private static final String TAG = "AutoDumper";
    private static final double DEFAULT_MAX_LOG = 1.0;
    /**
     * Seven days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
     */
    private static final long DEFAULT_MAX_HISTORY = 7L * 24 * 60 * 60 * 1000;

    private final String savePath;
    private final double maxLog;
    private final long maxHistory;
    /**
     * Log text that has been read but not yet written; it survives a failed write and keeps
     * growing until the next successful one.
     */
    private final StringBuilder pending = new StringBuilder();
    private boolean forced = false;

    public AutoDumper(Context context) {
        this(context, FileUtil.getRootPath() + "/AutoDump", DEFAULT_MAX_LOG, DEFAULT_MAX_HISTORY);
    }

    public AutoDumper(Context context, String savePath, double maxLog, long maxHistory) {
        this.savePath = savePath;
        this.maxLog = maxLog;
        this.maxHistory = maxHistory;
    }

    /** Megabytes of log gathered before they are written out. */
    public static double getDefaultMaxLog() {
        return DEFAULT_MAX_LOG;
    }

    /** Age in milliseconds past which dump files are deleted. */
    public static long getDefaultMaxHistory() {
        return DEFAULT_MAX_HISTORY;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /**
     * Synchronized so that two callers cannot read and clear the log, or write the buffer, at the
     * same time.
     */
    public synchronized void dump() {
        try {
            // A failed read is only logged; text gathered earlier can still be written below.
            pending.append(readLog());
        } catch (IOException e) {
            Logger.log(TAG, "cannot read the log: " + e, 1);
        }
        // The threshold counts characters, not bytes: with the default 1.0 it is 1024 * 1024 =
        // 1,048,576 characters. An empty buffer is never written, even when forced.
        if (pending.length() > 0 && (forced || pending.length() >= maxLog * 1024 * 1024)) {
            write();
        }
        deleteOld();
    }

    /** The log lines kept since the last call; the log is emptied after reading. */
    private static String readLog() throws IOException {
        // -d prints what is in the log and exits instead of following it; -v time puts a date and
        // time on each line.
        Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        // Clearing the log after reading keeps the next call from gathering the same lines again.
        Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
        return text.toString();
    }

    @SuppressLint("SimpleDateFormat")
    private void write() {
        File dir = new File(savePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.log(TAG, "cannot create " + savePath, 1);
            return;
        }
        // The name is dump_ followed by the date, the time and the milliseconds, with _forced
        // added while the flag is set.
        String name = "dump_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + (forced ? "_forced" : "") + ".txt";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(pending.toString().getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
            // Reached only when writing and syncing have succeeded; after an exception the text
            // stays in the buffer for the next dump.
            pending.setLength(0);
        } catch (IOException e) {
            Logger.log(TAG, "cannot write " + name + ": " + e, 1);
        }
    }

    private void deleteOld() {
        // Only names starting with dump_ are considered; listFiles gives null when the folder is
        // missing or unreadable, and then nothing is deleted.
        File[] files = new File(savePath).listFiles((d, name) -> name.startsWith("dump_"));
        if (files == null) {
            return;
        }
        // A file is deleted when it was last modified more than maxHistory ms ago; with the
        // default, that means anything older than seven days.
        long oldest = System.currentTimeMillis() - maxHistory;
        for (File file : files) {
            if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
