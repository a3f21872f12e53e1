// Stand-in for com.a.a.a.a_2, an obfuscated outside class whose library can't be told from its
// three callers in BaseActivity (a(Context) hands out the instance; a/c/b register, resume and
// unregister an object). Those calls sit behind a flag that is never set; this keeps the set of
// registered objects and nothing more.
package com.a.a.a;

import android.content.Context;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Set<Object> registered = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    /** Registers the object. */
    public void a(Object subscriber) {
        registered.add(subscriber);
    }

    /** Resumes the object: registers it again if it was dropped. */
    public void c(Object subscriber) {
        registered.add(subscriber);
    }

    /** Unregisters the object. */
    public void b(Object subscriber) {
        registered.remove(subscriber);
    }
}
