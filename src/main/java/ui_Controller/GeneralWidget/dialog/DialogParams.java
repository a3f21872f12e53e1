/*
 * Plain holder for the texts, click and cancel listeners and cancel flag that the Builder fills in
 * and the fragment reads.
 */
package ui_Controller.GeneralWidget.dialog;

import android.content.DialogInterface;

class DialogParams {
    CharSequence title, message, positiveText, negativeText, neutralText;
    DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
    DialogInterface.OnCancelListener cancelListener;
    boolean cancelable;
}
