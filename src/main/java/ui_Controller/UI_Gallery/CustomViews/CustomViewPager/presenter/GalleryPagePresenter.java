/*
 * Drives one gallery page: it loads the category's gallery from the repository, picks between the
 * no-file placeholder and the connection guide, and hands the gallery plus its own grid and scroll
 * listeners to the fragment. Grid clicks, selection counts and the position where scrolling stops
 * go back out through the fragment's notify methods. Guide mode only matters when there is no
 * gallery to show.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomViewPager.presenter;

import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;

import android.view.View;
import android.widget.AbsListView;

import app.AbilityInterface;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View.CustomStickyGridHeadersGridView;
import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.View.GalleryFragment;
import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.model.GalleryRepository;

public class GalleryPagePresenter {

    private boolean guideMode = false;
    private int category;
    private GalleryFragment view;
    private GalleryRepository repository;

    public GalleryPagePresenter(GalleryFragment view, int category) {
        repository = new GalleryRepository();
        this.view = view;
        this.category = category;
    }

    /**
     * Called from the fragment's onActivityCreated and reload, so each call queries the repository
     * again.
     */
    public void loadGallery() {
        Gallery gallery = repository.getGallery(category);

        // Category 0 is shown as empty while there is no connection
        if(category == 0 && !AbilityInterface.getInstance().isWifiOrWfdConnected())
            gallery = null;

        render(gallery);
        // Set on every load, after rendering.
        view.setConnectionGuideClickListener(clickListener);
    }

    public void setGuideMode(boolean mode) {
        guideMode = mode;
    }

    /**
     * No gallery in guide mode shows the guide and hides the placeholder; no gallery outside guide
     * mode shows the placeholder and leaves the guide's visibility alone; a gallery hides both.
     */
    public void render(Gallery gallery) {
        if(gallery == null) {
            if(guideMode) {
                view.setNoFileVisible(false);
                view.setConnectionGuideVisible(true);
            } else
                view.setNoFileVisible(true);
        }else {
            view.setConnectionGuideVisible(false);
            view.setNoFileVisible(false);
        }

        // Runs even when gallery is null, so the grid is handed null in that case.
        view.showGallery(gallery, gridCallbacks, scrollListener);
    }

    private CustomStickyGridHeadersGridView.GridViewCallbacks gridCallbacks = new CustomStickyGridHeadersGridView.GridViewCallbacks() {
        @Override
        public void onItemClicked(int index) {
            view.notifyItemSelected(index);
        }

        @Override
        public void onSelectNumChanged(int selectNum) {
            // Selection count changes travel through notifyScrolled and reach the callback's
            // onScrolled.
            view.notifyScrolled(selectNum);
        }

        @Override
        public void onAllSelectChanged(boolean allSelect) {
            view.notifySelectModeChanged(allSelect);
        }

        @Override
        public void onGroupClicked(Group group) {
            view.notifyGroupSelected(group);
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only reported once scrolling stops, not on every frame.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The parameter named view hides the fragment field, hence the qualified access.
                int index = GalleryPagePresenter.this.view.getFirstVisibleItemIndex();
                GalleryPagePresenter.this.view.notifySelectionChanged(index);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            view.notifyConnectionGuideClick();
        }
    };
}
