/*
 * A fixed, fill-width TabLayout whose tabs are set up by a TabLayoutController created in
 * setupTabs. When notifyTabSelected is called, it passes the tab position on to a registered
 * TabSelectedCallback. setupTabs must run before setStartingTab, since tabConfig is assigned only
 * there.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.View;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.controller.TabLayoutController;

public class CustomTabLayout extends TabLayout {

    private TabLayoutController tabConfig;
    private CustomTabLayout.TabSelectedCallback selectedCallback;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setupTabs() {
        // Create and initialise the tab controller
        tabConfig = new TabLayoutController(this);
        tabConfig.init();

        setTabMode(TabLayout.MODE_FIXED);
        setTabGravity(TabLayout.GRAVITY_FILL);
    }

    public void setStartingTab(int tabIndex) {
        // Goes through the controller, unlike selectTab below, which acts on the platform tab
        // directly.
        tabConfig.selectTab(tabIndex);
    }

    public void selectTab(int position) {
        TabLayout.Tab tab = getTabAt(position);

        // getTabAt returns null for a position with no tab, so such a position is silently
        // ignored.
        if (tab != null) {
            tab.select();
        }
    }

    public void notifyTabSelected(int position) {
        // With no callback registered, the notification is dropped.
        if (selectedCallback != null) {
            selectedCallback.onTabSelected(position);
        }
    }

    public void setTabSelectedCallback(CustomTabLayout.TabSelectedCallback callback) {
        this.selectedCallback = callback;
    }

    // Listener
    public interface TabSelectedCallback {
        void onTabSelected(int index);
    }

}
