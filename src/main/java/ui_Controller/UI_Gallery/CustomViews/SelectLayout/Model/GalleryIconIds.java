/*
 * Groups the drawable resource ids for the selection title bar's close, select-all (plain and
 * orange), download and delete icons as public fields.
 */
package ui_Controller.UI_Gallery.CustomViews.SelectLayout.Model;

import com.abilitycorp.SeaLife.R;

public class GalleryIconIds {

    public int closeIcon            = R.drawable.gallery_top_x;
    public int selectAllIcon        = R.drawable.gallery_top_selectall;
    public int selectAllOrangeIcon  = R.drawable.gallery_top_selectall_orange;
    public int downloadIcon         = R.drawable.gallery_top_download;
    public int deleteIcon           = R.drawable.gallery_top_delete;
}
