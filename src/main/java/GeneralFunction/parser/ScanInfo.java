/*
 * Mutable holder for one scanned file's properties and entries; reset returns every field to its
 * default.
 */
package GeneralFunction.parser;

import java.util.ArrayList;

public class ScanInfo {
    public short fileType = 0;
    public String filePath = null;
    public int width = 0;
    public int height = 0;
    public short orientation = 0;
    public String make = null;

    public ArrayList<FileEntry> items = new ArrayList<>();

    public long duration = 0L;

    public void reset() {
        fileType = 0;
        filePath = null;
        width = 0;
        height = 0;
        orientation = 0;
        make = null;
        // A new list is assigned instead of clearing, so a list obtained earlier keeps its
        // entries.
        items = new ArrayList<>();
        duration = 0L;
    }
}
