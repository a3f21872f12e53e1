/*
 * Goes through every choice row of the settings list and taps each of its options once. The taps
 * run in a rotation that ends on the option that was checked. After each tap it polls the camera's
 * full settings dump until it differs from the dump taken before the tap. Every dump must be free
 * of ">null<" and unique within its row, so two options that map to one camera word fail the test.
 */
package ui_Controller.UI_Setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;

/** Rule: every option of every choice row reaches the camera as a word of its own. */
public class SettingsCameraWordsRuleTest extends SettingsJob {
    @Test
    public void everyOptionIsItsOwnCameraWord() throws Exception {
        startApp();
        openSettings();
        for (int r = 0; r < main().getAdapter().getCount(); r++) {
            SettingItem row = (SettingItem) main().getAdapter().getItem(r);
            if (!(row instanceof ChoiceSettingItem)) continue;
            String title = top().getString(row.getValue());
            int n = row.getOptions().size(), checked = 0;
            while (checked < n && !((BooleanSettingItem) row.getOptions().get(checked)).isChecked()) checked++;
            Set<String> words = new HashSet<>();
            // from the option after the current one round to it, so that every tap changes the camera
            for (int k = 1; k <= n; k++) {
                // Example with three options and option 1 checked: k = 1, 2, 3 give options 2, 0
                // and 1, ending on the original.
                int option = (checked + k) % n;
                String before = post("<cgi_all_settings><cs_settings/></cgi_all_settings>");
                tap(title);
                click(sub(), option);
                // A one-element array lets the lambda keep the dump it last read, since captured
                // locals must be effectively final.
                String[] now = new String[1];
                drive(title + " option " + option, () ->
                        !(now[0] = post("<cgi_all_settings><cs_settings/></cgi_all_settings>")).equals(before));
                assertFalse(title + ": " + now[0], now[0].contains(">null<"));
                assertTrue(title + " option " + option + " repeats a word", words.add(now[0]));
                // Back returns to the main list, so the next tap can find the row by its title.
                top().onBackPressed();
            }
        }
    }
}
