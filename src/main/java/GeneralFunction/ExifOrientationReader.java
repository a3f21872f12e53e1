/*
 * Reads an image's EXIF orientation tag through the support-library ExifInterface, and returns the
 * same -1 for a read failure as for a missing tag.
 */
package GeneralFunction;

import android.support.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the EXIF orientation code (1-8, ExifInterface.ORIENTATION_*) of an image file.
 */
public class ExifOrientationReader {

    /**
     * -1 when the file has no orientation tag or cannot be read.
     */
    public int readOrientation(String path) {
        try {
            // A new ExifInterface is built on every call, so nothing is cached between reads of
            // the same file.
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
