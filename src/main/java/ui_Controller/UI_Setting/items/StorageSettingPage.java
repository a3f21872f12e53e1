/*
 * Shows the storage text that onCreate formatted and stored in PlayerSettings, and provides that
 * formatter.
 */
package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;
import ui_Controller.UI_Setting.items.base.TextSettingItem;
import ui_Controller.state.PlayerSettings;

import java.util.Locale;

/**
 * Text is the storage preformatted in onCreate, not recomputed here.
 */
public class StorageSettingPage extends TextSettingItem {

    public StorageSettingPage() {
        setSettingId(0x16);
        setValue(R.string.setup_15_00);
        setVisible(true);
        setDirty(true);
        setText(PlayerSettings.getInstance().getStorage());
    }

    /**
     * Divides by 1024 and keeps one decimal place; the Chinese locale uses '.' as the separator,
     * so 1536 gives "1.5 GB".
     */
    public static String formatStorage(long value) {
        return String.format(Locale.CHINESE, "%.1f GB", value / 1024f);
    }
}
