package ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A class, whose objects are a cache of the views, needed during item creation. */
public class ItemViewHolder {

    public ImageView image;
    public TextView label;
    public LinearLayout container;
}
