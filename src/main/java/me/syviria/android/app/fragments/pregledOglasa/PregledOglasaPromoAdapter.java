/*
 * Shows promotion Listing items as cards in a RecyclerView and hands the one whose button is
 * tapped to an OnPromoSelected callback. The adapter keeps the caller's list and an active flag,
 * and onBindViewHolder reads both each time a row is bound. Calling setActive rebinds every row,
 * which enables or disables all the choose buttons at once.
 */
package me.syviria.android.app.fragments.pregledOglasa;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.util.Utils;

/**
 * Promotion packages of the ad's category on the owner's ad detail: name, price, options and a
 * choose button. Choosing passes the package to the listener; while the ad is not active
 * (setActive(false)) the buttons do nothing.
 */
public class PregledOglasaPromoAdapter extends RecyclerView.Adapter<PregledOglasaPromoAdapter.ViewHolder> {

    /**
     * Callback for the choose button; it receives the Listing of the row that was tapped.
     */
    public interface OnPromoSelected {
        void onSelected(Listing listing);
    }

    private List<Listing> items;
    private OnPromoSelected listener;
    /**
     * Starts true, so the buttons work until setActive(false) is called.
     */
    private boolean active = true;

    public PregledOglasaPromoAdapter(List<Listing> items, OnPromoSelected listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
        // A full refresh is needed because the enabled state is applied only while binding;
        // without it, rows already on screen would keep their old button state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_promocija_oglasa_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Listing item = items.get(position);
        holder.kartica_title.setText(item.getName());
        holder.cena_kartica.setText(Utils.parseDouble(item.getPrice()) + "€");

        // Builds HTML lines: each option becomes " - option<br/>", followed by a duration line.
        // For options ["A","B"] and duration 7 the text is " - A<br/> - B<br/>- Trajanje 7
        // dana<br/>".
        String description = "";
        if (item.getOptions() != null) {
            for (String option : item.getOptions()) {
                description += " - " + option + "<br/>";
            }
        }
        description += "- Trajanje " + item.getDuration() + " dana<br/>";
        holder.opis.setText(Html.fromHtml(description));

        holder.izaberi_btn.setEnabled(active);
        // The lambda reads the active field when the click happens, not when the row was bound, so
        // a click after setActive(false) is ignored even on a row that has not been rebound yet.
        holder.izaberi_btn.setOnClickListener(view -> {
            if (active && listener != null)
                listener.onSelected(item);
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView kartica_title;
        TextView cena_kartica;
        TextView opis;
        Button izaberi_btn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            kartica_title = itemView.findViewById(R.id.kartica_title);
            cena_kartica = itemView.findViewById(R.id.cena_kartica);
            opis = itemView.findViewById(R.id.opis);
            izaberi_btn = itemView.findViewById(R.id.izaberi_btn);
        }
    }
}
