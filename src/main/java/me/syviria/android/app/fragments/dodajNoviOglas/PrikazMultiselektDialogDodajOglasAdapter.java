package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Activity;

import java.util.List;

import me.syviria.android.app.fragments.pretraga.PrikazMultiselektDialogaAdapter;
import me.syviria.android.app.server.model.pretraga.Option;

/**
 * Multiselect dialog rows of the add-ad form. The rows are the same as in the search form, so
 * this is the search adapter under the add-ad name.
 */
public class PrikazMultiselektDialogDodajOglasAdapter extends PrikazMultiselektDialogaAdapter {

    public PrikazMultiselektDialogDodajOglasAdapter(List<Option> items, Activity activity, onClickItemListener onClickItemListener) {
        super(items, activity, onClickItemListener);
    }
}
