package ui_Controller.GeneralWidget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abilitycorp.SeaLife.R;

/**
 * Dialog built only through Builder; the params are held in a field, not saved to the Bundle, so
 * they survive recreation only through setRetainInstance, and a copy that the system restores
 * after the process was killed closes at once.
 */
public class AlertDialogFragment extends DialogFragment {

    private DialogParams params;
    private Activity activity;

    /**
     * Each Builder creates one fragment up front, so calling build() twice returns the same
     * instance with the same params.
     */
    public static class Builder {
        DialogParams params;
        Activity activity;
        AlertDialogFragment fragment;

        public Builder(Activity activity) {
            this.activity = activity;
            fragment = new AlertDialogFragment();
            params = new DialogParams();
        }

        public Builder setTitle(@StringRes int resId) {
            // Text is resolved against the Activity at set time, so resource lookups happen before
            // the dialog exists.
            params.title = activity.getText(resId);
            return this;
        }

        public Builder setMessage(@StringRes int resId) {
            params.message = activity.getText(resId);
            return this;
        }

        public Builder setPositiveButton(@StringRes int resId, final DialogInterface.OnClickListener listener) {
            params.positiveText = activity.getText(resId);
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int resId, final DialogInterface.OnClickListener listener) {
            params.negativeText = activity.getText(resId);
            params.negativeListener = listener;
            return this;
        }

        /**
         * Named setCancelable2 so it does not clash with DialogFragment.setCancelable; it only
         * records the flag until onCreateDialog.
         */
        public Builder setCancelable2(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        public AlertDialogFragment build() {
            fragment.setParams(activity, params);
            return fragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored by the system without the Builder's params and listeners: nothing to show, so
        // it goes.
        if (savedInstanceState != null && params == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fields are null when the fragment was created without the Builder, such as by a plain
        // constructor call.
        if (params == null || activity == null) {
            throw new NullPointerException("Please using builder...");
        }
        // A retained fragment outlives its Activity: the dialog is built on the current one.
        activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        // Neutral text and listener are never set by the Builder, so they stay null here.
        builder.setMessage(params.message)
               .setTitle(params.title)
               .setCancelable(params.cancelable)
               .setPositiveButton(params.positiveText, params.positiveListener)
               .setNegativeButton(params.negativeText, params.negativeListener)
               .setNeutralButton(params.neutralText, params.neutralListener);
        // The fragment's own cancelable flag must match the dialog's, or back and outside touches
        // bypass the setting.
        setCancelable(params.cancelable);
        // Retaining keeps params across rotation, since they are not written to the saved Bundle.
        setRetainInstance(true);
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Copies the host's system UI flags so showing the dialog does not bring back bars the
        // Activity hid.
        if (getShowsDialog())
            getDialog().getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clear the dismiss message so a retained dialog is not dismissed when its view is destroyed
        Dialog dialog = getDialog();
        // Without this, the retained dialog's dismiss message would fire on view teardown and
        // close it during recreation.
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel listener is optional; a null one is skipped and the base cancel still runs.
        if (params.cancelListener != null) {
            params.cancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    protected void setParams(Activity activity, DialogParams params) {
        this.activity = activity;
        this.params = params;
    }
}
