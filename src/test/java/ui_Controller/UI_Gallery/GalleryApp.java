package ui_Controller.UI_Gallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.abilitycorp.SeaLife.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.MediaFile;
import standin.CameraStandIn;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View.CustomStickyGridHeadersGridView;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model.GridViewHolder;
import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;
import ui_Controller.UI_Gallery.UI_SingleGallery.UI_SingleGalleryController;
import ui_Controller.state.GalleryManager;

/**
 * Not a test: boots the app as Android would (the manifest's application, then the launcher
 * activity), against the camera stand-in on this machine, and drives its screens for the gallery
 * tests: every activity the app starts is built and resumed, every one it finishes is destroyed.
 * The phone's media store, which Robolectric lacks, is the small provider below.
 */
class GalleryApp {
    static final String PHONE_DIR = "DCIM/SeaLife 3.0/";
    static final long DAY1 = new GregorianCalendar(2024, 2, 15, 10, 0).getTimeInMillis();
    static final long DAY2 = new GregorianCalendar(2024, 2, 16, 9, 0).getTimeInMillis();

    final File cameraMedia;
    final CameraStandIn camera;
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private boolean started = false;
    private int liveViews = 0, opened = 0;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();

    GalleryApp(File root) {
        cameraMedia = new File(root, "camera");
        PhoneMediaStore.dir = new File(root, "phone");
        PhoneMediaStore.dir.mkdirs();
        camera = new CameraStandIn(cameraMedia);
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        camera.setVersion("1.06.00");   // the firmware the app carries: no update offered
    }

