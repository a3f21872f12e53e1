/*
 * Sets ISO to 800 so that a reset has something to undo. It then dispatches the reset request
 * straight into AbilityInterface and waits until both the list and the camera's stored value are
 * back to auto. Next it creates the quick view file, dispatches the format request, and waits for
 * the file to disappear.
 */
package ui_Controller.UI_Setting;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import app.AbilityInterface;
import app.protocol.MessageIds;
import ui_Controller.storage.StoragePaths;

/**
 * Job 6: the camera's answers to a settings reset and a card format: the list shows the defaults
 * again, the quick view of a formatted card is deleted. No screen of the app sends these two
 * commands, so the test sends them as that screen would (reset 8193, format 8192).
 */
public class SettingsCameraResetJobTest extends SettingsJob {
    /**
     * Builds the request with an instance initializer in an anonymous subclass and hands it to the
     * app's dispatcher, so the app handles it as if one of its screens had sent it; the second id
     * is passed through unchanged.
     */
    private static void command(int id, int second) {
        AbilityInterface.getInstance().dispatchRequest(new MessageIds.Request() {
            {
                setMessageId(id);
                setSecondId(second);
            }
        });
    }

    @Test
    public void resetAndFormatAreAnswered() throws Exception {
        startApp();
        openSettings();
        choose("ISO", "800", "cf_iso", "val", "800");
        command(8193, 270594);
        drive("list reset", () -> "Auto".equals(detail("ISO")) && "auto".equals(setting("cf_iso", "val")));
        File quickView = new File(StoragePaths.quickViewDir + "QuickView.jpg");
        quickView.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so this also shows the deletion
        // below comes after the format.
        assertTrue(quickView.createNewFile());
        command(8192, 270592);
        drive("quick view deleted", () -> !quickView.exists());
    }
}
