/*
 * Test harness over AppDriver, with the camera's files in root/camera and the phone's media store
 * kept by PhoneMediaStore in root/phone. Static helpers make JPEGs, byte-filled videos and clips
 * in the CameraStandIn format, and phoneFile puts a file into the phone store and the app's
 * database. openGallery writes camera files, starts the app and waits until the gallery shows
 * thumbnails. The instance helpers then find pages, grids and cells and tap them as a user would,
 * each followed by idle so the app settles.
 */
package ui_Controller.UI_Gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.MediaFile;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View.CustomStickyGridHeadersGridView;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model.GridViewHolder;
import ui_Controller.UI_Gallery.UI_PhoneGallery.UI_PhoneGalleryController;
import ui_Controller.UI_Gallery.UI_SingleGallery.UI_SingleGalleryController;
import ui_Controller.UI_StartMode.AppDriver;
import ui_Controller.state.GalleryManager;

/**
 * Not a test: the app as AppDriver runs it, with the camera stand-in on root/camera, and the
 * gallery's pages worked as a user does. The phone's media store, which Robolectric lacks, is the
 * small provider below.
 */
class GalleryPages extends AppDriver {
    /**
     * The relative path under which phoneFile files its entries, both in the store and in the
     * database's path.
     */
    static final String PHONE_DIR = "DCIM/SeaLife 3.0/";
    /**
     * GregorianCalendar counts months from zero, so 2 is the third month.
     */
    static final long DAY1 = new GregorianCalendar(2024, 2, 15, 10, 0).getTimeInMillis();
    /**
     * At 9:00 on the next calendar day, so DAY1 and DAY2 form separate date sections.
     */
    static final long DAY2 = new GregorianCalendar(2024, 2, 16, 9, 0).getTimeInMillis();

    GalleryPages(File root) {
        // The camera's media folder comes from AppDriver and is named camera under root.
        super(new File(root, "camera"));
        // Static because Robolectric creates the provider itself, so dir must be set before
        // setupContentProvider runs.
        PhoneMediaStore.dir = new File(root, "phone");
        PhoneMediaStore.dir.mkdirs();
        // Registered under MediaStore.AUTHORITY, so the app's media store calls reach
        // PhoneMediaStore.
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A small real JPEG dated time (ms), as the camera or the phone keeps it. */
    static File photo(File dir, String name, long time) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // A blank 64x48 image, which is the resolution the download test expects in a file's info.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Set after writing, since writing sets the time to now.
        file.setLastModified(time);
        return file;
    }

