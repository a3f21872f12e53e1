/*
 * Writes camera database files in two binary layouts, chosen by the version field, and checks that
 * RemoteDbParser reads them into ScanInfo entries and MediaFileItems. The first test also adds the
 * items to DatabaseAPI gallery 0 the way the file loader does. It then checks the day and group
 * order and that camera paths come back with forward slashes.
 */
package GeneralFunction.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.FileDate;
import GeneralFunction.GreenDAO.Group;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteDbParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One camera file: group, index in group (from 1), path, day of March 2024, hour, type. */
    private static Object[] entry(int group, int indexInGroup, String path, int day, int hour, int type) {
        return new Object[]{group, indexInGroup, path, day, hour, type};
    }

    /**
     * Copies s into a zero-filled field of exactly length bytes; a string longer than length makes
     * arraycopy throw.
     */
    private static byte[] text(String s, int length) {
        byte[] out = new byte[length];
        byte[] in = s.getBytes();
        System.arraycopy(in, 0, out, 0, in.length);
        return out;
    }

    /** Writes a camera database file; version 2048 and above use the wider layout. */
    private String cameraDatabase(short version, Object[]... entries) throws IOException {
        // The layout is picked from the version: 0x0A00 (2560) is wide and 0x0500 (1280) is
        // narrow.
        boolean wide = version >= 2048;
        // Each entry takes 72 bytes in both layouts. Header plus trailer take 56 bytes wide or 44
        // narrow, so 128 leaves slack, and only the written position is saved below.
        ByteBuffer b = ByteBuffer.allocate(128 + 72 * entries.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(version).put(text("A:\\DCIM", 16));
        if (wide) {
            // The wide header stores the entry count as an int, the narrow one as a short.
            b.putShort((short) 0).putInt(entries.length).putInt(0);
        } else {
            b.putShort((short) entries.length).putShort((short) 0);
        }
        b.putShort((short) 0).put(text("CAM", wide ? 18 : 16));
        for (Object[] e : entries) {
            int group = (Integer) e[0], index = (Integer) e[1], day = (Integer) e[3], hour = (Integer) e[4];
            byte type = ((Integer) e[5]).byteValue();
            if (wide) {
                b.putInt(group).putShort((short) 1).putShort((short) index).put(text((String) e[2], 32));
                // Wide entries store the date as year, month and day numbers and the time as
                // milliseconds of the day; for example, hour 10 is stored as 36,000,000.
                b.putShort((short) 2024).put((byte) 3).put((byte) day).putInt(hour * 3600000).putInt(0);
                b.putShort((short) 640).putShort((short) 480).putLong(1000).putShort((short) 0);
                b.put(type).put((byte) 1).put((byte) 0).put(new byte[3]);
            } else {
                // Narrow entries hold the group as a short and write no index-in-group. The date
                // is text of year, month and day digits plus a space, and the time is the
                // two-digit hour followed by seven zeros.
                b.putShort((short) group).putShort((short) 1).putShort((short) 0).put(type).put(text((String) e[2], 32));
                b.put(text(String.format("202403%02d ", day), 9)).putInt(1000).put((byte) 1);
                b.put(text(String.format("%02d0000000", hour), 10)).put((byte) 0);
                b.putShort((short) 0).putShort((short) 640).putShort((short) 480).putShort((short) 0);
            }
        }
        // A zero trailer of 8 bytes (wide) or 4 bytes (narrow) closes the file.
        if (wide) {
            b.putLong(0);
        } else {
            b.putInt(0);
        }
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(b.array(), 0, b.position());
        out.close();
        return file.getPath();
    }

    @Test
    public void cameraDatabaseFillsGalleryZeroByDayAndGroup() throws IOException {
        String path = cameraDatabase((short) 0x0A00,
                entry(1, 1, "A:\\DCIM\\IMG_0001.JPG", 15, 10, 0),
                entry(2, 1, "A:\\DCIM\\IMG_0002.JPG", 15, 11, 3),
                entry(2, 2, "A:\\DCIM\\IMG_0003.JPG", 15, 11, 3),
                entry(3, 1, "A:\\DCIM\\MOV_0004.MP4", 16, 9, 1));
        DatabaseAPI db = DatabaseAPI.getInstance();
        db.initialDB(RuntimeEnvironment.getApplication());

        // As the file loader refreshes the database after the camera sends this file.
        RemoteDbParser parser = new RemoteDbParser();
        ScanInfo scanInfo = new ScanInfo();
        // parse returns the version it read from the header.
        assertEquals(0x0A00, parser.parse(scanInfo, path));
        for (MediaFileItem media : parser.toMediaItems(scanInfo)) {
            // Items whose last-modified time is not 1 are added with the database's last group
            // index as a fourth argument; the rest are added with three arguments.
            if (media.getLastModifiedTime() != 1) {
                db.add(media.getIndex(), media.getMediaFile(), media.getSortOrder(), db.getLastGroupIndex());
            } else {
                db.add(media.getIndex(), media.getMediaFile(), media.getSortOrder());
            }
        }

        List<FileDate> days = db.getGallery(0L).getFileDateList();
        // Days run newest first, so the later day's video leads, and its backslashes come back as
        // slashes.
        assertEquals(20240316L, days.get(0).getDate());
        assertEquals("A:/DCIM/MOV_0004.MP4", days.get(0).getGroupList().get(0).getFileList().get(0).getPath());
        List<Group> day15 = days.get(1).getGroupList();
        assertEquals(2, day15.size());
        // On the earlier day, the type 3 group from hour 11 comes before the single photo from
        // hour 10. Its second file has index of parent 1, one less than its index in the camera
        // group.
        Group burst = day15.get(0);
        assertEquals(3, burst.getFileType());
        assertEquals("A:/DCIM/IMG_0002.JPG", burst.getFileList().get(0).getPath());
        assertEquals("A:/DCIM/IMG_0003.JPG", burst.getFileList().get(1).getPath());
        assertEquals(1, burst.getFileList().get(1).getIndexOfParent());
        assertEquals("A:/DCIM/IMG_0001.JPG", day15.get(1).getFileList().get(0).getPath());
    }

    @Test
    public void bothLayoutsReadTheSameEntries() throws IOException {
        for (short version : new short[]{0x0500, 0x0A00}) {
            ScanInfo scanInfo = new ScanInfo();
            new RemoteDbParser().parse(scanInfo, cameraDatabase(version,
                    entry(7, 1, "A:\\DCIM\\IMG_0001.JPG", 15, 10, 0),
                    entry(7, 2, "A:\\DCIM\\IMG_0002.JPG", 16, 23, 3)));
            ArrayList<MediaFileItem> items = new RemoteDbParser().toMediaItems(scanInfo);

            assertEquals(2, items.size());
            FileEntry second = scanInfo.items.get(1);
            // The message shows the version in decimal, for example v1280 for 0x0500.
            assertEquals("v" + version, 7, second.groupIndex);
            assertEquals(2, second.fileIndexInGroup);
            assertEquals(3, second.fileType);
            assertEquals(16, second.day);
            // 23 hours is 82,800,000 ms, whether it was stored as a number or parsed from the
            // narrow text.
            assertEquals(23 * 3600000, second.timeMillis);
            assertEquals(640, second.width);
            assertEquals(1000L, items.get(1).getMediaFile().getSize());
            assertTrue(items.get(1).getMediaFile().getPath().endsWith("/IMG_0002.JPG"));
        }
    }
}