    /** A small real JPEG dated time (ms), as the camera or the phone keeps it. */
    static File photo(File dir, String name, long time) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        file.setLastModified(time);
        return file;
    }

    /** A camera video of the given length in bytes, dated time. */
    static File video(File dir, String name, int bytes, long time) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(time);
        return file;
    }

    /** A camera clip as the stand-in records it (640x360 frames, 10 a second), of the given seconds, dated time. */
    static File clip(File dir, String name, int seconds, long time) throws IOException {
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        for (int i = 0; i < seconds * 10; i++) {
            clip.write(("V 1 0 640x360 " + (i % 10 == 0 ? 1 : 0) + " " + Integer.toHexString(i) + " "
                    + Integer.toHexString(i * 100) + " 0 900 \r\n").getBytes(StandardCharsets.US_ASCII));
            clip.write(new byte[0x900]);
        }
        dir.mkdirs();
        File file = new File(dir, name);
        java.nio.file.Files.write(file.toPath(), clip.toByteArray());
        file.setLastModified(time);
        return file;
    }

    /** Puts a file into the phone's media store and its gallery (category 1), as a download leaves it. */
    static Uri phoneFile(File content, int fileType, int duration) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, content.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, PHONE_DIR);
        Uri uri = context.getContentResolver().insert(fileType == 1
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(java.nio.file.Files.readAllBytes(content.toPath()));
        }
        DatabaseAPI.getInstance().add(1, new MediaFile(0, content.lastModified(), content.lastModified(), duration,
                48, 64, (short) 1, PHONE_DIR + content.getName(), content.length()), fileType);
        return uri;
    }

    /** Starts the stand-in and the app and runs it until the live view shows the connected camera. */
    void boot() throws Exception {
        camera.start();
        started = true;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Deepview Micro 3.0");
        shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("camera.address")));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the live view before and after the camera connected, with the camera's files imported
        run(() -> liveViews >= 2 && DatabaseAPI.getInstance().getGallery(0L) != null);
        // until no screen has been started for 2 s
        for (int seen = -1; seen != opened; ) {
            seen = opened;
            idle(2000);
        }
        assertTrue(top().getClass().getSimpleName().equals("UI_LiveViewController"));
    }

    void stop() throws InterruptedException {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            (c.get().isFinishing() || i < stack.size() ? c : c.pause()).stop().destroy();
        }
        if (started) camera.stop();
        started = false;
        // the splash installs the app's crash handler, which would end the test JVM
        for (int i = 0; i < 50 && Thread.getDefaultUncaughtExceptionHandler() == jvmHandler; i++) Thread.sleep(20);
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the app (main looper and the app's own threads) until done holds; fails after 60 s. */
    void run(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) return;
            step();
        }
        assertTrue("timed out on " + top().getClass().getSimpleName(), done.getAsBoolean());
    }

    /** Lets the app run for about ms milliseconds. */
    void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) step();
    }

    private void step() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (started && told.add(callback)) callback.onAvailable(connectivity.getActiveNetwork());
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) open(next);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            boolean wasTop = c.get() == top();
            if (wasTop) c.pause();
            c.stop().destroy();
            stack.remove(c);
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (type.getSimpleName().equals("UI_LiveViewController")) liveViews++;
        opened++;
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Boots with these camera files (the first dated DAY2, the others a minute apart on DAY1; .MOV
     * ones are 30 s videos), then opens the gallery with the live view's gallery button.
     */
    void openGallery(String... cameraFiles) throws Exception {
        for (int i = 0; i < cameraFiles.length; i++) {
            long time = i == 0 ? DAY2 : DAY1 + i * 60000L;
            if (cameraFiles[i].endsWith(".MOV")) clip(cameraMedia, cameraFiles[i], 30, time);
            else photo(cameraMedia, cameraFiles[i], time);
        }
        boot();
        click(R.id.galleryKey);
        run(() -> top() instanceof UI_PhoneGalleryController);
        // the camera's thumbnails fetched: the camera is idle again
        run(() -> GalleryManager.getInstance().isAllSelected());
        idle(500);
    }

    /** The text of the latest (custom) toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToastText)).getText().toString();
    }

    /** Opens the n-th group of a gallery page in the single viewer. */
    void openSingle(int page, int n) throws Exception {
        tapCell(page, n);
        run(() -> top() instanceof UI_SingleGalleryController);
        // the host's part: the display gives the player's view its surface
        TextureView view = (TextureView) ((ViewGroup) top().findViewById(R.id.FL_Player)).getChildAt(0);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        idle(500);
    }

    void selectTab(int page) throws Exception {
        ((TabLayout) top().findViewById(R.id.CT_TabLayout)).getTabAt(page).select();
        idle(300);
    }

    String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** The number of dates a gallery page shows. */
    int dates(int page) {
        return ((StickyGridHeadersBaseAdapter) ((StickyGridHeadersBaseAdapterWrapper) grid(page).getAdapter())
                .getWrappedAdapter()).getNumHeaders();
    }

    /** The number of groups of a category in the app's database. */
    static int groups(long category) {
        return DatabaseAPI.getInstance().getGallery(category) == null ? 0 : DatabaseAPI.getInstance().getAllGroupNumbers(category);
    }

    /** A tap (down, up) on the view. */
    void tap(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(500);
    }

    /** Taps the view with this id on the top screen. */
    void click(int id) throws Exception {
        View view = top().findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
        idle(300);
    }

    boolean shown(int id) {
        View view = top().findViewById(id);
        return view != null && view.isShown();
    }

    /** The grid of a gallery page (0 camera, 1 phone). */
    CustomStickyGridHeadersGridView grid(int page) {
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentActivity) top())
                .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.CVP_ViewPager + ":" + page);
        return fragment.getView().findViewById(R.id.GV_HeaderGridView);
    }

    /** The cell of the n-th group shown on the grid. */
    static View cell(CustomStickyGridHeadersGridView grid, int n) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (holderOf(child) != null && n-- == 0) return child;
        }
        throw new AssertionError("no cell " + n);
    }

    static GridViewHolder holderOf(View view) {
        if (view.getTag() instanceof GridViewHolder) return (GridViewHolder) view.getTag();
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) return holderOf(((ViewGroup) view).getChildAt(0));
        return null;
    }

    void tapCell(int page, int n) throws Exception {
        CustomStickyGridHeadersGridView grid = grid(page);
        View cell = cell(grid, n);
        grid.onItemClick(grid, cell, grid.getPositionForView(cell), 0);
        idle(300);
    }

    void longPressCell(int page, int n) throws Exception {
        CustomStickyGridHeadersGridView grid = grid(page);
        View cell = cell(grid, n);
        grid.onItemLongClick(grid, cell, grid.getPositionForView(cell), 0);
        idle(300);
    }

    /** Taps the header of the date section (0 = newest). */
    void tapDate(int page, int section) throws Exception {
        CustomStickyGridHeadersGridView grid = grid(page);
        grid.performHeaderClick(grid, section);
        idle(300);
    }

    /** The phone's media store: rows in memory, contents in files under dir. */
    public static class PhoneMediaStore extends ContentProvider {
        static File dir;
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("collection", uri.toString());
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            for (int i = 0; i < rows.size(); i++) {
                ContentValues row = rows.get(i);
                if (row != null && row.getAsString("collection").equals(uri.toString())
                        && row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).equals(args[args.length - 1])
                        && (args.length == 1 || row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).equals(args[0]))) {
                    cursor.addRow(new Object[]{i + 1L});
                }
            }
            return cursor;
        }

        private File file(Uri uri) {
            return new File(dir, String.valueOf(ContentUris.parseId(uri)));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            rows.set((int) ContentUris.parseId(uri) - 1, null);
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
