/*
 * Returns a cached LiveViewActions chosen by the static useMainActions flag, building each kind
 * lazily on first request. After that the same instance is always returned and later activity
 * arguments are ignored, so MainLiveViewActions keeps the first activity it was given.
 */
package ui_Controller.UI_LiveView;

import android.app.Activity;

public class LiveViewActionsFactory {

    private static boolean useMainActions;

    private static LiveViewActions mainActions;
    private static LiveViewActions remoteActions;

    public static LiveViewActions getActions(Activity activity) {
        if (useMainActions) {
            if (mainActions == null) {
                mainActions = new MainLiveViewActions(activity);
            }
            return mainActions;
        } else {
            if (remoteActions == null) {
                remoteActions = new RemoteLiveViewActions();
            }
            return remoteActions;
        }
    }
}
