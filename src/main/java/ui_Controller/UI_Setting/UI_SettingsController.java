/*
 * Runs the settings screen. onCreate stores the app version, camera firmware, storage text and an
 * enabled flag in the PlayerSettings singleton, then builds a SettingsPresenter over a
 * SettingsCatalog and passes itself in as the view. The presenter drives the screen through the
 * public methods here: promptCameraConnection inflates the layout and wires the lists,
 * onItemsChanged and onItemsReset fill the main and sub lists, and the show/hide methods switch
 * which menu is visible. User input goes only to the presenter, which keeps the navigation state:
 * list taps, toggle and radio changes, both title-bar back keys and the system back key.
 */
package ui_Controller.UI_Setting;

import GeneralFunction.Logger;
import GeneralFunction.BaseActivity;
import GeneralFunction.CustomToast;
import GeneralFunction.event.EventMessage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import app.AbilityInterface;
import ui_Controller.GeneralWidget.GeneralTitleBar;
import ui_Controller.GeneralWidget.dialog.AlertDialogFragment;
import ui_Controller.UI_Setting.items.StorageSettingPage;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.UI_Setting.data.model.SettingsCatalog;
import ui_Controller.UI_Setting.adapter.RadioSettingsAdapter;
import ui_Controller.UI_Setting.listener.SettingsListener;
import ui_Controller.state.AppSession;
import ui_Controller.state.PlayerSettings;

public class UI_SettingsController extends BaseActivity implements AdapterView.OnItemClickListener, SettingsListener {

    private static final String TAG = UI_SettingsController.class.getName();
    private void log(String str, int level) {
        Logger.log(TAG, str, level);
    }

    /**
     * When true, onCreate builds the catalog as enabled even if isWifiOrWfdConnected reports
     * false.
     */
    public static boolean debugEnabled = false;

    /**
     * 子菜单标题栏
     */
    GeneralTitleBar subTitleBar;
    /**
     * 主菜单列表
     */
    ListView mainMenuList;
    /**
     * 子菜单列表
     */
    ListView subMenuList;
    /**
     * Ⅰ级菜单的适配器
     */
    ui_Controller.UI_Setting.adapter.SettingsAdapter mainAdapter;

    /**
     * 设置定格中的子selection的Adapter
     */
    RadioSettingsAdapter subAdapter;
    /**
     * 设置的P层实现
     */
    ui_Controller.UI_Setting.presenter.SettingsPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log("onCreate", 3);

        // These values are written before the catalog is built, so any item page built afterwards
        // that reads PlayerSettings in its constructor sees them, as StorageSettingPage does with
        // the storage text.
        PlayerSettings.getInstance().setAppVersion(Logger.getName(this));
        PlayerSettings.getInstance().setCameraFirmware(AppSession.getInstance().getToken());
        // The session count is widened to long and formatted by StorageSettingPage.formatStorage;
        // for example, 2048 becomes "2.0 GB".
        PlayerSettings.getInstance().setStorage(StorageSettingPage.formatStorage((long) AppSession.getInstance().getCount()));

        // The same flag goes to PlayerSettings and to the catalog, so both hold one value.
        boolean enabled = debugEnabled || AbilityInterface.getInstance().isWifiOrWfdConnected();
        PlayerSettings.getInstance().setEnabled(enabled);

