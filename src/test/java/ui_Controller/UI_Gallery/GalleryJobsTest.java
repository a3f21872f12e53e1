package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import java.io.File;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.Gallery;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View.CustomStickyGridHeadersGridView;
import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;
import ui_Controller.UI_Gallery.UI_SingleGallery.UI_SingleGalleryController;
import ui_Controller.storage.StoragePaths;

/** The gallery's jobs, each from the app's start against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    static final long DAY1 = new GregorianCalendar(2024, 2, 15, 10, 0).getTimeInMillis();
    static final long DAY2 = new GregorianCalendar(2024, 2, 16, 9, 0).getTimeInMillis();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GalleryApp app;

    @Before
    public void setUp() {
        app = new GalleryApp(tmp.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** Boots with the camera files given, then opens the gallery from the live view. */
    private void openGallery(String... cameraFiles) throws Exception {
        for (int i = 0; i < cameraFiles.length; i++) {
            long time = i == 0 ? DAY2 : DAY1 + i * 60000L;
            if (cameraFiles[i].endsWith(".MOV")) GalleryApp.video(app.cameraMedia, cameraFiles[i], 71040, time);
            else GalleryApp.photo(app.cameraMedia, cameraFiles[i], time);
        }
        app.boot();
        app.click(R.id.galleryKey);
        app.run(() -> app.top() instanceof UI_PhoneGalleryController);
        app.idle(500);
    }

    private static int dates(CustomStickyGridHeadersGridView grid) {
        return ((StickyGridHeadersBaseAdapter) ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter())
                .getWrappedAdapter()).getNumHeaders();
    }

    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private static int groups(long category) {
        Gallery gallery = DatabaseAPI.getInstance().getGallery(category);
        return gallery == null ? 0 : DatabaseAPI.getInstance().getAllGroupNumbers(category);
    }

    @Test
    public void browseBothTabsWithCameraThumbnailsFetched() throws Exception {
        openGallery("IMG_0001.JPG", "IMG_0002.JPG");
        GalleryApp.phoneFile(GalleryApp.photo(tmp.newFolder(), "IMG_0100.JPG", DAY1), 0, 0);
        app.run(() -> new File(StoragePaths.smallThumbnailDir, "IMG_0001.JPG").exists()
                && new File(StoragePaths.smallThumbnailDir, "IMG_0002.JPG").exists());
        assertEquals(2, dates(app.grid(0)));
        app.run(() -> GalleryApp.holderOf(GalleryApp.cell(app.grid(0), 1)).loadingLayout.getVisibility() != View.VISIBLE);

        ((TabLayout) app.top().findViewById(R.id.CT_TabLayout)).getTabAt(1).select();
        app.idle(300);
        assertEquals(1, ((ViewPager) app.top().findViewById(R.id.CVP_ViewPager)).getCurrentItem());
        app.run(() -> dates(app.grid(1)) == 1);
    }

    @Test
    public void offlineTheCameraTabShowsTheConnectionGuide() throws Exception {
        // the app's start with no camera, then the gallery
        UI_PhoneGalleryController gallery = Robolectric.buildActivity(UI_PhoneGalleryController.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View page = gallery.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.CVP_ViewPager + ":0").getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.CL_ConnectionGuide).getVisibility());
    }

    @Test
    public void selectCellsADateAllAndCancel() throws Exception {
        openGallery("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG");
        String none = app.top().getString(R.string.gallery_02_00, 0).replace("0", "%d");
        app.longPressCell(0, 0);
        assertTrue(app.shown(R.id.LL_SelectLayout));
        assertFalse(app.shown(R.id.gallery_floating_button));
        assertEquals(String.format(none, 1), text(R.id.TV_SelectLayout_Count));
        app.tapCell(0, 1);
        assertEquals(String.format(none, 2), text(R.id.TV_SelectLayout_Count));
        app.tapDate(0, 1);   // the older date: its other cell joins
        assertEquals(String.format(none, 3), text(R.id.TV_SelectLayout_Count));
        app.tapDate(0, 1);
        assertEquals(String.format(none, 1), text(R.id.TV_SelectLayout_Count));
        app.click(R.id.IV_SelectLayout_SelectAll);
        assertEquals(String.format(none, 3), text(R.id.TV_SelectLayout_Count));
        app.click(R.id.IV_SelectLayout_Cancel);
        assertFalse(app.shown(R.id.LL_SelectLayout));
        assertTrue(app.shown(R.id.gallery_floating_button));
    }

    @Test
    public void downloadSelectedCameraFilesAndCancelARunningOne() throws Exception {
        openGallery("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG");
        app.longPressCell(0, 0);
        app.tapCell(0, 1);
        app.click(R.id.IV_SelectLayout_Download);
        assertTrue(app.shown(R.id.CP_ProgressLayout));
        String done = app.top().getString(R.string.dialog_07_02);
        app.run(() -> ((Button) app.top().findViewById(R.id.BT_progressLayout_button)).getText().toString().equals(done));
        assertEquals("2/2", text(R.id.TV_progressLayout_detail));
        app.click(R.id.BT_progressLayout_button);
        assertFalse(app.shown(R.id.CP_ProgressLayout));
        app.run(() -> dates(app.grid(1)) == 2);

        app.longPressCell(0, 2);
        app.top().findViewById(R.id.IV_SelectLayout_Download).performClick();
        app.top().findViewById(R.id.BT_progressLayout_button).performClick();
        app.run(() -> !app.shown(R.id.CP_ProgressLayout));
        assertTrue(app.shown(R.id.LL_SelectLayout));
    }

    @Test
    public void deleteSelectedCameraAndPhoneFilesAfterConfirming() throws Exception {
        openGallery("IMG_0001.JPG", "IMG_0002.JPG");
        GalleryApp.phoneFile(GalleryApp.photo(tmp.newFolder(), "IMG_0100.JPG", DAY1), 0, 0);
        app.longPressCell(0, 0);
        app.click(R.id.IV_SelectLayout_Delete);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(() -> !new File(app.cameraMedia, "IMG_0001.JPG").exists() && groups(0) == 1);

        ((TabLayout) app.top().findViewById(R.id.CT_TabLayout)).getTabAt(1).select();
        app.idle(300);
        app.run(() -> dates(app.grid(1)) == 1);
        app.longPressCell(1, 0);
        app.click(R.id.IV_SelectLayout_Delete);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(() -> groups(1) == 0);
    }

    /** Opens the n-th camera group in the single viewer. */
    private void openSingle(int n) throws Exception {
        app.tapCell(0, n);
        app.run(() -> app.top() instanceof UI_SingleGalleryController);
        app.idle(500);
    }

    @Test
    public void singleViewerTogglesBarsStepsGroupsAndShowsFileInfo() throws Exception {
        openGallery("IMG_0001.JPG", "IMG_0002.JPG");
        openSingle(0);
        assertEquals("1/ 2", text(R.id.TV_File_Title));
        assertTrue(app.shown(R.id.objTopBar));
        View player = ((android.view.ViewGroup) app.top().findViewById(R.id.FL_Player)).getChildAt(0);
        tap(player);
        assertFalse(app.shown(R.id.objTopBar));
        tap(player);
        assertTrue(app.shown(R.id.objTopBar));

        app.click(R.id.SingleIndicationBar_Next);
        assertEquals("2/ 2", text(R.id.TV_File_Title));
        app.click(R.id.IV_Toolbar_FileInfo);
        assertTrue(app.shown(R.id.LL_file_info));
        assertEquals("IMG_0001.JPG", ((TextView) ((ListView) app.top().findViewById(R.id.LV_file_info))
                .getAdapter().getView(0, null, null).findViewById(R.id.TV_file_info_item_detail)).getText().toString());
        app.top().onBackPressed();
        app.idle(300);
        assertFalse(app.shown(R.id.LL_file_info));
    }

    private void tap(View view) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        app.idle(500);
    }

    @Test
    public void playPhoneVideoAndStreamCameraVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        openGallery("MOV_0001.MOV");
        GalleryApp.phoneFile(GalleryApp.video(tmp.newFolder(), "MOV_0100.MP4", 4096, DAY1), 1, 3);
        app.run(() -> app.grid(1) != null);

        // the camera video streams as frames from the stand-in
        openSingle(0);
        app.click(R.id.IV_Play_Video);
        SeekBar seek = app.top().findViewById(R.id.SB_Mediacontroller_Progress);
        app.run(() -> seek.getProgress() > 0);
        app.click(R.id.IB_Media_Control);   // pause
        app.click(R.id.IB_Media_Control);   // play
        seek.setProgress(500);
        app.top().onBackPressed();
        app.run(() -> !app.shown(R.id.SB_Mediacontroller_Progress));

        // the phone video plays in the local player
        app.click(R.id.IV_Toolbar_Back);
        app.run(() -> app.top() instanceof UI_PhoneGalleryController);
        ((TabLayout) app.top().findViewById(R.id.CT_TabLayout)).getTabAt(1).select();
        app.idle(300);
        app.tapCell(1, 0);
        app.run(() -> app.top() instanceof UI_SingleGalleryController);
        app.idle(500);
        app.click(R.id.IV_Play_Video);
        assertTrue(app.shown(R.id.IB_Media_Control));
    }

    @Test
    public void singleViewerDownloadsDeletesAndLeaves() throws Exception {
        openGallery("IMG_0001.JPG", "IMG_0002.JPG");
        openSingle(0);
        app.click(R.id.IV_Toolbar_Download);
        String done = app.top().getString(R.string.dialog_07_02);
        app.run(() -> ((Button) app.top().findViewById(R.id.BT_progressLayout_button)).getText().toString().equals(done));
        app.click(R.id.BT_progressLayout_button);
        assertEquals(1, groups(1));

        app.click(R.id.IV_Toolbar_Delete);
        app.top().findViewById(R.id.B_dialog_rightButton).performClick();
        app.run(() -> !new File(app.cameraMedia, "IMG_0002.JPG").exists());
        app.run(() -> "1/ 1".equals(text(R.id.TV_File_Title)));

        app.click(R.id.IV_Toolbar_Back);
        app.run(() -> app.top() instanceof UI_PhoneGalleryController);
        openSingle(0);
        app.click(R.id.gallery_floating_button);
        app.run(() -> app.top().getClass().getSimpleName().equals("UI_LiveViewController"));
    }
}
