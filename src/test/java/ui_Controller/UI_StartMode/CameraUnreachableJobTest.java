/*
 * With the camera's Wi-Fi joined but no camera running, checks that connecting gives up and the
 * live view opens showing CL_ConnectionGuide.
 */
package ui_Controller.UI_StartMode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.abilitycorp.SeaLife.R;

/**
 * On the camera's Wi-Fi with no camera answering (no stand-in started): after its connect retries
 * the connecting screen gives way to the live view's connection guide.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraUnreachableJobTest {
    private View guide;
    private final AppDriver driver = new AppDriver() {
        @Override
        public void opened(Activity activity) {
            // Takes the guide from the screen opened while four screens are recorded; the
            // assertion below expects that screen to be the second live view.
            if (screens.size() == 4) guide = activity.findViewById(R.id.CL_ConnectionGuide);
        }
    };

    @After
    public void tearDown() throws Exception {
        driver.finishAll();
    }

    @Test
    public void leavesTheConnectingScreenForTheConnectionGuide() throws Exception {
        driver.joinCameraWifi();
        driver.launch();
        // Steps until the guide is found, at most 300 times; if it is never found, guide stays
        // null and the visibility check throws.
        for (int i = 0; i < 300 && guide == null; i++) driver.step();
        // Only the first four screens are compared, so any screens that open later do not matter.
        assertEquals(Arrays.asList("UI_LaunchScreenController", "UI_LiveViewController", "UI_CameraConnecting",
                "UI_LiveViewController"), driver.screens.stream().limit(4).collect(Collectors.toList()));
        assertEquals(View.VISIBLE, guide.getVisibility());
    }
}
