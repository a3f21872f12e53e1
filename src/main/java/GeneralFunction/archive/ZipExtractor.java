package GeneralFunction.archive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts zip streams into a directory and reads entry metadata; methods report failure by return
 * value, never by exception.
 */
public class ZipExtractor {

    /**
     * Returns 0 once every entry is written, -1 on any I/O failure or an entry resolving outside
     * extractDir; files written before the failure stay on disk.
     */
    public int unzip(InputStream istream, String extractDir) {
        int result = -1;

        File dir = new File(extractDir);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(istream));
        ZipEntry ze;
        int size;
        byte[] buffer = new byte[1024];

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            String basePath = dir.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {

                // Entry names are appended to extractDir as given, so extractDir needs a trailing
                // separator: "out/" plus "a.txt" gives "out/a.txt", while "out" gives "outa.txt",
                // which the check below rejects.
                String zeFilePath = extractDir + ze.getName();
                // Canonical paths resolve ".." and links, so an entry like "../x" is refused
                // before any file is opened.
                if (!isInsideDir(basePath, new File(zeFilePath))) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }

                if (ze.isDirectory()) {
                    File f = new File(zeFilePath);
                    if (!f.isDirectory()) {
                        f.mkdirs();
                    }
                } else {
                    // Each file entry overwrites an existing file of the same path.
                    fos = new FileOutputStream(zeFilePath, false);
                    bos = new BufferedOutputStream(fos, buffer.length);
                    while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                    zis.closeEntry();
                    bos.flush();
                    bos.close();
                }
            }

            result = 0;
        } catch (IOException e) {
            result = -1;
            e.printStackTrace();
        } finally {
            // The input stream is closed even on success, so the caller's stream cannot be reused
            // afterwards.
            try {
                zis.close();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            if(bos != null) {
                try {
                    bos.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }

        return result;
    }

    private static boolean isInsideDir(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops "/data/out2" from passing as inside "/data/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Reads only the first entry's header; returns 0 on an I/O error, and the compressed size may
     * be -1 when the header does not carry it.
     */
    public long getFirstEntryCompressedSize(InputStream istream) {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(istream));

        ZipEntry ze;
        try {
            ze = zis.getNextEntry();
            return ze.getCompressedSize();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0L;
    }
}
