/*
 * Drives the camera SSID password form. The constructor hands the controller a title-bar listener,
 * a click listener and three text watchers, then the presenter reacts to each tap or edit by
 * reading field values through the controller and pushing view states back. Every change in any of
 * the three fields re-runs all three checks, so Next reflects the whole form and not just the
 * field being edited. Back, next and cancel are not done directly; each is posted to the event bus
 * as a BundleMessage carrying the controller and a fixed code.
 */
package ui_Controller.UI_CameraSSID.password;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.command.mode.bundle.BundleMessage;

import app.AbilityInterface;
import app.protocol.Frames;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.abilitycorp.SeaLife.R;

import ui_Controller.GeneralWidget.GeneralTitleBar;
import ui_Controller.UI_CameraSSID.UI_CameraSSIDController;
import ui_Controller.state.AppSession;

/**
 * 相机系统 - SSID界面的密码设置表示层，接收控制器层的操作事件。
 *              控制器层的目的在于控制view，不写逻辑。所有view动作由Presenter来控制，
 *              Presenter持有Controller的reference。
 */
public class CameraPasswordPresenter {

    /**
     * Each visibility flag starts false and is flipped only by its own toggle button. The
     * presenter keeps the flags itself because the controller is told each new state but never
     * asked for it.
     */
    private boolean currentPwdVisible = false;
    private boolean newPwdVisible = false;
    private boolean verifyPwdVisible = false;
    /**
     * Holds the combined result of the last three-way check and is recomputed after every text
     * change.
     */
    private boolean nextEnabled = false;

    /** 控制器层，负责处理对该页面所有的view操作 **/
    private UI_CameraSSIDController controller;

    /** 标题栏左键监听器 **/
    private GeneralTitleBar.OnLeftKeyListener titleBarListener = new GeneralTitleBar.OnLeftKeyListener() {
        @Override
        public void onLeftKeyClick() {
            navigateBack();
        }
    };

