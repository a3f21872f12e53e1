/*
 * Checks that the application object set up at start wires up the core, and that startAutoDump
 * installs the CrashHandler once a dump config file exists.
 */
package ui_Controller.UI_StartMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.parser.FileUtil;
import app.AbilityInterface;
import ui_Controller.storage.StoragePaths;

/** Job 1: UI_ModeMain.onCreate sets up the core; startAutoDump reads the crash dump config. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {
    /**
     * driver.app is used below without launch(), so building the driver is enough to create the
     * application.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() throws Exception {
        driver.finishAll();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), then checks once more. It returns false on
     * timeout, which makes the caller's assertTrue fail.
     */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        return condition.getAsBoolean();
    }

    @Test
    public void appStartSetsUpTheCoreAndReadsTheDumpConfig() throws Exception {
        UI_ModeMain app = (UI_ModeMain) driver.app;
        assertSame(app, UI_ModeMain.getAppContext());
        assertNotNull(AbilityInterface.getInstance());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.getIntentFilter().hasAction("DEBUG_MSG")));
        // 13056 reached FileControlLoader: the media DB is open, gallery 0 cleared, storage folders made
        assertTrue(await(() -> new File(StoragePaths.quickViewDir).isDirectory()));
        assertEquals(0, DatabaseAPI.getInstance().getAllGroupNumbers(0L));

        File config = new File(FileUtil.getRootPath() + "/AutoDump/config.txt");
        config.getParentFile().mkdirs();
        // The file is written before startAutoDump because that call reads it. It has four lines,
        // with the dump folder under the config's own folder.
        Files.write(config.toPath(), ("ON\n" + config.getParent() + "/dumps\n0.5\n3\n").getBytes());
        app.startAutoDump();
        assertTrue(await(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler));
    }
}
