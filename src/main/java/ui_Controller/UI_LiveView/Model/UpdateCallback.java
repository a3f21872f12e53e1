/*
 * ModeUpdateTask calls onStart before its wait and onResponse with the matched event.
 */
package ui_Controller.UI_LiveView.Model;

public interface UpdateCallback {
    void onStart();
    void onResponse(Object response);
}
