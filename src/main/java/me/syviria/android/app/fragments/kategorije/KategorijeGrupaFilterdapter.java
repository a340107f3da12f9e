/*
 * Shows each main category's title as one row and tracks a single selected position by index. The
 * selected row is coloured with the primary colour and all others are black. A tap records the
 * tapped position, redraws every row so only that one is coloured, and then passes the tapped
 * category to the listener.
 */
package me.syviria.android.app.fragments.kategorije;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;

/**
 * Main categories (groups) in the group picker dialog of KategorijePretragaFragment. A tap marks
 * the row and reports its category; the dialog's confirm button then uses the last one reported.
 */
public class KategorijeGrupaFilterdapter extends RecyclerView.Adapter<KategorijeGrupaFilterdapter.ViewHolder> {

    public interface onClickItemListener {
        void onItemClick(GlavnaKategorija kategorija);
    }

    private List<GlavnaKategorija> items;
    private Activity activity;
    private onClickItemListener onClickItemListener;
    /**
     * -1 means nothing is selected yet, so every row is black until the first tap.
     */
    private int selectedPosition = -1;

    public KategorijeGrupaFilterdapter(List<GlavnaKategorija> items, Activity activity, onClickItemListener onClickItemListener) {
        this.items = items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the categories arrive.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kategorija_grupa_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GlavnaKategorija kategorija = items.get(position);
        holder.naziv.setText(kategorija.getTitle());
        // Selection is compared by position, not by category. If the list's contents change, the
        // mark stays on the same index.
        boolean selected = position == selectedPosition;
        holder.naziv.setTextColor(selected ? ContextCompat.getColor(activity, R.color.colorPrimary) : Color.BLACK);
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens, not taken from the bound position,
            // because the holder may have been rebound since. During layout changes it can be
            // RecyclerView.NO_POSITION (-1), which leaves no row marked.
            selectedPosition = holder.getAdapterPosition();
            // Every row is rebound, so the old selection turns black and the new one takes the
            // primary colour.
            notifyDataSetChanged();
            // The listener is called on every tap, including a tap on the row that is already
            // selected.
            onClickItemListener.onItemClick(kategorija);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView naziv;

        ViewHolder(View itemView) {
            super(itemView);
            naziv = itemView.findViewById(R.id.naziv_grupe);
        }
    }
}
