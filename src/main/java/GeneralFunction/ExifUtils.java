package GeneralFunction;

import GeneralFunction.parser.FileUtil;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper helper to handle Exif that stored in Media Gallery.
 * On Android 10 and above, images under DCIM are read through their content Uri.
 */
public class ExifUtils {

    public static int getImageWidth(Context context, String path) {
        // Android 10 and above with "DCIM" anywhere in the path reads through the media Uri; every
        // other path is opened directly.
        boolean readFromUri =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path.contains("DCIM");
        return readFromUri ? readExifIntFromUri(context, path, "ImageWidth")   // media collection on Android 10 or above
                           : readExifInt(path, "ImageWidth");                   // plain file path
    }

    public static int getImageLength(Context context, String path) {
        boolean readFromUri =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path.contains("DCIM");
        return readFromUri ? readExifIntFromUri(context, path, "ImageLength")   // media collection on Android 10 or above
                           : readExifInt(path, "ImageLength");                   // plain file path
    }

    public static int getOrientation(Context context, String path) {
        boolean readFromUri =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && path.contains("DCIM");
        return readFromUri ? readExifIntFromUri(context, path, "Orientation")   // media collection on Android 10 or above
                           : readExifInt(path, "Orientation");                   // plain file path
    }

    /**
     * Read Exif Integer from the media collection
     * @param mediaPath file path of the media
     * @param tag target information
     * @return corresponding Integer, -1 if failed, -2 if cannot query uri
     */
    private static int readExifIntFromUri(Context context, String mediaPath, String tag) {
        // Lookup is by file name only, so two media files with the same name resolve to whichever
        // Uri getContentUri returns.
        Uri fileUri = FileUtil.getContentUri(context, FileUtil.getFileName(mediaPath));

        // -2 separates "no Uri found" from -1, which covers a missing tag or a read failure.
        if (fileUri == null) {
            return -2;
        }

        int value = -1;
        try (InputStream in = FileUtil.openInputStream(context, fileUri)) {
            ExifInterface exif = new ExifInterface(in);
            // -1 is passed as the default, so an absent tag looks the same as an IOException to
            // callers.
            value = exif.getAttributeInt(tag, -1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    private static int readExifInt(String path, String tag) {
        int value = -1;
        try {
            ExifInterface exif = new ExifInterface(path);
            value = exif.getAttributeInt(tag, -1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }

}
