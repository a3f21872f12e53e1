/*
 * Scans the direct entries of one folder for .mp4 videos and .jpg photos, and turns each readable
 * file into a MediaFileItem. scanFolderWithType filters each file by fileType through isValidVideo
 * or isValidPhoto. It then reads size, duration and capture time with MediaMetadataRetriever or
 * ExifInterface, and skips any file whose metadata fails to read or parse. For fileType 0 or 2 it
 * checks the camera model or embedded version string to pick the item type. scanFolder is the same
 * scan with fileType 2.
 */
package GeneralFunction.parser;

import GeneralFunction.ExifOrientationReader;
import GeneralFunction.Logger;
import GeneralFunction.metadata.MetaDataReader;
import GeneralFunction.metadata.VersionInfo;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.support.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class FileScanner {
    private void log(String msg, int level) {
        Logger.log("FileScan", msg, level);
    }

    /**
     * fileType 2 accepts every .mp4 and .jpg, so this lists all of them in the folder.
     */
    public ArrayList<MediaFileItem> scanFolder(long group, String folderString) {
        return scanFolderWithType(group, 2, folderString);
    }

    @SuppressLint("SimpleDateFormat")
    public ArrayList<MediaFileItem> scanFolderWithType(long group, int fileType, String folderString) {
        ArrayList<MediaFileItem> photoItems = new ArrayList<>();
        long photoTimeLong, photoLastModifiedTimeLong;
        boolean isCorrupted;

        // sdf reads the EXIF DateTime layout in the device's default time zone, while tempdf reads
        // the compact video date layout, such as 20200101T120000.000Z, as UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        SimpleDateFormat tempdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'");
        tempdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        File dir = new File(folderString);
        // listFiles() returns null when the folder is missing or unreadable; an empty list is returned then.
        File[] files = dir.listFiles();
        if (files == null) {
            return photoItems;
        }
        for (File f : files) { // check all files in the directory
            MediaFileItem item = null;
            // The suffix test ignores case and checks only the ending, so clip.MP4 passes; the
            // fileType filter runs only after the suffix matches.
            if (f.getName().toLowerCase().endsWith("mp4") && isValidVideo(fileType, f.getAbsolutePath())) { // matching for mp4
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String timestamp;
                // The file's modification time is the fallback for both times when no date is
                // parsed below.
                photoTimeLong = f.lastModified();
                photoLastModifiedTimeLong = f.lastModified();
                isCorrupted = false;
                int durationMs = 0;
                int width = 0;
                int height = 0;
                // A missing width, height or duration makes extractMetadata return null, which
                // parseInt rejects with NumberFormatException. That, a null date
                // (NullPointerException on contains) or a ParseException lands in the catch, and
                // the file is skipped.
                try {
                    retriever.setDataSource(f.getAbsolutePath());
                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    durationMs = 0;
                    height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    durationMs = 0;
                    durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                    timestamp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
                    Date src;
                    // A date containing a space is not in tempdf's layout, so the modification
                    // time is kept instead.
                    if (timestamp.contains(" ")) {
                        src = new Date(f.lastModified());
                    } else {
                        src = tempdf.parse(timestamp);
                    }
                    photoTimeLong = src.getTime();
                    photoLastModifiedTimeLong = src.getTime();
                } catch (RuntimeException | ParseException e) {
                    e.printStackTrace();
                    isCorrupted = true;
                }
                // The retriever is released whether or not reading succeeded, before the skip
                // check.
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (isCorrupted) {
                    continue;
                }

                boolean isOurVideo = false;
                // The version check runs only for types 0 and 2; for type 1 the flag stays false.
                if (fileType == 0 || fileType == 2) {
                    isOurVideo = hasValidVersion(f.getAbsolutePath());
                }
                // The string is "0", the flag digit and "1", so a recognised video gives "011" =
                // 11 and any other gives "001" = 1.
                int videoType = Integer.valueOf("" + 0 + (isOurVideo ? 1 : 0) + 1);
                // Videos get sort order 1 and orientation 1; photos below get sort order 0 and
                // their own orientation.
                item = new MediaFileItem(group, videoType, photoTimeLong, photoLastModifiedTimeLong, durationMs, height, width, (short) 1, f.getAbsolutePath(), f.length(), 1);
            } else if (f.getName().toLowerCase().endsWith("jpg") && isValidPhoto(fileType, f.getAbsolutePath())) { // only matching for jpg
                photoTimeLong = f.lastModified();
                photoLastModifiedTimeLong = f.lastModified();
                isCorrupted = false;
                int photo_width = 0;
                int photo_height = 0;
                short orientation = 1;
                try {
                    ExifInterface libs = new ExifInterface(f.getAbsolutePath());
                    photo_width = libs.getAttributeInt("ImageWidth", 0);
                    photo_height = libs.getAttributeInt("ImageLength", 0);

                    // A missing DateTime tag passes null to parse, which throws
                    // NullPointerException, so the file is skipped like an unreadable one.
                    Date src = sdf.parse(libs.getAttribute("DateTime"));
                    photoTimeLong = src.getTime();
                    photoLastModifiedTimeLong = src.getTime();
                    // The separate reader is tried first; when it returns -1 the EXIF Orientation
                    // tag is used, defaulting to 1.
                    orientation = (short) readOrientation(f.getAbsolutePath());
                    if (orientation == -1) {
                        orientation = (short) libs.getAttributeInt("Orientation", 1);
                    }
                } catch (IOException | ParseException | NullPointerException e) {
                    e.printStackTrace();
                    isCorrupted = true;
                }

                if (isCorrupted) {
                    continue;
                }

                boolean isOutPhoto = false;
                if (fileType == 0 || fileType == 2) {
                    isOutPhoto = isOurPhoto360(f.getAbsolutePath());
                }
                // Same digit scheme as for videos: 11 for a recognised photo, 1 otherwise.
                int videoType = Integer.valueOf("" + 0 + (isOutPhoto ? 1 : 0) + 1);
                item = new MediaFileItem(group, videoType, photoTimeLong, photoLastModifiedTimeLong, 0, photo_height, photo_width, orientation, f.getAbsolutePath(), f.length(), 0);
            }

            if (item != null) {
                photoItems.add(item);
            }
        }

        return photoItems;
    }

    /**
     * Type 0 accepts only our camera model, type 1 only matching file names, type 2 every file,
     * any other type nothing.
     */
    private boolean isValidPhoto(int fileType, String path) {
        boolean isValid;

        switch (fileType) {
            case 0:
                isValid = isOurPhoto360(path);
                break;
            case 1:
                isValid = matchesPhotoName(path);
                break;
            case 2:
                isValid = true;
                break;
            default:
                isValid = false;
                break;
        }

        return isValid;
    }

    /**
     * Mirrors isValidPhoto, but type 0 checks the embedded version instead of the camera model.
     */
    private boolean isValidVideo(int fileType, String path) {
        boolean isValid;
        switch (fileType) {
            case 0:
                isValid = hasValidVersion(path);
                break;
            case 1:
                isValid = matchesPhotoName(path);
                break;
            case 2:
                isValid = true;
                break;
            default:
                isValid = false;
                break;
        }

        return isValid;
    }

    private boolean isOurPhoto360(String path) {
        // -2 means no model was read (missing tag or unreadable file), -1 a different model and 0
        // a match; only 0 returns true, and the other two are logged at level 2.
        int lResult = -2;
        String photo_model = null;
        try {
            final ExifInterface libs = new ExifInterface(path);
            photo_model = libs.getAttribute("Model");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (photo_model != null) {
            if (photo_model.equalsIgnoreCase("ABC")) {
                lResult = 0;
            } else {
                // not our photo
                lResult = -1;
            }
        } else {
            lResult = -2;
        }

        if (lResult == 0) {
            return true;
        } else {
            log("checkIfOur360Photo :" + path + ", " + lResult, 2);
            return false;
        }
    }

    private boolean hasValidVersion(String path) {
        MetaDataReader mDataReader = new MetaDataReader();

        VersionInfo sVersionData = mDataReader.readVersionInfo(path);

        // Status 0 means the version was read; any other status is logged at level 0 and rejects
        // the file.
        if (sVersionData.status == 0) {
            // For example "1.02.03" fits the one-digit, two-digit, two-digit pattern, while
            // "1.2.3" does not.
            return sVersionData.appVersion.matches("[0-9]" + "." + "[0-9][0-9]" + "." + "[0-9][0-9]");
        } else {
            log("sVersionData.lResult :" + path + ", " + sVersionData.status, 0);
            return false;
        }
    }

    /**
     * For example IMG_20200101_123000.jpg matches, while a name with a seven-digit date part does
     * not.
     */
    private boolean matchesPhotoName(String path) {
        // The regex is matched against the file name, without its folders.
        return new File(path).getName().matches("IMG_[0-9]{8}_[0-9]{6}.[a-zA-z0-9]{3}");
    }

    /**
     * scanFolderWithType treats a result of -1 from this reader as no answer and falls back to the
     * EXIF tag.
     */
    private int readOrientation(String filePath) {
        return new ExifOrientationReader().readOrientation(filePath);
    }
}
