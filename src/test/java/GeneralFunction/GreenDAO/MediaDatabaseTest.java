/*
 * Tests DatabaseAPI and the gallery views built on it, against a database reopened before each
 * test. The file and addGroup helpers create media records and groups, with category 0 and
 * category 1 used as two separate galleries. The tests cover deletion by gallery, by group and by
 * file, renames and category moves, day and group ordering in GroupNavigator, name search, and
 * reloads in GalleryManager.
 */
package GeneralFunction.GreenDAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ui_Controller.state.GalleryManager;
import ui_Controller.state.GroupNavigator;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaDatabaseTest {
    /**
     * GregorianCalendar months count from zero, so 2 is March: this is 15 March 2024 at 10:00 in
     * the default time zone, which is why the date key below reads 20240315.
     */
    private static final long DAY1_10H = new GregorianCalendar(2024, 2, 15, 10, 0).getTimeInMillis();
    private static final long DAY1_11H = new GregorianCalendar(2024, 2, 15, 11, 0).getTimeInMillis();
    private static final long DAY2_09H = new GregorianCalendar(2024, 2, 16, 9, 0).getTimeInMillis();

    /**
     * A shared singleton; open() initialises it again before each test.
     */
    private final DatabaseAPI db = DatabaseAPI.getInstance();

    @Before
    public void open() {
        db.initialDB(RuntimeEnvironment.getApplication());
    }

    private static MediaFile file(String path, long time) {
        // Only the path and the time vary between files; the time fills two arguments, and every
        // other argument is the same for all files.
        return new MediaFile(1, time, time, 0, 480, 640, (short) 1, path, 100);
    }

    /** Adds a group of files taken at time; returns the group. */
    private Group addGroup(long category, long time, int type, String... paths) {
        MediaFile first = file(paths[0], time);
        // The first add creates a new group, which is then read back from the file itself.
        db.add(category, first, type);
        Group group = first.getBelongToGroup();
        for (int i = 1; i < paths.length; i++) {
            // Each further file joins the same group through its index.
            db.add(category, file(paths[i], time), type, group.getIndex());
        }
        // Read back by index, so the caller gets the group as the database holds it.
        return db.getGroup(group.getIndex());
    }

    @Test
    public void openResetAndRecreate() {
        addGroup(0, DAY1_10H, 0, "A:/DCIM/IMG_0001.JPG");
        addGroup(1, DAY1_10H, 0, "/sdcard/DCIM/IMG_0002.JPG");

        // Deleting gallery 0 leaves the gallery-1 file, hence a total count of 1.
        db.deleteByGallery(0L);
        assertNull(db.getGallery(0L));
        assertEquals(1, db.getAllMediaFileNumbers());

        // Opening the database again keeps its data; only recreateDB empties it.
        db.initialDB(RuntimeEnvironment.getApplication());
        assertEquals(1, db.getAllGroupNumbers(1L));

        db.recreateDB();
        assertEquals(0, db.getAllGalleryNumbers());
        assertEquals(0, db.getAllMediaFileNumbers());
    }

    @Test
    public void browseAndEdit() {
        Group morning = addGroup(1, DAY1_10H, 0, "/p/IMG_1.JPG");
        Group burst = addGroup(1, DAY1_11H, 3, "/p/IMG_2.JPG", "/p/IMG_3.JPG");
        Group nextDay = addGroup(1, DAY2_09H, 1, "/p/MOV_4.MP4");

        // Newest day first, newest group first within a day.
        GroupNavigator navigator = GroupNavigator.getInstance();
        navigator.setGroup(burst);
        // The order is nextDay, then burst (11:00), then morning (10:00), so burst is 2 of 3, with
        // nextDay before it and morning after it.
        assertEquals(2, navigator.getGroupOrder());
        assertEquals(3, navigator.getGroupCount());
        assertSame(nextDay, navigator.getPreviousGroup());
        assertSame(morning, navigator.getNextGroup());

        MediaFile renamed = burst.getFileList().get(1);
        db.modifyFilePath(renamed, "/q/IMG_3.JPG");
        db.deleteByGroup(morning);
        db.deleteByGroup(nextDay);
        // With morning and nextDay deleted and burst moved to category 2, gallery 1 holds nothing
        // and is gone.
        db.modifyGroupCategory(burst, 2L);

        assertNull(db.getGallery(1L));
        List<FileDate> days = db.getGallery(2L).getFileDateList();
        assertEquals(1, days.size());
        // The day is keyed as a long in year, month, day form.
        assertEquals(20240315L, days.get(0).getDate());
        assertEquals(2, days.get(0).getGroupList().get(0).getFileList().size());
        // Reloaded so the group's file list shows the path changed through the database.
        db.refresh(burst);
        assertEquals("/q/IMG_3.JPG", burst.getFileList().get(1).getPath());
        // Only the two files of burst are left.
        assertEquals(2, db.getAllMediaFileNumbers());
    }

    @Test
    public void aDayListsOnlyTheGroupsOfItsGallery() {
        addGroup(0, DAY1_10H, 0, "A:/DCIM/IMG_0001.JPG");
        Group local = addGroup(1, DAY1_11H, 0, "/p/IMG_0001.JPG");

        // Both galleries have a group on the same day, but the day entry in gallery 1 lists only
        // its own group, and that group points back to the same day object.
        List<Group> groups = db.getGallery(1L).getFileDate(20240315L).getGroupList();
        assertEquals(1, groups.size());
        assertSame(local, groups.get(0));
        assertSame(db.getGallery(1L).getFileDate(20240315L), local.getWhichDate());
    }

    @Test
    public void deletingAFileClosesTheGapInItsGroup() {
        Group burst = addGroup(1, DAY1_10H, 3, "/p/B_0.JPG", "/p/B_1.JPG", "/p/B_2.JPG", "/p/B_3.JPG");

        // Removing index 1 of 4 returns a group of 3, with the later files moved down to indexes 1
        // and 2 in the same order.
        Group left = db.deleteByFile(burst.getFileList().get(1));

        assertEquals(3, left.getFileNumber());
        String[] paths = {"/p/B_0.JPG", "/p/B_2.JPG", "/p/B_3.JPG"};
        for (int i = 0; i < paths.length; i++) {
            assertEquals(paths[i], left.getFileList().get(i).getPath());
            assertEquals(i, left.getFileList().get(i).getIndexOfParent());
        }
    }

    @Test
    public void sameNameSearchMatchesWholeFileNames() {
        addGroup(1, DAY1_10H, 0, "/p/IMG_1.JPG");
        addGroup(1, DAY1_11H, 0, "/p/IMG_10.JPG");
        addGroup(1, DAY2_09H, 0, "/q/img_1.jpg");

        // IMG_1.JPG matches /p/IMG_1.JPG and /q/img_1.jpg but not IMG_10.JPG, so the match covers
        // the whole name and ignores case.
        assertEquals(2, db.getFileListByName("IMG_1.JPG").size());
    }

    @Test
    public void reloadingTheCameraGalleryKeepsOneEntryPerGroup() throws IOException {
        // Real temporary files, so each path exists on disk.
        addGroup(0, DAY1_10H, 0, File.createTempFile("IMG_", ".JPG").getPath());
        addGroup(0, DAY2_09H, 0, File.createTempFile("IMG_", ".JPG").getPath());

        GalleryManager.getInstance().loadSelections();
        // Loading twice must not duplicate anything: two groups give exactly two entries.
        GalleryManager.getInstance().loadSelections();

        assertEquals(2, GalleryManager.getInstance().getGroups().size());
    }
}
