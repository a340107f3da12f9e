/*
 * Adds a display name to an ObjectItem: each constructor passes its other arguments to the
 * matching ObjectItem constructor and keeps the name, and getName returns it.
 */
package me.syviria.android.app.fragments.pretraga;

/**
 * Object item koji dodatno sadrzi naziv objekta za prikazivanje
 */
public class NamedObjectItem extends ObjectItem {

    String name;

    public NamedObjectItem(Object i, boolean isIncluded, String name) {
        super(i, isIncluded);
        this.name = name;
    }

    public NamedObjectItem(Object i, Object trueValue, String name) {
        super(i, trueValue);
        this.name = name;
    }

    public NamedObjectItem(Object i, String name) {
        super(i);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
