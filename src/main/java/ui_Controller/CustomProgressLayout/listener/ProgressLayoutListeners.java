/*
 * Wires a CustomProgressLayout to its input handling: the layout is initialized first, then given
 * a touch listener that consumes every touch and a button click listener that forwards to the
 * layout's handleButtonClick.
 */
package ui_Controller.CustomProgressLayout.listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import ui_Controller.CustomProgressLayout.CustomProgressLayout;

public class ProgressLayoutListeners {

    private CustomProgressLayout progressLayout;

    /**
     * Field initializers for clickListener and touchListener run before this body, so both
     * listeners already exist when they are handed to the layout.
     */
    public ProgressLayoutListeners(CustomProgressLayout _progressLayout) {
        progressLayout = _progressLayout;
        progressLayout.initLayout();
        progressLayout.setOnTouchListener(this.touchListener);
        progressLayout.setButtonClickListener(this.clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            progressLayout.handleButtonClick();
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consume every touch so views underneath cannot be reached
            return true;
        }
    };
}
