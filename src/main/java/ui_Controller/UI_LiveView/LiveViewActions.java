/*
 * Operations a live-view screen calls to run progress, retry and video requests, each reporting
 * through an UpdateCallback. It also covers readiness and connection checks, self-timer modes,
 * gallery and settings navigation, pause handling, sending a value and release.
 * LiveViewActionsFactory picks which implementation is used.
 */
package ui_Controller.UI_LiveView;

import app.protocol.Frames;

import android.app.Activity;

import java.util.ArrayList;

import ui_Controller.UI_LiveView.Model.UpdateCallback;

public interface LiveViewActions {
    boolean isReady();
    void startProgress(UpdateCallback callback);

    void sendVideoStart(UpdateCallback callback, Frames.ByteFrameCallback frameCallback);

    ArrayList<Integer> getSupportedModes();

    boolean isConnected();

    void stopProgress(UpdateCallback callback);

    void sendVideoStop(UpdateCallback callback, Frames.ByteFrameCallback frameCallback);

    void openGallery(Activity activity);

    void openSettings(Activity activity);

    void onActivityPaused(Activity activity);

    boolean isTimerEnabled();

    void retryProgress(UpdateCallback callback);

    void sendValue(long value);

    void release();
}
