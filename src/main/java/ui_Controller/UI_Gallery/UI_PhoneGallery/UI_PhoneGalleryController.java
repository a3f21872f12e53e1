/*
 * Activity for the multi-item gallery. It builds a tab layout, a two-page view pager, a select
 * title bar, a progress layout and a floating button, and hands their callbacks to a
 * GalleryPresenter created from the startingPage intent extra. The presenter drives the screen
 * through the public setters here, which forward to those views, show toasts or show dialogs under
 * the tag Dialog. The presenter must exist before initViews because the setup steps ask it for
 * listeners, and bindViews must run before any setup step. Lifecycle calls are relayed to the
 * presenter as onResume in onCreate, restore in onResume and suspend in onDestroy.
 */
package ui_Controller.UI_Gallery.UI_PhoneGallery;

import GeneralFunction.BaseActivity;
import GeneralFunction.CustomToast;
import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.Logger;
import GeneralFunction.event.EventMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.CustomProgressLayout.CustomProgressLayout;
import ui_Controller.GeneralWidget.dialog.AlertDialogFragment;
import ui_Controller.UI_Gallery.CustomViews.CustomTabLayout.View.CustomTabLayout;
import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.View.CustomViewPager;
import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.View.GalleryFragment;
import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.presenter.GalleryPagerAdapter;
import ui_Controller.UI_Gallery.CustomViews.SelectLayout.View.CustomSelectTitleBar;
import ui_Controller.UI_Gallery.UI_PhoneGallery.presenter.GalleryPresenter;

public class UI_PhoneGalleryController extends BaseActivity {

    private void logEvent(String function, int logLevel) {

        // Log a message
        Logger.log("UI_PhoneGalleryController", function, logLevel);
    }

    /** Fragments & views **/
    private CustomTabLayout tabLayout;
    private GalleryPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private LinearLayout selectLayout;
    private CustomSelectTitleBar selectTitleBar;
    private FloatingActionButton floatingButton;
    private CustomProgressLayout progressLayout;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    /** Presenter **/
    private GalleryPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logEvent("onCreate", 2);

        // The layout must be set before initViews, or its findViewById calls find nothing. The
        // steps below run in order. The startingPage extra, -1 when absent, is passed to the
        // presenter as is. Fragments the FragmentManager restored from a saved state are removed,
        // so only the pages built in setupPager remain. The presenter is created before initViews
        // because the setup steps fetch its listeners.
        setContentView(R.layout.ui_gallery_multi);

        // # Step1: Get starting page
        long page = getIntent().getLongExtra("startingPage", -1L);

        // # Step2: Get presenter ready
        presenter = new GalleryPresenter(this, page);

        // # Step3: Remove all active fragments
        removeAllFragments();

        // # Step4: Initialize views like tab layout, pager, layouts, icons, etc...
        initViews();

