/*
 * Turns clicks on the select-mode title bar's icons into integer actions, and enables or disables
 * the bar's download and delete icons. The constructor registers the click listener on the bar.
 * The listener maps the clicked view's id to an action and passes it back to the same bar through
 * notifyAction, but only while the bar reports that selection is enabled.
 */
package ui_Controller.UI_Gallery.CustomViews.SelectLayout.Controller;

import android.view.View;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_Gallery.CustomViews.SelectLayout.View.CustomSelectTitleBar;

public class SelectLayoutController {

    private CustomSelectTitleBar titleBar;

    public SelectLayoutController(CustomSelectTitleBar titleBar) {

        this.titleBar = titleBar;

        this.titleBar.setItemClickListener(clickListener);

    }

    /**
     * Example: action 0 disables both icons, while 1, 2, -1 or any other value enables them.
     */
    public void onActionSelected(int action) {

        // 0 ==> disable download and delete icons, otherwise enable them
        switch (action) {

            case 0:
                titleBar.setDownloadAndDeleteEnabled(false);
                break;

            default:
                titleBar.setDownloadAndDeleteEnabled(true);
                break;
        }
    }

    /** Click listener for all icons in the title bar **/
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int action;

            // Re-direct to the next layer (Controller)
            // Let the next layer to handle the onClick action!
            switch (v.getId()) {

                case R.id.IV_SelectLayout_Cancel:
                    action = 0;
                    break;

                case R.id.IV_SelectLayout_SelectAll:
                    action = 1;
                    break;

                case R.id.IV_SelectLayout_Download:
                    action = 2;
                    break;

                case R.id.IV_SelectLayout_Delete:
                    action = 3;
                    break;

                // Clicks from any other view give -1, which is still forwarded when selection is
                // enabled.
                default:
                    action = -1;
                    break;
            }

            if (titleBar.isSelectionEnabled()) {

                titleBar.notifyAction(action);
            }
        }
    };
}
