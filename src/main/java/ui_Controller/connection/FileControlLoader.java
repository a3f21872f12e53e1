/*
 * Runs file operations between a connected camera and the phone's storage on one background
 * HandlerThread, keeping a local media database in step and reporting outcomes through two
 * listeners. putEvent turns events into Handler messages, and the worker's switch handles them one
 * at a time. Each camera command sends a request frame through AbilityInterface and then blocks in
 * waitForResult, which polls a bounded queue that handleEvent fills with reply IDs from the
 * connection side. The fields mode, cancelled, currentPath and fileSize are shared by the worker,
 * the event side and the helpers. Message 13056 has to be handled before any download case,
 * because it creates dbWriter.
 */
package ui_Controller.connection;

import GeneralFunction.Logger;
import GeneralFunction.GreenDAO.DatabaseParameters;
import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.FileDate;
import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;
import GeneralFunction.event.EventMessage;
import GeneralFunction.parser.FileScanner;
import GeneralFunction.parser.FileUtil;
import GeneralFunction.parser.GroupFiles;
import GeneralFunction.parser.MediaDbWriter;
import GeneralFunction.parser.MediaFileItem;
import GeneralFunction.parser.RemoteDbParser;
import GeneralFunction.parser.ScanInfo;
import app.AbilityInterface;
import app.protocol.ResponseTypes.NamedRequest;
import app.protocol.Frames.ChunkedFrame;
import app.protocol.Frames.DelayedLongFrame;
import app.protocol.Frames.IndexArrayFrame;
import app.protocol.Frames.IndexListFrame;
import app.protocol.Frames.LinkedFrame;
import app.protocol.Frames.PairStringFrame;
import app.protocol.Frames.StringFrame;
import app.protocol.MessageIds.FileInfo;
import app.protocol.MessageIds.Message2;
import app.protocol.MessageIds.Request;
import base.handler.HandlerMessage;
import ui_Controller.state.GalleryManager;
import ui_Controller.storage.StoragePaths;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Work comes in through putEvent and handleEvent. Failures and refusals go out through callback
 * (13185 empty list, 13190 no space, 13186 and 13188), and progress and completion go out through
 * listener.
 */
public class FileControlLoader implements Loader {

    /**
     * Only decides whether some extra log lines are written; no behaviour depends on it.
     */
    private boolean verbose = true;

    // 0 idle, 1 foreground download, 2 database download, 3 delete,
    // 4 background download, 5 move, 6 cancelling, 7 storage scan
    private int mode = 0;

    /**
     * Used only for error-style results; the handlers call it without a null check, so setCallback
     * must be called before any command can fail.
     */
    private Loader.Callback callback = null;
    /**
     * Every handler reports through this without a null check, so setListener must be called
     * before events arrive or downloads finish.
     */
    private FileControlLoader.DataListener listener = null;
    /**
     * A single looper thread, so commands never overlap: a long download holds back every later
     * message, including the 13060 cleanup, until it returns.
     */
    private HandlerThread workerThread = null;
    private Handler workHandler = null;

    /**
     * Holds only reply message IDs. It is created with room for 20, and queueCommand blocks once
     * 20 replies are waiting.
     */
    private BlockingQueue<HandlerMessage> messageQueue;

    private Context context = null;
    private DatabaseAPI database = null;

    /**
     * Created in case 13056. It saves records for downloaded full images and tracks pending
     * writes, which case 13058 waits on before it reports.
     */
    private MediaDbWriter dbWriter;
    /**
     * Returned by the camera database parser. When it is 0x0A00 or higher, handleDbUpdate reverses
     * the bit order of each pageIndex.
     */
    private short modelId;

    /**
     * Final destination of the file being downloaded, while the data goes to its .tmp sibling.
     * downloadFile sets it, handleDownloadResult renames to it and may repoint it to the album
     * copy, and case 13060 removes its .tmp file.
     */
    private String currentPath = null;
    /**
     * Set on the caller's thread by putEvent and read by the worker loops and waitForResult
     * between steps. Only case 13060 clears it again.
     */
    private boolean cancelled = false;

    /**
     * Cleared when each download starts; finishDownload only logs its size.
     */
    private ArrayList<Object> failedList = new ArrayList<Object>();

    // percentage
    private long fileSize = 0;

    /**
     * Scans a local folder into MediaFileItems for case 13064.
     */
    private FileScanner groupLoader = null;

    /**
     * True only while waitForResult is running. queueCommand drops replies when it is false, so a
     * reply that arrives with no waiter is not consumed by a later command.
     */
    private boolean waiting = false;

    private void log(String info, int level) {
        Logger.log("FileControlLoader", info, level);
    }

