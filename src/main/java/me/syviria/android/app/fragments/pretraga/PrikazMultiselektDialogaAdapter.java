/*
 * Binds a list of Option objects to check-box rows and keeps each Option's checked flag in step
 * with its check box. A tap anywhere on the row toggles the box, which runs the same change
 * listener as a tap on the box itself. Both paths therefore update the option and call the
 * listener once.
 */
package me.syviria.android.app.fragments.pretraga;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.pretraga.Option;

/**
 * Rows of a multiselect dialog: one check box per Option. A tap on a row or its check box flips
 * the option's checked state and reports the new state with the row position. The list is held by
 * reference, so the caller sees the checked states.
 */
public class PrikazMultiselektDialogaAdapter extends RecyclerView.Adapter<PrikazMultiselektDialogaAdapter.ViewHolder> {

    private List<Option> items;
    private Activity activity;
    private onClickItemListener onClickItemListener;

    public interface onClickItemListener {
        void onItemClick(boolean kliktaoCheckbox, int position);
    }

    public PrikazMultiselektDialogaAdapter(List<Option> items, Activity activity, onClickItemListener onClickItemListener) {
        // A null list becomes a new empty list, so getItemCount and binding never see null; in
        // that case the caller has no reference to the list in use.
        this.items = items == null ? new ArrayList<>() : items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_checkbox_komponenta, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Option option = items.get(position);
        holder.labela.setText(option.getTitle());
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire a change and alter a different option.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(option.isChecked());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The position is read when the change happens, not when the row was bound, so it is
            // still correct after rows move.
            int pozicija = holder.getAdapterPosition();
            option.setChecked(isChecked);
            if (onClickItemListener != null) {
                onClickItemListener.onItemClick(isChecked, pozicija);
            }
        });
        // Toggling the box here triggers the listener above, so a tap on the row and a tap on the
        // box take the same path.
        holder.itemView.setOnClickListener(v -> holder.checkBox.setChecked(!holder.checkBox.isChecked()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView labela;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check_box);
            labela = itemView.findViewById(R.id.labela);
        }
    }
}
