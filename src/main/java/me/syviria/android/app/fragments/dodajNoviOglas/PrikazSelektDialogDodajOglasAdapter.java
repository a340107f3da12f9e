/*
 * Backs a single-choice dialog of the add-ad form. Each item is shown through its toString in
 * Android's built-in one-line row. On a tap, the row's current position goes to the listener, but
 * only for items whose isClickable is set.
 */
package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.fragments.pretraga.ObjectItem;

/**
 * Single-select dialog rows of the add-ad form: one text row per item. A tap on a clickable row
 * reports its position; rows marked not clickable (headers) ignore taps.
 */
public class PrikazSelektDialogDodajOglasAdapter extends RecyclerView.Adapter<PrikazSelektDialogDodajOglasAdapter.ViewHolder> {

    private List<ObjectItem> items;
    private Activity activity;
    private onClickItemListener onClickItemListener;

    public interface onClickItemListener {
        void onItemClick(int position);
    }

    public PrikazSelektDialogDodajOglasAdapter(List<ObjectItem> items, Activity activity, onClickItemListener onClickItemListener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<>() : items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Android's stock single-text row; text1 below is its only view.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ObjectItem item = items.get(position);
        holder.labela.setText(item.toString());
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, not at bind time, so the position reported is the row's current
            // one. NO_POSITION, for a row being removed, is dropped below.
            int pozicija = holder.getAdapterPosition();
            // Rows with isClickable false, and taps when no listener was given, do nothing.
            if (item.isClickable && onClickItemListener != null && pozicija != RecyclerView.NO_POSITION) {
                onClickItemListener.onItemClick(pozicija);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView labela;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            labela = itemView.findViewById(android.R.id.text1);
        }
    }
}