    /**
     * Starts the worker thread and creates the queue before returning, so putEvent can be used
     * straight away.
     */
    public FileControlLoader(Context contex) {
        this.context = contex;
        init();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Handles an event of the camera connection: results of the commands that
     * waitForResult waits for are queued, reported file lists go to the database.
     */
    public void handleEvent(Message2 msg) {

        // Runs on whatever thread delivers connection events, not on the worker, so it must not
        // block on the work handler.
        int id = msg.getMessageId();
        switch (id) {
            // These two IDs are queued only when the reported name contains one particular device
            // name; otherwise they are only logged. Once queued, waitForResult treats them as a
            // failure and returns 1.
            case 358:
            case 371:
                NamedRequest name = (NamedRequest) msg;
                log(" DISCONNECT_DONE: " + name.getName(), 3);
                if (!name.getName().contains("Deepview Micro 3.0"))
                    break;
                // fall through
            case 8526:
            case 8547:
            case 8549:
            case 8550:
            case 8551:

                // results of the commands waited for in waitForResult

                queueCommand(msg);
                break;
            case 8546:

                // download progress
                DelayedLongFrame temp = (DelayedLongFrame) msg;
                // Turns the reported byte count into a percentage of the current file, as a
                // double.
                double tempNum = ((double) temp.getValue()) / ((double) fileSize) * 100;
                // Reported as type 13162 with the percentage as a Double.
                listener.onResult(13162, tempNum);
                break;
            case 8497:
            case 8504:

                // file lists to add to the database

                handleDbUpdate(msg);
                // Writes on this event thread, not on the worker, so these database adds can
                // interleave with worker commands.
                break;
        }
    }

    /**
     * Posts the event to the worker thread.
     */
    public void putEvent(EventMessage event) {

        // a cancel event stops the running command
        if (event.getWhat() == 13060) {
            // These are set here, before posting, so a command already running on the worker sees
            // the cancel at its next check. waitForResult returns 2 once cancelled is true and
            // mode is 6.
            mode = 6;
            cancelled = true;
        }

        // The cancel message is queued behind the running command, so its cleanup in case 13060
        // runs only after that command has returned.
        HandlerMessage message = new HandlerMessage(event.getWhat(), event.getData());
        message.setObj(event.getObj());
        // A zero delay appends the message to the end of the worker's queue, keeping commands in
        // the order they were put.
        sendDelayed(message, 0);
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    private void init() {
        workerThread = new HandlerThread("FileControlServer");
        workerThread.start();
        workHandler = createHandler(workerThread);
        // A shared database instance; case 13056 calls initialDB with the context before the
        // database is used.
        database = DatabaseAPI.getInstance();

        messageQueue = new ArrayBlockingQueue<>(20);
        groupLoader = new FileScanner();
    }

    private void sendDelayed(HandlerMessage message, long delay) {
        // HandlerMessage is converted to an android Message here, and the worker converts it back
        // in handleMessage.
        workHandler.sendMessageDelayed(message.toMessage(), delay);
    }

    private boolean sendRequest(Request req) {
        // Returns false when the request is not accepted; each caller then returns 3 without
        // waiting.
        return AbilityInterface.getInstance().dispatchRequest(req);
    }

    /**
     * Adds the reported files to the database and saves the quick view image.
     */
    private void handleDbUpdate(Message2 msg) {

        // A fresh formatter is made on each call; its pattern expects 17 digits, from year down to
        // milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        int id = msg.getMessageId();
        switch (id) {
            case 8497:
                IndexArrayFrame indexArray = (IndexArrayFrame) msg;
                for (FileInfo file : indexArray.getItemList()) {
                    log("update database for " + file.fileName, 2);

                    // The concatenated filePath and md5 are parsed as a timestamp from their
                    // start. If parsing fails, groupIndex keeps the current time and the exception
                    // is only printed.
                    String gal_oName = file.filePath + file.md5;
                    long groupIndex = System.currentTimeMillis();
                    try {
                        Date date = dateFormat.parse(gal_oName);
                        groupIndex = date.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Camera paths use backslashes; they are turned into forward slashes for the
                    // stored path.
                    String videoId = file.fileName.replace("\\", "/");

                    int value;
                    // toBinaryString has no leading zeros, so the reversal width depends on the
                    // value. For example, 6 gives "110", reversed "011", which is 3; 4 gives
                    // "100", reversed "001", which is 1.
                    String binaryString = Integer.toBinaryString(file.pageIndex);
                    if (modelId >= 0x0A00) {
                        value = Integer.valueOf((new StringBuilder(binaryString).reverse()).toString(), 2);
                    } else {
                        value = file.pageIndex;
                    }

                    // The index is passed as 0, and groupIndex fills two positions of the item.
                    MediaFileItem media_item = new MediaFileItem(0L, value,
                            groupIndex, groupIndex, file.chunkCount, file.blockCount,
                            file.chunkIndex, (short) file.pageCount, videoId, file.fileSize, file.priority);

                    // The record is added first and the last group index is read right after it,
                    // so the published gallId is the group this add produced.
                    addRecord(media_item);
                    long gallId = database.getLastGroupIndex();
                    GalleryManager.getInstance().addGroupById(gallId);
                    listener.onResult(13137, gallId);
                }
                // Only one thumbnail is written per frame, named after the frame's current item,
                // and it is written after all the items are in the database.
                String smallImagePath = FileUtil.getFileName(
                        indexArray.getCurrentItem().fileName.replace("\\", "/"));
                String fullSmallImagePath = StoragePaths.smallThumbnailDir + smallImagePath;
                saveQuickView(fullSmallImagePath);
                break;
            case 8504:
                // Handles the list form of the same report the same way as case 8497.
                IndexListFrame indexList = (IndexListFrame) msg;
                for (FileInfo file : indexList.getItems()) {
                    log("update database for " + file.fileName, 2);

                    String gal_oName = file.filePath + file.md5;
                    long groupIndex = System.currentTimeMillis();
                    try {
                        Date date = dateFormat.parse(gal_oName);
                        groupIndex = date.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String videoId = file.fileName.replace("\\", "/");

                    int value;
                    String binaryString = Integer.toBinaryString(file.pageIndex);
                    if (modelId >= 0x0A00) {
                        value = Integer.valueOf((new StringBuilder(binaryString).reverse()).toString(), 2);
                    } else {
                        value = file.pageIndex;
                    }

                    MediaFileItem media_item = new MediaFileItem(0L, value,
                            groupIndex, groupIndex, file.chunkCount, file.blockCount,
                            file.chunkIndex, (short) file.pageCount, videoId, file.fileSize, file.priority);
                    addRecord(media_item);
                    long gallId = database.getLastGroupIndex();
                    GalleryManager.getInstance().addGroupById(gallId);
                    listener.onResult(13137, gallId);
                }
                String smallImagePath2 = FileUtil.getFileName(
                        indexList.getCurrentItem().fileName.replace("\\", "/"));
                String fullSmallImagePath2 = StoragePaths.smallThumbnailDir + smallImagePath2;
                saveQuickView(fullSmallImagePath2);
                break;
        }
    }

    /**
     * Copies the quick view image to the given path.
     */
    private void saveQuickView(String largeDestPath) {
        try {
            // The source is always QuickView.jpg in the quick view folder; a copy failure is only
            // printed and does not affect the database records already added.
            String srcFile = StoragePaths.quickViewDir + "QuickView.jpg";
            String allPhotoSortFile = largeDestPath;
            FileUtil.transferFile(srcFile, allPhotoSortFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the event for the command waiting in waitForResult; dropped when
     * no command is waiting.
     */
    private void queueCommand(Message2 msg) {
        // Replies that arrive with no command waiting are dropped.
        if (!waiting) return;
        log("handleRemoteCallback:" + msg.getMessageId(), 2);
        try {
            // Only the message ID is kept, because waitForResult compares IDs and nothing else.
            HandlerMessage message = new HandlerMessage(msg.getMessageId());
            messageQueue.put(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Handler createHandler(HandlerThread thread) {
        return new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Wraps the android message so the payload stored by putEvent can be read back
                // through getData and the keyed getters.
                HandlerMessage hm = new HandlerMessage(msg);
                log("handleMessage:" + msg.what, 2);
                switch (msg.what) {
                    case 13056: {
                        // open the database and reset the storage
                        database.initialDB(context);
                        database.deleteByGallery(DatabaseParameters.CATEGORY_CAMERA);
                        FileUtil.resetStorage();
                        FileUtil.createStorage();
                        FileUtil.clearTemp();

                        dbWriter = new MediaDbWriter();
                        break;
                    }
                    case 13057: {
                        // add a single record
                        MediaFileItem item = (MediaFileItem) hm.getData();
                        addRecord(item);
                        long gallId = database.getLastGroupIndex();
                        GalleryManager.getInstance().addGroupById(gallId);
                        listener.onResult(13137, gallId);
                        break;
                    }
                    case 13058: {
                        // download in the foreground
                        final ArrayList<MediaFile> results = new ArrayList<>();
                        // Mode 1 marks a foreground download; finishDownload uses mode to choose
                        // what to report and resets it to 0.
                        mode = 1;

                        failedList.clear();

                        ArrayList<GroupFiles> groupList = (ArrayList<GroupFiles>) hm.getData();
                        // A null or empty list reports 13185 and returns without calling
                        // finishDownload.
                        int listNum = groupList != null ? groupList.size() : 0;
                        int imgType = hm.getInt("imageType");
                        if (listNum == 0) {
                            log("GroupList null", 2);
                            callback.onResult(13185, null);
                            return;
                        }
                        boolean updateImmediate = false;
                        GroupFiles updatePack = null;
                        for (int m = 0; m < listNum; m++) {
                            Group group = groupList.get(m).getGroup();

                            ArrayList<MediaFile> files = groupList.get(m).getFiles();
                            // True only for the first file of each group; it is passed on as
                            // shouldPreInsert to dbWriter.
                            boolean shouldUpdate = true;
                            for (MediaFile f : files) {

                                // A break here leaves only the current group's file loop, so the
                                // next group is still tried.
                                if (!FileUtil.hasEnoughSpace(f.getSize(), StoragePaths.rootDir)) {
                                    log("Download file memory full", 0);
                                    callback.onResult(13190, null);
                                    break;
                                }

                                if (cancelled) {
                                    log("Cancel download file done -> update UI display " + updateImmediate, 2);
                                    // A cancel reports what was collected so far; because putEvent
                                    // set mode 6, a report without thumbnails goes to the local
                                    // gallery branch.
                                    finishDownload(updateImmediate, updatePack);
                                    return;
                                }

                                // limit the number of stored files with the same name
                                if (imgType == 0) {
                                    String name = FileUtil.getFileName(f.getPath());
                                    ArrayList nameList = database.getFileListByName(name);
                                    log("nameList.size():" + nameList.size(), 3);
                                    // When more than 99 records share this file name, the first
                                    // one returned is deleted from storage and from the database.
                                    // For example, 100 existing records drop to 99 before this
                                    // download adds another.
                                    if (nameList.size() > 99) {
                                        log("delete (99):" + nameList.size(), 1);
                                        MediaFile delFile = (MediaFile) nameList.get(0);
                                        FileUtil.deleteFile(delFile.getPath(), context);
                                        database.deleteByFile(delFile);
                                    }
                                }

                                // Set before the request, so progress events during this download
                                // divide by this file's size.
                                fileSize = f.getSize();
                                int ret = downloadFile(group, f, imgType);
                                // Type 0 goes through the full path: album copy, database record
                                // and UI updates. Other types are only renamed and unzipped, then
                                // collected for a single update.
                                if (imgType == 0) {
                                    updateImmediate = false;
                                    handleDownloadResult(ret, group, f, true, shouldUpdate);
                                    shouldUpdate = false;
                                } else {
                                    updateImmediate = true;
                                    handleResult(ret, group, f);
                                    results.add(f);
                                    // results is shared by every group, so updatePack carries the
                                    // latest group with all thumbnails collected so far.
                                    updatePack = new GroupFiles(group, results);
                                }
                                // only update to UI once for each group of files
                            }
                        }

                        // Loops, logging on each pass, until dbWriter reports no pending writes,
                        // so the gallery reported next already holds the new records.
                        while (dbWriter.getPendingCount() > 0) {
                            log("wait addDBThread:" + dbWriter.getPendingCount(), 1);
                        }
                        finishDownload(updateImmediate, updatePack);
                        break;
                    }
                    case 13059: {
                        // download in the background, then delete the files on the camera
                        final ArrayList<MediaFile> results = new ArrayList<>();
                        // Mode 4 makes finishDownload report both the camera and the local
                        // gallery.
                        mode = 4;

                        failedList.clear();

                        ArrayList<GroupFiles> groupList = (ArrayList<GroupFiles>) hm.getData();
                        int listNum = groupList != null ? groupList.size() : 0;
                        int imgType = hm.getInt("imageType");
                        if (listNum == 0) {
                            log("GroupList null", 2);
                            callback.onResult(13185, null);
                            return;
                        }

                        boolean updateImmediate = false;
                        GroupFiles updatePack = null;
                        for (int m = 0; m < listNum; m++) {
                            Group group = groupList.get(m).getGroup();

                            ArrayList<MediaFile> files = groupList.get(m).getFiles();
                            boolean shouldUpdate = true;
                            for (MediaFile f : files) {

                                if (!FileUtil.hasEnoughSpace(f.getSize(), StoragePaths.rootDir)) {
                                    log("Download file memory full", 0);
                                    callback.onResult(13190, null);
                                    break;
                                }

                                if (cancelled) {
                                    if (verbose) {
                                        log("Download cancel", 1);
                                    }

                                    // A cancelled background download reports only when some
                                    // thumbnails were already collected.
                                    if (updatePack != null) {
                                        finishDownload(updateImmediate, updatePack);
                                    }
                                    return;
                                }

                                fileSize = f.getSize();
                                int ret = downloadFile(group, f, imgType);
                                if (imgType == 0) {
                                    updateImmediate = false;
                                    // only update to UI once for each group of files
                                    // show photo to UI only when downloading large image
                                    handleDownloadResult(ret, group, f, true, shouldUpdate);
                                    shouldUpdate = false;
                                } else {
                                    updateImmediate = true;
                                    handleResult(ret, group, f);
                                    results.add(f);
                                    updatePack = new GroupFiles(group, results);
                                }
                                // The camera copy is deleted only after a successful download.
                                // The database record goes only when the camera confirms with 0.
                                String DSCfilePath = f.getPath();
                                if (ret == 0) {
                                    // This request blocks in waitForResult like the download, so a
                                    // cancel can also end it with 2.
                                    int result_deleteDscFile = deleteDscFile(DSCfilePath);
                                    if (result_deleteDscFile == 0) {
                                        database.deleteByFile(f);
                                    } else {
                                        log("delete DSC file error:" + result_deleteDscFile
                                                + "," + DSCfilePath, 1);
                                    }
                                }
                            }
                        }

                        finishDownload(updateImmediate, updatePack);
                        break;
                    }
                    case 13060: {
                        // cancel finished, remove the partly downloaded file
                        mode = 0;
                        log("Action cancel done:" + currentPath, 2);
                        cancelled = false;

                        String tmpPath;
                        if (currentPath != null) {
                            // Only the .tmp sibling is removed; a file that had already been
                            // renamed to its final path stays.
                            tmpPath = getTmpPath(currentPath);
                            File tmpFile = new File(tmpPath);
                            if (tmpFile.exists()) {
                                boolean result = tmpFile.delete();
                                log("delete:" + result, 1);
                            }
                        }

                        // Tells the listener the cancel has completed, with no data.
                        listener.onResult(13155, null);
                        break;
                    }
                    case 13061:
                    case 13068: {
                        long time = System.currentTimeMillis();  // start deleting time
                        // Mode 3 marks a delete; the finish methods reset it to 0.
                        mode = 3;

                        int listNum;

                        ArrayList<GroupFiles> groupList = (ArrayList<GroupFiles>) hm.getData();
                        listNum = groupList != null ? groupList.size() : 0;
                        if (listNum == 0) {
                            log("DeleteList null", 0);
                            callback.onResult(13185, null);
                            return;
                        }
                        // Both hold the values from the last group processed, and the finish step
                        // reports only those.
                        Group group = null;
                        long category = -1;
                        for (int m = 0; m < listNum; m++) {
                            category = groupList.get(m).getGroup().getCategory();
                            // Camera files are deleted by request first, and their database record
                            // goes only when the camera answers with 0.
                            if (category == DatabaseParameters.CATEGORY_CAMERA) {
                                // files on the camera
                                ArrayList<MediaFile> files = groupList.get(m).getFiles();
                                for (MediaFile f : files) {
                                    if (!cancelled) {
                                        String DSCfilePath = f.getPath();
                                        int ret = deleteDscFile(DSCfilePath);
                                        if (ret == 0) {
                                            group = database.deleteByFile(f);
                                        } else {
                                            log("delete DSC file error:" + ret
                                                    + "," + DSCfilePath, 1);
                                        }
                                    } else {
                                        log("Delete cancel", 1);
                                        // Returning here skips the finish report; mode is reset
                                        // later by case 13060.
                                        return;
                                    }
                                }
                            } else {
                                ArrayList<MediaFile> files = groupList.get(m).getFiles();
                                for (MediaFile f : files) {
                                    if (!cancelled) {

                                        // Local files are removed from storage and their record is
                                        // dropped right after, without checking the result of the
                                        // file delete.
                                        FileUtil.deleteFile(f.getPath(), context);
                                        group = database.deleteByFile(f);
                                    } else {
                                        log("Delete cancel", 1);
                                        return;
                                    }
                                }
                            }
                        }

                        // make the delete take at least 0.5 s
                        long deleteTime = System.currentTimeMillis() - time;
                        // For example, a delete that took 120 ms sleeps another 380 ms before
                        // reporting.
                        if (deleteTime < 500L) {
                            try {
                                Thread.sleep(500L - deleteTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // 13068 reports the last group returned by deleteByFile, which stays null
                        // if no delete reached the database. 13061 reports the gallery of the last
                        // group's category.
                        if (msg.what == 13068) {
                            finishDeleteGroup(group);
                        } else {
                            finishDelete(category);
                        }
                        break;
                    }
                    case 13062: {
                        // move files to another folder on the phone
                        mode = 5;

                        int listNum;

                        ArrayList<GroupFiles> groupList = (ArrayList<GroupFiles>) hm.getData();
                        listNum = groupList != null ? groupList.size() : 0;
                        // The category the moved groups are assigned and the destination folder
                        // come from keyed values in the message.
                        long category = hm.getLong("category");
                        String szTargetFolderPath = hm.getString("folderPath");
                        if (listNum == 0) {
                            log("MoveList null", 0);
                            callback.onResult(13185, null);
                            return;
                        }

                        // The target folder is created on demand; the mkdirs result is only
                        // logged.
                        File file = new File(szTargetFolderPath);
                        if (!file.exists()) {
                            boolean ret = file.mkdirs();
                            if (verbose) {
                                log("szTargetFolderPath mkdirs:"+ret, 2);
                            }
                        }

                        for (int m = 0; m < listNum; m++) {
                            Group group = groupList.get(m).getGroup();
                            // Checks free space for the group's total size from the database. A
                            // group that does not fit stops the remaining groups, but finishMove
                            // still reports.
                            if (!hasSpace(group, szTargetFolderPath)) {
                                log("Move file memory full", 0);
                                callback.onResult(13190, null);
                                break;
                            }

                            // Returning on cancel skips finishMove.
                            if (cancelled) {
                                log("Move cancel", 1);
                                return;
                            }
                            // A failed group is only logged, and the later groups are still moved.
                            int ret = moveFiles(groupList.get(m), category, szTargetFolderPath);
                            log("File move result:" + ret + "," + "group:" + group.getIndex(), 2);

                        }

                        finishMove();
                        break;
                    }
                    case 13063:
                    case 13065: {
                        // download and load the camera database
                        mode = 2;
                        int ret = downloadRemoteDatabase();
                        if (ret == 0) {
                            RemoteDbParser parser = new RemoteDbParser();
                            ScanInfo scanInfo = new ScanInfo();
                            try {
                                // The parser returns the model ID. On IndexOutOfBoundsException
                                // modelId keeps its earlier value, and refreshDatabase still runs
                                // with whatever scanInfo holds.
                                modelId = parser.parse(scanInfo, StoragePaths.externalFilesDir + "CameraDatabase.bin");
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }

                            refreshDatabase(parser, scanInfo);
                            Gallery gallery = database.getGallery(DatabaseParameters.CATEGORY_CAMERA);
                            mode = 0;
                            // Selections are reloaded after the camera records have been replaced,
                            // and the camera gallery is then published as 13159.
                            GalleryManager.getInstance().loadSelections();
                            listener.onResult(13159, gallery);
                        } else {
                            // The same failure is routed differently: 13065 goes to the listener
                            // as 13187, and 13063 goes to the callback as 13186.
                            if (msg.what == 13065) {
                                listener.onResult(13187, null);
                            } else {
                                callback.onResult(13186, null);
                            }
                        }

                        break;
                    }
                    case 13066: {

                        // Drops every stored camera record and reports 13138 without data.
                        database.deleteByGallery(DatabaseParameters.CATEGORY_CAMERA);

                        listener.onResult(13138, null);
                        break;
                    }
                    case 13064: {
                        // add the files of a folder that are not in the gallery yet
                        mode = 7;
                        String DSCfolderPath = hm.getString("path");
                        long category = hm.getLong("category");
                        ArrayList<MediaFileItem> DSCitems = groupLoader.scanFolder(category, DSCfolderPath);
                        Gallery gallery = database.getGallery(category);
                        ArrayList<String> pathList = new ArrayList<>();
                        ArrayList<Long> sizeList = new ArrayList<>();
                        ArrayList<MediaFile> mediaFileList = new ArrayList<>();
                        ArrayList<Group> groupList = new ArrayList<>();
                        // Flattens the gallery's dates into groups and then into files, collecting
                        // every known path and size in two separate lists.
                        ArrayList<FileDate> fileDateList = new ArrayList<>(gallery.getFileDateList());
                        for (FileDate fileDate : fileDateList) {
                            groupList.addAll(fileDate.getGroupList());
                        }
                        for (Group group : groupList) {
                            mediaFileList.addAll(group.getFileList());
                        }
                        for (MediaFile mediafile : mediaFileList) {
                            pathList.add(mediafile.getPath());
                            sizeList.add(mediafile.getSize());
                        }
                        for (MediaFileItem item : DSCitems) {
                            MediaFile mediaFile = item.getMediaFile();
                            // The path and size are checked against separate lists. If stored file
                            // A has size 10, a scanned A of size 10 is skipped, a scanned B of
                            // size 10 is added because its path is new, and a scanned A of size 20
                            // is added because its size is new.
                            if (!(pathList.contains(mediaFile.getPath()))
                                    || !(sizeList.contains(mediaFile.getSize()))) {
                                addRecord(item);
                            }
                        }

                        // Reports 13163 once for the whole scan, without saying how many records
                        // were added.
                        listener.onResult(13163, null);
                        break;
                    }
                    case 13067: {
                        // download files for sharing
                        final ArrayList<String> sharePaths = new ArrayList<>();
                        // Shares mode 1 with the foreground download, so a cancel during sharing
                        // is handled the same way.
                        mode = 1;

                        failedList.clear();

                        ArrayList<GroupFiles> groupList = (ArrayList<GroupFiles>) hm.getData();
                        int listNum = groupList != null ? groupList.size() : 0;
                        if (listNum == 0) {
                            log("GroupList null", 2);
                            callback.onResult(13185, null);
                            return;
                        }

                        for (int m = 0; m < listNum; m++) {

                            ArrayList<MediaFile> files = groupList.get(m).getFiles();

                            for (MediaFile f : files) {

                                if (!FileUtil.hasEnoughSpace(f.getSize(), StoragePaths.rootDir)) {
                                    log("Download file memory full", 0);
                                    callback.onResult(13190, null);
                                    break;
                                }

                                if (cancelled) {
                                    if (verbose) {
                                        log("Download cancel", 1);
                                    }
                                    // A cancel returns without 13164, so the paths downloaded so
                                    // far are not reported.
                                    return;
                                }
                                fileSize = f.getSize();

                                // Fetched straight into the share folder under its own name, with
                                // no .tmp rename and no database record.
                                int ret = downloadForShare(f);
                                if (ret == 0) {
                                    String name = FileUtil.getFileName(f.getPath());
                                    String sharePath = StoragePaths.cameraShareTmpDir + name;
                                    // Only successful downloads are prepared and listed; failures
                                    // are logged and left out of the 13164 result.
                                    FileUtil.prepareFile(context, sharePath);
                                    sharePaths.add(sharePath);
                                } else {
                                    log("downloadForShareTMP is error", 1);
                                }
                            }
                        }
                        listener.onResult(13164, sharePaths);
                        break;
                    }
                    case 13069: {
                        MediaFile file = (MediaFile) hm.getData();
                        // Only the in-memory object is marked; no database call follows.
                        file.setIsBroken(true);
                        break;
                    }

                    case 13070: {
                        // The payload is a long group index. The cache is cleared only when that
                        // group is no longer in the database.
                        long cameraDeleteGroupIndex = (long) hm.getData();
                        if (!database.isGroupExist(cameraDeleteGroupIndex)) {
                            FileUtil.clearCache();
                        }
                        break;
                    }
                }
            }
        };
    }

    private boolean hasSpace(Group group, String path) {
        // Needs space for the group's total size as the database records it, not the sizes on
        // disk.
        long fileSize = database.getGroupTotalFileSize(group);
        return FileUtil.hasEnoughSpace(fileSize, path);
    }

    private int downloadRemoteDatabase() {
        // Asks the camera to send its database file as CameraDatabase.bin into externalFilesDir,
        // where case 13063 parses it.
        PairStringFrame frame = new PairStringFrame(StoragePaths.externalFilesDir, "CameraDatabase.bin");

        if (sendRequest(frame)) {
            // Returns 0 on reply 8549, 1 on a failure event, 2 on cancel, and 3 below when the
            // request is refused.
            return waitForResult(8549);
        }
        log("downloadRemoteDatabase:FileServerDef.DENIED", 2);
        return 3;
    }

    private void refreshDatabase(RemoteDbParser parser, ScanInfo scanInfo) {
        // Replaces the whole camera category: old records go first and every parsed item is added.
        database.deleteByGallery(DatabaseParameters.CATEGORY_CAMERA);
        ArrayList<MediaFileItem> mediaFileItems = parser.toMediaItems(scanInfo);
        for (MediaFileItem media : mediaFileItems) {
            // Items whose last modified time is not 1 are added under the last group index, looked
            // up again before each add; items with 1 use the three-argument add.
            if (media.getLastModifiedTime() != 1) {
                long groupIndex = database.getLastGroupIndex();
                database.add(media.getIndex(), media.getMediaFile(), media.getSortOrder(), groupIndex);
            } else {
                database.add(media.getIndex(), media.getMediaFile(), media.getSortOrder());
            }
        }
    }

    private int downloadForShare(MediaFile file) {
        String fullPath = file.getPath();
        // A null path returns -1 without sending anything; callers treat any non-zero result as a
        // failure.
        if (fullPath == null) {
            log("file path error", 0);
            return -1;
        }
        String fileName = FileUtil.getFileName(fullPath);
        String tmpDestination = StoragePaths.cameraShareTmpDir;

        // Encode type 0 is used, and the destination name is the file's own name, so a second
        // download with that name targets the same path.
        ChunkedFrame frame = new ChunkedFrame(0, FileUtil.toDevicePath(fullPath), tmpDestination, fileName, 0, 0);
        if (sendRequest(frame)) {
            return waitForResult(8547);
        }
        log("downloadForShareTMP:FileServerDef.DENIED", 2);
        return 3;
    }

    private int downloadFile(Group group, MediaFile file, int imageType) {
        String fullPath = file.getPath();
        // A missing path or a group file type of -1 returns -1 before currentPath is changed.
        if (fullPath == null) {
            log("file path error", 0);
            return -1;
        }
        String fileName = FileUtil.getFileName(fullPath);
        int type = group.getFileType();
        if (type == -1) {
            log("file type error", 0);
            return -1;
        }
        int encodeType = 0;

        // prepare temp path for downloading file
        currentPath = null;
        // imageType chooses the folder and encode type: 0 uses large and 0, 1 uses small and 3, 2
        // uses pictures and 2, 3 uses tn and 1, or 3 when the group's file type is 1 or 5.
        switch (imageType) {
            case 0:
                currentPath = StoragePaths.largeThumbnailDir + fileName;
                encodeType = 0;
                break;
            case 1:
                currentPath = StoragePaths.smallThumbnailDir + fileName;
                encodeType = 3;
                break;
            case 2:
                currentPath = StoragePaths.picturesDir + fileName;
                encodeType = 2;
                break;
            case 3:
                currentPath = StoragePaths.tnThumbnailDir + fileName;
                encodeType = 1;
                if (type == 1 || type == 5) {
                    encodeType = 3;
                }
                break;
            default:
                log("Image Type Error", 0);
                break;
        }
        // The camera writes to the .tmp name in the same folder. For example, dir/IMG1.JPG is
        // downloaded as IMG1.tmp into dir/, and handleDownloadResult later renames it.
        String tmpPath = getTmpPath(currentPath);
        String tmpPathDirectory = currentPath.substring(0, (currentPath.lastIndexOf("/") + 1));
        String tmpFileName = FileUtil.getFileName(tmpPath);

        log("downloadFile:" + currentPath + "," + encodeType, 2);
        ChunkedFrame frame = new ChunkedFrame(encodeType, FileUtil.toDevicePath(fullPath), tmpPathDirectory, tmpFileName, 0, 0);
        if (sendRequest(frame)) {
            // Waits for 8547. Progress events for this transfer arrive meanwhile through
            // handleEvent as 8546.
            return waitForResult(8547);
        }
        log("downloadFile:FileServerDef.DENIED", 2);
        return 3;
    }

    private int cancelDownload() {
        // Sends a cancel frame with no payload; waitForResult exempts its reply ID 8526 from the
        // cancel short-circuit, so it still waits for the camera's answer.
        LinkedFrame frame = new LinkedFrame(null);
        boolean ret = sendRequest(frame);
        log("downloadCancel:", 2);
        if (ret) {
            return waitForResult(8526);
        }
        log("downloadCancel:FileServerDef.DENIED", 2);
        return 3;
    }

    private int deleteDscFile(String DSCfilePath) {
        log("DeleteDscFile:" + DSCfilePath, 2);
        // The stored path is converted to the camera's own path form before it is sent.
        String destinationPath = FileUtil.toDevicePath(DSCfilePath);
        StringFrame frame = new StringFrame(destinationPath);
        log("TargetFullPath:" + destinationPath, 2);
        if (sendRequest(frame)) {
            return waitForResult(8550);
        }
        log("deleteDscFile:FileServerDef.DENIED", 2);
        return 3;
    }

    // returns 0 on success, 1 on a failure event, 2 when cancelled
    private int waitForResult(int commandId) {
        // -1 means no answer yet, and the loop runs until a reply or cancel sets a result. No
        // timeout is applied.
        int result = -1;
        HandlerMessage hm = null;
        waiting = true;
        do {
            // Checked on every pass, so a cancel is seen within about one 50 ms poll. The command
            // that cancels is excluded, so it can still get its own reply.
            if (cancelled && getMode() == 6 && commandId != 8526) {
                // commands will not finish if user cancel action except cancel command
                waiting = false;
                return 2;
            } else {
                try {
                    // Waits at most 50 ms, so the cancel flag is checked again even when no reply
                    // arrives.
                    hm = messageQueue.poll(50, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (hm != null) {
                    int cmdID = hm.getWhat();
                    if (cmdID == commandId) {
                        result = 0;
                    } else if (cmdID == 358 || cmdID == 371
                            || cmdID == 8551) {
                        result = 1;
                        log("get fail event with:" + cmdID, 2);
                        waiting = false;
                        return result;
                    } else {
                        // Replies for other commands are logged and discarded, not put back in the
                        // queue.
                        log("WaitCommand not handle " + cmdID, 3);
                    }
                }
            }
        } while (result == -1);
        waiting = false;
        return result;
    }

    /**
     * Copies every file first, and only when all copies succeed deletes the originals and updates
     * their paths and the group category. Otherwise it deletes the copies and returns 1.
     */
    private int moveFiles(GroupFiles groupFiles, long category, String szTargetFolderPath) {

        int fileNum = groupFiles.getFiles().size();
        int doneNum = 0;
        ArrayList<String> pathList = new ArrayList<String>();
        ArrayList<String> targetPathList = new ArrayList<String>();

        for (MediaFile mediaFile : groupFiles.getFiles()) {
            String path = mediaFile.getPath();
            String targetPath = szTargetFolderPath + FileUtil.getFileName(path);
            pathList.add(path);
            targetPathList.add(targetPath);

            // Paths are recorded before the cancel check, so on cancel the skipped file's target
            // is also in the list that gets removed.
            if (!cancelled) {
                try {
                    FileUtil.transferFile(path, targetPath);
                    doneNum++;
                } catch (IOException e) {
                    log("IO exception at file:" + path + ","
                            + "group:" + groupFiles.getGroup().getIndex() + ","
                            + "file in group:" + mediaFile.getIndexOfParent(), 0);
                    e.printStackTrace();
                }
            } else {
                log("Move cancel", 1);
                break;
            }
        }
        // For example, with three files where the second copy fails, doneNum is 2, so all three
        // targets are deleted and the originals and records stay as they were.
        if (doneNum == fileNum) {
            for (int i = 0; i < fileNum; i++) {
                String Path = pathList.get(i);
                String targetPath = targetPathList.get(i);
                FileUtil.deleteFile(Path, context);
                // Records are updated in the same order as the copies, matched by position in the
                // group's file list.
                database.modifyFilePath(groupFiles.getFiles().get(i), targetPath);
            }
            database.modifyGroupCategory(groupFiles.getGroup(), category);
            return 0;
        } else {
            log("Exception happened, delete files", 0);
            for (int i = 0; i < targetPathList.size(); i++) {
                FileUtil.deleteFile(targetPathList.get(i), context);
            }
            return 1;
        }
    }

    private int getMode() {
        return mode;
    }

    /**
     * Used for thumbnails: the file is renamed and unzipped, with no album copy, no database
     * record and no UI report.
     */
    private void handleResult(int result, Group group, MediaFile file) {
        handleDownloadResult(result, group, file, false, false);
    }

    // handle different download callback situations
    private void handleDownloadResult(int result, Group group, MediaFile file,
                                      boolean shouldPostUI, boolean shouldPreInsert) {
        int fileType;
        switch (result) {
            case 0:

                if (verbose && file.getBelongToGroup() != null) {
                    log("Download Success:group " + file.getBelongToGroup().getIndex() + ","
                            + "file " + file.getIndexOfParent(), 2);
                }

                fileType = group.getFileType();
                String tmpPath = getTmpPath(currentPath);
                String fileName = FileUtil.getFileName(currentPath);
                // Moves the finished .tmp file to currentPath; a failed rename is only logged, and
                // the later steps still use currentPath.
                boolean isRenamed = new File(tmpPath).renameTo(new File(currentPath));
                log("file:" + tmpPath + ", renameTo:" + '\n'
                        + currentPath + ",result: " + isRenamed, 1);

                // Full images are also copied to the public album folder. Time-lapse and burst
                // files go into a subfolder named with a type prefix and the current timestamp.
                if (shouldPostUI) {
                    // copy the file to the public album
                    String date = FileUtil.currentTimeStamp();
                    String directory = StoragePaths.seaLifeDir;
                    String deviceFolderName;
                    if (fileType == DatabaseParameters.MEDIA_TYPE_TIMELAPSE) {
                        deviceFolderName = "TimeLapseGroup_" + date;
                        deviceFolderName = FileUtil.joinPath(directory + deviceFolderName + "/", fileName);
                    } else if (fileType == DatabaseParameters.MEDIA_TYPE_BURST) {
                        deviceFolderName = "BurstGroup_" + date;
                        deviceFolderName = FileUtil.joinPath(directory + deviceFolderName + "/", fileName);
                    } else {
                        deviceFolderName = FileUtil.joinPath(directory, fileName);
                    }

                    boolean copied = true;
                    // Below Android Q the file is copied to a path under rootDir; from Q on,
                    // FileUtil.copyToPublicFolder is given the folder and name separately.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        deviceFolderName = StoragePaths.rootDir + "/" + deviceFolderName;
                        log("FileCopy to: " + deviceFolderName, 1);
                        try {
                            FileUtil.transferFile(currentPath, deviceFolderName);
                        } catch (IOException e) {
                            copied = false;
                            e.printStackTrace();
                        }
                    } else {
                        String publicFileName = FileUtil.getFileName(deviceFolderName);
                        String publicDirectory = deviceFolderName.substring(0,
                                deviceFolderName.lastIndexOf("/") + 1);
                        boolean result_copyToPublicFolder = FileUtil.copyToPublicFolder(context,
                                publicDirectory, publicFileName, currentPath);
                        log("copyFileIntoPublicFolder: " + publicDirectory + publicFileName + ","
                                + '\n' + " result: " + result_copyToPublicFolder, 1);
                        copied = result_copyToPublicFolder;
                    }
                    // Once copied, the private copy is removed. currentPath then names the album
                    // copy, which the database record below stores.
                    if (copied) {
                        FileUtil.deleteFile(currentPath, context);
                        currentPath = deviceFolderName;
                    }
                }

                if (shouldPostUI) {

                    // Builds a fresh record from the source file's fields, with the current time
                    // as its modification time and currentPath as its location.
                    MediaFile model = new MediaFile(file.getAttribute(),
                            file.getCreateDateTime(), System.currentTimeMillis(),
                            file.getDuration(), file.getHeight(), file.getWidth(), file.getOrientation(),
                            currentPath, file.getSize());

                    // shouldPreInsert is true only for a group's first file. The writer's group
                    // index is published as 13166 when its callback fires.
                    dbWriter.saveMediaFile(model, group, shouldPreInsert, new MediaDbWriter.Callback() {
                        @Override
                        public void onGroupIndex(long index) {
                            listener.onResult(13166, index);
                        }
                    });
                }

                // Runs for every successful download, thumbnails included, on whatever path
                // currentPath now holds.
                dbWriter.unzipInBackground(context, currentPath);

                if (shouldPostUI) {
                    // 13153 tells the listener one full image has finished.
                    listener.onResult(13153, null);
                }
                break;
            case 1:
                callback.onResult(13188, null);
                break;
            case 2:
                // The cancel request is sent here, on the worker, before the queued 13060 message
                // can run.
                log("Download Cancel:" + cancelDownload(), 2);
                break;
            default:
                log("Download error", 2);
                break;
        }
    }

    private void finishDownload(boolean shouldUpdate, GroupFiles updatePack) {
        // Only the count is used, for the log line.
        int failSize = failedList != null ? failedList.size() : 0;
        if (verbose) {
            log("download done, failure size:" + failSize, 1);
        }

        // Thumbnail downloads report their pack as 13160, but not after a cancel. Otherwise mode 4
        // reports the camera and local galleries as 13161, and any other mode reports the local
        // gallery as 13154.
        if (shouldUpdate) {
            if (!cancelled) {
                listener.onResult(13160, updatePack);
            }
        } else {
            if (getMode() == 4) {
                ArrayList<Gallery> arrayList = new ArrayList<>();
                arrayList.add(database.getGallery(DatabaseParameters.CATEGORY_CAMERA));
                arrayList.add(database.getGallery(DatabaseParameters.CATEGORY_LOCAL));
                listener.onResult(13161, arrayList);
            } else {
                Gallery gallery = database.getGallery(DatabaseParameters.CATEGORY_LOCAL);
                listener.onResult(13154, gallery);
            }
        }

        // Returning to idle here marks the download as finished for the next command.
        mode = 0;
    }

    private void finishDelete(long category) {
        if (verbose) {
            log("delete done", 1);
        }
        // Reports the gallery of the given category, re-read from the database after the deletes.
        Gallery gallery = database.getGallery(category);
        mode = 0;
        listener.onResult(13157, gallery);
    }

    private void finishDeleteGroup(Group group) {
        if (verbose) {
            log("delete done", 1);
        }
        mode = 0;
        // The group may be null when no delete went through the database.
        listener.onResult(13156, group);
    }

    private void finishMove() {
        if (verbose) {
            log("move done", 1);
        }
        mode = 0;
        // Reports 13158 without data, even when some groups failed or were skipped.
        listener.onResult(13158, null);
    }

    private void addRecord(MediaFileItem item) {
        // A created time of zero or less uses the three-argument add; a positive value is passed
        // as the fourth argument.
        if (item.getCreatedTime() <= 0) {
            database.add(item.getIndex(), item.getMediaFile(), item.getSortOrder());
        } else {
            database.add(item.getIndex(), item.getMediaFile(), item.getSortOrder(), item.getCreatedTime());
        }
    }

    private String getTmpPath(String path) {
        String tmpPath = path;
        // The extension check ignores case. For example, dir/IMG.JPG gives dir/IMG.tmp; any other
        // extension returns the path unchanged and logs the failure.
        if (path.toLowerCase().endsWith(".mp4")
                || path.toLowerCase().endsWith(".jpg")) {
            tmpPath = path.substring(0, path.lastIndexOf(".") + 1) + "tmp";
        } else {
            log("getTmpPath fail! " + path, 1);
        }
        return tmpPath;
    }

    // receives the results of the loader's operations
    public interface DataListener {
        /**
         * type is one of the 131xx codes used in this class, and data depends on it: a Double
         * percentage, a Long group index, a Gallery, a list or null.
         */
        void onResult(int type, Object data);
    }
}
