/*
 * Stand-in for the obfuscated library class com.b.a.a.e, an MP4 "udta" (user data) box. Only what
 * GeneralFunction.metadata.MetaDataReader calls: add a meta box, and a() = the whole box size in
 * bytes (8-byte header plus its children), which the reader uses as the length to read.
 */
package com.b.a.a;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final List<d_2> children = new ArrayList<>();

    public void a(d_2 box) {
        children.add(box);
    }

    public long a() {
        long size = 8;
        for (d_2 child : children) {
            size += child.size();
        }
        return size;
    }
}
