/*
 * Builds and owns the fixed list of settings rows and hands it, or one row's options, to a
 * SettingsListener. The constructor may first reset the shared PlayerSettings singleton, then
 * fills the list once. Both publish methods call the listener at once on the caller's thread and
 * pass the catalog's own objects. A listener that changes a row therefore changes the catalog's
 * row too. Positions in the list are the indices callers use to ask for a row's options.
 */
package ui_Controller.UI_Setting.data.model;

import java.util.ArrayList;

import ui_Controller.UI_Setting.data.callback.SettingsListener;
import ui_Controller.UI_Setting.items.AboutSettingPage;
import ui_Controller.UI_Setting.items.ClockSettingPage;
import ui_Controller.UI_Setting.items.FontSizeSettingPage;
import ui_Controller.UI_Setting.items.LanguageSettingPage;
import ui_Controller.UI_Setting.items.LockSettingPage;
import ui_Controller.UI_Setting.items.PowerSettingPage;
import ui_Controller.UI_Setting.items.IsoSettingPage;
import ui_Controller.UI_Setting.items.MeteringSettingPage;
import ui_Controller.UI_Setting.items.StorageSettingPage;
import ui_Controller.UI_Setting.items.ThemeSettingPage;
import ui_Controller.UI_Setting.items.VolumeSettingPage;
import ui_Controller.UI_Setting.items.WhiteBalanceSettingPage;
import ui_Controller.UI_Setting.items.ImageQualitySettingPage;
import ui_Controller.UI_Setting.items.ControlModeSetting;
import ui_Controller.UI_Setting.items.SimpleToggleSetting;
import ui_Controller.UI_Setting.items.MeasureUnitSetting;
import ui_Controller.UI_Setting.items.LanguageSetting;
import ui_Controller.UI_Setting.items.TimeFormatSetting;
import ui_Controller.UI_Setting.items.ScaleSetting;
import ui_Controller.UI_Setting.items.SimpleOptionSetting;
import ui_Controller.UI_Setting.items.ModeSetting;
import ui_Controller.UI_Setting.items.DeviceModelSetting;
import ui_Controller.UI_Setting.items.PresetSetting;
import ui_Controller.UI_Setting.items.ResolutionSetting;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

public class SettingsCatalog {
    /**
     * Package-private; populateItems fills it in the constructor, so it is set before any publish
     * call.
     */
    ArrayList<SettingItem> items;

    public SettingsCatalog(boolean restoreState) {
        // The reset runs before populateItems, so the rows are built after the store is reset;
        // with restoreState true the stored values are left as they are.
        if (!restoreState) PlayerSettings.getInstance().reset();
        populateItems();
    }

    public void publishItems(SettingsListener listener) {
        listener.onItemsLoaded(items);
    }

    /**
     * index must lie within the 24 rows; the listener gets that row's option list plus its
     * getValue result as the second argument.
     */
    public void publishOption(SettingsListener listener, int index, int value) {
        listener.onItemsLoadedAt(items.get(index).getOptions(), items.get(index).getValue());
    }

    /**
     * The order of adds fixes each row's index: ResolutionSetting is 0 and LockSettingPage is 23.
     * Moving a line changes which row an index from the presenter refers to.
     */
    private void populateItems() {
        items = new ArrayList<>();
        items.add(new ResolutionSetting());
        items.add(new LanguageSettingPage());
        items.add(new IsoSettingPage());
        items.add(new SimpleToggleSetting());
        items.add(new MeasureUnitSetting());
        items.add(new ControlModeSetting());
        items.add(new ImageQualitySettingPage());
        items.add(new DeviceModelSetting());
        items.add(new ThemeSettingPage());
        items.add(new TimeFormatSetting());
        items.add(new LanguageSetting());
        items.add(new VolumeSettingPage());
        items.add(new PresetSetting());
        items.add(new ClockSettingPage());
        items.add(new StorageSettingPage());
        items.add(new WhiteBalanceSettingPage());
        items.add(new ScaleSetting());
        items.add(new ModeSetting());
        items.add(new MeteringSettingPage());
        items.add(new SimpleOptionSetting());
        items.add(new FontSizeSettingPage());
        items.add(new AboutSettingPage());
        items.add(new PowerSettingPage());
        items.add(new LockSettingPage());
    }
}
