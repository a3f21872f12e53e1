/*
 * Turns one MediaFile into the labelled rows of the file-info panel. The constructor builds the
 * list once, so getItems returns the same list for the object's lifetime, and later changes to the
 * MediaFile do not show up in it. Each row holds a localized label and a formatted value. Name,
 * creation date, resolution and size are always present; duration is added only when the file's
 * group has the video type.
 */
package ui_Controller.UI_Gallery.UI_SingleGallery.fileinfo;

import GeneralFunction.GreenDAO.DatabaseParameters;
import GeneralFunction.GreenDAO.MediaFile;

import android.content.Context;

import com.abilitycorp.SeaLife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FileInfoList {
    private Context context;
    /**
     * Formats the creation time as year-month-day with 24-hour time, using the default locale.
     */
    private SimpleDateFormat dateFormat;
    private MediaFile mediaFile;
    /**
     * A non-static inner class, so rows can only be made through a FileInfoList instance; type
     * numbers the rows 0 to 4 in display order.
     */
    public class InfoItem {
        public int type;
        public String label;
        public String value;
        InfoItem(int type) {
            this.type = type;
        }
    }
    private ArrayList<InfoItem> infoItems;

    public FileInfoList(Context context, MediaFile mediaFile) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        this.mediaFile = mediaFile;
        buildItems();
    }

    public ArrayList<InfoItem> getItems() {
        return infoItems;
    }

    private void buildItems() {
        infoItems = new ArrayList<>();
        String filePath = mediaFile.getPath();

        InfoItem nameItem = new InfoItem(0);
        nameItem.label = context.getResources().getString(R.string.gallery_03_01);
        // Keeps what follows the last '/', so "/DCIM/a.jpg" gives "a.jpg"; a path without '/'
        // gives lastIndexOf -1 and is kept whole.
        nameItem.value = filePath.substring((filePath.lastIndexOf("/")+1), filePath.length());

        InfoItem dateItem = new InfoItem(1);
        dateItem.label = context.getResources().getString(R.string.gallery_03_02);
        dateItem.value = dateFormat.format(mediaFile.getCreateDateTime());

        InfoItem resolutionItem = new InfoItem(2);
        resolutionItem.label = context.getResources().getString(R.string.gallery_03_03);
        resolutionItem.value = String.format(Locale.getDefault(), "%dx%d",
                mediaFile.getWidth(), mediaFile.getHeight());

        InfoItem sizeItem = new InfoItem(3);
        sizeItem.label = context.getResources().getString(R.string.gallery_03_04);
        sizeItem.value = formatSize(mediaFile.getSize());

        infoItems.add(nameItem);
        infoItems.add(dateItem);
        infoItems.add(resolutionItem);
        infoItems.add(sizeItem);

        // file type 1: the group holds a video, so its duration is listed too
        if (mediaFile.getBelongToGroup().getFileType() == DatabaseParameters.MEDIA_TYPE_VIDEO) {
            // Added after the four fixed rows, so when present, duration is always the last row.
            InfoItem durationItem = new InfoItem(4);
            durationItem.label = context.getResources().getString(R.string.gallery_03_08);
            durationItem.value = formatDuration(mediaFile.getDuration());
            infoItems.add(durationItem);
        }
    }

    private String formatDuration(int duration) {
        // Treats duration as seconds: 125 gives 2 and 5, shown as "02:05". There is no hour field,
        // so 3725 shows as "62:05".
        int min = duration/60;
        int sec = duration%60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    private String formatSize(long byteSize) {
        // Integer division picks the unit. 512 bytes gives k 0 and prints "512"; 2048 gives k 2
        // and m 0 and prints "2.00"; 3145728 gives m 3 and prints "3.00". Each value is followed
        // by its unit string.
        long k = byteSize / 1024;
        long m = k / 1024;
        String convertedSize;

        if (k < 1) {
            convertedSize = String.format(Locale.ENGLISH,"%d", byteSize) + context.getResources().getString(R.string.gallery_03_07);
        }
        else if (m < 1) {
            // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale.
            convertedSize = String.format(Locale.ENGLISH,"%.2f", (double) byteSize / 1024) + context.getResources().getString(R.string.gallery_03_06);
        }
        else {
            convertedSize = String.format(Locale.ENGLISH,"%.2f", (double) byteSize / 1024 / 1024) + context.getResources().getString(R.string.gallery_03_05);
        }
        return convertedSize;
    }
}
