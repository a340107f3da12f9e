/*
 * Drives a store-details RecyclerView from one list of ObjectItem wrappers, where the payload
 * decides each row: an ad gives an ad card, a user gives a store header, and a payload whose text
 * is FILTER gives a search bar. onCreateViewHolder inflates the layout for the type that
 * getItemViewType reports, and onBindViewHolder routes the holder to the matching create...View
 * method. That method fills the row and sends taps to the listener given to the constructor. Small
 * spec, compatibility and brand views are inflated with the inflater cached on first holder
 * creation.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.OglasResponse.AdCompatibility;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Phone;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Rows are recycled, so the bind methods reset visibilities, child views and pending image loads
 * while filling a row.
 */
public class ProdavniceDetaljiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes are returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_OGLAS = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_FILTER = 2;

    /**
     * Serves as the Glide context, the source of resources and drawables, the context for phone
     * TextViews and the anchor of the login popup.
     */
    private Activity activity;
    /**
     * Rows in display order. Each ObjectItem's item field holds the payload that getItemViewType
     * inspects.
     */
    private List<ObjectItem> items;
    /**
     * Receives every row action. The handlers call it directly.
     */
    private onClickItemListener onClickItemListener;
    /**
     * Created on the first onCreateViewHolder call from the parent's context. addLine, addBrands,
     * addCompatibility and the header brand strip reuse it, so they work only after a holder has
     * been created.
     */
    private LayoutInflater viewInflater;

    /**
     * Shown as the header's article count. It starts at 0, changes only through setAdCount, and
     * changing it does not refresh any row.
     */
    private int adCount;

    /**
     * Callbacks for row taps: opening an ad, opening the specification filter, a text search with
     * the typed string, and adding or removing a favorite.
     */
    public interface onClickItemListener {
        void onItemClick(OglasPaidFree ad);
        void onSpecificationFilter();
        void onTextFilter(String searchtext);
        void onAddToFavorites(OglasPaidFree ad);
        void onRemoveFavorites(OglasPaidFree ad);
    }

    /**
     * The list is stored by reference. Later changes the caller makes to it show up on the next
     * bind, but rows refresh only after a notify call.
     */
    public ProdavniceDetaljiAdapter(List<ObjectItem> items,
                                    Activity activity,
                                    onClickItemListener onClickItemListener) {
        this.items = items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
        this.adCount = 0;
    }

    /**
     * Holder for one ad card. Its fields are null until ButterKnife.bind fills them from the
     * annotated ids.
     */
    class OglasViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.placeni_oglas)
        TextView placeni_oglas;

        @BindView(R.id.title_naziv)
        TextView title_naziv;

        @BindView(R.id.specsLayout)
        LinearLayout specsLayout;

        @BindView(R.id.podatak_1)
        TextView podatak_1;

        @BindView(R.id.podatak_2)
        TextView podatak_2;

        @BindView(R.id.podatak_3)
        TextView podatak_3;

        @BindView(R.id.cena)
        TextView cena;

        @BindView(R.id.precrtana_cijenaLL)
        LinearLayout precrtana_cijenaLL;
        @BindView(R.id.precrtana_cijena)
        TextView precrtana_cijena;

        @BindView(R.id.lokacija_grad)
        TextView lokacija_grad;

        @BindView(R.id.vreme_objave)
        TextView vreme_objave;

        @BindView(R.id.cover_layout)
        RelativeLayout cover_layout;

        @BindView(R.id.cover_img) ImageView cover_img;

        @BindView(R.id.sacuvaj_u_favorite)
        TextView sacuvaj_u_favorite;

        @BindView(R.id.main)
        RelativeLayout main;

        @BindView(R.id.popust_cijenaLL)
        LinearLayout popust_cijenaLL;
        @BindView(R.id.popust_cijena)
        TextView popust_cijena;

        @BindView(R.id.cenaDnevnoLL)
        LinearLayout cenaDnevnoLL;
        @BindView(R.id.cenaDnevno)
        TextView cenaDnevno;

        @BindView(R.id.brands)
        LinearLayout brands;
        @BindView(R.id.brand_1)
        ImageView brand_1;
        @BindView(R.id.brand_2)
        ImageView brand_2;
        @BindView(R.id.brand_3)
        ImageView brand_3;
        @BindView(R.id.brand_4)
        ImageView brand_4;
        @BindView(R.id.brand_5)
        ImageView brand_5;
        @BindView(R.id.brand_plus)
        TextView brand_plus;

        /**
         * Binding in the constructor means every field is set before any create...View method
         * runs.
         */
        OglasViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder over the compatibility row built by addBrands, with five fixed logo slots and a label
     * for the brands not shown.
     */
    class BrandsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.brand_1)
        ImageView brand_1;
        @BindView(R.id.brand_2)
        ImageView brand_2;
        @BindView(R.id.brand_3)
        ImageView brand_3;
        @BindView(R.id.brand_4)
        ImageView brand_4;
        @BindView(R.id.brand_5)
        ImageView brand_5;
        @BindView(R.id.brand_plus)
        TextView brand_plus;

        BrandsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the store header row that createUserView fills.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header)
        RelativeLayout header;
        @BindView(R.id.tvProOznaka)
        TextView tvProOznaka;
        @BindView(R.id.ivProdavnicaLogoItem)
        ImageView ivLogoKorisnika;
        @BindView(R.id.tvImeProdavnice)
        TextView tvImeProdavnice;
        @BindView(R.id.tvBrojArtikala)
        TextView tvBrojArtikala;
        @BindView(R.id.brojevi_tel_linear)
        LinearLayout brojevi_tel_linear;
        @BindView(R.id.brands)
        LinearLayout brands;
        @BindView(R.id.isPartnerLL)
        LinearLayout isPartnerLL;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the search and filter bar.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tekstualna_pretraga)
        LinearLayout tekstualna_pretraga;
        @BindView(R.id.tv)
        RelativeLayout tv;
        @BindView(R.id.filter_pretraga)
        LinearLayout filter_pretraga;
        @BindView(R.id.search)
        EditText search;
        @BindView(R.id.clearSearch)
        ImageView clearSearch;
        @BindView(R.id.btn_trazi)
        Button searchButton;
        /**
         * Keeps the watcher added on the last bind, so the next bind can remove it before adding
         * its own.
         */
        TextWatcher searchWatcher;

        FilterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Inflating with the parent and attachToRoot false applies the layout's size params without
     * attaching the view, which RecyclerView does itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewInflater == null)
            viewInflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_OGLAS) {
            return new OglasViewHolder(
                    viewInflater.inflate(
                            R.layout.fragment_oglasi_item
                            , parent, false));
        }
        else if (viewType == TYPE_USER) {
            return new HeaderViewHolder(
                    viewInflater.inflate(
                            R.layout.item_prodavnica_header
                            , parent, false));
        } else if (viewType == TYPE_FILTER) {
            return new FilterViewHolder(
                    viewInflater.inflate(
                            R.layout.text_specifications_filter_buttons
                            , parent, false));
        }

        // Reached only for codes other than the three constants, and getItemViewType returns only
        // those three.
        return new OglasViewHolder(
                viewInflater.inflate(
                        R.layout.fragment_oglasi_item
                        , parent, false));
    }

    /**
     * Recomputes the type for the position and casts the holder to match. An exception from any
     * bind method is logged and swallowed, so one bad item does not crash the list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (getItemViewType(position) == TYPE_OGLAS) {
                createOglasView((ProdavniceDetaljiAdapter.OglasViewHolder) holder, position);
            }
            else if (getItemViewType(position) == TYPE_USER) {
                createUserView((ProdavniceDetaljiAdapter.HeaderViewHolder) holder, position);
            } else if (getItemViewType(position) == TYPE_FILTER) {
                createFilterView((FilterViewHolder) holder, position);
            }
        }
        catch (Exception ex) {
            LogUtil.printExceptions(ex);
        }
    }

    /**
     * Fills the header from the User at the position: name, ad count, visible phone numbers, logo,
     * pro and partner markers and, when a userBrand addon is active, a wrapped strip of brand
     * logos. The whole body is guarded, so a failure stops filling at that point and is only
     * logged.
     */
    public void createUserView(ProdavniceDetaljiAdapter.HeaderViewHolder holder, int position) {
        try {
            // getItemViewType has already checked that the payload at a TYPE_USER position is a
            // User.
            User user = (User) items.get(position).item;
            holder.tvImeProdavnice.setText(user.getName());

            // Shows the value given to setAdCount, not the number of ad rows in items.
            holder.tvBrojArtikala.setText(String.valueOf(adCount));

            if (user.getPhones() != null) {
                // Cleared first because the header may be bound again, and the loop appends one
                // TextView per visible phone.
                holder.brojevi_tel_linear.removeAllViews();
                TextView tel;
                for (Phone phone : user.getPhones()) {
                    if (!phone.isVisible())
                        continue;
                    tel = new TextView(activity);
                    // A newly created TextView has no layout params yet, so this branch builds
                    // WRAP_CONTENT params for it.
                    ViewGroup.LayoutParams layoutParams = tel.getLayoutParams();
                    if (layoutParams == null)
                        layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    tel.setLayoutParams(layoutParams);
                    tel.setPadding(0, 0, 0, 5);
                    tel.setGravity(Gravity.CENTER);
                    tel.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.ic_tel), null, null, null);
                    // Numbers without a leading plus get one prepended, and PhoneNumberUtils then
                    // formats them with ME as the default region.
                    tel.setText("  " + PhoneNumberUtils.formatNumber(phone.getPhone().startsWith("+") ? phone.getPhone() : ("+" + phone.getPhone()), "ME"));
                    holder.brojevi_tel_linear.addView(tel);
                }
            }

            // Users whose type slug is korisnik get the placeholder. Every other type shows the
            // default logo until a logo or a profile picture loads over it.
            if ("korisnik".equalsIgnoreCase(user.getType().getSeo())) {
                holder.ivLogoKorisnika.setImageDrawable(activity.getDrawable(R.drawable.ic_placeholder_free_korisnik));
            } else {
                holder.ivLogoKorisnika.setImageResource(R.drawable.ic_nema_logo);

                if (user.getLogo() != null) {
                    RequestBuilder<Drawable> builder = Glide
                            .with(activity)
                            .load(
                                    user.getLogo().getFdLogo().contains("http://") || user.getLogo().getFdLogo().contains("https://")
                                            ? user.getLogo().getFdLogo()
                                            : "https://slike.oglasi.me/" + user.getLogo().getFdLogo()
                            )
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .apply(RequestOptions.skipMemoryCacheOf(true));

                    builder.into(holder.ivLogoKorisnika);
                } else if (user.getMedia() != null && !user.getMedia().isEmpty()){
                    // Sorts the user's own media list in place by id, highest first, so the loop
                    // picks the profile-picture item with the highest id.
                    Collections.sort(user.getMedia(), (sm1, sm2) -> sm1.getId() > sm2.getId() ? -1 : (sm1.getId() == sm2.getId() ? 0 : 1));

                    Medium test = null;
                    for (Medium media : user.getMedia()) {
                        if ("profile-picture".equalsIgnoreCase(media.getTitle())) {
                            test = media;
                            break;
                        }
                    }

                    // Without such an item, the default logo set above stays.
                    if (test != null) {
                        String slika = test.getFd().contains("http://") || test.getFd().contains("https://")
                                ? test.getFd()
                                : "https://slike.oglasi.me/" + test.getFd();
                        Glide
                                .with(activity)
                                .load(slika)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                .into(holder.ivLogoKorisnika);
                    }
                }
            }

            // Flags are collected in one pass over the active addons and applied after the loop.
            boolean hasPro = false;
            boolean showBrands = false;
            boolean isPartner = false;

            if (user.getActiveAddons() != null && !user.getActiveAddons().isEmpty()) {
                for (Addon addon : user.getActiveAddons()) {
                    if (addon.getAction().getLabel().equalsIgnoreCase("pro")) {
                        holder.tvProOznaka.setVisibility(View.VISIBLE);
                        // Pro styling. When the user has addons but none labelled pro, the check
                        // after the loop restores the plain border, since a recycled header may
                        // still carry it.
                        holder.header.setBackgroundColor(Color.parseColor("#ffe842"));
                        hasPro = true;
                    } else {
                        if ("userBrand".equalsIgnoreCase(addon.getAction().getLabel()))
                            showBrands = true;

                        if ("partner".equalsIgnoreCase(addon.getAction().getLabel()))
                            isPartner = true;
                    }
                }

                // Undoes any pro styling left from an earlier bind.
                if (!hasPro) {
                    holder.tvProOznaka.setVisibility(View.GONE);
                    holder.header.setBackground(activity.getDrawable(R.drawable.edit_text_border));
                }
            } else {
                holder.tvProOznaka.setVisibility(View.GONE);
                holder.header.setBackground(activity.getDrawable(R.drawable.edit_text_border));
            }

            if (isPartner)
                holder.isPartnerLL.setVisibility(View.VISIBLE);
            else
                holder.isPartnerLL.setVisibility(View.GONE);

            try {
                // Rows from an earlier bind are removed before the strip's visibility is decided.
                holder.brands.removeAllViews();
                if (showBrands && user.getBrands() != null && !user.getBrands().isEmpty()) {
                    holder.brands.setVisibility(View.VISIBLE);

                    final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

                    // Usable width in pixels is 60% of the screen width minus 10 dp, and each logo
                    // is given 39 dp, so the quotient is the number of logos per row. For example,
                    // 1080 px at density 3 gives 648 - 30 = 618 px, and 618 / 117 gives 5 logos
                    // per row.
                    int dpWidth = (int) (0.6f * displayMetrics.widthPixels - (10 * (displayMetrics.density)));

                    int maxBrands = (int) (dpWidth / (39 * (displayMetrics.density)));

                    LinearLayout brandsLine = null;
                    for (int i = 0; i < user.getBrands().size(); i++) {
                        try {
                            // start a new row when the current one is full
                            if (i == 0 || i % maxBrands == 0) {
                                brandsLine = new LinearLayout(activity);
                                brandsLine.setOrientation(LinearLayout.HORIZONTAL);
                                // Row height is 32 dp rounded to whole pixels, for example 96 px
                                // at density 3.
                                brandsLine.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        (int) (32 * displayMetrics.density + 0.5f)
                                ));
                                holder.brands.addView(brandsLine);
                            }

                            Brand brand = user.getBrands().get(i);
                            // Inflated without a parent, so the view has no layout params until it
                            // is added to the row.
                            ImageView brandLogo = (ImageView) viewInflater.inflate(R.layout.zastupnici_brand_item, null);
                            String logoUrl = brand.getLogo();
                            // A relative logo path gets the image host prefix, with one leading
                            // slash dropped so the joined URL has a single slash.
                            if (!logoUrl.contains("http") && !logoUrl.contains("https")) {
                                logoUrl = "https://slike.oglasi.me/" + (logoUrl.startsWith("/") ? logoUrl.substring(1) : logoUrl);
                            }

                            Glide
                                    .with(activity)
                                    .load(logoUrl)
                                    .thumbnail(0.1f)
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .fallback(R.drawable.ic_nema_logo)
                                    .placeholder(R.drawable.ic_nema_logo)
                                    .into(brandLogo);

                            // addView must come first: it gives the logo default LinearLayout
                            // params, which the cast below relies on. The margins are 10 px, not
                            // dp.
                            brandsLine.addView(brandLogo);

                            LinearLayout.LayoutParams marginParams = ((LinearLayout.LayoutParams) brandLogo.getLayoutParams());
                            marginParams.setMargins(10, 0, 10, 0);
                            brandLogo.setLayoutParams(marginParams);
                        } catch (Exception ex) {
                            // A failing brand is logged and skipped, and the rest of the strip is
                            // still built.
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                        }
                    }
                } else
                    holder.brands.setVisibility(View.GONE);
            } catch (Exception ex) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                // Any failure outside a single brand hides the whole strip.
                holder.brands.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
        }
    }

    /**
     * Wires the filter bar on every bind. The filter button opens the specification filter, one
     * area toggles the search panel, and both the search button and the keyboard search action
     * pass the current text to onTextFilter. A clear button empties the field.
     */
    public void createFilterView(FilterViewHolder holder, int position) {
        holder.filter_pretraga.setOnClickListener(v -> onClickItemListener.onSpecificationFilter());
        holder.tekstualna_pretraga.setOnClickListener(v -> {
            // Each tap flips the search panel between shown and gone.
            holder.tv.setVisibility(holder.tv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        holder.searchButton.setOnClickListener(v -> {
            onClickItemListener.onTextFilter(holder.search.getText().toString());
        });
        holder.clearSearch.setOnClickListener(v -> {
            holder.search.setText("");
        });
        // A new click listener replaces the old one, but text watchers accumulate, so the previous
        // watcher is removed before a new one is added.
        if (holder.searchWatcher != null)
            holder.search.removeTextChangedListener(holder.searchWatcher);
        holder.searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button's visibility changes only when the text changes: it is hidden
                // for empty text and shown otherwise.
                if (s == null || s.toString().isEmpty())
                    holder.clearSearch.setVisibility(View.GONE);
                else {
                    holder.clearSearch.setVisibility(View.VISIBLE);
                }
            }
        };
        holder.search.addTextChangedListener(holder.searchWatcher);

        holder.search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickItemListener.onTextFilter(holder.search.getText().toString());
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Fills one ad card: the marker for an Active listing status, title, price block, city and
     * age, and at most one detail block (specifications, compatibilities or service). It then sets
     * the cover image and favorite toggle, and sends taps on the card to onItemClick. Any
     * exception stops filling and is only logged.
     */
    public void createOglasView(OglasViewHolder holder, int position) {
        try {

            OglasPaidFree oglas = (OglasPaidFree) items.get(position).item;
            if (oglas.getListingStatus() != null && oglas.getListingStatus().equalsIgnoreCase("Active"))
                holder.placeni_oglas.setVisibility(View.VISIBLE);
            else
                holder.placeni_oglas.setVisibility(View.GONE);

            holder.title_naziv.setText(oglas.getTitleCompiled());

            // Hidden first and shown again only when both daily and monthly prices exist. In that
            // case cena carries the monthly price and cenaDnevno carries the daily one.
            holder.cenaDnevnoLL.setVisibility(View.GONE);
            if(oglas.getPriceDaily() != null && oglas.getPriceMonthly() != null){
                holder.cenaDnevnoLL.setVisibility(View.VISIBLE);
                holder.cenaDnevno.setText(parseDouble(oglas.getPriceDaily()) + "€ dnevno");
                holder.cena.setText(parseDouble(oglas.getPriceMonthly()) + "€ mjesečno");

                holder.popust_cijenaLL.setVisibility(View.GONE);
                holder.precrtana_cijena.setVisibility(View.GONE);
            } else if(oglas.getPriceDaily() != null){
                // A single rental price goes into cena with its unit, and the discount row is
                // hidden.
                holder.cena.setText(parseDouble(oglas.getPriceDaily()) + "€ dnevno");

                holder.popust_cijenaLL.setVisibility(View.GONE);
                holder.precrtana_cijena.setVisibility(View.GONE);
            } else if(oglas.getPriceMonthly() != null){
                holder.cena.setText(parseDouble(oglas.getPriceMonthly()) + "€ mjesečno");

                holder.popust_cijenaLL.setVisibility(View.GONE);
                holder.precrtana_cijena.setVisibility(View.GONE);
            }
            else {
                // Sale text uses the first case that applies. A non-zero price is shown alone. If
                // both bounds are non-null and non-zero, a range is shown, for example 50 and 80
                // give 50€ do 80€. Otherwise a non-null lower bound gives Već od, a non-null upper
                // bound gives do, and with neither the text is empty.
                if (!oglas.isPriceOnRequest()) {
                    holder.cena.setText(
                            oglas.getPrice() != 0 ? parseDouble(oglas.getPrice()) + "€"
                                    : ((oglas.getPriceFrom() != null && oglas.getPriceFrom() != 0 && oglas.getPriceTo() != null && oglas.getPriceTo() != 0) ?
                                    parseDouble(oglas.getPriceFrom()) + "€" + " do " + parseDouble(oglas.getPriceTo()) + "€"
                                    : (oglas.getPriceFrom() != null ? ("Već od " + parseDouble(oglas.getPriceFrom()) + "€") :
                                            (oglas.getPriceTo() != null ? ("do " + parseDouble(oglas.getPriceTo()) + "€") : ""))
                            )
                    );

                    // A discount percentage takes precedence over an old price. For example, a
                    // price of 200 with discount 15 shows 200 × 85 / 100 = 170€.
                    if (oglas.getDiscount() != null) {
                        holder.precrtana_cijenaLL.setVisibility(View.GONE);
                        holder.popust_cijenaLL.setVisibility(View.VISIBLE);
                        holder.popust_cijena.setText(new DecimalFormat("#0.00").format(oglas.getPrice() * (100.0 - oglas.getDiscount()) / 100).replaceAll("\\.00", "").replaceAll(",00", "") + "€");
                    } else if (oglas.getOldPrice() != 0) {
                        holder.popust_cijenaLL.setVisibility(View.GONE);
                        holder.precrtana_cijenaLL.setVisibility(View.VISIBLE);
                        holder.precrtana_cijena.setVisibility(View.VISIBLE);
                        holder.precrtana_cijena.setText(new DecimalFormat("#0.00").format(oglas.getOldPrice()).replaceAll("\\.00", "").replaceAll(",00", "") + "€");
                    } else {
                        holder.popust_cijenaLL.setVisibility(View.GONE);
                        holder.precrtana_cijenaLL.setVisibility(View.GONE);
                    }
                } else {
                    // Price on request overrides every price field and hides both the discount row
                    // and the old-price row.
                    holder.cena.setText("CIJENA NA UPIT");

                    holder.popust_cijenaLL.setVisibility(View.GONE);
                    holder.precrtana_cijenaLL.setVisibility(View.GONE);
                }

            }


            holder.lokacija_grad.setText(oglas.getCity().getName());
            holder.vreme_objave.setText(DateUtil.howManyDaysBefore(oglas.getActivated()));

            // Detail texts, the brand strip and the spec lines are reset before a detail block is
            // chosen, since the card may have shown another ad.
            holder.podatak_1.setText("");
            holder.podatak_2.setText("");
            holder.podatak_3.setText("");
            holder.podatak_2.setVisibility(View.VISIBLE);
            holder.brands.setVisibility(View.GONE);
            holder.specsLayout.removeAllViews();

            // Ids already shown. After sorting, a repeated id is skipped, so the entry with the
            // lowest catalog weight wins.
            List<Integer> alreadyAdded = new ArrayList<>();
            if (oglas.getSpecifications() != null && !oglas.getSpecifications().isEmpty()) {
                // Sorts the ad's own list in place by catalog weight, ascending.
                Collections.sort(oglas.getSpecifications(), (o1, o2) -> Integer.compare(o1.getWeightCatalog(), o2.getWeightCatalog()));
                for (Specification spec : oglas.getSpecifications()) {
                    if (alreadyAdded.contains(spec.getId()))
                        continue;
                    alreadyAdded.add(spec.getId());

                    String value = spec.getValue();
                    try {
                        // A value containing [ or ] is read as a JSON array of strings, which is
                        // sorted and joined with commas; for example ["b","a"] becomes a, b. If
                        // JSON parsing fails, the raw value is kept.
                        Pattern pattern = Pattern.compile("[\\[\\]]", Pattern.CASE_INSENSITIVE);

                        if (pattern.matcher(value).find()) {
                            JSONArray array = new JSONArray(value);
                            List<String> texts = new ArrayList<>();
                            for (int sp=0; sp<array.length(); sp++) {
                                texts.add(array.getString(sp));
                            }

                            Collections.sort(texts);

                            value = "";

                            for (int i=0; i<texts.size(); i++) {
                                value = value +
                                        texts.get(i) +
                                        ", ";
                            }

                            // Drops the comma and space appended after the last entry.
                            value = value.substring(0, value.length() - 2);
                        }
                    } catch (JSONException e) {
                    }

                    // Adds one line per specification as title: value, followed by the measure
                    // unless the measure is null or the text null.
                    holder.specsLayout.addView(addLine(spec.getTitle() + ": " + value + (spec.getMeasure() != null && !spec.getMeasure().equalsIgnoreCase("null") ?  (" " + spec.getMeasure()) : "")));
                }
            }
            else if (oglas.getCompatibilities() != null && !oglas.getCompatibilities().isEmpty()) {
                // Only the first compatibility is described in detail. The counts below tell how
                // many more there are.
                AdCompatibility singleCompatibility = oglas.getCompatibilities().get(0);

                // The first line names the category, using its compatibility title and falling
                // back to the plain title when that is null or empty.
                String compatibilityText = "Za: " + (singleCompatibility.getCategory().getCompatibilityTitle() != null && !singleCompatibility.getCategory().getCompatibilityTitle().isEmpty() ? singleCompatibility.getCategory().getCompatibilityTitle() : singleCompatibility.getCategory().getTitle());
                holder.specsLayout.addView(addLine(compatibilityText));

                // With more than one brand and a count other than 1, the inner tests lead to
                // addBrands: up to five logos with a plus count, followed by the multi-year note.
                if (oglas.getCompatibilitiesCount() != null && oglas.getCompatibilitiesCount() != 1 && oglas.getCompatibilityBrands() != null && oglas.getCompatibilityBrands().size() > 1) {
                    if (oglas.getCompatibilityBrands() != null && !oglas.getCompatibilityBrands().isEmpty() && oglas.getCompatibilitiesCount() != 1) {
                        if (oglas.getCompatibilityBrands().size() == 1 && oglas.getCompatibilityProductCount() > 1) {
                            holder.specsLayout.addView(addCompatibility(oglas.getCompatibilities().get(0), oglas.getCompatibilityProductCount(), oglas.getCompatibilityBrands().get(0).getLogo()));
                            holder.specsLayout.addView(addLine("Za više godišta"));
                        } else {
                            holder.specsLayout.addView(addBrands(oglas.getCompatibilityBrands(), oglas.getCompatibilityBrandsCount()));
                            holder.specsLayout.addView(addLine("Za više godišta"));
                        }
                    } else if (singleCompatibility.getCategory() != null) {
                        compatibilityText = "";
                        if (singleCompatibility.getBrand() != null) {
                            compatibilityText = compatibilityText + singleCompatibility.getBrand().getName();
                        }

                        if (singleCompatibility.getProduct() != null)
                            compatibilityText = compatibilityText + (" - " + singleCompatibility.getProduct().getModel());

                        if (oglas.getCompatibilitiesCount() != null && oglas.getCompatibilitiesCount() > 1)
                            compatibilityText = compatibilityText + " (+" + (oglas.getCompatibilitiesCount() - 1) + ")";
                        else if (oglas.getCompatibilities().size() > 1)
                            compatibilityText = compatibilityText + " (+" + (oglas.getCompatibilities().size() - 1) + ")";

                        holder.specsLayout.addView(addLine(compatibilityText));
                    }
                } else if (oglas.getCompatibilityBrands() != null &&
                        oglas.getCompatibilityBrands().size() == 1 && oglas.getCompatibilityProductCount() != null && oglas.getCompatibilityProductCount() > 1) {
                    // Exactly one brand with more than one product gives a row with that brand's
                    // logo and model count (a product count of 4 gives za 4 modela), followed by
                    // the multi-year note.
                    holder.specsLayout.addView(addCompatibility(oglas.getCompatibilities().get(0), oglas.getCompatibilityProductCount(), oglas.getCompatibilityBrands().get(0).getLogo()));
                    holder.specsLayout.addView(addLine("Za više godišta"));
                } else {
                    // Otherwise the text is brand - model with a (+n) suffix. n comes from the
                    // product count if it is present, else from the compatibility count, else from
                    // the list size; for example, a product count of 4 gives (+3).
                    if (singleCompatibility.getCategory() != null) {
                        compatibilityText = "";
                        if (singleCompatibility.getBrand() != null) {
                            compatibilityText = compatibilityText + singleCompatibility.getBrand().getName();
                        }

                        if (singleCompatibility.getProduct() != null)
                            compatibilityText = compatibilityText + (" - " + singleCompatibility.getProduct().getModel());

                        if (oglas.getCompatibilityProductCount() != null) {
                            compatibilityText = compatibilityText +
                                    (oglas.getCompatibilityProductCount() > 1 ?
                                            (" (+" + (oglas.getCompatibilityProductCount() - 1) + ")")
                                            : "");
                        } else if (oglas.getCompatibilitiesCount() != null && oglas.getCompatibilitiesCount() > 1)
                            compatibilityText = compatibilityText + " (+" + (oglas.getCompatibilitiesCount() - 1) + ")";
                        else if (oglas.getCompatibilities().size() > 1)
                            compatibilityText = compatibilityText + " (+" + (oglas.getCompatibilities().size() - 1) + ")";

                        holder.specsLayout.addView(addLine(compatibilityText));
                    }



                    // A single year is shown as is. Several years on an ad with more than one
                    // compatibility give the multi-year note. Otherwise the smallest and largest
                    // non-null years form a range, for example 2012, 2010 and 2014 give 2010 -
                    // 2014.
                    if (singleCompatibility.getYears() != null && !singleCompatibility.getYears().isEmpty()) {
                        if (singleCompatibility.getYears().size() == 1)
                            holder.specsLayout.addView(addLine("Godišta: " + singleCompatibility.getYears().get(0)));
                        else if((oglas.getCompatibilitiesCount() != null && oglas.getCompatibilitiesCount() > 1)
                                || oglas.getCompatibilities().size() > 1)
                            holder.specsLayout.addView(addLine("Za više godišta"));
                        else {
                            Integer fromYear = 99999;
                            Integer toYear = 0;

                            for (Integer year : singleCompatibility.getYears()) {
                                if (year == null)
                                    continue;

                                if (year < fromYear)
                                    fromYear = year;

                                if (year > toYear)
                                    toYear = year;
                            }

                            holder.specsLayout.addView(addLine("Godišta: " + fromYear + " - " + toYear));
                        }
                    }
                }

            } else if (oglas.getService() != null && oglas.getServiceType() != null) {
                // Service ads with no specifications or compatibilities show the service name and
                // its type on two lines.
                holder.specsLayout.addView(addLine(oglas.getService().getName()));
                holder.specsLayout.addView(addLine(oglas.getServiceType().getName()));
            }

            // The cover loads the resized URL from getThubmnail only when the thumbnail is visible
            // and has a path. Both the error and fallback cases show the no-logo image.
            if(oglas.getThumbnail() != null) {
                if(oglas.getThumbnail().isVisible() && oglas.getThumbnail().getFd() != null) {
                    Glide
                            .with(activity)
                            .load(getThubmnail(oglas.getThumbnail().getFd()))
                            .thumbnail(0.1f)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .skipMemoryCache(true)
                            .error(R.drawable.ic_nema_logo)
                            .fallback(R.drawable.ic_nema_logo)
                            .into(holder.cover_img);
                } else {
                    // Clearing first cancels any load still pending from the card's earlier
                    // binding, which could otherwise finish later and replace the placeholder.
                    Glide.with(activity).clear(holder.cover_img);
                    holder.cover_img.setImageDrawable(activity.getDrawable(R.drawable.ic_nema_logo));
                }
            } else {
                Glide.with(activity).clear(holder.cover_img);
                holder.cover_img.setImageDrawable(activity.getDrawable(R.drawable.ic_nema_logo));
            }

            // The icon color reflects whether the ad id is in the stored favorites.
            if (StorageManager.getInstance().getFavoriteAds().contains(oglas.getId())) {
                holder.sacuvaj_u_favorite.setTextColor(Color.parseColor("#f00000"));
            } else {
                holder.sacuvaj_u_favorite.setTextColor(Color.parseColor("#33ffffff"));
            }
            // The favorite glyph comes from an icon font in the app's assets, created again on
            // each bind.
            holder.sacuvaj_u_favorite.setTypeface(
                    Typeface.createFromAsset(
                            activity.getAssets(),
                            "fonts/autodilericons.ttf")
            );
            holder.sacuvaj_u_favorite.setOnClickListener(new View.OnClickListener() {
                @Override  public void onClick(View v) {

                    if (StorageManager.getInstance().isUserLoggedIn()) {
                        // The current text color holds the toggle state: the not-favorite color
                        // means add, and any other color means remove. The color is flipped right
                        // after the callback, without waiting for its result.
                        if (holder.sacuvaj_u_favorite.getCurrentTextColor() == Color.parseColor("#33ffffff")) {
                            onClickItemListener.onAddToFavorites(oglas);
                            holder.sacuvaj_u_favorite.setTextColor(Color.parseColor("#f00000"));
                        } else {
                            onClickItemListener.onRemoveFavorites(oglas);
                            holder.sacuvaj_u_favorite.setTextColor(Color.parseColor("#33ffffff"));
                        }
                    } else {
                        // A signed-out user gets the login popup, and the color stays unchanged.
                        PopupManager.createLogInPopup(activity);
                    }
                }
            });

            // A tap on the card body opens the ad through the listener.
            holder.main.setOnClickListener(v -> {
                onClickItemListener.onItemClick(oglas);
            });

        }catch (Exception e){
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Formats with two decimals and strips a .00 or ,00 ending. Both separators are handled
     * because DecimalFormat uses the default locale's symbols. For example, 12.0 gives 12 and 12.5
     * gives 12.50.
     */
    private String parseDouble(double value) {
        return new DecimalFormat("#0.00").format(value).replaceAll("\\.00", "").replaceAll(",00", "");
    }

    /**
     * Decides the row type from the payload: ads first, then users, then a payload whose toString
     * is exactly FILTER. Anything else is drawn as an ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).item instanceof OglasPaidFree)
            return TYPE_OGLAS;

        if (items.get(position).item instanceof User)
            return TYPE_USER;

        if ("FILTER".equals(items.get(position).item.toString()))
            return TYPE_FILTER;


        return TYPE_OGLAS;
    }

    /**
     * Rewrites an image URL to its 236x176 size. "…/thumbnails/x.jpg" becomes
     * "…/size/236x176/x.jpg". Otherwise "slike.syviria.me/x.jpg" becomes
     * "slike.syviria.me/size/236x176/x.jpg". URLs matching neither pattern are returned
     * unchanged.
     */
    public String getThubmnail(String urlSlike) {
        // The defaults rewrite the image host segment. A URL containing /thumbnails/ rewrites that
        // segment instead, and replace changes every occurrence, not just the first.
        String str = "slike.syviria.me/";
        String difference = "slike.syviria.me/size/236x176/";

        if (urlSlike.contains("/thumbnails/")) {
            str = "/thumbnails/";
            difference = "/size/236x176/";
        }

        return urlSlike.replace(str, difference);
    }

    /**
     * An empty list is ignored. Otherwise the new list replaces the old one, and only positions
     * from the old size onward are reported as inserted, so the new list must start with the old
     * items. For example, 20 old and 30 new items report 10 items inserted at position 20.
     */
    public void notifyData(List<ObjectItem> items) {
        if (!items.isEmpty()) {
            int oldSize = this.items.size();
            this.items = items;
            notifyItemRangeInserted(oldSize, this.items.size() - oldSize);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Inflates one spec text line without a parent, and the caller adds it to a layout.
     */
    private View addLine(String txt) {
        TextView txtView = (TextView) viewInflater.inflate(R.layout.line_spec_ad_list, null);
        txtView.setText(txt);
        return txtView;
    }

    /**
     * Builds a row with the brand name, the text za n modela and the brand logo. The logo path
     * gets the image host prefix unless it already contains http.
     */
    private View addCompatibility(AdCompatibility compatibility, int productCount, String logoPath) {
        View view = viewInflater.inflate(R.layout.line_compatibility_ad_list, null);
        ((TextView) view.findViewById(R.id.line2Brand)).setText(compatibility.getBrand().getName() + " ");
        ((TextView) view.findViewById(R.id.line2OtherText)).setText(" za " + productCount + " modela");

        String logoUrl = (!logoPath.contains("http") && !logoPath.contains("https")) ? ("https://slike.oglasi.me/" + logoPath) : logoPath;

        Glide
                .with(activity)
                .load(logoUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(((ImageView) view.findViewById(R.id.line2BrandIcon)));

        return view;
    }

    /**
     * Fills up to five logo slots in order, taking brands whose logo path is non-empty, then sets
     * the plus label to the count not shown. For example, brandsCount 8 with five logos loaded
     * gives +3, and brands skipped for lacking a logo also count as not shown.
     */
    private View addBrands(final List<Brand> brandsList, final int brandsCount) {
        View view = viewInflater.inflate(R.layout.line_brands_icon_ad_list, null);
        final BrandsViewHolder brandsViewHolder = new BrandsViewHolder(view);

        // Every slot starts hidden and becomes visible only when a logo is loaded into it.
        brandsViewHolder.brand_1.setVisibility(View.GONE);
        brandsViewHolder.brand_2.setVisibility(View.GONE);
        brandsViewHolder.brand_3.setVisibility(View.GONE);
        brandsViewHolder.brand_4.setVisibility(View.GONE);
        brandsViewHolder.brand_5.setVisibility(View.GONE);


        int brandsAdded = 0;
        for (Brand brand : brandsList) {

            String logoPath = brand.getLogo();
            if (logoPath == null || logoPath.isEmpty())
                continue;

            String logoUrl = (!logoPath.contains("http") && !logoPath.contains("https")) ? ("https://slike.oglasi.me/" + logoPath) : logoPath;

            if (brandsAdded == 0)
            {
                Glide
                        .with(activity)
                        .load(logoUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(brandsViewHolder.brand_1);

                brandsViewHolder.brand_1.setVisibility(View.VISIBLE);
            }
            else if (brandsAdded == 1)
            {
                Glide
                        .with(activity)
                        .load(logoUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(brandsViewHolder.brand_2);
                brandsViewHolder.brand_2.setVisibility(View.VISIBLE);
            }
            else if (brandsAdded == 2)
            {
                Glide
                        .with(activity)
                        .load(logoUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(brandsViewHolder.brand_3);
                brandsViewHolder.brand_3.setVisibility(View.VISIBLE);
            }
            else if (brandsAdded == 3)
            {
                Glide
                        .with(activity)
                        .load(logoUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(brandsViewHolder.brand_4);
                brandsViewHolder.brand_4.setVisibility(View.VISIBLE);
            }
            else if (brandsAdded == 4)
            {
                Glide
                        .with(activity)
                        .load(logoUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(brandsViewHolder.brand_5);
                brandsViewHolder.brand_5.setVisibility(View.VISIBLE);
            }
            else
                break;

            // Counts only loaded logos, so brands without a logo do not use up a slot.
            brandsAdded++;
        }


        // A result of zero or less leaves the label empty.
        int missing = brandsCount - brandsAdded;
        brandsViewHolder.brand_plus.setText(missing > 0 ? (" +" + missing) : "");
        return view;
    }

    /**
     * Replaces the list and redraws every row, so it fits changes that do not just append items.
     */
    public void setData(List<ObjectItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter holds, not a copy.
     */
    public List<ObjectItem> getItems() {
        return items;
    }

    /**
     * Only stores the value. The header shows it on its next bind, so set it before setData or
     * before notifying the header row.
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }
}