        // 创建Model and Presenter
        presenter = new ui_Controller.UI_Setting.presenter.SettingsPresenter(new SettingsCatalog(enabled), this, this, this);
        // presenter.onResume runs once here; the Activity's own onResume follows onCreate and
        // calls requestItems, so items are requested after this step.
        presenter.onResume();
    }

    /**
     * Must run before onItemsChanged, onItemsReset or setSubTitle, because mainMenuList,
     * subMenuList and subTitleBar are assigned only here; each call replaces the whole content
     * view.
     */
    public void promptCameraConnection() {
        setContentView(R.layout.ui_settings);
        // 主Titlebar
        GeneralTitleBar titleBar = (GeneralTitleBar) findViewById(R.id.GT_setting_mainMenu_titleBar);
        titleBar.showBackKey();
        // Both title bars send back to presenter.onBackPressed, the same target as the system back
        // key, so every back path is handled in one place.
        titleBar.setLeftKeyListener(new GeneralTitleBar.OnLeftKeyListener() {
            @Override
            public void onLeftKeyClick() {
                presenter.onBackPressed();
            }
        });
        titleBar.setTitleText(getResources().getString(R.string.setup_00_00));

        // 子titlebar
        subTitleBar = (GeneralTitleBar) findViewById(R.id.GT_setting_subMenu_titleBar);
        subTitleBar.showBackKey();
        subTitleBar.setLeftKeyListener(new GeneralTitleBar.OnLeftKeyListener() {
            @Override
            public void onLeftKeyClick() {
                presenter.onBackPressed();
            }
        });

        mainMenuList = (ListView) findViewById(R.id.LV_setting_mainMenu);
        subMenuList = (ListView) findViewById(R.id.LV_setting_subMenu);

        mainMenuList.setOnItemClickListener(this);
        // Relies on onItemsReset having set subAdapter; the adapter itself handles the selection
        // and its listener then tells the presenter.
        subMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subAdapter.selectItem(position, view, parent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    @Override
    public void onItemsChanged(ArrayList<SettingItem> items) {
        // A new adapter is built on every call, so the list shows exactly the items passed in.
        // Toggle changes report the row position and the new checked state to the presenter.
        mainAdapter = new ui_Controller.UI_Setting.adapter.SettingsAdapter(this, items);
        mainAdapter.setListener(new ui_Controller.UI_Setting.adapter.SettingsAdapter.OnSettingChangedListener() {
            @Override
            public void onChanged(int position, boolean checked) {
                presenter.onToggleChanged(position, checked);
            }
        });
        mainMenuList.setAdapter(mainAdapter);
    }

    /**
     * 更新subMenuList的列表
     *
     * @param items SettingItem的列表
     */
    @Override
    public void onItemsReset(ArrayList<SettingItem> items) {
        // Only the row position, not the option's id, is passed to presenter.onValueChanged.
        subAdapter = new RadioSettingsAdapter(this, items);
        subAdapter.setListener(new RadioSettingsAdapter.OnRadioSelectedListener() {
            @Override
            public void onSelected(int position) {
                presenter.onValueChanged(position);
            }
        });
        subMenuList.setAdapter(subAdapter);

    }

    public void setSubTitle(int title) {
        subTitleBar.setTitleText(getResources().getString(title));
    }

    public void handleLocationPermission() {
        // Redraws the main list from the items it already holds; isGpsEnabled does the same.
        mainAdapter.refresh();
    }

    @Override
    public void isGpsEnabled() {
        mainAdapter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first one included.
        presenter.requestItems();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);

        // After the base handling, events reach the presenter only while BaseActivity's
        // activityState is 0.
        if (activityState != 0) return;
        presenter.onEvent(message);
    }

    /**
     * INVISIBLE rather than GONE, so a hidden menu keeps its layout space; the other three methods
     * follow the same rule.
     */
    public void hideMainMenu() {
        // 隐藏主菜单
        ((LinearLayout) findViewById(R.id.LL_setting_mainMenu)).setVisibility(View.INVISIBLE);
    }

    public void showMainMenu() {
        // 显示主菜单
        ((LinearLayout) findViewById(R.id.LL_setting_mainMenu)).setVisibility(View.VISIBLE);
    }

    public void hideSubMenu() {
        // 隐藏子菜单
        ((LinearLayout) findViewById(R.id.LL_setting_subMenu)).setVisibility(View.INVISIBLE);
    }

    public void showSubMenu() {
        // Show submenu
        ((LinearLayout) findViewById(R.id.LL_setting_subMenu)).setVisibility(View.VISIBLE);
    }

    public void goBack() {
        // Only hides BaseActivity's loading indicator, which showHome turns on.
        hideLoading();
    }

    public void showHome() {
        // show progressbar
        showLoading(0);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Main-list taps report only the position to the presenter.
        presenter.onItemSelected(position);
    }

    public void refresh() {
        presenter.onRefresh();
    }

    public void showInfoDialog() {
        // The single button is given no click handler.
        new AlertDialogFragment
                .Builder(this)
                .setTitle(R.string.dialog_10_00)
                .setCancelable2(true)
                .setPositiveButton(R.string.dialog_10_01, null)
                .build()
                .show(getSupportFragmentManager(), null);
    }

    public void showFirmwareUpdateDialog() {
        new AlertDialogFragment
                .Builder(this)
                .setTitle(R.string.dialog_06_00)
                .setMessage(R.string.dialog_06_01)
                .setCancelable2(true)
                .setPositiveButton(R.string.dialog_06_02, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming calls openFirmwareUpdate with true.
                        openFirmwareUpdate(true);
                    }
                })
                .build()
                .show(getSupportFragmentManager(), null);
    }

    public void showMessageToast() {
        new CustomToast
                .Builder(this)
                .setText(getResources().getString(R.string.message_01_01))
                .setDuration(2000)
                .build()
                .show();
    }

    public void onRefreshFinished() {
    }
}
