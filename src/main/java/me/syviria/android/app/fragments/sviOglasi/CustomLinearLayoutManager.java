/*
 * A LinearLayoutManager subclass that adds no behaviour; its one constructor hands context,
 * orientation and reverse flag straight to the parent.
 */
package me.syviria.android.app.fragments.sviOglasi;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager used for the category groups list (GrupeView).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
