/*
 * Overrides addSubMenu so the item built by the inherited a call is paired with a new f submenu,
 * which is returned; the constructor passes null upward.
 */
package android.support.design.internal;

import android.support.annotation.RestrictTo;
import android.support.v7.view.menu.h;
import android.support.v7.view.menu.j;
import android.view.SubMenu;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class d_2 extends h {
    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        j item = (j) a(groupId, itemId, order, title);
        f subMenu = new f(e(), this, item);
        item.a(subMenu);
        return subMenu;
    }

    protected d_2() {
        super(null);
    }
}
