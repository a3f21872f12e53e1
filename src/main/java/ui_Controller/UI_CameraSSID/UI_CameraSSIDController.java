/*
 * Serves as the view for a camera password change, with a CameraPasswordPresenter holding the
 * logic. The screen has three password fields (current, new, verify), each with a subtitle and a
 * show/hide text button, plus a Next button. onCreate binds the views and then creates the
 * presenter with this activity. The presenter then calls the public setters to attach listeners,
 * read field text, mask or reveal each field and show valid or error subtitles. Back presses and
 * two bus events are passed to the presenter instead of being handled here.
 */
package ui_Controller.UI_CameraSSID;

import GeneralFunction.BaseActivity;
import GeneralFunction.CustomToast;
import GeneralFunction.event.EventMessage;
import GeneralFunction.display.DensityUtil;

import android.os.Bundle;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import ui_Controller.GeneralWidget.GeneralTitleBar;
import ui_Controller.UI_CameraSSID.password.CameraPasswordPresenter;

public class UI_CameraSSIDController extends BaseActivity {

    /**
     * Set in onCreate after the views are bound; onBackPressed and onEventMainThread call into it.
     */
    private CameraPasswordPresenter presenter;

    private GeneralTitleBar titleBar;
    private TextView currentPwdSubtitle;
    private EditText currentPwdInput;
    private TextView currentPwdButton;
    private TextView newPwdSubtitle;
    private EditText newPwdInput;
    private TextView newPwdButton;
    private TextView verifyPwdSubtitle;
    private EditText verifyPwdInput;
    private TextView verifyPwdButton;

    private Button nextButton;

