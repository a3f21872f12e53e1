/*
 * Shows at most one two-button dialog at a time, sized from the screen, and tracks which activity
 * it belongs to. showTwoButtonDialog first dismisses the previous dialog if the same activity
 * showed it. It then builds a ResultDialog with a preset result, scales text, boxes and buttons
 * from the display's longer and shorter sides, and shows it with the host's system UI flags. The
 * dialog and its host are kept in static fields, so dismissDialog, isDialogShowing and
 * getDialogResult answer only for the activity that showed it.
 */
package GeneralFunction;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import GeneralFunction.display.DensityUtil;

public class DialogUtils {
    private static final String TAG = "GeneralFunction.h";
    /**
     * Single shared instance; each new dialog replaces the reference.
     */
    private static ResultDialog dialog;
    @SuppressLint("StaticFieldLeak")
    private static BaseActivity hostActivity;

    public interface DialogButtonListener {
        void onLeftClick();
        void onRightClick();
    }

    public static void showTwoButtonDialog(
            @NonNull Activity currentActivity,
            DialogButtonListener callback,
            boolean show,
            int defaultResult,
            boolean cancelable,
            String title,
            String message,
            String[] buttonString) {

        // Runs even when show is false, so show=false acts as a dismiss call for this activity.
        dismissDialog(currentActivity);

        if(!show) return;

        View view = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_two_buttons_layout, null);
        dialog = new ResultDialog(currentActivity, defaultResult);
        // thisDialog keeps the button handlers bound to this dialog even after the static field is
        // replaced.
        final ResultDialog thisDialog = dialog;
        dialog.setCancelable(cancelable);
        dialog.setContentView(view);

        // Transparent window background, so only the inflated layout is drawn.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView titleBox = view.findViewById(R.id.TV_dialog_title);
        final TextView contentBox = view.findViewById(R.id.TV_dialog_dialog);
        contentBox.setMovementMethod(ScrollingMovementMethod.getInstance());

        final Button leftButton = view.findViewById(R.id.B_dialog_leftButton);
        final Button rightButton = view.findViewById(R.id.B_dialog_rightButton);
        final Space buttonRightSpace = view.findViewById(R.id.S_dialog_buttonRightSpace);

        {
            DisplayMetrics outMetrics = currentActivity.getResources().getDisplayMetrics();
            final int width = outMetrics.widthPixels,  height = outMetrics.heightPixels;
            final int maxLength = Math.max(width, height);
            final int minLength = Math.min(width, height);

            // Width is 90% of the shorter side, rounded down to an even number: on 1080x1920 it is
            // 972, and on a 1090-pixel side 981 becomes 980. Heights use the longer side; at 1920
            // the title is 137 px, the message 274, buttons 192, the spacer 64, and padding is 972
            // / 12 = 81.
            final int contentWidth = (int) ((double)minLength * 0.9) / 2 * 2;
            // Text sizes are 1/33 and 1/35 of the longer side in pixels, e.g. 58 and 54 px at
            // 1920. They are converted to sp because setTextSize takes sp by default.
            final float titleTXTSize  = DensityUtil.pxToSp(currentActivity, maxLength / 33);
            final float otherTXTSize  = DensityUtil.pxToSp(currentActivity, maxLength / 35);

            titleBox.setTextSize(titleTXTSize);
            contentBox.setTextSize(otherTXTSize);
            leftButton.setTextSize(otherTXTSize);
            rightButton.setTextSize(otherTXTSize);

            {
                ViewGroup.LayoutParams linearLayoutParams = titleBox.getLayoutParams();
                linearLayoutParams.height = maxLength / 14;
                linearLayoutParams.width = contentWidth;
                final int padding = contentWidth / 12;
                titleBox.setPadding(padding, 0, padding, 0);
                titleBox.setText(title);
            }

            {
                ViewGroup.LayoutParams linearLayoutParams = contentBox.getLayoutParams();
                linearLayoutParams.height = maxLength / 7;
                linearLayoutParams.width = contentWidth;
                contentBox.setText(message);
                final int padding = contentWidth / 12;
                contentBox.setPadding(padding, 0, padding, 0);
            }

            {
                ViewGroup.LayoutParams linearLayoutParams = buttonRightSpace.getLayoutParams();
                linearLayoutParams.width = maxLength / 30;
                buttonRightSpace.setLayoutParams(linearLayoutParams);
            }

            {
                ViewGroup.LayoutParams linearLayoutParams = leftButton.getLayoutParams();
                linearLayoutParams.height = maxLength / 10;
                leftButton.setLayoutParams(linearLayoutParams);
                // Both buttons share one LayoutParams object, so they always get the same height.
                rightButton.setLayoutParams(linearLayoutParams);
            }
        }

        // buttonString needs at least two entries: index 0 labels the left button and index 1 the
        // right.
        leftButton.setText(padText(buttonString[0]));
        rightButton.setText(padText(buttonString[1]));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the dismiss, so it can still read the dialog's result
                // through getDialogResult.
                if (callback != null) callback.onLeftClick();
                thisDialog.dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) callback.onRightClick();
                thisDialog.dismiss();
            }
        });

        showDialogWindow(dialog, currentActivity);
        // Recorded only after showing. currentActivity must be a BaseActivity, or this cast
        // throws.
        hostActivity = (BaseActivity) currentActivity;
    }

    public static void dismissDialog(@NonNull Activity currentActivity) {
        // A call from any other activity leaves both the dialog and the field untouched.
        if(currentActivity.equals(hostActivity)) {
            if (dialog != null) dialog.dismiss();
            dialog = null;
        }
    }

    private static String padText(String text) {
        return "   " + text + "   ";
    }

    public static boolean isDialogShowing(@NonNull Activity currentActivity) {
        return currentActivity.equals(hostActivity) && dialog != null && dialog.isShowing();
    }

    public static int getDialogResult(@NonNull Activity currentActivity) {
        // Stays -1 when no dialog of this activity is showing. Otherwise it is the value set
        // through setResult, or the default passed to the constructor.
        int result = -1;
        if (isDialogShowing(currentActivity)) {
            if(dialog != null) result = dialog.getResult();
        }

        return result;
    }

    private static void showDialogWindow(ResultDialog dialog, Activity currentActivity) {
        if (dialog.getWindow() != null) {
            // The window is unfocusable while it is shown and takes the activity's system UI
            // flags, so the immersive state set by hideSystemUi carries over. The flag is then
            // cleared so the dialog can take focus and input.
            dialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(currentActivity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
        } else {
            Logger.log(TAG, "Can't find dialog window!", 0);
        }
    }

    public static class ResultDialog extends Dialog {
        private int result = -1;

        public ResultDialog(@NonNull Activity context, int defaultResult) {
            super(context);
            setResult(defaultResult);
        }

        public void setResult(int result) {
            this.result = result;
        }
        public int getResult(){
            return this.result;
        }

        @Override
        public void dismiss() {
            super.dismiss();
            // Any dismissal, by button or by cancel, resets the result to -1.
            this.result = -1;
        }
    }
}
