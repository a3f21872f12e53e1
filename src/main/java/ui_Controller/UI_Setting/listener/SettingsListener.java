package ui_Controller.UI_Setting.listener;

import java.util.ArrayList;

import ui_Controller.UI_Setting.items.base.SettingItem;

/** 설정 항목 목록에 대한 이벤트를 받는 리스너 */
public interface SettingsListener {

    /**
     * Called with the full item list when the list is rebuilt.
     */
    void onItemsReset(ArrayList<SettingItem> items);

    void onItemsChanged(ArrayList<SettingItem> items);

    void isGpsEnabled();

}
