/*
 * Hosts the firmware update screen. It creates the presenter, posts a start or a check event
 * depending on an intent extra, and on destroy posts 12858 carrying whether the camera answered
 * the allow request.
 */
package ui_Controller.UI_FwUpdate;

import GeneralFunction.BaseActivity;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import android.os.Bundle;

import com.abilitycorp.SeaLife.R;

/**
 * 相机OTA界面，提供视图绘制，业务逻辑由presenter处理
 */
public class UI_FwUpdateActivity extends BaseActivity {

    /** Intent extra：是否直接开始相机OTA，默认false **/
    public static String EXTRA_START_UPDATE = "StartUpdate";

    private FwUpdatePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui__fw_update);

        /** 实例化presenter **/
        presenter = new FwUpdatePresenter(this);
        // The presenter is created before either post so that its bus registration catches the
        // first event. The extra defaults to false, which means the update is checked first.
        boolean startUpdate = getIntent().getBooleanExtra(EXTRA_START_UPDATE, false);

        /** 决定是否直接开始相机OTA，否则先检查更新 **/
        if (startUpdate) {
            EventBusHelper.post2(new EventMessage(12849));
        } else {
            EventBusHelper.post2(new EventMessage(12848));
        }
    }

    /**
     * 在该Activity结束时的操作
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        /** 通知OTA界面已结束，并附带是否已允许更新 **/
        EventMessage msg = new EventMessage(12858);
        msg.setObj(presenter.isUpdateFinished());
        EventBusHelper.post2(msg);
    }

    /**
     * 返回键不执行任何动作
     */
    @Override
    public void onBackPressed() { }
}
