/*
 * Puts the transfer overlay's layout inside this FrameLayout and keeps its four child views, which
 * callers then fill through the setters. initLayout must run before any setter or
 * setButtonClickListener, because the view fields stay null until it inflates the layout and looks
 * them up. A button press reaches the ProgressListener only through handleButtonClick, and it does
 * nothing when no listener has been set.
 */
package ui_Controller.CustomProgressLayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import ui_Controller.CustomProgressLayout.listener.ProgressLayoutListeners;

/**
 * Full-screen overlay for a running transfer: a bar with its percent, a "current/total" count and
 * one button whose press goes to the ProgressListener.
 */
public class CustomProgressLayout extends FrameLayout {

    private ProgressBar progressBar;
    private TextView percentView;
    private TextView detailView;
    private Button button;

    private ProgressListener listener = null;

    public CustomProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The helper object is not kept, so only what its constructor does to this layout has any
        // effect.
        new ProgressLayoutListeners(this);
    }

    public void initLayout() {
        inflate(getContext(), R.layout.custom_progress_layout, this);
        progressBar = findViewById(R.id.PB_progressLayout_bar);
        percentView = findViewById(R.id.TV_progressLayout_percent);
        detailView = findViewById(R.id.TV_progressLayout_detail);
        button = findViewById(R.id.BT_progressLayout_button);
    }

    public void setButtonClickListener(View.OnClickListener clickListener) {
        button.setOnClickListener(clickListener);
    }

    public void handleButtonClick() {
        // With no listener set, a press is ignored.
        if (listener != null) listener.onButtonClick();
    }

    public void setProgressLayoutCallback(ProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int percent) {
        // The value is passed on unchanged: 42 puts the bar at 42 and the text at "42%".
        progressBar.setProgress(percent);
        percentView.setText(percent + "%");
    }

    public void setProgressDetail(int current, int total) {
        // For example, 3 and 10 show "3/10".
        detailView.setText(current + "/" + total);
    }

    public void setButtonText(@StringRes int resId) {
        button.setText(resId);
    }

    public interface ProgressListener {
        void onButtonClick();
    }
}
