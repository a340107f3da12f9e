/*
 * Binds a list of Sorting options as radio rows whose checked state lives in the Sorting objects
 * themselves, not in the views. A click rewrites every item's flag, redraws all rows, then reports
 * the choice. Because the flags are written into the caller's list, the selection survives
 * rebinding and remains visible to whoever owns that list.
 */
package me.syviria.android.app.fragments.sviOglasi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.OglasResponse.Sorting;

/**
 * Rows of the sort dialog. Exactly one row is checked after a click; the clicked Sorting is
 * reported to the listener.
 */
public class FilterSortiranjeArtikalaAdapter extends RecyclerView.Adapter<FilterSortiranjeArtikalaAdapter.ViewHolder> {

    /**
     * Held by reference and mutated on click: only the clicked Sorting keeps isChecked true.
     */
    private List<Sorting> items;
    private Activity activity;
    private onClickItemListener onClickItemListener;

    public interface onClickItemListener {
        void onItemClick(Sorting item);
    }

    public FilterSortiranjeArtikalaAdapter(List<Sorting> items, Activity activity, onClickItemListener onClickItemListener) {
        this.items = items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.filter_sortiranje_artikala_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Sorting sorting = items.get(position);
        holder.radio.setText(sorting.getLabel());
        holder.radio.setChecked(sorting.isChecked());
        // Matching is by identity, so for three options with the second checked, clicking the
        // third leaves flags false, false, true; the full redraw is what unchecks the old radio,
        // since each row's checked state comes only from its Sorting.
        holder.radio.setOnClickListener(v -> {
            for (Sorting s : items) {
                s.setChecked(s == sorting);
            }
            notifyDataSetChanged();
            onClickItemListener.onItemClick(sorting);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radio;

        ViewHolder(View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.sortiranje_radio);
        }
    }
}
