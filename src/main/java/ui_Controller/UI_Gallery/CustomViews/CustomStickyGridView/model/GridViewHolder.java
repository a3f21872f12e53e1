/*
 * Holds the views of one grid cell in plain public fields: whoever builds the cell fills them once
 * and reads them again on every rebind; the class has no logic of its own.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one grid cell, kept as the cell's tag so a recycled cell is not looked up again. */
public class GridViewHolder {

    public ImageView image, movieIcon, burstIcon, timelapseIcon, panoramaIcon, gifIcon, sisIcon,
            checkbox, video360Icon, loadingImage;
    public TextView videoTime;
    public LinearLayout loadingLayout;
}