        // # Step5: Resume presenter
        presenter.onResume();
    }

    /**
     * Back handling is left entirely to the presenter; super.onBackPressed is not called, so the
     * default back behaviour does not run here.
     */
    @Override
    public void onBackPressed() {

        presenter.handleBackPressed();
    }

    /**
     * On first start this runs after onCreate, so presenter.onResume from onCreate is followed by
     * restore; after that it runs on every return to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        logEvent("onResume", 2);

        // Restore
        presenter.restore();
    }

    @Override
    protected void onPause() {
        super.onPause();

        logEvent("onPause", 2);
    }

    /**
     * Releases presenter resources on every destroy, including one that happens when the activity
     * is recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        logEvent("onDestroy", 2);

        // Suspend resources
        presenter.suspend();
    }

    @Override
    public void onEventMainThread(EventMessage wEvent) {

        logEvent("onEventMainThread:"+wEvent.getWhat(), 2);

        super.onEventMainThread(wEvent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logEvent("onActivityResult:"+requestCode+","+resultCode, 2);
    }

    /**
     * Each entry is handled on its own: a denied one shows the permission dialog and logs its
     * result, and a granted one calls confirmSelection. Example: two granted permissions call
     * confirmSelection twice, and one granted plus one denied both confirms and shows the dialog.
     * An empty array, as for a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult( final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);

        for (int i = 0; i < permissions.length; i++) {

            if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {

                showPermissionDeniedDialog();
                logEvent("onRequestPermissionsResult:"+grantResult[i]+", PERMISSION_DENIED", 2);
            }
            else
                presenter.confirmSelection();
        }
    }

    /**
     * Looks up the views the later setup steps use; the floating button is looked up separately in
     * setupFloatingButton.
     */
    private void bindViews() {

        tabLayout = findViewById(R.id.CT_TabLayout);

        viewPager = findViewById(R.id.CVP_ViewPager);

        selectLayout = findViewById(R.id.LL_SelectLayout);

        selectTitleBar = findViewById(R.id.CS_SelectTitleBar);

        progressLayout = findViewById(R.id.CP_ProgressLayout);
    }

    /** Initialize views **/
    private void initViews() {

        // 1) Bind views first
        bindViews();

        // 2) Setup tab layout
        setupTabLayout();

        // 3) Setup pager
        setupPager();

        // 4) Setup listeners
        setupPageListeners();

        // 5) Setup select layout and progress layout
        setupSelectLayout();
        setupProgressLayout();

        // 6) Setup floating button
        setupFloatingButton();
    }

    /**
     * Links both directions: swiping the pager moves the tab indicator, and selecting a tab moves
     * the pager, so neither needs updating by hand.
     */
    private void setupPageListeners() {

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Each toast method below builds a CustomToast with a fixed string resource and a duration of
     * 2000 and shows it at once; showMessage takes its resource id from the caller instead.
     */
    public void promptCameraConnection() {

        // Load message into custom toast
        CustomToast toast = new CustomToast.Builder(this).
                setText(getResources().getString(R.string.message_01_01)).
                setDuration(2000).
                build();

        toast.show();
    }

    public void handleLocationPermission() {

        // Load message into custom toast
        CustomToast toast = new CustomToast.Builder(this).
                setText(getResources().getString(R.string.message_01_02)).
                setDuration(2000).
                build();

        toast.show();
    }

    public void showMessage(int resId) {

        // Load message into custom toast
        CustomToast toast = new CustomToast.Builder(this).
                setText(getResources().getString(resId)).
                setDuration(2000).
                build();

        toast.show();
    }

    public void isGpsEnabled() {

        // Load message into custom toast
        CustomToast toast = new CustomToast.Builder(this).
                setText(getResources().getString(R.string.message_00_00)).
                setDuration(2000).
                build();

        toast.show();
    }

    public void initLoadingDialog() {

        // Load message into custom toast
        CustomToast toast = new CustomToast.Builder(this).
                setText(getResources().getString(R.string.message_01_03)).
                setDuration(2000).
                build();

        toast.show();
    }

    public void getScreenOrientation() {

        // Load message into custom toast
        CustomToast toast = new CustomToast.Builder(this).
                setText(getResources().getString(R.string.message_01_04)).
                setDuration(2000).
                build();

        toast.show();
    }

    /** Set up select layout: callback and touch blocking **/
    private void setupSelectLayout() {

        // 1) Set up callback
        selectTitleBar.setSelectLayoutCallback(presenter.getTitleBarListener());

        // 2) Prevent any click events
        LinearLayout topLayout = findViewById(R.id.LL_Select_TopLayout);
        // Returning true consumes every touch that reaches the top layout itself, so taps on its
        // empty area do not fall through to the views beneath; child views that handle a touch
        // first still get it.
        topLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /** Selection count **/
    public void mapOrientation(int count) {

        // Passes the number of selected items to the title bar; no orientation is involved.
        selectTitleBar.setSelectedCount(count);
    }

    /** Select all **/
    public void setSelectInfoVisibility(boolean isChecked) {

        selectTitleBar.setSelectAllChecked(isChecked);
    }

    /** Enable download button **/
    public void setDownloadIconVisibility(boolean isEnabled) {

        selectTitleBar.setDownloadIconVisibility(isEnabled);
    }

    /** Show select layout **/
    public void setSelectLayoutVisibility(boolean isVisible) {

        // INVISIBLE keeps the select layout's space, the same as the other visibility setters
        // here.
        if (isVisible)
            selectLayout.setVisibility(View.VISIBLE);
        else
            selectLayout.setVisibility(View.INVISIBLE);
    }

    /** Enable delete button **/
    public void setSelectDeleteVisibility(boolean isEnabled) {

        selectTitleBar.setSelectionEnabled(isEnabled);
    }

    public void setSelectOptionVisibility(boolean isEnabled) {

        selectTitleBar.setDownloadEnabled(isEnabled);
    }

    /** Setup view pager **/
    private void setupPager() {

        // 1) Create fragments
        GalleryFragment phoneFragment = GalleryFragment.newInstance(0);
        // Pages are created with 0 and 1 in pager order. With the offscreen limit of 2 set below,
        // both pages stay within range of either one, so swiping never destroys a page fragment.
        fragments.add(phoneFragment);

        GalleryFragment cameraFragment = GalleryFragment.newInstance(1);
        fragments.add(cameraFragment);

        // 2) Create pager adapter
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), fragments);

        // 2-1) Set up adapter
        viewPager.setAdapter(pagerAdapter);

        // 2-2) Bind listener
        pagerAdapter.setPresenter(presenter.getPagerListener());

        // 2-3) Set default page limit
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * setPagerEnabled and setPagerLocked are two separate switches on the custom pager: the first
     * controls swiping and the second controls touch handling, and each passes its flag straight
     * through.
     */
    public void setPagerEnabled(boolean isEnabled) {

        viewPager.setSwipeEnabled(isEnabled);
    }

    public void setPagerLocked(boolean isEnabled) {

        viewPager.setTouchEnabled(isEnabled);
    }

    public void setCurrentPage(int pageNumber) {

        viewPager.setCurrentItem(pageNumber);
    }

    /**
     * Stores scroll position x for the page at position in the adapter; getPageValue reads it back
     * for the same page.
     */
    public void updatePageState(int position, int x) {

        pagerAdapter.setScrollPosition(position, x);
    }

    public int getPageValue(int position) {

        return pagerAdapter.getScrollPosition(position);
    }

    public void setPageFlag(int position, boolean flag) {

        pagerAdapter.setSelectMode(position, flag);
    }

    public void removePage(int position) {

        pagerAdapter.clearSelection(position);
    }

    public ArrayList<Group> getPageGroups(int position) {

        return pagerAdapter.getSelectedGroups(position);
    }

    public void setDefaultPageFlag(boolean flag) {

        pagerAdapter.setGuideMode(0, flag);
    }

    /** Set a gallery to any fragment **/
    public void setPageGallery(int position, Gallery galleryFile) {

        pagerAdapter.setGallery(position, galleryFile);
    }

    /** Reload every page's gallery from the database **/
    public void refreshView() {

        // Calls reload for every index below the adapter's count, one page at a time.
        for (int i = 0; i < pagerAdapter.getCount(); i++)
            pagerAdapter.reload(i);
    }

    public void setPageGroup(int position, Group group) {

        pagerAdapter.selectGroup(position, group);
    }

    /** Initialize tab layout and listeners **/
    private void setupTabLayout() {

        // 1) Set up tabs
        tabLayout.setupTabs();

        // 2) Set up callback
        tabLayout.setTabSelectedCallback(presenter.tabListener);
    }

    /** Select a specific starting tab **/
    public void setStartingTab(int tabNumber) {

        tabLayout.setStartingTab(tabNumber);
    }

    public void selectTab(int tabNumber) {

        tabLayout.selectTab(tabNumber);
    }

    /** Setup progress layout **/
    private void setupProgressLayout() {

        // 1) Bind callback to progress layout
        progressLayout.setProgressLayoutCallback(presenter.getProgressListener());
    }

    /** Progress layout **/
    public void setProgressLayoutVisibility(boolean isVisible) {

        if (isVisible)
            progressLayout.setVisibility(View.VISIBLE);
        else
            progressLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * percent is handed to the progress layout as is; no clamping is done here.
     */
    public void setProgressPercent(int percent) {

        progressLayout.setProgress(percent);
    }

    public void setProgressDetail(int current, int total) {

        progressLayout.setProgressDetail(current, total);
    }

    public void setProgressButtonText(int resID) {

        progressLayout.setButtonText(resID);
    }

    /** Floating buttons! **/
    private void setupFloatingButton() {

        // 1) Bind view
        floatingButton = findViewById(R.id.gallery_floating_button);

        // 2) Bind listener
        floatingButton.setOnClickListener(presenter.getClickListener());
    }

    /**
     * INVISIBLE hides the button but keeps it laid out, and the click listener set in
     * setupFloatingButton stays attached.
     */
    public void setFloatingButtonVisibility(boolean isEnabled) {

        if (isEnabled)
            floatingButton.setVisibility(View.VISIBLE);
        else
            floatingButton.setVisibility(View.INVISIBLE);
    }

    /** Remove fragments **/
    public void removeAllFragments() {

        // commitAllowingStateLoss lets each removal go through even after state has been saved, at
        // the cost of the removal not being recorded in that saved state.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {

            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Remove dialog **/
    public void removeDialogFragment() {

        // Finds the dialog by the tag Dialog, which both dialog methods below use, so it removes
        // whichever of them is showing; nothing happens when none is.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Dialog");

        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    public void showPermissionDeniedDialog() {

        // Built with setCancelable2(true) and a positive button that has no handler, and shown
        // under the tag Dialog that removeDialogFragment looks for.
        final AlertDialogFragment dialog = new AlertDialogFragment.Builder(this).
                setTitle(R.string.dialog_00_00).
                setMessage(R.string.dialog_00_01).
                setCancelable2(true).
                setPositiveButton(R.string.dialog_00_02, null).
                build();

        // Show dialog
        dialog.show(getSupportFragmentManager(), "Dialog");
    }

    /** Error dialog **/
    public void showErrorDialog(int errorCode) {

        // errorCode goes to setMessage where the other dialog passes a string resource, and
        // setCancelable2(false) is set. The positive button acts only when the presenter's mode is
        // 12289, switching it to 12293; any other mode is left unchanged. The negative button has
        // no handler.
        final AlertDialogFragment dialog = new AlertDialogFragment.Builder(this).
                setTitle(R.string.dialog_08_00).
                setMessage(errorCode).
                setCancelable2(false).
                setNegativeButton(R.string.dialog_08_02, null).
                setPositiveButton(R.string.dialog_08_03, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        if (presenter.getMode() == 12289)
                            presenter.setMode(12293);
                    }
                }).
                build();

        // Show dialog
        dialog.show(getSupportFragmentManager(), "Dialog");
    }
}
