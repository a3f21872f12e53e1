/*
 * Looks up a tab item's frame container, icon and title once from the given inflated view so they
 * can be reused. findViewById gives null for any id the view lacks, so that field is then null.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.model;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

// UI holder for tab layout
public class TabViewHolder {

    public FrameLayout container;
    public ImageView icon;
    public TextView title;

    public TabViewHolder(View v) {
        container = (FrameLayout) v.findViewById(R.id.FL_img_layout);
        icon = (ImageView) v.findViewById(R.id.item_img);
        title = (TextView) v.findViewById(R.id.item_tv);
    }

}
