/*
 * Receives integer recording-state codes that RecordingFragment reports to its host context.
 */
package ui_Controller.UI_LiveView.recording;

public interface RecordingCallback {
    void onRecordingStateChanged(int state);
}
