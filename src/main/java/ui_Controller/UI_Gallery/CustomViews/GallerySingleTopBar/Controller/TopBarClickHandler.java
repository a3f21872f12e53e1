/*
 * Maps taps on the single-item top bar's back, file info, download and delete buttons to action
 * codes 0 to 3 and passes them to topBar.notifyAction. The constructor registers the listener
 * through setItemClickListener, so the bar's buttons must already be inflated.
 */
package ui_Controller.UI_Gallery.CustomViews.GallerySingleTopBar.Controller;

import android.view.View;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_Gallery.CustomViews.GallerySingleTopBar.View.CustomGallerySingleTopBar;

public class TopBarClickHandler {


    private CustomGallerySingleTopBar topBar;

    public TopBarClickHandler(CustomGallerySingleTopBar customTopBar)
    {
        this.topBar = customTopBar;

        this.topBar.setItemClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Stays -1 for an unrecognized id, and that -1 is still passed on.
            int actionType = -1;

            switch (v.getId())
            {
                case R.id.IV_Toolbar_Back:
                    actionType = 0;
                    break;

                case R.id.IV_Toolbar_FileInfo:
                    actionType = 1;
                    break;

                case R.id.IV_Toolbar_Download:
                    actionType = 2;
                    break;

                case R.id.IV_Toolbar_Delete:
                    actionType = 3;
                    break;
            }

            topBar.notifyAction(actionType);
        }
    };
}
