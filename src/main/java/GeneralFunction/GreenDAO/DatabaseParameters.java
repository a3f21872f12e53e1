/*
 * Constants for the catalog: three gallery category keys, including CATEGORY_LOCAL, which
 * DatabaseAPI's file-name search uses, and seven media type codes for groups.
 */
package GeneralFunction.GreenDAO;

public class DatabaseParameters {

    //Gallery
    public static final long CATEGORY_CAMERA    = 0L;
    public static final long CATEGORY_LOCAL     = 1L;
    public static final long CATEGORY_MY_ALBUM  = 2L;

    //Group
    public static final int MEDIA_TYPE_PHOTO         = 0;
    public static final int MEDIA_TYPE_VIDEO         = 1;
    public static final int MEDIA_TYPE_TIMELAPSE     = 2;
    public static final int MEDIA_TYPE_BURST         = 3;
    public static final int MEDIA_TYPE_PANORAMA      = 4;
    public static final int MEDIA_TYPE_LOOPVIDEO     = 5;
    public static final int MEDIA_TYPE_GIF           = 6;
}
