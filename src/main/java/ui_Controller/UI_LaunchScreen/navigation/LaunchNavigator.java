/*
 * Passes control on from the launch screen: proceed posts, through EventBusHelper.post2, a
 * BundleMessage built from the stored controller with code 8192 and a null payload, and does
 * nothing else.
 */
package ui_Controller.UI_LaunchScreen.navigation;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.command.mode.bundle.BundleMessage;

import ui_Controller.UI_LaunchScreen.UI_LaunchScreenController;

public class LaunchNavigator {
    private final String preferenceKey = getClass().getName() + ".MY_PREFERENCE_KEY";
    private final String preferenceKey2 = getClass().getName() + ".MY_PREFERENCE_KEY_2";
    private UI_LaunchScreenController controller = null;

    public LaunchNavigator(UI_LaunchScreenController controller) {
        this.controller = controller;
    }

    public void proceed() {
        startNextScreen();
    }

    private void startNextScreen() {
        EventBusHelper.post2(new BundleMessage(controller, 8192, null));
    }
}
