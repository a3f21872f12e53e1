/*
 * Holds one media entry's values in public fields with no logic of its own; a reader fills the
 * fields and callers read them directly.
 */
package GeneralFunction.parser;

/**
 * One file entry of the camera's media database, as RemoteDbParser reads it.
 */
public class FileEntry {
    public int groupIndex;
    public short fileNumberInGroup;
    public short fileIndexInGroup;
    public String fullPath;
    public short year;
    public byte month;
    public byte day;
    public int timeMillis;
    public int preRecordingTimeMs;
    public int width;
    public int height;
    public long fileSize;
    public int videoDuration;
    public byte fileType;
    public byte orientation;
    public boolean isProtected;
    public boolean is360File;
    public boolean has360Stitch;
    public boolean hasSis;
}
