/*
 * Builds minimal MP4 and JPEG files in a temporary folder and checks two readers on them.
 * MetaDataReader pulls the camera's version text out of an MP4's moov/udta box. FileScanner turns
 * a folder into MediaFileItems, which DatabaseAPI then files into gallery 1 by day and group. The
 * MP4s carry no playable tracks, so each video's size, duration and date are registered per path
 * with ShadowMediaMetadataRetriever before the scan.
 */
package GeneralFunction.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.support.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import GeneralFunction.GreenDAO.DatabaseAPI;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.metadata.MetaDataReader;
import GeneralFunction.metadata.VersionInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaScanTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns one ISO base media box: a big-endian int size counting the 8-byte header plus all
     * payload parts, then the four type characters, then the parts in order. For example,
     * box("mdat", new byte[64]) is 72 bytes beginning with size 72.
     */
    private static byte[] box(String type, byte[]... payload) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : payload) {
            body.write(part);
        }
        return ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes())
                .put(body.toByteArray()).array();
    }

    /** An MP4 whose moov/udta carries the camera's version text, when given. */
    private File mp4(String name, String versionText) throws IOException {
        // Without version text the moov holds only an mvhd. With it, udta holds meta, which holds
        // "xml ", each of those two led by 4 zero bytes, and the text is the last payload.
        byte[] moov = versionText == null ? box("moov", box("mvhd", new byte[100]))
                : box("moov", box("mvhd", new byte[100]),
                        box("udta", box("meta", new byte[4], box("xml ", new byte[4], versionText.getBytes()))));
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Boxes are written in ftyp, moov, mdat order; the ftyp names the isom brand followed by 4
        // zero bytes.
        out.write(box("ftyp", "isom".getBytes(), new byte[4]));
        out.write(moov);
        out.write(box("mdat", new byte[64]));
        out.close();
        return file;
    }

    private File jpeg(String name, String dateTime) throws IOException {
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Only the JPEG start and end markers are written; ExifInterface puts its attributes into
        // this shell when saved.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "640");
        exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "480");
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        // A null dateTime leaves the photo with no EXIF date, and the scan below leaves such a
        // photo out.
        if (dateTime != null) {
            exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        }
        exif.saveAttributes();
        return file;
    }

    @Test
    public void versionIsReadFromTheUdtaBox() throws IOException {
        File video = mp4("MOV_0001.MP4", "<APP_VER>1.23.45</APP_VER>\n<CAMERA_VER>v1.2300</CAMERA_VER>");

        VersionInfo info = new MetaDataReader().readVersionInfo(video.getPath());

        assertEquals(0, info.status);
        assertEquals("1.23.45", info.appVersion);
        assertEquals("v1.2300", info.cameraVersion);

        File missing = new File(folder.getRoot(), "MOV_0002.MP4");
        // A path that does not exist reads as status -2, and reading it must not create the file.
        assertEquals(-2, new MetaDataReader().readVersionInfo(missing.getPath()).status);
        assertFalse(missing.exists());
    }

    @Test
    public void phoneFolderScanFillsGalleryOne() throws IOException {
        jpeg("IMG_0001.jpg", "2024:03:15 10:20:30");
        jpeg("IMG_0002.jpg", null);
        File ours = mp4("MOV_0003.mp4", "<APP_VER>1.23.45</APP_VER>\n<CAMERA_VER>v1.2300</CAMERA_VER>");
        File other = mp4("MOV_0004.mp4", null);
        for (File video : new File[]{ours, other}) {
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            // Both videos get the same date, one day after the dated photo's, so they share a day
            // apart from the photo.
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DATE, "20240316T120000.000Z");
        }
        DatabaseAPI db = DatabaseAPI.getInstance();
        db.initialDB(RuntimeEnvironment.getApplication());

        // As the file loader adds a scanned folder; the photo without a date is left out.
        ArrayList<MediaFileItem> items = new FileScanner().scanFolder(1L, folder.getRoot().getPath());
        // A folder that does not exist scans to an empty list rather than failing.
        assertTrue(new FileScanner().scanFolder(1L, new File(folder.getRoot(), "none").getPath()).isEmpty());
        for (MediaFileItem item : items) {
            db.add(item.getIndex(), item.getMediaFile(), item.getSortOrder());
        }

        // Three items (both videos plus the dated photo) make three groups in gallery 1.
        assertEquals(3, items.size());
        assertEquals(3, db.getAllGroupNumbers(1L));
        List<Group> photoDay = db.getGallery(1L).getFileDate(20240315L).getGroupList();
        assertEquals(640, photoDay.get(0).getFileList().get(0).getWidth());
        assertEquals(6, photoDay.get(0).getFileList().get(0).getOrientation());
        // The first day in the list is the videos' later day. The video carrying version text has
        // attribute 11 and the other has 1; both groups have file type 1, and the path serves as
        // the failure message.
        for (Group group : db.getGallery(1L).getFileDateList().get(0).getGroupList()) {
            String path = group.getFileList().get(0).getPath();
            assertEquals(path, path.endsWith("MOV_0003.mp4") ? 11 : 1, group.getFileList().get(0).getAttribute());
            assertEquals(1, group.getFileType());
        }
    }
}
