/*
 * Pairs a MediaFile record, built from the given properties, with the group index and sort order a
 * scan assigned to it, plus two optional extra timestamps.
 */
package GeneralFunction.parser;

import GeneralFunction.GreenDAO.MediaFile;

public class MediaFileItem {
    /**
     * FileScanner passes its group value here.
     */
    private long index = -1;
    private MediaFile mediaFile = null;
    /**
     * FileScanner uses 1 for videos and 0 for photos.
     */
    private int sortOrder = -1;
    /**
     * These stay -1 unless the second constructor is used, and they are separate from the times
     * inside mediaFile.
     */
    private long createdTime = -1;
    private long lastModifiedTime = -1;

    public MediaFileItem(long index, int type, long createdTime, long lastModifiedTime, int duration, int height, int width, short orientation, String filePath, long size, int sortOrder) {
        this.index = index;
        mediaFile = new MediaFile(type, createdTime, lastModifiedTime, duration, height, width, orientation, filePath, size);
        this.sortOrder = sortOrder;
    }

    /**
     * The _sc times go only to this item's own fields; mediaFile receives createdTime and
     * lastModifiedTime.
     */
    public MediaFileItem(long index, int type, long createdTime, long lastModifiedTime, int duration, int height, int width, short orientation, String filePath, long size, int sortOrder, long createdTime_sc, long lastModifiedTime_sc) {
        this.index = index;
        mediaFile = new MediaFile(type, createdTime, lastModifiedTime, duration, height, width, orientation, filePath, size);
        this.sortOrder = sortOrder;
        this.createdTime = createdTime_sc;
        this.lastModifiedTime = lastModifiedTime_sc;
    }

    public long getIndex() {
        return index;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }
}
