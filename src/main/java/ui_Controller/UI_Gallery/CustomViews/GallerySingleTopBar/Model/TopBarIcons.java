/*
 * Drawable ids for the top bar's four buttons; CustomGallerySingleTopBar reads them once, in
 * applyIcons, at construction.
 */
package ui_Controller.UI_Gallery.CustomViews.GallerySingleTopBar.Model;

import com.abilitycorp.SeaLife.R;

public class TopBarIcons {

    public int backIcon = R.drawable.gallery_tool_back_normal;
    public int fileInfoIcon = R.drawable.gallery_tool_fileinfo;
    public int downloadIcon = R.drawable.gallery_top_download;
    public int deleteIcon = R.drawable.gallery_top_delete;
}
