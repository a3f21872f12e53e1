/*
 * Shows a titled screen whose Done button posts a bundle message. A bus event enables that button,
 * and the back key is ignored, so Done is the only way on.
 */
package ui_Controller.UI_CameraSSID;

import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;
import GeneralFunction.event.command.mode.bundle.BundleMessage;
import GeneralFunction.BaseActivity;
import GeneralFunction.display.DensityUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.abilitycorp.SeaLife.R;

import ui_Controller.GeneralWidget.GeneralTitleBar;

public class UI_CameraSSIDDone extends BaseActivity {

    private GeneralTitleBar titleBar;
    private Button doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_camera_name_done);
        initViews();
    }

    private void initViews() {
        bindTitleBar();
        bindDoneButton();
    }

    private void bindTitleBar() {
        titleBar = (GeneralTitleBar) findViewById(R.id.GT_CameraNameDone_titleBar);
        titleBar.setTitleText(getResources().getString(R.string.setup_24_00));
    }

    private void bindDoneButton() {
        doneButton = (Button) findViewById(R.id.BT_CameraName_Done);
        // Same density-scaled size 18 as the password screen's Next button.
        doneButton.setTextSize(DensityUtil.getTextSize(this, 18));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only posts the message; this screen does not finish itself.
                initLoadingDialog();
            }
        });
    }

    /**
     * The only caller passes true, so in this class the button is never disabled.
     */
    private void setDoneEnabled(boolean isEnabled) {
        doneButton.setEnabled(isEnabled);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    private void initLoadingDialog() {
        // Sends code 28672 with this activity as context and no Bundle payload.
        EventBusHelper.post2(new BundleMessage(this, 28672, null));
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        switch (event.getWhat()) {
            // This event enables Done and nothing else.
            case 12843: {
                setDoneEnabled(true);
            }
            break;
        }
    }
}
