/*
 * An ObjectItem that can carry an extra object whose toString supplies the displayed name, falling
 * back to ObjectItem's own name when that object is null.
 */
package me.syviria.android.app.fragments.create;

import android.view.View;

import me.syviria.android.app.fragments.pretraga.ObjectItem;

public class CustomViewObjectItem extends ObjectItem {

    public Object object;

    public CustomViewObjectItem(View view) {
        super(view);
    }

    public CustomViewObjectItem(View view, Object object) {
        super(view, object);
    }

    public CustomViewObjectItem(View view, boolean isHeader) {
        super(view, isHeader);
    }

    /**
     * Only this constructor fills the own object field; the (View, Object) one passes the object
     * to ObjectItem and leaves this field null.
     */
    public CustomViewObjectItem(Object object, View view) {
        this(view);
        this.object = object;
    }

    @Override
    public String getName() {
        return object != null ? object.toString() : super.getName();
    }
}
