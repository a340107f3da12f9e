/*
 * Shows a list of SacuvaniOglasiFilter items as radio rows, with each item's selected flag as the
 * only record of the choice. onBindViewHolder draws a row from its item, and the row's click
 * handler rewrites the flags on all items, redraws every row and then calls the optional listener.
 */
package me.syviria.android.app.fragments.sacuvaniOglasi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiFilter;

/**
 * Rows of a filter dialog with one choice (saved ads status, saved profiles type, SMS ads type): a
 * radio button per SacuvaniOglasiFilter, the selected one checked. A tap makes that row the only
 * selected one and reports it with its position.
 */
public class SacuvaniOglasiFilterFragmentListAdapter extends RecyclerView.Adapter<SacuvaniOglasiFilterFragmentListAdapter.ViewHolder> {

    /**
     * Shared with the caller, so flag changes made on tap are visible in the caller's list.
     */
    private List<SacuvaniOglasiFilter> items;
    private Activity activity;
    private onClickItemListener onClickItemListener;

    public interface onClickItemListener {
        void onItemClick(SacuvaniOglasiFilter item, int position);
    }

    public SacuvaniOglasiFilterFragmentListAdapter(List<SacuvaniOglasiFilter> items, Activity activity, onClickItemListener onClickItemListener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<>() : items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_sortiranje_artikala_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SacuvaniOglasiFilter item = items.get(position);
        holder.radio.setText(item.getTitle());
        holder.radio.setChecked(item.isSelected());
        holder.radio.setOnClickListener(v -> {
            // Read at click time rather than captured from position, since rows can move after
            // binding.
            int pozicija = holder.getAdapterPosition();
            for (SacuvaniOglasiFilter filter : items) {
                // Compared by identity: with four filters and a tap on the third, only the third
                // ends up true, even if two items have equal fields.
                filter.setSelected(filter == item);
            }
            // Redraws all rows so the previously checked radio button is unchecked.
            notifyDataSetChanged();
            // The listener may be null; the selection still changes without it.
            if (onClickItemListener != null) {
                onClickItemListener.onItemClick(item, pozicija);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radio;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.sortiranje_radio);
        }
    }
}
