/*
 * Fills a CustomTabLayout with one custom-view tab per entry of TabConfig's unselected list, and
 * swaps each tab's icon, title and text color between the unselected and selected lists as the
 * selection moves. Both lists are read by tab position, so each position needs an entry in each
 * list. addTabs reads the selected index once, so selectTab only changes the starting tab when it
 * is called before init; after init it changes just the stored index. The listener also reports
 * each newly selected position back to the tab layout.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.controller;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.View.CustomTabLayout;
import ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.model.TabConfig;
import ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.model.TabViewHolder;
import ui_Controller.UI_Gallery.CustomViews.Model.GalleryViewState;

public class TabLayoutController {

    private CustomTabLayout tabLayout;
    private TabConfig dataSource;
    private ArrayList<GalleryViewState> normalItems;
    private ArrayList<GalleryViewState> selectedItems;

    public TabLayoutController(CustomTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        dataSource = new TabConfig();
        // Both lists are indexed by tab position; selectedItems is read at every position a user
        // can select.
        normalItems = dataSource.getUnselectedTabs();
        selectedItems = dataSource.getSelectedTabs();
    }

    public void selectTab(int index) {
        dataSource.setSelectedIndex(index);
    }

    public void init() {
        addTabs();
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    private void addTabs() {
        int selectedIndex = dataSource.getSelectedIndex();
        for (int i = 0 ; i < normalItems.size() ; i ++) {
            GalleryViewState normalItem = normalItems.get(i);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(R.layout.item_img_with_text);

            // Adding with true selects the tab at once, but the listener is only attached after
            // addTabs returns, so the selected styling is applied by hand below.
            if(i == selectedIndex) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab);
            }

            TabViewHolder holder = new TabViewHolder(tab.getCustomView());

            if(i == selectedIndex) {
                GalleryViewState selectedItem = selectedItems.get(i);
                // The state's index is used as a drawable resource and its offset as a string
                // resource.
                holder.icon.setImageResource(selectedItem.index);
                holder.title.setText(selectedItem.offset);
                holder.title.setTextColor(tabLayout.getResources().getColor(dataSource.selectedColor, null));
            } else {
                holder.icon.setImageResource(normalItem.index);
                holder.title.setText(normalItem.offset);
                holder.title.setTextColor(tabLayout.getResources().getColor(dataSource.unselectedColor, null));
            }

            // Hidden on every tab, selected or not.
            holder.container.setVisibility(View.GONE);
        }
    }

    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        // Shared between callbacks but rebuilt from the tab's own custom view on each call, so it
        // never carries a stale view.
        TabViewHolder holder;

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            holder = new TabViewHolder(tab.getCustomView());
            holder.icon.setImageResource(selectedItems.get(tab.getPosition()).index);
            holder.title.setText(selectedItems.get(tab.getPosition()).offset);
            holder.title.setTextColor(tabLayout.getResources().getColor(dataSource.selectedColor, null));
            // Called after the restyle, passing the new position, e.g. 2 when the third tab is
            // tapped.
            tabLayout.notifyTabSelected(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            holder = new TabViewHolder(tab.getCustomView());
            holder.icon.setImageResource(normalItems.get(tab.getPosition()).index);
            holder.title.setText(normalItems.get(tab.getPosition()).offset);
            holder.title.setTextColor(tabLayout.getResources().getColor(dataSource.unselectedColor, null));
        }

        // Tapping the current tab changes nothing.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
}
