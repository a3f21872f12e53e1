/*
 * Gathers the drawable resource ids the gallery grid draws from. These cover video and timelapse
 * badges, checked and unchecked markers for the 1xn and Nxn layouts, loading placeholders,
 * date-header markers and file-error images. The background colour 0xbf000000 is black with alpha
 * 0xbf (191 of 255), so it is about 75% opaque. Every field is a plain public value that callers
 * may overwrite.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model;

import com.abilitycorp.SeaLife.R;

public class GalleryStyle {

    // Display background color
    public int backgroundColor = 0xbf000000;

    public int zeroValue = 0;

    // Image Icons
    public int videoIcon = R.drawable.gallery_nxn_file_video_normal;
    public int timelapseIcon = R.drawable.gallery_nxn_file_timelapse;

    // Selection icons
    public int selectNo1xn = R.drawable.gallery_1xn_select_no;
    public int selectYes1xn = R.drawable.gallery_1xn_select_yes;
    public int selectNoNxn = R.drawable.gallery_nxn_select_no;
    public int selectYesNxn = R.drawable.gallery_nxn_select_yes;

    // Loading placeholders
    public int loadingNxn = R.drawable.gallery_nxn_loading;
    public int loading1xn = R.drawable.gallery_1xn_loading;
    public int loadingIcon = R.drawable.gallery_loading_icon;

    public int zeroValue2 = 0;

    // Date header selection icons
    public int dateSelectYes = R.drawable.gallery_nxn_date_select_yes;
    public int dateSelectNo = R.drawable.gallery_nxn_date_select_no;

    // File Error
    public int fileErrorNxn = R.drawable.gallery_nxn_fileerror;
    public int fileError1xn = R.drawable.gallery_1xn_fileerror;

    // Position
    private int position = -1;

    /**
     * The position stays -1 until setPosition is called, and no other member changes it.
     */
    public void setPosition(int newPostion) {
        this.position = newPostion;
    }

    public int getPosition() {
        return this.position;
    }
}
