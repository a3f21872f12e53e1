/*
 * Stand-in for the obfuscated library class com.b.a.a.f, an MP4 box carrying a text (XML) payload.
 * Only what GeneralFunction.metadata.MetaDataReader calls: set the text, and (for com.b.a.a.d_2)
 * the box size. Laid out as an ISO BMFF full box: 8-byte header, 4 bytes version and flags, text.
 */
package com.b.a.a;

import java.nio.charset.Charset;

public class f {
    private String text = "";

    public void a(String text) {
        this.text = text;
    }

    long size() {
        return 8 + 4 + text.getBytes(Charset.forName("UTF-8")).length;
    }
}
