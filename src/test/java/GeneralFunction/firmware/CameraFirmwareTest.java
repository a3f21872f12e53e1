/*
 * Checks the firmware package the app bundles, using CameraFirmware's static helpers. The
 * package's resource entry name is compared with camera version strings, its checksum is taken,
 * and its resource stream is unzipped by ZipExtractor into a temporary folder. Each test
 * initializes AbilityInterface with the Robolectric application before calling CameraFirmware.
 */
package GeneralFunction.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import GeneralFunction.BaseActivity;
import GeneralFunction.archive.ZipExtractor;
import app.AbilityInterface;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraFirmwareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void packagedFirmwareIsCheckedOpenedAndUnzipped() throws Exception {
        AbilityInterface.initialize(RuntimeEnvironment.getApplication(), response -> {});
        BaseActivity<?> activity = Robolectric.buildActivity(BaseActivity.class).get();

        String entry = CameraFirmware.getFwResourceEntryName(activity);
        assertEquals("fw10600", entry);
        // A camera at 1.05.00 takes the bundled fw10600, which is newer.
        assertTrue(CameraFirmware.isFwUpgradeNeeded("1.05.00", entry));
        assertFalse(CameraFirmware.isForceUpdateRequired("1.05.00"));
        assertTrue(CameraFirmware.computeFwChecksum(activity) > 0);
        // The destination is the folder path with a trailing slash, and the test expects 0 from a
        // complete extraction.
        assertEquals(0, new ZipExtractor().unzip(CameraFirmware.openFwResource(activity), folder.getRoot() + "/"));
        assertTrue(new File(folder.getRoot(), "sealife_fw.bin").isFile());
    }

    /** Up to 0x10500 any other 0x4500+ package is taken, even an older one; above it only a newer one. */
    @Test
    public void versionRules() {
        AbilityInterface.initialize(RuntimeEnvironment.getApplication(), response -> {});
        // Traced against the rule above: at 1.05.00, fw4600 is taken though it is older, and
        // fw10500 is refused as the same version. At 1.07.00 the older fw10600 is refused, and at
        // 1.06.00 the newer fw10601 is taken.
        assertTrue(CameraFirmware.isFwUpgradeNeeded("1.05.00", "fw4600"));
        assertFalse(CameraFirmware.isFwUpgradeNeeded("1.05.00", "fw10500"));
        assertFalse(CameraFirmware.isFwUpgradeNeeded("1.07.00", "fw10600"));
        assertTrue(CameraFirmware.isFwUpgradeNeeded("1.06.00", "fw10601"));
        // A camera at 0.19.00 must update; one at 0.1A.00 need not.
        assertTrue(CameraFirmware.isForceUpdateRequired("0.19.00"));
        assertFalse(CameraFirmware.isForceUpdateRequired("0.1A.00"));
    }
}
