/*
 * Stand-in for the obfuscated library class com.b.a.a.d_2, an MP4 "meta" box (a full box holding
 * other boxes). Only what GeneralFunction.metadata.MetaDataReader calls: add a text box, and (for
 * com.b.a.a.e) the box size: 8-byte header, 4 bytes version and flags, then the children.
 */
package com.b.a.a;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private final List<f> children = new ArrayList<>();

    public void a(f box) {
        children.add(box);
    }

    long size() {
        long size = 8 + 4;
        for (f child : children) {
            size += child.size();
        }
        return size;
    }
}
