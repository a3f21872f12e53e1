package ui_Controller.UI_Setting.items;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.state.PlayerSettings;

/**
 * Shows one of two device lists, chosen by the stored system value: 1 gives the first list and 2
 * gives the second. Both lists have ten entries, and each entry in one list pairs with the entry
 * at the same index in the other.
 */
public class DeviceModelSetting extends ChoiceSettingItem {
    public class DeviceModelItem extends BooleanSettingItem {
    }

    private ArrayList<DeviceModelItem> typeOneItems = new ArrayList<>();
    private ArrayList<DeviceModelItem> typeTwoItems = new ArrayList<>();
    private static DeviceModelSetting registered;

    public DeviceModelSetting() {
        setSettingId(6);
        setValue(R.string.setup_08_00);
        setVisible(false);
        setDirty(false);

        // Both lists must be filled before refreshItems, which hands one of them to setOptions.
        buildItemLists();
        // Throws if the stored system value is neither 1 nor 2, so constructing this object fails
        // in that state.
        refreshItems();

        // Registers this instance to receive events; the instance built for an earlier visit is
        // unregistered, so only the current list converts the stored model id.
        if (registered != null) EventBusHelper.unregister2(registered);
        registered = this;
        EventBusHelper.register2(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // Message 13570 means the system value may have changed. The stored model id is converted
        // first, then the list is swapped and the check marks redone.
        if (message.getWhat() == 13570) {
            syncDeviceValue();
            refreshItems();
        }
    }

    // Translates the stored model id to the entry at the same position in the active system's list.
    private void syncDeviceValue() {
        // This is the model id from the list that was active before the system change.
        int deviceId = PlayerSettings.getInstance().getVideoResolution();
        int systemType = PlayerSettings.getInstance().getSystem();
        int result;

        if (systemType == 1) {
            // Fallback if the id is not found in the second list: the first entry of the first
            // list. For example, 1345 sits at index 1 of the second list and becomes 1346; an id
            // not in that list becomes 1330.
            result = 1330;

            for (int i = 0; i < typeTwoItems.size(); i ++) {
                if (typeTwoItems.get(i).getSettingId() == deviceId) {
                    // Uses the same index in the other list, so the two lists must stay the same
                    // length and in matching order.
                    result = typeOneItems.get(i).getSettingId();
                }
            }
        } else if (PlayerSettings.getInstance().getSystem() == 2) {
            // Fallback for system 2 is the first entry of the second list. For example, 1346 at
            // index 1 of the first list becomes 1345.
            result = 1329;

            for (int i = 0; i < typeOneItems.size(); i ++) {
                if (typeOneItems.get(i).getSettingId() == deviceId) {
                    result = typeTwoItems.get(i).getSettingId();
                }
            }
        } else {
            // Any system value other than 1 or 2 throws and leaves the stored model id unchanged.
            throw new RuntimeException("No such system type");
        }

        // Writes the converted id back before refreshItems reads it.
        PlayerSettings.getInstance().setVideoResolution(result);
    }

    private void refreshItems() {
        if (PlayerSettings.getInstance().getSystem() == 1) {
            setOptions(typeOneItems);
        } else if (PlayerSettings.getInstance().getSystem() == 2) {
            setOptions(typeTwoItems);
        } else {
            throw new RuntimeException("No such system type");
        }

        // Check marks are redone on the newly set list, which clears any stale check mark.
        markSelectedItem();
        setSelectedValue(PlayerSettings.getInstance().getVideoResolution());
    }

    /**
     * Builds ten entries for each list. Order matters because syncDeviceValue pairs entries by
     * index, so add or remove entries in both lists together.
     */
    private void buildItemLists() {
        DeviceModelItem item;

        item = new DeviceModelItem();
        item.setSettingId(1330);
        item.setValue(R.string.setup_08_01);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1346);
        item.setValue(R.string.setup_08_02);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1335);
        item.setValue(R.string.setup_08_03);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1332);
        item.setValue(R.string.setup_08_04);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1319);
        item.setValue(R.string.setup_08_05);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1316);
        item.setValue(R.string.setup_08_06);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1314);
        item.setValue(R.string.setup_08_07);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1303);
        item.setValue(R.string.setup_08_08);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1300);
        item.setValue(R.string.setup_08_09);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1298);
        item.setValue(R.string.setup_08_10);
        item.setVisible(false);
        item.setDirty(false);
        typeOneItems.add(item);

        // From here on, entries go into the second list. Each one pairs by index with the
        // first-list entry of the same position.
        item = new DeviceModelItem();
        item.setSettingId(1329);
        item.setValue(R.string.setup_08_11);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1345);
        item.setValue(R.string.setup_08_12);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1334);
        item.setValue(R.string.setup_08_13);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1331);
        item.setValue(R.string.setup_08_14);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1318);
        item.setValue(R.string.setup_08_15);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1315);
        item.setValue(R.string.setup_08_16);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1313);
        item.setValue(R.string.setup_08_17);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1302);
        item.setValue(R.string.setup_08_18);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1299);
        item.setValue(R.string.setup_08_19);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);

        item = new DeviceModelItem();
        item.setSettingId(1297);
        item.setValue(R.string.setup_08_20);
        item.setVisible(false);
        item.setDirty(false);
        typeTwoItems.add(item);
    }

    private void markSelectedItem() {
        for (SettingItem item: getOptions()) {
            // Unlike the other settings, this also unchecks options that do not match, because the
            // same item objects are reused each time the lists are swapped.
            if (item.getSettingId() == PlayerSettings.getInstance().getVideoResolution()) {
                ((BooleanSettingItem)item).setChecked(true);
            } else {
                ((BooleanSettingItem)item).setChecked(false);
            }

        }
    }
}
