/*
 * Turns a mixed list of row objects into cart rows, choosing each row's layout from the object's
 * class and handing taps to a Listener. getItemViewType and onBindViewHolder must agree: the type
 * picked from the object decides which holder is created, and binding then casts the object by
 * that holder's kind. The list and its CartItem objects are shared with the caller: the quantity
 * buttons change an item in place and redraw its row, while removal is left wholly to the
 * listener. Each holder fills its view fields through its _ViewBinding class when it is created.
 */
package me.syviria.android.app.fragments.cart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.cart.CartItem;
import me.syviria.android.app.server.model.cart.HistoryListItem;
import me.syviria.android.app.server.model.cart.UserPrice;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

/**
 * Rows of the cart screen, built by CartFragment.toList: a seller (User), that seller's cart lines
 * (CartItem), the seller's total (UserPrice), and for a past order its delivery address
 * (UserAddress). The history tab shows HistoryListItem rows instead.
 * <p>
 * The quantity buttons change the line's amount first and then tell the listener, which sends
 * that amount to the server. showRemove is true on the cart tab only: it shows the quantity,
 * remove and per-seller order buttons.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "CartAdapter";

    /**
     * Row kinds; TYPE_USER is also the fallback for any object that is none of the other four
     * classes.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PRICE = 2;
    private static final int TYPE_HISTORY = 3;
    private static final int TYPE_ADDRESS = 4;

    /**
     * The amount a line may reach with the + button, the same bound as the quantity dialog of the
     * ad screen.
     */
    private static final int MAX_AMOUNT = 100;

    /**
     * Row taps, with adapter positions read at tap time. onIncrease and onDecrease arrive after
     * the CartItem's amount has already changed and its row been redrawn, so the listener sees the
     * new value.
     */
    public interface Listener {
        void onIncrease(CartItem item, int position);

        void onDecrease(CartItem item, int position);

        void onRemove(CartItem item, int position);

        void onSelect(CartItem item, int position);

        void selectHistory(int id);

        void buyUser(int id);
    }

    /**
     * Read each time a row binds, so after changing it the rows must be rebound, for example
     * through setItems, before the change shows.
     */
    public boolean showRemove = true;

    /**
     * The caller's list itself, not a copy; a null list becomes an empty one so the count and
     * lookups never meet null.
     */
    private List<Object> items;
    private Activity activity;
    private Listener listener;

    public CartAdapter(List<Object> items, Activity activity, Listener listener) {
        this.items = items == null ? new ArrayList<>() : items;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Replaces the rows and redraws them all.
     */
    public void setItems(List<Object> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order; an object that is none of the four, a User or null
        // included, is drawn as a seller row.
        Object item = items.get(position);
        if (item instanceof CartItem) {
            return TYPE_ITEM;
        } else if (item instanceof UserPrice) {
            return TYPE_PRICE;
        } else if (item instanceof HistoryListItem) {
            return TYPE_HISTORY;
        } else if (item instanceof UserAddress) {
            return TYPE_ADDRESS;
        }
        return TYPE_USER;
    }

    /**
     * Two decimals, with a whole-number ".00" dropped, as on the fragment's button: 12.0 gives
     * "12", 12.5 gives "12.50".
     */
    private String parseDouble(double d) {
        // Follows the default locale, so the separator may be a comma, which the second replace
        // covers: 12.0 gives "12,00", then "12". Only a zero fraction is dropped, since this
        // pattern has no grouping and so at most one separator.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(d).replaceAll("\\.00", "").replaceAll(",00", "");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView adds
        // the view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_ITEM:
                return new ItemViewHolder(inflater.inflate(R.layout.item_cart_item, parent, false));
            case TYPE_PRICE:
                return new PriceViewHolder(inflater.inflate(R.layout.item_cart_price, parent, false));
            case TYPE_HISTORY:
                return new HistoryViewHolder(inflater.inflate(R.layout.item_cart_history, parent, false));
            case TYPE_ADDRESS:
                return new AddressViewHolder(inflater.inflate(R.layout.item_cart_address, parent, false));
            default:
                return new UserViewHolder(inflater.inflate(R.layout.item_cart_user, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            Object item = items.get(position);
            // The holder's class was chosen by getItemViewType for this position, so each cast
            // below matches the object there.
            if (holder instanceof ItemViewHolder) {
                bindItem((ItemViewHolder) holder, (CartItem) item);
            } else if (holder instanceof PriceViewHolder) {
                bindPrice((PriceViewHolder) holder, (UserPrice) item);
            } else if (holder instanceof HistoryViewHolder) {
                bindHistory((HistoryViewHolder) holder, (HistoryListItem) item);
            } else if (holder instanceof AddressViewHolder) {
                bindAddress((AddressViewHolder) holder, (UserAddress) item);
            } else {
                bindUser((UserViewHolder) holder, item);
            }
        } catch (Exception e) {
            // Any exception while binding is logged and the row keeps whatever it showed before,
            // instead of crashing the list.
            LogUtil.printExceptions(e);
        }
    }

    private void bindUser(UserViewHolder holder, Object item) {
        // A non-User object, or null, in a seller slot shows an empty name, and the logo is left
        // as it was.
        if (!(item instanceof User)) {
            holder.cart_prodavac.setText("");
            return;
        }
        User user = (User) item;
        // Worked example: name "N" and surname "S" give "N S"; a null name with surname "S" gives
        // " S", trimmed to "S"; both null give "", and then the username shows, or "" if that is
        // null too.
        String name = (user.getName() == null ? "" : user.getName())
                + (user.getSurname() == null ? "" : " " + user.getSurname());
        holder.cart_prodavac.setText(name.trim().isEmpty() ? (user.getUsername() == null ? "" : user.getUsername()) : name.trim());
        if (user.getLogo() != null && user.getLogo().getFdLogo() != null) {
            Utils.loadImage(activity, user.getLogo().getFdLogo(), holder.cart_prodavac_logo, R.drawable.ic_korisnik, R.drawable.ic_korisnik);
        } else {
            // Setting the icon here matters because a recycled holder would otherwise keep the
            // previous seller's logo.
            holder.cart_prodavac_logo.setImageResource(R.drawable.ic_korisnik);
        }
    }

    private void bindItem(ItemViewHolder holder, CartItem item) {
        holder.cart_naziv.setText(item.getTitle() == null ? "" : item.getTitle());
        // Price plus euro sign, e.g. 7.5 gives "7.50€" and 3.0 gives "3€".
        holder.cart_cijena.setText(parseDouble(item.getPrice()) + "€");
        holder.cart_kolicina.setText(String.valueOf(item.getAmount()));
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            Utils.loadImage(activity, item.getImage(), holder.cart_slika, R.drawable.ic_nema_logo, R.drawable.ic_nema_logo);
        } else {
            // Reset for the same reason: a recycled row would keep another line's picture.
            holder.cart_slika.setImageResource(R.drawable.ic_nema_logo);
        }

        // Only the cart tab may change lines; an order from the history shows them as they were.
        int controls = showRemove ? View.VISIBLE : View.GONE;
        holder.cart_manje.setVisibility(controls);
        holder.cart_vise.setVisibility(controls);
        holder.cart_ukloni.setVisibility(controls);

        // The listeners read the holder's current position, so a row moved by a later change still
        // acts on its own line.
        holder.cart_vise.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the row is no longer in the adapter. The listener is set again on
            // each bind, replacing the one for the line this holder showed before; at 99 a tap
            // makes 100, at 100 it does nothing.
            if (pos == RecyclerView.NO_POSITION || item.getAmount() >= MAX_AMOUNT) {
                return;
            }
            item.setAmount(item.getAmount() + 1);
            // The item is changed in place in the shared list, so redrawing the row shows the new
            // amount before the listener hears of it.
            notifyItemChanged(pos);
            listener.onIncrease(item, pos);
        });
        holder.cart_manje.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // One is the least a line can hold; the remove button takes it out of the cart.
            if (pos == RecyclerView.NO_POSITION || item.getAmount() <= 1) {
                return;
            }
            // At 2 a tap makes 1; at 1 the check above stops it.
            item.setAmount(item.getAmount() - 1);
            notifyItemChanged(pos);
            listener.onDecrease(item, pos);
        });
        holder.cart_ukloni.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The row stays in the list here; removing it and notifying the adapter is left to the
            // listener.
            listener.onRemove(item, pos);
        });
        // The position is passed as read, without the NO_POSITION check the buttons make, so it
        // can be -1.
        holder.itemView.setOnClickListener(v -> listener.onSelect(item, holder.getAdapterPosition()));
    }

    private void bindPrice(PriceViewHolder holder, UserPrice price) {
        // E.g. a total of 30.0 shows "Ukupno: 30€".
        holder.cart_ukupno.setText("Ukupno: " + parseDouble(price.getPrice()) + "€");
        // Hidden outside the cart tab, but its click listener is set either way and passes the
        // total's user id to buyUser.
        holder.cart_naruci_od_prodavca.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        holder.cart_naruci_od_prodavca.setOnClickListener(v -> listener.buyUser(price.getUserId()));
    }

    private void bindHistory(HistoryViewHolder holder, HistoryListItem item) {
        String datum = DateUtil.prikaziSamoDatum(item.getCreatedAt());
        // When the formatter gives null, the raw createdAt string shows instead, and "" if that is
        // null too.
        holder.cart_istorija_datum.setText(datum != null ? datum : (item.getCreatedAt() == null ? "" : item.getCreatedAt()));
        holder.cart_istorija_cijena.setText(parseDouble(item.getPrice()) + "€");
        holder.cart_istorija_prodavci.setText(item.getSellers() == null ? "" : item.getSellers());
        holder.itemView.setOnClickListener(v -> listener.selectHistory(item.getId()));
    }

    private void bindAddress(AddressViewHolder holder, UserAddress address) {
        // Only parts present go in: the street when non-empty, the others when their name is not
        // null, so an empty name still counts. Street "S 1", city "C" and country "K" with no
        // location give "S 1, C, K".
        List<String> dijelovi = new ArrayList<>();
        if (address.getStreet() != null && !address.getStreet().isEmpty()) {
            dijelovi.add(address.getStreet());
        }
        if (address.getLocation() != null && address.getLocation().getName() != null) {
            dijelovi.add(address.getLocation().getName());
        }
        if (address.getCity() != null && address.getCity().getName() != null) {
            dijelovi.add(address.getCity().getName());
        }
        if (address.getCountry() != null && address.getCountry().getName() != null) {
            dijelovi.add(address.getCountry().getName());
        }
        // With no parts the text is set to "", which also clears a recycled row.
        holder.cart_adresa.setText(android.text.TextUtils.join(", ", dijelovi));
    }

    /**
     * Holder fields are package-private so the matching _ViewBinding class in this package can
     * assign them.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cart_prodavac_logo) ImageView cart_prodavac_logo;
        @BindView(R.id.cart_prodavac) TextView cart_prodavac;

        UserViewHolder(View itemView) {
            super(itemView);
            // Butter Knife finds CartAdapter$UserViewHolder_ViewBinding from this holder's class
            // name and runs its constructor, which fills the @BindView fields or throws if a view
            // is missing; the returned Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cart_slika) ImageView cart_slika;
        @BindView(R.id.cart_naziv) TextView cart_naziv;
        @BindView(R.id.cart_cijena) TextView cart_cijena;
        @BindView(R.id.cart_manje) TextView cart_manje;
        @BindView(R.id.cart_kolicina) TextView cart_kolicina;
        @BindView(R.id.cart_vise) TextView cart_vise;
        @BindView(R.id.cart_ukloni) ImageView cart_ukloni;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the fields through CartAdapter$ItemViewHolder_ViewBinding, as in
            // UserViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }

    class PriceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cart_ukupno) TextView cart_ukupno;
        @BindView(R.id.cart_naruci_od_prodavca) Button cart_naruci_od_prodavca;

        PriceViewHolder(View itemView) {
            super(itemView);
            // Fills the fields through CartAdapter$PriceViewHolder_ViewBinding, as in
            // UserViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cart_istorija_datum) TextView cart_istorija_datum;
        @BindView(R.id.cart_istorija_cijena) TextView cart_istorija_cijena;
        @BindView(R.id.cart_istorija_prodavci) TextView cart_istorija_prodavci;

        HistoryViewHolder(View itemView) {
            super(itemView);
            // Fills the fields through CartAdapter$HistoryViewHolder_ViewBinding, as in
            // UserViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cart_adresa) TextView cart_adresa;

        AddressViewHolder(View itemView) {
            super(itemView);
            // Fills the field through CartAdapter$AddressViewHolder_ViewBinding, as in
            // UserViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }
}
