package me.syviria.android.app.fragments.create;

import java.util.List;

import me.syviria.android.app.fragments.pretraga.ObjectItem;

/**
 * A row that runs its function on the whole list when tapped (SelectViewAdapter redraws the list
 * afterwards) instead of being selected.
 */
public class FunctionalObjectItem extends ObjectItem {

    public Function function;

    public FunctionalObjectItem(Object item, Function function) {
        super(item);
        this.function = function;
    }

    public interface Function {
        void call(List<ObjectItem> items, FunctionalObjectItem item);
    }
}
