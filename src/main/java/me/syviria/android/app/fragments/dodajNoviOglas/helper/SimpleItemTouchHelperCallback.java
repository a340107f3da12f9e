package me.syviria.android.app.fragments.dodajNoviOglas.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import me.syviria.android.app.fragments.dodajNoviOglas.DodavanjeSlikaNaOglasGridAdapter;

/**
 * Lets the image grid be reordered by dragging in any direction. Drags start from the cell's
 * handle (OnStartDragListener) or a long press; swiping is off, so images are never removed here.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final DodavanjeSlikaNaOglasGridAdapter adapter;

    public SimpleItemTouchHelperCallback(DodavanjeSlikaNaOglasGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