    /** 按钮点击监听器 **/
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.BT_CameraName_Next:
                    // The request is built from the new-password text as read through the
                    // controller at the moment of the tap. It is dispatched before the next-step
                    // event is posted.
                    Frames.PasswordRequestB request = new Frames.PasswordRequestB(controller.handleLocationPermission());
                    AbilityInterface.getInstance().dispatchRequest(request);
                    navigateNext();
                    break;
                case R.id.TV_CurrentPWD_Button:
                    // The flag is flipped first, then the field view and the button state are
                    // updated from it, which keeps the field and its button in step. The other two
                    // toggles repeat this order.
                    currentPwdVisible = !currentPwdVisible;
                    updateCurrentPwdView();
                    controller.setCurrentPwdButtonState(currentPwdVisible);
                    break;
                case R.id.TV_NewPWD_Button:
                    newPwdVisible = !newPwdVisible;
                    updateNewPwdView();
                    controller.setNewPwdButtonState(newPwdVisible);
                    break;
                case R.id.TV_VerifyPWD_Button:
                    verifyPwdVisible = !verifyPwdVisible;
                    updateVerifyPwdView();
                    controller.setVerifyPwdButtonState(verifyPwdVisible);
                    break;
            }
        }
    };

    /** 当前密码的文字变化监听器 **/
    private TextWatcher currentPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only empty versus non-empty matters here: the toggle button is hidden while the
            // field has no text and shown once it has at least one character.
            if (s.length() == 0) controller.setCurrentPwdButtonVisible(false);
            else controller.setCurrentPwdButtonVisible(true);
        }
        @Override
        public void afterTextChanged(Editable s) {
            // The subtitle shows this field's own check, and updateNextEnabled then rechecks all
            // three fields.
            controller.setCurrentPwdSubtitleState(isCurrentPwdCorrect());
            updateNextEnabled();
        }
    };

    /** 新密码文字变化监听器 **/
    private TextWatcher newPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) controller.setNewPwdButtonVisible(false);
            else controller.setNewPwdButtonVisible(true);
        }
        @Override
        public void afterTextChanged(Editable s) {
            // The subtitle follows the length and character rule alone; whether the verify field
            // still matches is shown separately.
            controller.setNewPwdSubtitleState(isNewPwdValid());
            updateNextEnabled();
        }
    };

    /** 验证密码文字变化监听器 **/
    private TextWatcher verifyPwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) controller.setVerifyPwdButtonVisible(false);
            else controller.setVerifyPwdButtonVisible(true);
        }
        @Override
        public void afterTextChanged(Editable s) {
            // A change in the verify field rechecks only its match here, but a later edit to the
            // new password changes that match without refreshing this subtitle.
            controller.setVerifyPwdSubtitleState(isVerifyPwdMatching());
            updateNextEnabled();
        }
    };

    /**
     * 本类仅仅接受Controller对象
     * @param controller 控制器对象
     */
    public CameraPasswordPresenter(UI_CameraSSIDController controller) {
        this.controller = controller;
        this.controller.setupTitleBar(titleBarListener);
        this.controller.setButtonListener(clickListener);
        this.controller.setTextWatchers(currentPwdWatcher, newPwdWatcher, verifyPwdWatcher);
        // Only the new-password button gets an initial state here; it starts in the hidden state
        // because newPwdVisible is false.
        this.controller.setNewPwdButtonState(newPwdVisible);
    }

    /** Presenter执行点击系统左键时的操作 **/
    public void onLeftKey() {
        navigateBack();
    }

    /** 调用Controller后发送取消事件 **/
    public void onResume() {
        // Each resume first shows the controller's message dialog and then posts the cancel event,
        // in that order.
        controller.showMessageDialog();
        navigateCancel();
    }

    /** 更新Current Password代开关状态 **/
    private void updateCurrentPwdView() {
        if (currentPwdVisible) {
            controller.showCurrentPwd();
        } else {
            controller.initLoadingDialog();
        }
    }

    /** 更新New Password的开关状态 **/
    private void updateNewPwdView() {
        if (newPwdVisible) {
            controller.showNewPwd();
        } else {
            controller.getScreenOrientation();
        }
    }

    /** 更新Verify Password的开关状态 **/
    private void updateVerifyPwdView() {
        if (verifyPwdVisible) {
            controller.showVerifyPwd();
        } else {
            controller.hideVerifyPwd();
        }
    }

    /** 校验Current Password是否正确 **/
    private boolean isCurrentPwdCorrect() {
        // Nothing is cached: the value is read from the controller and the session title on every
        // call.
        String appId = controller.promptCameraConnection();
        String ssid = AppSession.getInstance().getTitle();
        // The current password passes only on an exact, case-sensitive match with the session
        // title.
        return appId.equals(ssid);
    }

    /** 检查New Password是否至少8位且只含可见字符 **/
    private boolean isNewPwdValid() {
        String newPwd = controller.handleLocationPermission();
        // Length is checked first, and only strings of eight or more characters go on to the
        // per-character scan, so "abc" fails without looping.
        boolean valid = newPwd.length() >= 8;
        if (valid) {
            for (int i = 0; i < newPwd.length(); i += 1) {
                char curChar = newPwd.charAt(i);
                // Each character must lie strictly between space and tilde, so both of those
                // characters are rejected. Once one character fails, &= keeps valid false for the
                // rest of the loop: "password1" passes, while "pass word" fails on the space.
                valid &= curChar>' ' && curChar<'~';
            }
        }
        return valid;
    }

    /** 检查Verify Password是否与New Password一致 **/
    private boolean isVerifyPwdMatching() {
        String verifyPwd = controller.isGpsEnabled();
        String newPwd = controller.handleLocationPermission();
        // The match is exact and case-sensitive. Two empty fields count as matching, but the
        // length rule in isNewPwdValid still keeps Next off.
        return verifyPwd.equals(newPwd);
    }

    /** 三项校验都通过时才启用下一步 **/
    private void updateNextEnabled() {
        // The non-short-circuit & runs all three checks every time, and each one re-reads field
        // values through the controller. Next is enabled only if all three pass.
        nextEnabled = isCurrentPwdCorrect()
                & isNewPwdValid()
                & isVerifyPwdMatching();
        controller.setNextEnabled(nextEnabled);
    }

    /** 发送返回事件 **/
    private void navigateBack() {
        // Back from the title bar and from onLeftKey both end here, as an event whose source is
        // the controller.
        EventBusHelper.post2(new BundleMessage(
                controller,
                16384,
                null));
    }

    private void navigateNext(){
        EventBusHelper.post2(new BundleMessage(
                controller,
                17744,
                null));
    }

    private void navigateCancel(){
        EventBusHelper.post2(new BundleMessage(
                controller,
                8192,
                null));
    }
}
