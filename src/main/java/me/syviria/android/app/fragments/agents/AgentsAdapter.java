/*
 * RecyclerView adapter that lists agents. Each row shows the name, phone, email and an image, and
 * its edit and remove icons report the row's Agent to a Listener. setItems swaps the whole list
 * and redraws every row.
 */
package me.syviria.android.app.fragments.agents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.util.Utils;

public class AgentsAdapter extends RecyclerView.Adapter<AgentsAdapter.AgentViewHolder> {

    List<Agent> agents;
    LayoutInflater inflater;
    Activity activity;
    Listener listener;

    public AgentsAdapter(List<Agent> agents, Activity activity, Listener listener) {
        this.agents = agents;
        this.activity = activity;
        this.listener = listener;
        // Taken from the activity once, so the activity must be non-null when the adapter is
        // built.
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return agents == null ? 0 : agents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AgentViewHolder holder, int position) {
        Agent agent = agents.get(position);
        // The listeners capture the Agent object itself rather than its position, and each bind
        // replaces the listeners left on a recycled row.
        holder.edit.setOnClickListener(v -> listener.onClick(agent));
        holder.remove.setOnClickListener(v -> listener.remove(agent));
        holder.name.setText(agent.getName());
        holder.phone.setText(agent.getPhone());
        holder.email.setText(agent.getEmail());

        // With an image, the scale type captured when the holder was created is restored, because
        // a recycled row may still carry CENTER_INSIDE from the placeholder branch. Without an
        // image, the default drawable is centred inside.
        if (agent.getImage() != null) {
            holder.image.setScaleType(holder.defaultScaleType);
            Utils.loadImage(activity, agent.getImage(), holder.image, R.drawable.ic_pol_musko_selected, R.drawable.ic_pol_musko_selected);
        } else {
            holder.image.setImageResource(R.drawable.ic_pol_musko_selected);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @NonNull
    @Override
    public AgentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated from the activity inflater against the list, without attaching.
        View inflatedView = inflater.inflate(R.layout.item_agent, parent, false);
        return new AgentViewHolder(inflatedView);
    }

    /**
     * Assigns the given list reference without copying it, then notifyDataSetChanged rebinds all
     * rows, so the caller's later changes to that list show only after another notify.
     */
    public void setItems(List<Agent> agents) {
        this.agents = agents;
        this.notifyDataSetChanged();
    }

    /**
     * Callbacks receive the Agent bound to the tapped row: onClick from the edit icon, remove from
     * the remove icon.
     */
    public interface Listener {
        void onClick(Agent agent);

        void remove(Agent agent);
    }

    class AgentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.email)
        TextView email;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.edit)
        ImageView edit;
        @BindView(R.id.remove)
        ImageView remove;
        /**
         * Read right after binding, from the layout's own setting, so onBindViewHolder can undo
         * CENTER_INSIDE on recycled rows.
         */
        ImageView.ScaleType defaultScaleType;

        public AgentViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultScaleType = image.getScaleType();
        }
    }
}
