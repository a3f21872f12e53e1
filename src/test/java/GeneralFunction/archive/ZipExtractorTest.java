/*
 * Tests ZipExtractor.unzip with archives built in memory by zip(). A plain archive extracts under
 * the target folder with result 0 and the same bytes. An archive whose entry climbs out with ../
 * returns -1 and leaves nothing next to the target folder.
 */
package GeneralFunction.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipExtractorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void entriesLandUnderTheTargetDirAndPathsLeavingItAreRefused() throws Exception {
        File dir = folder.newFolder("out");
        byte[] content = {1, 2, 3};

        // The target is given with a trailing separator, and the bin/ directory entry comes before
        // the file inside it.
        assertEquals(0, new ZipExtractor().unzip(zip(content, "bin/", "bin/fw.bin"), dir.getPath() + "/"));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "bin/fw.bin").toPath()));

        assertEquals(-1, new ZipExtractor().unzip(zip(content, "../escaped.bin"), dir.getPath() + "/"));
        // Had the entry been written, escaped.bin would sit in the temporary root, the parent of
        // out.
        assertFalse(new File(folder.getRoot(), "escaped.bin").exists());
    }

    /** A zip of the named entries; names ending in '/' are directories, the others hold content. */
    static ByteArrayInputStream zip(byte[] content, String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Directory entries carry no data.
                if (!name.endsWith("/")) out.write(content);
                out.closeEntry();
            }
        }
        // Bytes are taken only after try-with-resources has closed the stream, which writes the
        // end of the zip.
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