    private boolean pwdHidden = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_camera_name);
        initViews();
        // Created after initViews, so every view field is already bound when the presenter gets
        // this activity.
        presenter = new CameraPasswordPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // The activity does not finish itself; whether to leave is decided by the presenter's
        // onLeftKey.
        presenter.onLeftKey();
    }

    private void initViews() {
        bindViews();
    }

    private void bindViews() {
        titleBar = (GeneralTitleBar) findViewById(R.id.GT_CameraName_titleBar);
        currentPwdSubtitle = (TextView) findViewById(R.id.TV_CurrentPWD_sub);
        currentPwdInput = (EditText) findViewById(R.id.ET_CurrentPWD);
        currentPwdButton = (TextView) findViewById(R.id.TV_CurrentPWD_Button);
        newPwdSubtitle = (TextView) findViewById(R.id.TV_NewPWD_sub);
        newPwdInput = (EditText) findViewById(R.id.ET_NewPWD);
        newPwdButton = (TextView) findViewById(R.id.TV_NewPWD_Button);
        verifyPwdSubtitle = (TextView) findViewById(R.id.TV_VerifyPWD_sub);
        verifyPwdInput = (EditText) findViewById(R.id.ET_VerifyPWD);
        verifyPwdButton = (TextView) findViewById(R.id.TV_VerifyPWD_Button);
        nextButton = (Button) findViewById(R.id.BT_CameraName_Next);

        // Next's size is 18 run through DensityUtil.getTextSize rather than a raw value.
        nextButton.setTextSize(DensityUtil.getTextSize(this, 18));
    }

    /**
     * The caller supplies the back-key handler; the title text always comes from setup_23_00.
     */
    public void setupTitleBar(GeneralTitleBar.OnLeftKeyListener listener) {
        titleBar.showBackKey();
        titleBar.setLeftKeyListener(listener);
        titleBar.setTitleText(getResources().getString(R.string.setup_23_00));
    }

    /**
     * Returns what the current-password field holds right now, or an empty string if nothing is
     * typed.
     */
    public String promptCameraConnection() {
        return currentPwdInput.getText().toString();
    }

    /**
     * Returns the new-password field's text.
     */
    public String handleLocationPermission() {
        return newPwdInput.getText().toString();
    }

    /**
     * Returns the verify-password field's text.
     */
    public String isGpsEnabled() {
        return verifyPwdInput.getText().toString();
    }

    /**
     * Masks the current-password field with PasswordTransformationMethod and switches to the hide
     * colour; each mask/show pair below works the same way on its own field.
     */
    public void initLoadingDialog() {
        currentPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        currentPwdInput.setTextColor(getColor(R.color.camera_pwd_input_hide));
    }

    public void getScreenOrientation() {
        newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdInput.setTextColor(getColor(R.color.camera_pwd_input_hide));
    }

    public void hideVerifyPwd() {
        verifyPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        verifyPwdInput.setTextColor(getColor(R.color.camera_pwd_input_hide));
    }

    /**
     * HideReturnsTransformationMethod shows the characters in plain text, paired with the show
     * colour.
     */
    public void showCurrentPwd() {
        currentPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        currentPwdInput.setTextColor(getColor(R.color.camera_pwd_input_show));
    }

    public void showNewPwd() {
        newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        newPwdInput.setTextColor(getColor(R.color.camera_pwd_input_show));
    }

    public void showVerifyPwd() {
        verifyPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        verifyPwdInput.setTextColor(getColor(R.color.camera_pwd_input_show));
    }

    /**
     * All four buttons share one listener, which must tell them apart by the clicked view.
     */
    public void setButtonListener(View.OnClickListener listener) {
        bindButtonListeners(listener);
        bindNextListener(listener);
    }

    /**
     * addTextChangedListener adds to the field's watcher list and replaces nothing, so calling
     * this twice makes each watcher fire twice.
     */
    public void setTextWatchers(TextWatcher currentTW, TextWatcher newTW, TextWatcher verifyTW) {
        currentPwdInput.addTextChangedListener(currentTW);
        newPwdInput.addTextChangedListener(newTW);
        verifyPwdInput.addTextChangedListener(verifyTW);
    }

    private void bindButtonListeners(View.OnClickListener listener) {
        currentPwdButton.setOnClickListener(listener);
        newPwdButton.setOnClickListener(listener);
        verifyPwdButton.setOnClickListener(listener);
    }

    /**
     * Update current password subtitle according to its state
     *
     * @param isValid true for the normal state, false for the error state
     */
    public void setCurrentPwdSubtitleState(boolean isValid) {
        // Valid gives setup_23_02 in the normal subtitle colour; invalid gives setup_23_03 in red.
        // The new and verify subtitles use their own string pairs the same way.
        if (isValid) {
            mapOrientation(R.string.setup_23_02);
            setCurrentPwdSubtitleColor(R.color.camera_ssid_text_subtitle);
        }
        else {
            mapOrientation(R.string.setup_23_03);
            setCurrentPwdSubtitleColor(R.color.camera_ssid_text_subtitle_red);
        }
    }

    /**
     * Update new password subtitle according to its state
     *
     * @param isValid true for the normal state, false for the error state
     */
    public void setNewPwdSubtitleState(boolean isValid) {
        if (isValid) {
            setNewPwdSubtitleText(R.string.setup_23_06);
            setNewPwdSubtitleColor(R.color.camera_ssid_text_subtitle);
        }
        else {
            setNewPwdSubtitleText(R.string.setup_23_07);
            setNewPwdSubtitleColor(R.color.camera_ssid_text_subtitle_red);
        }
    }

    /**
     * Update verify password subtitle according to its state
     *
     * @param isValid true for the normal state, false for the error state
     */
    public void setVerifyPwdSubtitleState(boolean isValid) {
        if (isValid) {
            setVerifyPwdSubtitleText(R.string.setup_23_10);
            setVerifyPwdSubtitleColor(R.color.camera_ssid_text_subtitle);
        }
        else {
            setVerifyPwdSubtitleText(R.string.setup_23_11);
            setVerifyPwdSubtitleColor(R.color.camera_ssid_text_subtitle_red);
        }
    }

    /**
     * Sets the current-password subtitle text; only setCurrentPwdSubtitleState calls it.
     */
    private void mapOrientation(int strId) {
        currentPwdSubtitle.setText(strId);
    }

    private void setNewPwdSubtitleText(int strId) {
        newPwdSubtitle.setText(strId);
    }

    private void setVerifyPwdSubtitleText(int strId) {
        verifyPwdSubtitle.setText(strId);
    }

    /**
     * Context.getColor(int) needs API level 23 or higher.
     */
    private void setCurrentPwdSubtitleColor(int colorId) {
        currentPwdSubtitle.setTextColor(getColor(colorId));
    }

    private void setNewPwdSubtitleColor(int colorId) {
        newPwdSubtitle.setTextColor(getColor(colorId));
    }

    private void setVerifyPwdSubtitleColor(int colorId) {
        verifyPwdSubtitle.setTextColor(getColor(colorId));
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when it
     * toggles.
     */
    public void setCurrentPwdButtonVisible(boolean isVisible) {
        if (isVisible) {
            currentPwdButton.setVisibility(View.VISIBLE);
        }
        else {
            currentPwdButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setNewPwdButtonVisible(boolean isVisible) {
        if (isVisible) {
            newPwdButton.setVisibility(View.VISIBLE);
        }
        else {
            newPwdButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setVerifyPwdButtonVisible(boolean isVisible) {
        if (isVisible) {
            verifyPwdButton.setVisibility(View.VISIBLE);
        }
        else {
            verifyPwdButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true shows setup_23_14 and false shows setup_23_13; all three toggle buttons use this same
     * pair.
     */
    public void setCurrentPwdButtonState(boolean isHidden) {
        if (isHidden) {
            setCurrentPwdButtonText(R.string.setup_23_14);
        }
        else {
            setCurrentPwdButtonText(R.string.setup_23_13);
        }
    }

    public void setNewPwdButtonState(boolean isHidden) {
        if (isHidden) {
            setNewPwdButtonText(R.string.setup_23_14);
        }
        else {
            setNewPwdButtonText(R.string.setup_23_13);
        }
    }

    public void setVerifyPwdButtonState(boolean isHidden) {
        if (isHidden) {
            setVerifyPwdButtonText(R.string.setup_23_14);
        }
        else {
            setVerifyPwdButtonText(R.string.setup_23_13);
        }
    }

    private void setCurrentPwdButtonText(int strId) {
        currentPwdButton.setText(strId);
    }

    private void setNewPwdButtonText(int strId) {
        newPwdButton.setText(strId);
    }

    private void setVerifyPwdButtonText(int strId) {
        verifyPwdButton.setText(strId);
    }

    /**
     * Only changes enablement; Next's click listener is attached through setButtonListener.
     */
    public void setNextEnabled(boolean isEnabled) {
        nextButton.setEnabled(isEnabled);
    }

    private void bindNextListener(View.OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    /**
     * Despite showing no dialog, this shows a CustomToast with message_01_01 and passes 2000 as
     * its duration.
     */
    public void showMessageDialog() {
        CustomToast ssidToast = new CustomToast.Builder(this)
                .setText(getResources().getString(R.string.message_01_01))
                .setDuration(2000)
                .build();
        ssidToast.show();
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // This class has no onResume override, so the presenter's refresh runs only when one of
        // these two events arrives.
        switch (event.getWhat()) {
            case 12838:
            case 13188:
                presenter.onResume();
                break;
        }
    }
}
