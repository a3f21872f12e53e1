/*
 * Turns a tap on one of the indication bar's two arrow icons into an index and returns it to the
 * bar through notifyIndexChanged. The constructor hooks the listener up, so creating the handler
 * is all the wiring needed.
 */
package ui_Controller.UI_Gallery.CustomViews.GallerySingleIndicationBar.Controller;

import android.view.View;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_Gallery.CustomViews.GallerySingleIndicationBar.View.CustomGallerySingleIndicationBar;

public class IndicationBarClickHandler {

    private CustomGallerySingleIndicationBar indicationBar;

    public IndicationBarClickHandler(CustomGallerySingleIndicationBar indicationBar)
    {
        this.indicationBar = indicationBar;

        this.indicationBar.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Stays -1 for any id other than the two arrows, and that -1 is still forwarded to the
            // bar.
            int index = -1;
            switch (v.getId())
            {
                case R.id.SingleIndicationBar_Previous:
                    index = 0;
                    break;

                case R.id.SingleIndicationBar_Next:
                    index = 1;
                    break;
            }

            indicationBar.notifyIndexChanged(index);
        }
    };
}
