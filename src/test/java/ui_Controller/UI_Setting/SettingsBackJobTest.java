/*
 * Opens the settings and the ISO option list, then presses back twice. After the first press it
 * waits for the main list with the option list hidden; after the second, for UI_LiveViewController
 * on top.
 */
package ui_Controller.UI_Setting;

import org.junit.Test;

import ui_Controller.UI_LiveView.UI_LiveViewController;

/** Job 7: back leaves an option list for the main list, then the settings for the live view. */
public class SettingsBackJobTest extends SettingsJob {
    @Test
    public void backReturnsToTheLiveView() throws Exception {
        startApp();
        openSettings();
        tap("ISO");
        top().onBackPressed();
        drive("main list", () -> top() instanceof UI_SettingsController && !sub().isShown());
        top().onBackPressed();
        drive("live view", () -> top() instanceof UI_LiveViewController);
    }
}
