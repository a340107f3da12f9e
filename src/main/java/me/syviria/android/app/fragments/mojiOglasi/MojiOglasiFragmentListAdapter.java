/*
 * Shows the user's own listings in a RecyclerView and sends each row action back to the host
 * through onClickItemListener. onBindViewHolder builds each row from the OglasPaidFree at its
 * position in this order: fonts, the rejection reason, price text, thumbnail, then the paid badge.
 * After those come the status badge with the enabled state of the action buttons, the auto-refresh
 * icon, the click handlers and, last, the renewal countdown. Each countdown is a CountDownTimer
 * kept both in the shared timers list and on the row's holder. The row cancels its own timer when
 * it is bound again, and notifyData cancels all of them when the list is replaced. The items list
 * is shared with every running timer, which writes its item back into it on each tick.
 */
package me.syviria.android.app.fragments.mojiOglasi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

public class MojiOglasiFragmentListAdapter
        extends RecyclerView.Adapter<MojiOglasiFragmentListAdapter.ViewHolder> {

    /**
     * Callbacks the host implements, one per row action. Most receive the row's item and its
     * adapter position. onIzmijeni gets only the item, onPromovisi gets the holder itself, and
     * onShare gets a network name, either "facebook" or "instagram".
     */
    public interface onClickItemListener {
        public void pregledajOglas(OglasPaidFree oglasPaidFree, int pozicija);

        public void onPauziraj(OglasPaidFree oglasPaidFree, int pozicija);

        public void onAutoObnovi(OglasPaidFree oglasPaidFree, int pozicija);

        public void onObnovi(OglasPaidFree oglasPaidFree, int pozicija);

        public void onProdato(OglasPaidFree oglasPaidFree, int pozicija);

        public void onIzmijeni(OglasPaidFree oglasPaidFree);

        public void onPromovisi(OglasPaidFree oglasPaidFree, MojiOglasiFragmentListAdapter.ViewHolder viewHolder);

        public void onShare(OglasPaidFree oglasPaidFree, String tip);

    }

    public static final String TAG = "MojiOglasiFragmentListAdapter";

    /**
     * The list shown, indexed by adapter position. It is replaced by notifyData and written back
     * to by running countdowns.
     */
    private LinkedList<OglasPaidFree> items;
    private Activity activity;
    private onClickItemListener onClickItemListener;
    /**
     * Every countdown started through pokreniBrojacObnoveOglasa that has not yet been removed, so
     * notifyData can cancel all of them at once.
     */
    private List<CountDownTimer> timers = new ArrayList<>();

    public MojiOglasiFragmentListAdapter(LinkedList<OglasPaidFree> items, Activity activity,
                                         onClickItemListener onClickItemListener) {
        this.items = items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each position gets its own view type. RecyclerView reuses a holder only for a view type it
     * has already seen, so a row's holder is reused only for that same position.
     * onCreateViewHolder ignores the type and inflates the same layout for every position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Rewrites an image URL to the 236x176 size variant. If the URL contains "/thumbnails/", that
     * segment becomes "/size/236x176/", so "a/thumbnails/b.jpg" becomes "a/size/236x176/b.jpg".
     * Otherwise the size path is inserted after the other host string. A URL that contains neither
     * string comes back unchanged, and a null argument throws.
     */
    public String getThubmnail(String slike) {
        String search = "/thumbnails/";
        String replace = "/size/236x176/";
        if (!slike.contains("/thumbnails/")) {
            search = "img.listings.example/";
            replace = "img.listings.example/size/236x176/";
        }
        return slike.replace(search, replace);
    }

    /**
     * Replaces the shown list and redraws every row. An empty list is ignored entirely: the old
     * items and their running timers stay as they are.
     */
    public void notifyData(LinkedList<OglasPaidFree> listaCarUpData) {
        if(listaCarUpData.isEmpty()) {
            return;
        } else {
            items = listaCarUpData;
            // The old timers hold positions into the previous list. Cancelling them before the
            // redraw stops them from writing old items or text into rows that now show new data.
            for (CountDownTimer timer : timers) {
                timer.cancel();
            }
            timers.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Fills one row from items at position. Any exception in this method is logged and leaves the
     * row as far as binding got. The rejection and status checks call getStatus() without a null
     * check, so a null status ends binding at the first such check. Every click handler set here
     * reads items.get(position) only when it is clicked, so it acts on whatever item is at that
     * index at click time.
     */
    @Override
    public void onBindViewHolder(@NonNull MojiOglasiFragmentListAdapter.ViewHolder holder, final int position) {
        final OglasPaidFree oglasPaidFree = items.get(position);
        try {
            // Both fonts are loaded from assets on every bind. A missing font file throws and ends
            // binding through the catch block at the end of the method.
            Typeface tahomaBold = Typeface.createFromAsset(activity.getAssets(), "fonts/tahoma_bold.ttf");
            Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/open_sans_regular.ttf");
            holder.placeni_oglas.setTypeface(openSansRegular);
            holder.title_naziv.setTypeface(tahomaBold);
            holder.cena.setTypeface(openSansRegular);
            holder.precrtana_cijena.setTypeface(openSansRegular);
            holder.datum_txt.setTypeface(openSansRegular);
            holder.kategorija.setTypeface(openSansRegular);
            holder.sifra_oglasa.setTypeface(openSansRegular);
            holder.broj_pregleda.setTypeface(openSansRegular);
            holder.placen_do.setTypeface(openSansRegular);
            holder.objavljen_oglas.setTypeface(openSansRegular);
            holder.placeni_oglas.setTypeface(openSansRegular);

            holder.pauziraj.setTypeface(openSansRegular);
            holder.izmijeni.setTypeface(openSansRegular);
            holder.promovisi.setTypeface(openSansRegular);
            holder.obnovi.setTypeface(openSansRegular);
            holder.pauziraj.setTypeface(openSansRegular);
            holder.prodato.setTypeface(openSansRegular);

            holder.placeni_oglas.setVisibility(View.VISIBLE);
            holder.title_naziv.setText(items.get(position).getTitleCompiled());
            holder.title_naziv.setTypeface(tahomaBold);

            // The reason and call button are shown only for a Rejected status that has a non-empty
            // description. Every other row hides both, which matters because a holder can carry a
            // rejected row's state into its next bind.
            if (oglasPaidFree.getStatus().equalsIgnoreCase("Rejected") && oglasPaidFree.getLabelDescription() != null &&
                    !oglasPaidFree.getLabelDescription().isEmpty()) {
                holder.odbijenRazlog.setText("Razlog odbijanja oglasa: " + "\n" +
                        oglasPaidFree.getLabelDescription());
                holder.odbijenRazlog.setVisibility(View.VISIBLE);
                holder.poziv.setVisibility(View.VISIBLE);
                // ACTION_DIAL opens the dialer with the number filled in, and the user still
                // places the call.
                holder.poziv.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+38200000000"));
                    activity.startActivity(intent);
                });
            } else {
                holder.odbijenRazlog.setVisibility(View.GONE);
                holder.poziv.setVisibility(View.GONE);
            }

            // Exactly one price case applies, checked in this order: price specification, daily
            // plus monthly, daily only, monthly only, price on request, then a numeric price. The
            // daily line is hidden first, and only the daily plus monthly case shows it again.
            holder.cenaDnevnoLL.setVisibility(View.GONE);
            if(items.get(position).isHasPriceSpecification()) {
                // When the item has a price specification that is null, the price text is hidden
                // and nothing in this method sets it visible again.
                if((items.get(position).getPriceSpecification() == null)) {
                    holder.cena.setVisibility(View.GONE);
                    holder.popust_cijenaLL.setVisibility(View.GONE);
                    holder.precrtana_cijena.setVisibility(View.GONE);
                } else {
                    holder.cena.setText(items.get(position).getPriceSpecification().getValue());
                    holder.popust_cijenaLL.setVisibility(View.GONE);
                    holder.precrtana_cijena.setVisibility(View.GONE);
                }
            } else if(items.get(position).getPriceDaily() != null && items.get(position).getPriceMonthly() != null) { // rezervacija
                holder.cenaDnevnoLL.setVisibility(View.VISIBLE);
                holder.cenaDnevno.setText(Utils.parseDouble(items.get(position).getPriceDaily())
                        + "\u20ac dnevno");
                holder.cena.setText(Utils.parseDouble(items.get(position).getPriceMonthly())
                        + "\u20ac mjesečno");
                holder.popust_cijenaLL.setVisibility(View.GONE);
                holder.precrtana_cijena.setVisibility(View.GONE);
            } else if(items.get(position).getPriceDaily() != null) { // rezervacija samo dnevno
                holder.cena.setText(Utils.parseDouble(items.get(position).getPriceDaily())
                        + "\u20ac dnevno");
                holder.popust_cijenaLL.setVisibility(View.GONE);
                holder.precrtana_cijena.setVisibility(View.GONE);
            } else if(items.get(position).getPriceMonthly() != null) { // rezervacija samo mjesečno
                holder.cena.setText(Utils.parseDouble(items.get(position).getPriceMonthly())
                        + "\u20ac mjesečno");
                holder.popust_cijenaLL.setVisibility(View.GONE);
                holder.precrtana_cijena.setVisibility(View.GONE);
            } else if(items.get(position).isPriceOnRequest()) {
                holder.cena.setText("CIJENA NA UPIT");
                holder.popust_cijenaLL.setVisibility(View.GONE);
                holder.precrtana_cijena.setVisibility(View.GONE);
            } else {
                // A zero price falls back to the from and to fields. When both are set and
                // non-zero, the text is "F€ do T€". When from is null and to is set, it is "do
                // T€". When from is non-null in any other way, it is "Već od F€". When both are
                // null, cijena stays empty and the price field is blank.
                String cijena = "";
                if(oglasPaidFree.getPrice() == 0) {
                    if(oglasPaidFree.getPriceFrom() != null && oglasPaidFree.getPriceFrom() != 0 &&
                            oglasPaidFree.getPriceTo() != null && oglasPaidFree.getPriceTo() != 0) {
                        cijena = (Utils.parseDouble(oglasPaidFree.getPriceFrom()) + "\u20ac") +
                                " do " + (Utils.parseDouble(oglasPaidFree.getPriceTo()) + "\u20ac");
                    } else if(oglasPaidFree.getPriceFrom() == null) {
                        if (oglasPaidFree.getPriceTo() != null) {
                            cijena = "do " + (Utils.parseDouble(oglasPaidFree.getPriceTo()) + "\u20ac");
                        }
                    } else {
                        cijena = "Već od " + (Utils.parseDouble(oglasPaidFree.getPriceFrom()) + "\u20ac");
                    }
                } else {
                    // Items marked as buying get a "do " prefix, so a price of 300 reads "do 300€"
                    // with the number formatted by Utils.parseDouble.
                    cijena = ((oglasPaidFree.isBuying()) ? "do " : "") + Utils.parseDouble(oglasPaidFree.getPrice())
                            + "\u20ac";
                }
                holder.cena.setText(cijena);
                holder.cena.setTypeface(openSansRegular);
                // A discount shows the reduced price and hides the old struck-through price. The
                // reduced price is price × (100 − discount) / 100, so a price of 200 with a
                // discount of 15 shows 170€.
                if(items.get(position).getDiscount() != null) {
                    holder.precrtana_cijena.setVisibility(View.GONE);
                    holder.popust_cijenaLL.setVisibility(View.VISIBLE);
                    holder.popust_cijena.setText(Utils.parseDouble((items.get(position).getPrice()  *
                            (100 - items.get(position).getDiscount()))/100) + "\u20ac");
                } else {
                    holder.popust_cijenaLL.setVisibility(View.GONE);
                    // Without a discount, a non-zero old price is shown struck through next to the
                    // current one. An old price of 0 hides that field.
                    if(items.get(position).getOldPrice() != 0) {
                        holder.precrtana_cijena.setText(Utils.parseDouble(items.get(position).getOldPrice())
                                + "\u20ac");
                        holder.precrtana_cijena.setTypeface(openSansRegular);
                        holder.precrtana_cijena.setVisibility(View.VISIBLE);
                    } else {
                        holder.precrtana_cijena.setVisibility(View.GONE);
                    }
                }
            }

            if(items.get(position).getUnitOfMeasure() != null) {
                holder.unitOfMeasure.setVisibility(View.VISIBLE);
                holder.unitOfMeasure.setText("/ " + items.get(position).getUnitOfMeasure());
            } else {
                holder.unitOfMeasure.setVisibility(View.GONE);
            }
            // Promote starts out disabled on every bind. Only the Published and Unpublished
            // branches below enable it, and only when the listing status is null, Expired or
            // Rejected.
            holder.promovisi.setEnabled(false);
            holder.promovisi.setAlpha(0.2f);

            holder.datum_txt.setText(DateUtil.howManyDaysBefore(items.get(position).getActivated()));
            holder.datum_txt.setTypeface(openSansRegular);
            // The category text is set only when a title exists. Otherwise the view keeps whatever
            // text it already had.
            if(items.get(position).getCategory() != null && items.get(position).getCategory().getTitle() != null) {
                holder.kategorija.setText(items.get(position).getCategory().getTitle());
            }
            holder.sifra_oglasa.setText(SyviriaApp.getInstance().getApplicationContext().getString(
                    R.string.moji_oglasi_sifra_oglasa, items.get(position).getCode()));
            holder.broj_pregleda.setText(SyviriaApp.getInstance().getApplicationContext().getString(
                    R.string.moji_oglasi_broj_pregleda, String.valueOf(items.get(position).getViews())));

            String url = "";
            // With no thumbnail object, or one that is not visible or has no fd, the placeholder
            // logo is shown.
            if(items.get(position).getThumbnail() != null) {
                if(items.get(position).getThumbnail().isVisible() && items.get(position).getThumbnail().getFd() != null) {
                    url = items.get(position).getThumbnail().getFd();
                    // The image is loaded at the 236x176 size from getThubmnail, with a 10%
                    // thumbnail shown first. It skips the memory cache but keeps Glide's automatic
                    // disk cache. A failed or null load shows the no-logo drawable.
                    RequestBuilder<Drawable> requestBuilder =
                            Glide.with(activity)
                                    .load(getThubmnail(url))
                                    .thumbnail(0.1f)
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                                    .skipMemoryCache(true)
                                    .error(R.drawable.ic_nema_logo)
                                    .fallback(R.drawable.ic_nema_logo);

                    requestBuilder.into(holder.cover_img);
                } else {
                    holder.cover_img.setImageDrawable(activity.getDrawable(R.drawable.ic_nema_logo));
                }
            } else {
                // Clearing the Glide target cancels any earlier load into this ImageView, so a
                // late image cannot replace the placeholder set next.
                Glide.with(activity).clear(holder.cover_img);
                holder.cover_img.setImageDrawable(activity.getDrawable(R.drawable.ic_nema_logo));
            }

            // This block handles only the paid badge and its expiry line. The status chain below
            // sets placeni_oglas to GONE in each of its six cases, so the paid badge stays visible
            // only for statuses outside those cases.
            String listingStatus = items.get(position).getListingStatus();
            if (listingStatus != null && listingStatus.equalsIgnoreCase("Active")) {
                // oglas je placeni
                holder.placeni_oglas.setVisibility(View.VISIBLE);
                holder.placeni_oglas.setBackgroundResource(R.drawable.placeni_oglas_style);
                holder.placeni_oglas.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.oglasi_placeni_oglas));
                if(items.get(position).getListingExpiration() != null){
                    holder.placen_do.setText(SyviriaApp.getInstance().getApplicationContext().getString(
                            R.string.moji_oglasi_placen_do,
                            DateUtil.prikaziVremeZaPlacenDo(items.get(position).getListingExpiration()))
                    );
                    holder.placen_do.setVisibility(View.VISIBLE);
                } else {
                    holder.placen_do.setVisibility(View.GONE);
                }

            }  else {
                //oglas nije placeni
                holder.placeni_oglas.setVisibility(View.GONE);
                holder.placen_do.setVisibility(View.GONE);
            }

            // The statuses are compared without regard to case, and each one sets the status badge
            // and which of edit, renew, pause and sold are enabled. Disabled actions are dimmed to
            // 0.2 alpha. Only Paused shows the pause action in red. A status matching none of the
            // six leaves the badge and buttons as they were before this bind.
            if(items.get(position).getStatus().equalsIgnoreCase("Published")) {
                // oglas je objavljen
                holder.placeni_oglas.setVisibility(View.GONE);
                holder.objavljen_oglas.setVisibility(View.VISIBLE);
                holder.objavljen_oglas.setBackgroundResource(R.drawable.objavljen_oglas_style);
                holder.objavljen_oglas.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.oglasi_sacuvani_objavljen));

                holder.pauziraj.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_akcije_pauziraj));
                holder.pauziraj.setTextColor(ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.black));

                holder.izmijeni.setEnabled(true);
                holder.izmijeni.setAlpha(1.0f);
                holder.obnovi.setEnabled(true);
                holder.obnovi.setAlpha(1.0f);
                holder.pauziraj.setEnabled(true);
                holder.pauziraj.setAlpha(1.0f);
                holder.prodato.setEnabled(true);
                holder.prodato.setAlpha(1.0f);

                // Promotion is offered for a published listing only when it has no listing status,
                // or its listing has expired or been rejected.
                if(items.get(position).getListingStatus() == null ||
                        items.get(position).getListingStatus().equalsIgnoreCase("Expired")
                        || items.get(position).getListingStatus().equalsIgnoreCase("Rejected")
                ) {
                    holder.promovisi.setEnabled(true);
                    holder.promovisi.setAlpha(1.0f);
                }

                // Only a Published row sets the share bar visible; other statuses leave its
                // visibility unchanged. The share callbacks report the network as "facebook" or
                // "instagram".
                holder.line2.setVisibility(View.VISIBLE);
                holder.share.setVisibility(View.VISIBLE);
                holder.share_facebook.setOnClickListener(view -> {
                    onClickItemListener.onShare(items.get(position), "facebook");
                });

                holder.share_instagram.setOnClickListener(view -> {
                    onClickItemListener.onShare(items.get(position), "instagram");

                });

            } else if(items.get(position).getStatus().equalsIgnoreCase("Unpublished")) {
                // oglas je neobjavljen
                holder.placeni_oglas.setVisibility(View.GONE);
                holder.objavljen_oglas.setVisibility(View.VISIBLE);
                holder.objavljen_oglas.setBackgroundResource(R.drawable.neobjavljeni_oglas_style);
                holder.objavljen_oglas.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.oglasi_sacuvani_neobjavljen));

                holder.pauziraj.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_akcije_pauziraj));
                holder.pauziraj.setTextColor(ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.black));

                holder.izmijeni.setEnabled(true);
                holder.izmijeni.setAlpha(1.0f);
                holder.obnovi.setEnabled(false);
                holder.obnovi.setAlpha(0.2f);
                holder.pauziraj.setEnabled(false);
                holder.pauziraj.setAlpha(0.2f);
                holder.prodato.setEnabled(true);
                holder.prodato.setAlpha(1.0f);

                if(items.get(position).getListingStatus() == null ||
                        items.get(position).getListingStatus().equalsIgnoreCase("Expired") ||
                        items.get(position).getListingStatus().equalsIgnoreCase("Rejected")
                ) {
                    holder.promovisi.setEnabled(true);
                    holder.promovisi.setAlpha(1.0f);
                }

            } else if(items.get(position).getStatus().equalsIgnoreCase("Sold")) {
                // oglas je prodat
                holder.placeni_oglas.setVisibility(View.GONE);
                holder.objavljen_oglas.setVisibility(View.VISIBLE);
                holder.objavljen_oglas.setBackgroundResource(R.drawable.prodat_oglas_style);
                holder.objavljen_oglas.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.oglasi_sacuvani_prodat));

                holder.pauziraj.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_akcije_pauziraj));
                holder.pauziraj.setTextColor(ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.black));

                holder.izmijeni.setEnabled(true);
                holder.izmijeni.setAlpha(1.0f);
                holder.obnovi.setEnabled(false);
                holder.obnovi.setAlpha(0.2f);
                holder.pauziraj.setEnabled(false);
                holder.pauziraj.setAlpha(0.2f);
                holder.prodato.setEnabled(false);
                holder.prodato.setAlpha(0.2f);

            } else if(items.get(position).getStatus().equalsIgnoreCase("Rejected")) {
                // oglas je odbijen
                holder.placeni_oglas.setVisibility(View.GONE);
                holder.objavljen_oglas.setVisibility(View.GONE);
                holder.objavljen_oglas.setVisibility(View.VISIBLE);
                holder.objavljen_oglas.setBackgroundResource(R.drawable.odbijen_oglas_style);
                holder.objavljen_oglas.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.oglasi_sacuvani_odbijen));
                holder.objavljen_oglas.setTextColor(Color.WHITE);


                holder.pauziraj.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_akcije_pauziraj));
                holder.pauziraj.setTextColor(ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.black));

                holder.izmijeni.setEnabled(true);
                holder.izmijeni.setAlpha(1.0f);
                holder.obnovi.setEnabled(false);
                holder.obnovi.setAlpha(0.2f);
                holder.pauziraj.setEnabled(false);
                holder.pauziraj.setAlpha(0.2f);
                holder.prodato.setEnabled(false);
                holder.prodato.setAlpha(0.2f);

            } else if(items.get(position).getStatus().equalsIgnoreCase("Expired")) {
                // oglas je istekao
                holder.placeni_oglas.setVisibility(View.GONE);
                holder.objavljen_oglas.setVisibility(View.VISIBLE);
                holder.objavljen_oglas.setBackgroundResource(R.drawable.istekao_oglas_style);
                holder.objavljen_oglas.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.oglasi_sacuvani_istekao));

                holder.pauziraj.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_akcije_pauziraj));
                holder.pauziraj.setTextColor(ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.black));

                holder.izmijeni.setEnabled(true);
                holder.izmijeni.setAlpha(1.0f);
                holder.obnovi.setEnabled(true);
                holder.obnovi.setAlpha(1.0f);
                holder.pauziraj.setEnabled(false);
                holder.pauziraj.setAlpha(0.2f);
                holder.prodato.setEnabled(true);
                holder.prodato.setAlpha(1.0f);
            } else if(items.get(position).getStatus().equalsIgnoreCase("Paused")) {
                // oglas je pauziran

                holder.placeni_oglas.setVisibility(View.GONE);
                holder.objavljen_oglas.setVisibility(View.VISIBLE);
                holder.objavljen_oglas.setBackgroundResource(R.drawable.istekao_oglas_style);
                holder.objavljen_oglas.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_akcije_pauzirano));

                holder.pauziraj.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_akcije_pauzirano));
                holder.pauziraj.setTextColor(ContextCompat.getColor(SyviriaApp.getInstance().getApplicationContext(), R.color.bubble_drawer_red));

                holder.izmijeni.setEnabled(true);
                holder.izmijeni.setAlpha(1.0f);
                holder.obnovi.setEnabled(true);
                holder.obnovi.setAlpha(1.0f);
                holder.pauziraj.setEnabled(true);
                holder.pauziraj.setAlpha(1.0f);
                holder.prodato.setEnabled(true);
                holder.prodato.setAlpha(1.0f);
            }

            // Auto-refresh depends on the user, not the listing: it is available if any of the
            // user's active addons has the action label "autoRefresh", compared without regard to
            // case. A null user, addon list or action throws and ends binding.
            boolean imaAutoObnovu = false;
            for(Addon addon: StorageManager.getInstance().getUserData().getActiveAddons()){
                if ("autoRefresh".equalsIgnoreCase(addon.getAction().getLabel())) {
                    imaAutoObnovu = true;
                    break;
                }
            }
            // boja ikonice auto obnove zavisi od toga da li je auto obnova ukljucena
            Drawable icon = DrawableCompat.wrap(AppCompatResources.getDrawable(activity, R.drawable.ic_auto_obnova));
            // The auto-refresh toggle works only on Published listings when the user has the
            // addon. Its icon is tinted with the objavljen_oglas color when the listing's
            // auto-refresh is on, and with crvena_greska when it is off. All other rows get a
            // black, dimmed and disabled icon.
            if(oglasPaidFree.getStatus().equalsIgnoreCase("Published") && imaAutoObnovu) {
                holder.auto_obnovi.setEnabled(true);
                holder.auto_obnovi.setAlpha(1.0f);
                holder.auto_obnovi.setOnClickListener(v -> {
                    onClickItemListener.onAutoObnovi(items.get(position), position);
                });
                DrawableCompat.setTint(icon, (oglasPaidFree.getAutoRefresh()) ?
                        activity.getResources().getColor(R.color.objavljen_oglas) :
                        activity.getResources().getColor(R.color.crvena_greska));

                holder.auto_obnovi.setCompoundDrawablesWithIntrinsicBounds(DrawableCompat.unwrap(icon),
                        null, null, null);
            } else {
                DrawableCompat.setTint(icon, Color.BLACK);
                holder.auto_obnovi.setCompoundDrawablesWithIntrinsicBounds(DrawableCompat.unwrap(icon),
                        null, null, null);
                holder.auto_obnovi.setEnabled(false);
                holder.auto_obnovi.setAlpha(0.2f);

            }

            // These listeners are set for every status. A disabled view does not deliver clicks,
            // so the enabled states set above decide which of them can fire.
            holder.pauziraj.setOnClickListener(v -> {
                onClickItemListener.onPauziraj(items.get(position), position);
            });

            holder.obnovi.setOnClickListener(v -> {
                onClickItemListener.onObnovi(items.get(position), position);

            });

            holder.izmijeni.setOnClickListener(v -> {
                onClickItemListener.onIzmijeni(items.get(position));
            });

            holder.promovisi.setOnClickListener(v -> {
                onClickItemListener.onPromovisi(items.get(position), holder);
            });

            holder.prodato.setOnClickListener(v -> {
                onClickItemListener.onProdato(items.get(position), position);
            });

            holder.content_linear.setOnClickListener(v -> {
                onClickItemListener.pregledajOglas(items.get(position), position);
            });

            // The time left until the listing can be renewed, computed from its last refresh time.
            long obnovaZa =
                    DateUtil.proveriKolikoSatiJeOstaloDoObnoveOglasa(items.get(position).getRefreshed());

            // A row that is bound again stops the countdown it ran for its earlier binding.
            if (holder.brojacObnove != null) {
                holder.brojacObnove.cancel();
                timers.remove(holder.brojacObnove);
            }
            // This runs last, so it decides the renew button's final enabled state over the status
            // branches above. With time remaining, a new countdown starts and keeps the button
            // disabled until the countdown finishes. With no refresh time, or none left, the
            // button is enabled.
            if(items.get(position).getRefreshed() != null && obnovaZa > 0) {
                holder.brojacObnove = pokreniBrojacObnoveOglasa(obnovaZa, items.get(position), position, holder.obnovi_za, holder.obnovi);
                holder.obnovi.setEnabled(false);
                holder.obnovi.setAlpha(0.2f);
            } else {
                holder.obnovi_za.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_dostupna_obnova));
                holder.obnovi.setEnabled(true);
                holder.obnovi.setAlpha(1.0f);
            }
        } catch (Exception e) {
            // A failure anywhere in binding ends up here, so one bad item cannot stop the rest of
            // the list from binding.
            LogUtil.getInstance(activity).printException(e);
        }
    }

    /**
     * Every row uses the same layout whatever viewType is. The layout is inflated without
     * attaching it to parent, because RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public MojiOglasiFragmentListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                       int viewType) {
        return new MojiOglasiFragmentListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_moji_oglasi_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        @BindView(R.id.title_naziv) TextView title_naziv;
        @BindView(R.id.datum_txt) TextView datum_txt;
        @BindView(R.id.kategorija) TextView kategorija;
        @BindView(R.id.sifra_oglasa) TextView sifra_oglasa;
        @BindView(R.id.broj_pregleda) TextView broj_pregleda;
        @BindView(R.id.obnovi_za) TextView obnovi_za;
        @BindView(R.id.placen_do) TextView placen_do;
        @BindView(R.id.cena)TextView cena;
        @BindView(R.id.precrtana_cijena)TextView precrtana_cijena;
        @BindView(R.id.unitOfMeasure)TextView unitOfMeasure;
        @BindView(R.id.placeni_oglas) TextView placeni_oglas;
        @BindView(R.id.izmijeni) TextView izmijeni;
        @BindView(R.id.promovisi) TextView promovisi;
        @BindView(R.id.obnovi) TextView obnovi;
        @BindView(R.id.auto_obnovi) TextView auto_obnovi;
        @BindView(R.id.pauziraj) TextView pauziraj;
        @BindView(R.id.prodato) TextView prodato;
        @BindView(R.id.cover_layout) RelativeLayout cover_layout;
        @BindView(R.id.cover_img) ImageView cover_img;
        @BindView(R.id.objavljen_oglas) TextView objavljen_oglas;
        @BindView(R.id.content_linear) RelativeLayout content_linear;
        @BindView(R.id.popust_cijenaLL) LinearLayout popust_cijenaLL;
        @BindView(R.id.popust_cijena) TextView popust_cijena;
        @BindView(R.id.cenaDnevnoLL) LinearLayout cenaDnevnoLL;
        @BindView(R.id.cenaDnevno) TextView cenaDnevno;
        @BindView(R.id.odbijenRazlog) TextView odbijenRazlog;
        @BindView(R.id.poziv) Button poziv;
        @BindView(R.id.line2) View line2;
        @BindView(R.id.share) LinearLayout share;
        @BindView(R.id.share_facebook) RelativeLayout share_facebook;
        @BindView(R.id.share_instagram) RelativeLayout share_instagram;
        /** The renewal countdown this row runs, if any. */
        CountDownTimer brojacObnove;



    }

    /**
     * Starts a countdown that rewrites obnovi_za once a second as "Hh Mm Ss" and switches it to
     * the renewal-available text at the end, when it also enables obnovi. Every timer is kept in
     * timers so notifyData can cancel it, and returned so the row can cancel it when it is bound
     * again. Example: 3,723,500 ms left is 3723 s, shown as "1h 2m 3s". Hours do not wrap, so
     * 90,000,000 ms shows "25h 0m 0s".
     */
    public CountDownTimer pokreniBrojacObnoveOglasa(long vrijemeDoObnove, OglasPaidFree oglasPaidFree, int index, TextView obnovi_za, TextView obnovi) {
        // Must run on a thread with a Looper, as the adapter's bind does, because CountDownTimer
        // posts its ticks to that thread.
        try  {
            CountDownTimer timer = new CountDownTimer(vrijemeDoObnove, 1000) {

                // onTick first fires immediately from start(), then about once a second.
                public void onTick(long millisUntilFinished) {
                    try  {
                        long ukupnoSekundi = millisUntilFinished / 1000;
                        int sekunde = (int) (ukupnoSekundi % 60);
                        long ukupnoMinuta = ukupnoSekundi / 60;
                        int minute = (int) (ukupnoMinuta % 60);
                        int sati = (int) (ukupnoMinuta / 60);
                        String hms = sati + "h " + minute + "m " + sekunde + "s";
                        // index is the position captured when the countdown started. The guard
                        // skips both the write-back and the text update when the current list is
                        // shorter, since items.set would throw for that index.
                        if (index < items.size()) {
                            items.set(index, oglasPaidFree);
                            obnovi_za.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_obnovi_za, hms));
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }

                // When the countdown ends, renewal becomes available: the button is enabled, and
                // the captured item is written back to its index if the list is still long enough.
                public void onFinish() {
                    try  {
                        if (index < items.size()) {
                            obnovi_za.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_dostupna_obnova));
                            obnovi.setEnabled(true);
                            obnovi.setAlpha(1.0f);
                            items.set(index, oglasPaidFree);
                        }
                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                    }
                }
            }.start();
            // The timer is recorded so notifyData can cancel it. The caller also stores it on the
            // holder so the next bind of that row can cancel it and take it out of this list.
            timers.add(timer);
            return timer;
        }catch (Exception e) {
            // If creating or starting the timer throws, the error is logged and null is returned.
            // The holder then has no countdown to cancel on its next bind.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(
                    2, MojiOglasiFragmentListAdapter.TAG, "pokreniBrojacObnoveOglasa", e);
            return null;
        }
    }

}
