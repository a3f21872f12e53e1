/*
 * Fragment showing one gallery category in a sticky-header grid, with a no-file placeholder and a
 * connection-guide overlay. onCreate builds a GalleryPagePresenter for the category from its
 * arguments; onActivityCreated has it load the gallery, and the presenter pushes results back
 * through showGallery and the visibility setters. Grid events come back from the presenter through
 * the notify methods and go on to the GalleryCallback only when one is set. Guide mode can be set
 * before onCreate and is forwarded once the presenter exists. Some grid methods check for a
 * missing view, but getFirstVisibleItemIndex, selectGroup, clearSelection and getSelectedGroups
 * need onCreateView to have run.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomViewPager.View;

import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.display.DensityUtil;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View.CustomStickyGridHeadersGridView;
import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.presenter.GalleryPagePresenter;

public class GalleryFragment extends Fragment {
    private GalleryCallback callback;
    private GalleryPagePresenter presenter;
    private CustomStickyGridHeadersGridView gridView;
    private ConstraintLayout noFileLayout, connectionGuideLayout;
    private ImageView noFileImage;
    private TextView noFileText;
    private int screenWidth, screenHeight;
    private boolean guideMode;

    /**
     * Pages must be built here, since onCreate reads the category back from the "ARG_CATEGORY"
     * argument.
     */
    public static GalleryFragment newInstance(int category) {
        Bundle args = new Bundle();
        args.putInt("ARG_CATEGORY", category);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int category = getArguments().getInt("ARG_CATEGORY");
        // Needs the attached activity; the stored size is used later for text sizing and grid
        // width.
        readScreenSize();
        presenter = new GalleryPagePresenter(this, category);
        // Hands over any guide mode set before the presenter existed.
        presenter.setGuideMode(guideMode);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.gallery_fragment, container, false);
        bindViews(view);
        initNoFileView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading runs only after bindViews, since rendering writes straight into the bound views;
        // the callback then learns the page is ready.
        presenter.loadGallery();
        if(callback != null)
            callback.onViewReady();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showGallery(Gallery gallery, CustomStickyGridHeadersGridView.GridViewCallbacks gridCallback, AbsListView.OnScrollListener listener) {
        // The shorter screen side is passed, e.g. 1080 on a 1080x1920 screen, so the grid width
        // does not depend on orientation.
        gridView.bindGallery(gallery, Math.min(screenWidth, screenHeight));
        gridView.setGridViewCallbacks(gridCallback);
        gridView.setOnScrollListener(listener);

    }

    public void setNoFileVisible(boolean visible) {
        // INVISIBLE keeps the layout space that GONE would release.
        if(visible)
            noFileLayout.setVisibility(View.VISIBLE);
        else
            noFileLayout.setVisibility(View.INVISIBLE);
    }

    public void setConnectionGuideClickListener(View.OnClickListener listener) {
        connectionGuideLayout.setOnClickListener(listener);
    }

    public void setGuideMode(boolean guide) {
        guideMode = guide;
        // Before onCreate the presenter is null; the stored value is passed on there instead.
        if(presenter != null)
            presenter.setGuideMode(guide);
    }

    public void setConnectionGuideVisible(boolean visible) {
        if(visible)
            connectionGuideLayout.setVisibility(View.VISIBLE);
        else
            connectionGuideLayout.setVisibility(View.INVISIBLE);
    }

    public int getFirstVisibleItemIndex() {
        // Maps the grid's first visible position through getItemStatus before returning it.
        return gridView.getItemStatus(gridView.getFirstVisiblePosition());
    }

    public void setScrollPosition(int position) {
        if(gridView != null)
            gridView.setScrollValue(position);
    }

    public int getScrollPosition() {
        if(gridView != null)
            return gridView.getScrollValue();
        // Before the view exists there is no scroll to read, so 0 is returned.
        return 0;
    }

    public void setSelectMode(boolean select) {
        if(gridView != null)
            gridView.setSelectMode(select);
    }

    public void selectGroup(Group group) {
        gridView.selectGroup(group);
    }

    public void clearSelection() {
        gridView.toggleAllItemSelect();
    }

    public void setGallery(Gallery gallery) {
        // Renders a gallery supplied by the caller without reading the database; needs onCreate to
        // have run.
        presenter.render(gallery);
    }

    /**
     * Reads the page's gallery again from the database; skipped before the view exists, since
     * onActivityCreated loads it then.
     */
    public void reload() {
        if(gridView != null)
            presenter.loadGallery();
    }

    public ArrayList<Group> getSelectedGroups() {
        return gridView.getSelectItems();
    }

    private void bindViews(View view) {
        gridView = view.findViewById(R.id.GV_HeaderGridView);
        noFileLayout = view.findViewById(R.id.CL_No_File);
        noFileImage = view.findViewById(R.id.IV_No_File);
        noFileText = view.findViewById(R.id.TV_No_File);
        connectionGuideLayout = view.findViewById(R.id.CL_ConnectionGuide);
    }

    private void initNoFileView() {
        // screenHeight / 44 is integer pixel division, e.g. 1920 / 44 = 43 px, then converted to
        // sp for the text size.
        float editSize = DensityUtil.pxToSp(getContext(), screenHeight / 44);
        noFileImage.setImageResource(R.drawable.gallery_nxn_noimage);
        noFileText.setText(R.string.gallery_01_00);
        noFileText.setTextColor(getResources().getColor(R.color.colorNoFileText, null));
        noFileText.setTextSize(editSize);
    }

    private void readScreenSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Fills the metrics from the window's default display, so the values are the full screen's
        // pixel size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * These notify methods are how the presenter reports grid events; each one drops the event
     * when no callback has been set.
     */
    public void notifyItemSelected(int index) {
        if(callback != null)
            callback.onItemSelected(index);
    }

    public void notifyScrolled(int selectNum) {
        if(callback != null)
            callback.onScrolled(selectNum);
    }

    public void notifySelectModeChanged(boolean allSelect) {
        if(callback != null)
            callback.onSelectModeChanged(allSelect);
    }

    public void notifySelectionChanged(int index) {
        if(callback != null)
            callback.onSelectionChanged(index);
    }

    public void notifyGroupSelected(Group group) {
        if(callback != null)
            callback.onGroupSelected(group);
    }

    public void notifyConnectionGuideClick() {
        if(callback != null)
            callback.onConnectionGuideClick();
    }

    public void setCallback(GalleryCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives one page's events; GalleryPagerAdapter installs one shared implementation on every
     * page.
     */
    public interface GalleryCallback {
        void onItemSelected(int index);
        void onScrolled(int selectNum);
        void onSelectModeChanged(boolean allSelect);
        void onSelectionChanged(int index);
        void onGroupSelected(Group group);
        void onConnectionGuideClick();
        void onViewReady();
    }
}
