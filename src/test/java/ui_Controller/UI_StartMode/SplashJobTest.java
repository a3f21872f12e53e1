/*
 * Checks that the splash alone is shown at first and that the live view follows it.
 */
package ui_Controller.UI_StartMode;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the splash shows, and after its 2 s delay opens the live view. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() throws Exception {
        driver.finishAll();
    }

    @Test
    public void splashOpensTheLiveViewAfterItsDelay() throws Exception {
        driver.launch();
        // 19 steps are not yet enough for the splash delay to end, so only the splash is recorded.
        for (int i = 0; i < 19; i++) driver.step();
        assertEquals(Arrays.asList("UI_LaunchScreenController"), driver.screens);
        driver.stepUntil("UI_LiveViewController", 1);
        assertEquals(Arrays.asList("UI_LaunchScreenController", "UI_LiveViewController"), driver.screens);
    }
}
