/*
 * Picks ISO 800, the PAL video system and the 4K 25fps resolution through the option lists. After
 * each pick it waits until the camera's cfget answer holds the word, then checks the row details.
 * The PAL switch must also put 25 in the camera's fps key.
 */
package ui_Controller.UI_Setting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: a choice reaches the camera and the list shows it; video resolutions follow NTSC/PAL. */
public class SettingsChoiceJobTest extends SettingsJob {
    @Test
    public void choiceReachesTheCamera() throws Exception {
        startApp();
        openSettings();
        choose("ISO", "800", "cf_iso", "val", "800");
        assertEquals("800", detail("ISO"));
        choose("Video system", "PAL", "cf_system", "val", "pal");
        choose("Video resolution", "4K 25fps", "cf_video_setting", "resolution", "UHD");
        assertEquals("25", setting("cf_video_setting", "fps"));
        assertEquals("4K 25fps", detail("Video resolution"));
    }
}
