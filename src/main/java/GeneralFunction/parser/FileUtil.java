/*
 * Static helpers for the app's files: turning paths into names, relative paths and camera form;
 * copying and deleting files and folders; finding, adding and removing media-store entries; and
 * making or clearing the folders named in StoragePaths. Media-store lookups use the key that
 * getRelativePath builds, so deleteFile works only while that key keeps the RELATIVE_PATH plus
 * display name form. transferFile and copyToPublicFolder share one copy loop. Failures are mostly
 * logged or returned as false or null; only transferFile throws.
 */
package GeneralFunction.parser;

import GeneralFunction.GreenDAO.MediaFile;
import GeneralFunction.Logger;

import ui_Controller.storage.StoragePaths;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File and media-store helpers. Paths use '/'; camera paths are the same paths with '\' (the form
 * RemoteDbParser turned into '/'). From Android 10 on, files under DCIM are reached through the media
 * store, by display name or by a path relative to the storage root.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Images come first and video second: getContentUri searches in this order, and
     * copyToPublicFolder picks index 1 for video and index 0 for everything else.
     */
    private static final Uri[] MEDIA_COLLECTIONS = {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    };

    private static void log(String msg, int level) {
        Logger.log(TAG, msg, level);
    }

    //---------------------------------Names and paths---------------------------------

    public static String getFileName(String path) {
        // With no '/' lastIndexOf gives -1 and the whole string is returned; "DCIM/a/b.jpg" gives
        // "b.jpg".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The name the media store keeps as DISPLAY_NAME.
     */
    public static String getDisplayName(String path) {
        return getFileName(path);
    }

    /**
     * The path below the external storage root, e.g. "DCIM/SeaLife 3.0/IMG_0001.JPG": the media
     * store's RELATIVE_PATH followed by the display name.
     */
    public static String getRelativePath(String path) {
        String root = getRootPath() + "/";
        // Example, with root R: "R/DCIM/x/a.jpg" becomes "DCIM/x/a.jpg". A path outside the root
        // is cut at its first "DCIM/", and one with neither is returned unchanged.
        if (path.startsWith(root)) {
            return path.substring(root.length());
        }
        int dcim = path.indexOf(Environment.DIRECTORY_DCIM + "/");
        return dcim >= 0 ? path.substring(dcim) : path;
    }

    public static String toMediaPath(String path) {
        return getRelativePath(path);
    }

    /**
     * External storage root, without a trailing slash.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String joinPath(String dir, String name) {
        // Adds a slash only when dir lacks one: "a" and "b" give "a/b", and so do "a/" and "b".
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    @SuppressLint("SimpleDateFormat")
    public static String currentTimeStamp() {
        // Second resolution: two calls within the same second give the same stamp.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    /**
     * The path as the camera names it, with '\' separators.
     */
    public static String toDevicePath(String path) {
        // Every '/' becomes a backslash, so DCIM/a.jpg becomes DCIM\a.jpg.
        return path.replace('/', '\\');
    }

    /**
     * A camera file is known by its camera path (e.g. "A:/DCIM/..."); files on the phone have
     * absolute paths.
     */
    public static boolean isCameraFile(MediaFile file) {
        // A null path counts as not a camera file.
        return file.getPath() != null && !file.getPath().startsWith("/");
    }

    //---------------------------------Files---------------------------------

    /**
     * The file on the phone for a path: the file itself, or for a camera file its downloaded
     * thumbnail; null when neither exists.
     */
    public static File find(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // The local path is built from the file name of path alone, so a path that is itself
            // missing can still find a local copy with the same name.
            file = new File(getLocalPath(path));
        }
        return file.exists() ? file : null;
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file, so 0 does not tell an empty file from a missing
        // one.
        return new File(path).length();
    }

    public static boolean hasEnoughSpace(long bytes, String dir) {
        // getUsableSpace is 0 for a missing folder, so that case reports not enough space unless
        // bytes is 0.
        return new File(dir).getUsableSpace() >= bytes;
    }

    /**
     * Copies src to dst, making dst's folders first. The source is kept.
     */
    public static void transferFile(String src, String dst) throws IOException {
        File target = new File(dst);
        File parent = target.getParentFile();
        // mkdirs is tried only when the folder is missing; its failure becomes an IOException
        // before any stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        InputStream in = new FileInputStream(src);
        // The nested finally blocks close both streams even when opening the output or copying
        // throws.
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    public static void delete(File file) {
        // listFiles is null for a plain file, so only folders recurse; children go first because a
        // folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            // Failures are logged, not thrown, and the walk carries on with the rest.
            log("delete failed: " + file, 1);
        }
    }

    /**
     * Deletes the file, and from Android 10 on its media-store entry.
     */
    public static void deleteFile(String path, Context context) {
        File file = new File(path);
        // A missing file is not an error here; the media-store entry is still looked for.
        if (file.exists() && !file.delete()) {
            log("deleteFile failed: " + path, 1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The key keeps its folder part, so getContentUri matches on both RELATIVE_PATH and
            // DISPLAY_NAME.
            Uri uri = getContentUri(context, getRelativePath(path));
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int count;
        // Reads 64 KiB at a time until read returns -1 at the end of the stream.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }

    //---------------------------------Media store---------------------------------

    /**
     * Looks a media file up in the media store. A key with '/' is a relative path
     * ("DCIM/folder/name"), matched on RELATIVE_PATH and DISPLAY_NAME; a key without is a display
     * name. Null when there is no such entry.
     */
    public static Uri getContentUri(Context context, String key) {
        String selection;
        String[] args;
        int slash = key.lastIndexOf('/');
        if (slash >= 0) {
            selection = MediaStore.MediaColumns.RELATIVE_PATH + "=? AND " + MediaStore.MediaColumns.DISPLAY_NAME + "=?";
            // Example: "DCIM/folder/IMG_0001.JPG" splits at the last '/' into "DCIM/folder/" and
            // "IMG_0001.JPG"; the trailing slash stays with the folder part.
            args = new String[]{key.substring(0, slash + 1), key.substring(slash + 1)};
        } else {
            selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
            args = new String[]{key};
        }
        ContentResolver resolver = context.getContentResolver();
        // The first match wins: images are searched before video, and a null cursor skips that
        // collection.
        for (Uri collection : MEDIA_COLLECTIONS) {
            Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID}, selection, args, null);
            if (cursor == null) {
                continue;
            }
            try {
                if (cursor.moveToFirst()) {
                    // The row's _ID, appended to the collection URI, gives the entry's content
                    // URI.
                    return ContentUris.withAppendedId(collection, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Null when the entry cannot be opened.
     */
    public static InputStream openInputStream(Context context, Uri uri) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // The error is printed and null is returned, so callers must check for null instead of
            // catching.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Android 10 and later: adds src to the media store under dir (a relative path such as
     * "DCIM/SeaLife 3.0/") as name.
     */
    public static boolean copyToPublicFolder(Context context, String dir, String name, String src) {
        // The extension after the last dot is lower-cased for the MIME lookup, so "A.MP4" gives
        // "mp4"; a name without a dot is taken whole as its extension.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown extension leaves mimeType null, and the entry then goes to the image
        // collection.
        boolean isVideo = mimeType != null && mimeType.startsWith("video/");

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(isVideo ? MEDIA_COLLECTIONS[1] : MEDIA_COLLECTIONS[0], values);
        if (uri == null) {
            // Nothing was inserted, so there is nothing to undo.
            return false;
        }
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = resolver.openOutputStream(uri);
                if (out == null) {
                    throw new IOException("no output for " + uri);
                }
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The entry inserted above is deleted so that a failed copy does not leave an empty
            // entry in the media store.
            resolver.delete(uri, null, null);
            return false;
        }
    }

    /**
     * Has the media scanner index a file written to shared storage, so other apps see it.
     */
    public static void prepareFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Runs after a download has been written to path; with scan set the file is handed to the
     * media scanner.
     */
    public static void process(Context context, String path, boolean scan) {
        // Skips the scanner when scan is false or the file is not there.
        if (scan && new File(path).exists()) {
            prepareFile(context, path);
        }
    }

    //---------------------------------App storage (StoragePaths)---------------------------------

    /**
     * The local copy of a camera file that the viewer and the grid show: where a download of image type 1 goes.
     */
    public static String getLocalPath(String cameraPath) {
        // Only the camera file's name is kept, so files with the same name in different camera
        // folders share one local path; the folder and the name are joined by plain concatenation.
        return StoragePaths.smallThumbnailDir + getFileName(cameraPath);
    }

    /**
     * Makes the app's folders.
     */
    public static void createStorage() {
        String[] dirs = {StoragePaths.planetThumbnailDir, StoragePaths.cameraDir, StoragePaths.tnThumbnailDir,
                StoragePaths.smallThumbnailDir, StoragePaths.largeThumbnailDir, StoragePaths.timelapseThumbnailDir,
                StoragePaths.cameraShareTmpDir, StoragePaths.quickViewDir, StoragePaths.picturesDir, StoragePaths.fwDataDir};
        for (String dir : dirs) {
            // mkdirs returns false for a folder that already exists, so the isDirectory check
            // keeps that case from being logged as a failure.
            if (!new File(dir).mkdirs() && !new File(dir).isDirectory()) {
                log("createStorage failed: " + dir, 0);
            }
        }
    }

    /**
     * Drops the local copies of camera files; they belong to the camera gallery, which is rebuilt.
     */
    public static void resetStorage() {
        String[] dirs = {StoragePaths.planetThumbnailDir, StoragePaths.tnThumbnailDir, StoragePaths.smallThumbnailDir,
                StoragePaths.largeThumbnailDir, StoragePaths.timelapseThumbnailDir};
        for (String dir : dirs) {
            // The folders themselves are removed, not just emptied, so createStorage has to make
            // them again before anything is written to them.
            delete(new File(dir));
        }
    }

    /**
     * Empties the share folder and removes downloads left unfinished under their ".tmp" name.
     */
    public static void clearTemp() {
        // The share folder is emptied but kept.
        deleteContents(new File(StoragePaths.cameraShareTmpDir));
        String[] dirs = {StoragePaths.tnThumbnailDir, StoragePaths.smallThumbnailDir, StoragePaths.largeThumbnailDir,
                StoragePaths.picturesDir};
        for (String dir : dirs) {
            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only names ending in .tmp are removed; finished files stay.
                    if (file.getName().endsWith(".tmp")) {
                        delete(file);
                    }
                }
            }
        }
    }

    /**
     * Drops the quick view of the last capture, once its files are gone from the camera.
     */
    public static void clearCache() {
        deleteContents(new File(StoragePaths.quickViewDir));
    }

    /**
     * Removes everything inside dir but leaves dir itself; a missing dir does nothing.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }
}
