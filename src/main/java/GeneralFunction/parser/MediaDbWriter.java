/*
 * Queues media-file database writes and unzip jobs on one background thread, so they run one at a
 * time in submission order. saveMediaFile raises pendingCount before queuing. Its task writes the
 * file through DatabaseAPI, then notifySaved passes the last group index to the caller's callback
 * and lowers the count.
 */
package GeneralFunction.parser;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaDbWriter {
    public interface Callback {
        void onGroupIndex(long groupIndex);
    }

    private ExecutorService executor = null;
    private int pendingCount = 0;
    private DatabaseAPI sDatabase;
    private Callback callback;

    public MediaDbWriter() {
        initExecutor();
        sDatabase = DatabaseAPI.getInstance();
    }

    private void initExecutor() {
        // A single worker keeps database writes from overlapping and preserves their order.
        executor = Executors.newFixedThreadPool(1);
    }

    public void saveMediaFile(final MediaFile mediaFile, final Group group, final boolean standAlone, final Callback callback) {
        pendingCount++;
        // Only the latest callback is kept in the field; each queued save reports to the callback
        // passed with it.
        this.callback = callback;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // A stand-alone file is added without a group index; otherwise it is attached to
                // the last group index as read when the task runs.
                if (standAlone) {
                    sDatabase.add(1L, mediaFile, group.getFileType());
                } else {
                    sDatabase.add(1L, mediaFile, group.getFileType(), sDatabase.getLastGroupIndex());
                }

                // The index is read after the add, so it reflects this write.
                notifySaved(callback, sDatabase.getLastGroupIndex());
            }
        });
    }

    /**
     * Runs on the same worker as the saves, so it waits for saves queued before it, and it is not
     * counted in pendingCount.
     */
    public void unzipInBackground(final Context context, final String filePath) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                FileUtil.process(context, filePath, true);
            }
        });
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * callback must not be null, and the count drops only after the callback returns.
     */
    private void notifySaved(Callback callback, long groupIndex) {
        callback.onGroupIndex(groupIndex);
        pendingCount--;
    }
}
