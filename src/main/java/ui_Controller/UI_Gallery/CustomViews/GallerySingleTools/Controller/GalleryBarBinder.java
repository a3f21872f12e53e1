/*
 * Forwards events from the single-item gallery's top bar and indication bar back to the
 * GallerySingleFragment that created it. The two callback objects are field initializers, so they
 * exist before the constructor body runs. bindCallbacks hands them to the fragment, whose bars
 * must already be inflated, and each callback then calls the matching notify method on the
 * fragment.
 */
package ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.Controller;

import ui_Controller.UI_Gallery.CustomViews.GallerySingleIndicationBar.View.CustomGallerySingleIndicationBar;
import ui_Controller.UI_Gallery.CustomViews.GallerySingleTopBar.View.CustomGallerySingleTopBar;
import ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.Model.EmptyHolder;
import ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.View.GallerySingleFragment;

public class GalleryBarBinder {

    private GallerySingleFragment fragment;

    private EmptyHolder emptyHolder;

    public GalleryBarBinder(GallerySingleFragment fragment) {

        this.fragment = fragment;

        emptyHolder = new EmptyHolder();
    }

    /**
     * Called from the fragment's onViewCreated; calling it any earlier would reach setCallbacks
     * before the bar views are found.
     */
    public void bindCallbacks() {

        // Hand the top bar and indication bar callbacks to the fragment
        fragment.setCallbacks(topBarListener, indicationBarListener);
    }

    // Callback listener for top bar
    private CustomGallerySingleTopBar.TopBarCallback topBarListener = new CustomGallerySingleTopBar.TopBarCallback() {

        @Override
        public void onAction(int action) {

            fragment.notifyTopBarItem(action);

        }
    };

    // Callback listener for indication bar
    private CustomGallerySingleIndicationBar.IndicationBarCallback indicationBarListener = new CustomGallerySingleIndicationBar.IndicationBarCallback() {
        @Override
        public void onIndicationSelected(int mode) {

            fragment.notifyIndicationItem(mode);

        }
    };
}
