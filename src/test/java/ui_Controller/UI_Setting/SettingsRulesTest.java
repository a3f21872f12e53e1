package ui_Controller.UI_Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.abilitycorp.SeaLife.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ui_Controller.GeneralWidget.GeneralTitleBar;
import ui_Controller.UI_Setting.data.callback.SettingsListener;
import ui_Controller.UI_Setting.data.model.SettingsCatalog;
import ui_Controller.UI_Setting.items.ClockSettingPage;
import ui_Controller.UI_Setting.items.base.SettingItem;

/** Rules of the settings list that need no camera: rows that follow another row's choice, and the clock row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private ListView main;
    private UI_SettingsController screen;

    private void open() {
        UI_SettingsController.debugEnabled = true;
        screen = Robolectric.buildActivity(UI_SettingsController.class).setup().get();
        main = screen.findViewById(R.id.LV_setting_mainMenu);
    }

    private void choose(String row, String option) {
        SettingsJob.click(main, SettingsJob.find(main, row));
        ListView sub = screen.findViewById(R.id.LV_setting_subMenu);
        SettingsJob.click(sub, SettingsJob.find(sub, option));
        screen.onBackPressed();
    }

    @After
    public void tearDown() {
        UI_SettingsController.debugEnabled = false;
    }

    /** A dive or snorkel scene takes the matching white balance; any other scene goes back to auto. */
    @Test
    public void sceneSetsWhiteBalance() {
        open();
        choose("White balance", "Cloudy");
        choose("Scene", "Dive");
        assertEquals("Underwater: dive", SettingsJob.detail(main, "White balance"));
        choose("Scene", "Snorkel");
        assertEquals("Underwater: snorkel", SettingsJob.detail(main, "White balance"));
        choose("Scene", "External light");
        assertEquals("Auto", SettingsJob.detail(main, "White balance"));
    }

    /** Each opening builds a new clock row; the one before it stops ticking. */
    @Test
    public void onlyTheNewestClockRowTicks() throws Exception {
        ClockSettingPage[] clock = new ClockSettingPage[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            new SettingsCatalog(true).publishItems(new SettingsListener() {
                public void onItemsLoaded(ArrayList<SettingItem> items) { clock[n] = (ClockSettingPage) items.get(13); }
                public void onItemsLoadedAt(ArrayList<SettingItem> options, int selectedIndex) {}
            });
        }
        String old = clock[0].getText();
        String current = clock[1].getText();
        Thread.sleep(1500);
        assertEquals(old, clock[0].getText());
        assertNotEquals(current, clock[1].getText());
    }

    /** The title bar's right key takes an image and an enabled state, as the left one does. */
    @Test
    public void titleBarRightKeyTakesAnImage() {
        open();
        GeneralTitleBar bar = screen.findViewById(R.id.GT_setting_mainMenu_titleBar);
        bar.setRightKeyImgRes(R.drawable.gallery_tool_back_normal);
        bar.setRightKeyEnable(false);
        ImageView key = (ImageView) bar.getChildAt(1);   // after the title, before the back key
        assertEquals(R.drawable.gallery_tool_back_normal, shadowOf(key.getDrawable()).getCreatedFromResId());
        assertFalse(key.isEnabled());
    }

    /** NTSC and PAL list their own resolutions; a switch keeps the size and takes the other rate, on any visit. */
    @Test
    public void videoSystemPicksTheResolutionList() {
        open();
        open();
        choose("Video resolution", "1080p 60fps");
        choose("Video system", "PAL");
        assertEquals("1080p 50fps", SettingsJob.detail(main, "Video resolution"));
        SettingsJob.click(main, SettingsJob.find(main, "Video resolution"));
        ListView sub = screen.findViewById(R.id.LV_setting_subMenu);
        assertEquals(10, sub.getAdapter().getCount());
        SettingsJob.find(sub, "4K 25fps");
        screen.onBackPressed();
        choose("Video system", "NTSC");
        assertEquals("1080p 60fps", SettingsJob.detail(main, "Video resolution"));
    }
}
