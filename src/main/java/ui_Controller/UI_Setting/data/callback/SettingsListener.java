/*
 * Callback through which the catalog returns either its whole row list or one row's options.
 */
package ui_Controller.UI_Setting.data.callback;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.SettingItem;

public interface SettingsListener {
    void onItemsLoaded(ArrayList<SettingItem> items);
    void onItemsLoadedAt(ArrayList<SettingItem> options, int selectedIndex);
}