    /** A camera video of the given length in bytes, dated time. */
    static File video(File dir, String name, int bytes, long time) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zeros only: a file of that size, not a playable video.
            out.write(new byte[bytes]);
        }
        file.setLastModified(time);
        return file;
    }

    /** A camera clip as the stand-in records it (640x360 frames, 10 a second), of the given seconds, dated time. */
    static File clip(File dir, String name, int seconds, long time) throws IOException {
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        // Worked: 30 seconds give 300 frame records. Each is a text header with i and i*100 in
        // hex, followed by 0x900 (2304) zero bytes. The field after the frame size is 1 on every
        // tenth frame, once a second.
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
        // fileType 1 goes to the video collection, any other value to images.
        Uri uri = context.getContentResolver().insert(fileType == 1
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The stream opens through PhoneMediaStore.openFile, so the bytes land in dir under the
        // new row's id.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(java.nio.file.Files.readAllBytes(content.toPath()));
        }
        // Added to category 1, the phone's gallery, with the file's modification time. The phone
        // tab therefore dates it like its camera counterpart.
        DatabaseAPI.getInstance().add(1, new MediaFile(0, content.lastModified(), content.lastModified(), duration,
                48, 64, (short) 1, PHONE_DIR + content.getName(), content.length()), fileType);
        return uri;
    }

    /**
     * Starts with these camera files (the first dated DAY2, the others a minute apart on DAY1; .MOV
     * ones are 30 s videos), then opens the gallery with the live view's gallery button.
     */
    void openGallery(String... cameraFiles) throws Exception {
        for (int i = 0; i < cameraFiles.length; i++) {
            // Worked: with three files, the first gets DAY2 and the next two get DAY1 + 60000 and
            // DAY1 + 120000.
            long time = i == 0 ? DAY2 : DAY1 + i * 60000L;
            if (cameraFiles[i].endsWith(".MOV")) clip(cameraMedia, cameraFiles[i], 30, time);
            else photo(cameraMedia, cameraFiles[i], time);
        }
        // Camera files exist before start, so the camera has them from its first connection.
        start(true);
        // the live view after the camera connected, with the camera's files imported
        stepUntil("UI_LiveViewController", 2);
        // Waits for the camera's gallery in the database. The fixed idle after it lets the live
        // view settle before the gallery key is tapped.
        run(() -> DatabaseAPI.getInstance().getGallery(0L) != null);
        idle(2000);
        click(R.id.galleryKey);
        run(() -> top() instanceof UI_PhoneGalleryController);
        // the camera's thumbnails fetched: the camera is idle again
        run(() -> GalleryManager.getInstance().isAllSelected());
        idle(500);
    }

    /** The text of the latest (custom) toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The custom toast's text sits in tvToastText. With no toast yet, the result is null.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToastText)).getText().toString();
    }

    /** Opens the n-th group of a gallery page in the single viewer. */
    void openSingle(int page, int n) throws Exception {
        // Opens the n-th group counted over laid-out cells, as cell counts.
        tapCell(page, n);
        run(() -> top() instanceof UI_SingleGalleryController);
        // the host's part: the display gives the player's view its surface
        TextureView view = (TextureView) ((ViewGroup) top().findViewById(R.id.FL_Player)).getChildAt(0);
        // Robolectric provides no surface for a TextureView, so the listener is given one
        // directly, with a 640x480 size.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        idle(500);
    }

    void selectTab(int page) throws Exception {
        ((TabLayout) top().findViewById(R.id.CT_TabLayout)).getTabAt(page).select();
        idle(300);
    }

    /** The number of dates a gallery page shows. */
    int dates(int page) {
        // The grid's adapter wraps the date-section adapter, whose header count is the number of
        // dates.
        return ((StickyGridHeadersBaseAdapter) ((StickyGridHeadersBaseAdapterWrapper) grid(page).getAdapter())
                .getWrappedAdapter()).getNumHeaders();
    }

    /** The number of groups of a category in the app's database. */
    static int groups(long category) {
        // With no gallery of that category, the result is 0 rather than a call on a missing
        // gallery.
        return DatabaseAPI.getInstance().getGallery(category) == null ? 0 : DatabaseAPI.getInstance().getAllGroupNumbers(category);
    }

    /** A tap (down, up) on the view. */
    void tap(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down and up at (10, 10), 50 ms apart, so it counts as a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(500);
    }

    /** A gallery page (0 camera, 1 phone). */
    View page(int page) {
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its pages,
        // so page 0 is the camera fragment and page 1 the phone's.
        return ((FragmentActivity) top()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.CVP_ViewPager + ":" + page).getView();
    }

    CustomStickyGridHeadersGridView grid(int page) {
        return page(page).findViewById(R.id.GV_HeaderGridView);
    }

    /** The cell of the n-th group shown on the grid. */
    static View cell(CustomStickyGridHeadersGridView grid, int n) {
        // Only children with a GridViewHolder count, which skips date headers. Only cells laid out
        // on screen can be found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // n counts down at each cell, so the match is the n-th cell from zero.
            if (holderOf(child) != null && n-- == 0) return child;
        }
        throw new AssertionError("no cell " + n);
    }

    static GridViewHolder holderOf(View view) {
        if (view.getTag() instanceof GridViewHolder) return (GridViewHolder) view.getTag();
        // Descends only through wrappers with a single child until a view tagged with the holder
        // is reached.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) return holderOf(((ViewGroup) view).getChildAt(0));
        return null;
    }

    void tapCell(int page, int n) throws Exception {
        CustomStickyGridHeadersGridView grid = grid(page);
        View cell = cell(grid, n);
        // Calls the grid's own click handler with the cell's adapter position and an id of 0,
        // skipping touch dispatch.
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
        // section 0 is the newest date, as the grid lists dates newest first.
        grid.performHeaderClick(grid, section);
        idle(300);
    }

    /** The phone's media store: rows in memory, contents in files under dir. */
    public static class PhoneMediaStore extends ContentProvider {
        static File dir;
        /**
         * Index plus one is a row's id, and deleted rows stay as null, so ids never shift.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // Copied so later changes to the caller's values do not reach the stored row. The
            // collection URI is kept so queries can tell images from videos.
            ContentValues row = new ContentValues(values);
            row.put("collection", uri.toString());
            rows.add(row);
            // The new row's id is the list size after adding, so the first insert gets 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only ids are returned, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            for (int i = 0; i < rows.size(); i++) {
                ContentValues row = rows.get(i);
                // A row matches when its collection equals the query URI and its name equals the
                // last argument. When there are two or more arguments, its relative path must also
                // equal the first.
                if (row != null && row.getAsString("collection").equals(uri.toString())
                        && row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).equals(args[args.length - 1])
                        && (args.length == 1 || row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).equals(args[0]))) {
                    cursor.addRow(new Object[]{i + 1L});
                }
            }
            return cursor;
        }

        private File file(Uri uri) {
            // A row's contents are the file in dir named by its id, so ids and file names stay one
            // to one.
            return new File(dir, String.valueOf(ContentUris.parseId(uri)));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // The row becomes null rather than removed, keeping the ids of later rows valid.
            rows.set((int) ContentUris.parseId(uri) - 1, null);
            // Returns 1 only if the contents file existed and was deleted.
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
