/*
 * Adapts a list of bought items to RecyclerView rows. Each row shows the code, the buyer's name,
 * the country and city, the street, the first phone formatted for region "ME", and the status. Its
 * buttons dial that phone, or report one of three fixed status strings through Listener.update. A
 * tap on the row goes to Listener.click. setItems swaps the whole list and redraws every row.
 */
package me.syviria.android.app.fragments.boughtItems;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.boughtItems.BoughtItem;

public class BoughtItemsAdapter extends RecyclerView.Adapter<BoughtItemsAdapter.BoughtItemViewHolder> {

    List<BoughtItem> items;

    Activity activity;

    Listener listener;

    LayoutInflater layoutInflater;

    public BoughtItemsAdapter(List<BoughtItem> items, Activity activity, Listener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;

        // Only used by getter-free code paths; onCreateViewHolder inflates through
        // LayoutInflater.from(activity) instead.
        this.layoutInflater = activity.getLayoutInflater();
    }

    public List<BoughtItem> getItems() {
        return items;
    }

    /**
     * Returns "" for null or the literal text "null", so a missing surname leaves only a trailing
     * space after the name.
     */
    public String chechNull(String text) {
        if (text == null || text.equals("null")) {
            return "";
        }
        return text;
    }


    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return null == items ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull BoughtItemViewHolder holder, int position) {

        BoughtItem item = items.get(position);

        holder.code.setText(item.getCode());

        holder.name.setText(chechNull(item.getUser().getName()) + " " + chechNull(item.getUser().getSurname()));

        holder.location.setText(item.getCountry().getName() + ", " + item.getCity());

        holder.street.setText(item.getStreet());

        String phone;

        // Only the first phone is used, prefixed with "+". A null or empty list gives "".
        if (item.getUser().getPhones() != null && !item.getUser().getPhones().isEmpty())
            phone = "+" + item.getUser().getPhones().get(0);
        else
            phone = "";

        // "ME" is the default region for numbers without a country code. The dial button below
        // uses the unformatted string.
        holder.phone.setText(PhoneNumberUtils.formatNumber(phone, "ME"));

        holder.status.setText(item.getStatus());

        holder.call.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // With no phone this dials "tel:" with an empty number.
            intent.setData(Uri.parse("tel:" + phone));
            activity.startActivity(intent);
        });

        holder.send.setOnClickListener(v -> {

            // The position is the one captured at bind time, and the string is the status the
            // listener receives.
            listener.update(item, position,"Poslato");

        });

        holder.received.setOnClickListener(v -> {

            listener.update(item, position,"Dostavljeno");

        });

        holder.failed.setOnClickListener(v -> {

            listener.update(item, position,"Odbijeno");

        });

        holder.layout.setOnClickListener(v -> {

            listener.click(item, position);

        });

    }

    @NonNull
    @Override
    public BoughtItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed for layout params, but attach is false, because RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_bought_item, parent, false);

        return new BoughtItemViewHolder(view);

    }

    class BoughtItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.code)
        TextView code;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.street)
        TextView street;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.call)
        TextView call;
        @BindView(R.id.send)
        TextView send;
        @BindView(R.id.received)
        TextView received;
        @BindView(R.id.failed)
        TextView failed;

        public BoughtItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Implemented by the owning screen. click handles a whole-row tap. update receives "Poslato",
     * "Dostavljeno" or "Odbijeno" from the three status buttons.
     */
    public interface Listener {

        void click(BoughtItem item, int position);

        void update(BoughtItem item, int position, String status);

    }

    /**
     * Keeps the given list reference rather than a copy, and notifyDataSetChanged rebinds all
     * rows. Passing null shows an empty list.
     */
    public void setItems(List<BoughtItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

}
