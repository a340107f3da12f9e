package me.syviria.android.app.fragments.sviOglasi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.prodavnice.ProdavniceDetaljiAdapter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ads.AdManager;
import me.syviria.android.app.server.apiCallControllers.AdUnitController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.TitleIcon;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.util.LogUtil;

/**
 * Adapter for the ads list. The row kind comes from the wrapped item: an OglasPaidFree is an ad
 * cell (one grid column), a SacuvanaPretraga is the groups header, "AD_TOP" and "AD" are banner
 * slots, "NATIVE" is a one-column ad slot and NoAds is the empty state. The item is matched by
 * its text for the slot markers, so a marker wrapped twice (ObjectItem of ObjectItem) is still
 * recognised.
 * <p>
 * Ad cells are the same as on the shop detail screen (fragment_oglasi_item), so their holders are
 * created and bound by a ProdavniceDetaljiAdapter that shares this adapter's list.
 */
public class OglasiFragmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Types 0 and 3 take one grid column (see OglasiFragment's span lookup); all others span the
     * row.
     */
    public static final int TYPE_OGLAS = 0;
    public static final int TYPE_GROUPS = 1;
    public static final int TYPE_AD = 2;
    public static final int TYPE_NATIVE = 3;
    public static final int TYPE_NO_ADS = 4;

    /**
     * The id TopAdapter draws with the local "all ads" icon.
     */
    private static final int SVI_OGLASI_ID = -5;

    /**
     * Read by OglasiFragment when it builds the header of a refreshed list.
     */
    public boolean shouldShowGroups = true;

    private List<ObjectItem> items;
    private SacuvanaPretraga sacuvanaPretraga;
    private Activity activity;
    private onClickItemListener onClickItemListener;
    private ProdavniceDetaljiAdapter oglasCellAdapter;

    public interface onClickItemListener {
        void onItemClick(OglasPaidFree item);

        void onAddToFavorites(OglasPaidFree item);

        void onRemoveFavorites(OglasPaidFree item);

        void onFilterPressed();

        void openTextSearch();

        void setRequest(SacuvanaPretraga pretraga);
    }

    public OglasiFragmentListAdapter(List<ObjectItem> items, SacuvanaPretraga sacuvanaPretraga, Activity activity, onClickItemListener onClickItemListener) {
        this.items = items == null ? new ArrayList<>() : items;
        this.sacuvanaPretraga = sacuvanaPretraga;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
        this.oglasCellAdapter = new ProdavniceDetaljiAdapter(this.items, activity, new ProdavniceDetaljiAdapter.onClickItemListener() {
            @Override
            public void onItemClick(OglasPaidFree ad) {
                OglasiFragmentListAdapter.this.onClickItemListener.onItemClick(ad);
            }

            @Override
            public void onSpecificationFilter() {
                OglasiFragmentListAdapter.this.onClickItemListener.onFilterPressed();
            }

            @Override
            public void onTextFilter(String searchtext) {
                OglasiFragmentListAdapter.this.onClickItemListener.openTextSearch();
            }

            @Override
            public void onAddToFavorites(OglasPaidFree ad) {
                OglasiFragmentListAdapter.this.onClickItemListener.onAddToFavorites(ad);
            }

            @Override
            public void onRemoveFavorites(OglasPaidFree ad) {
                OglasiFragmentListAdapter.this.onClickItemListener.onRemoveFavorites(ad);
            }
        });
    }

    /**
     * The adapter's own list; OglasiFragment appends load-more pages to it in place.
     */
    public List<ObjectItem> getItems() {
        return items;
    }

    /**
     * Shows the given list, which may be the list returned by getItems after it was extended.
     */
    public void notifyData(List<ObjectItem> items) {
        notifyData(items, true);
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void notifyData(List<ObjectItem> items, boolean refresh) {
        this.items = items == null ? new ArrayList<>() : items;
        oglasCellAdapter.setData(this.items);
        notifyDataSetChanged();
    }

    /**
     * The saved search the groups header shows; the header is redrawn on the next bind.
     */
    public void setSacuvanaPretraga(SacuvanaPretraga sacuvanaPretraga) {
        this.sacuvanaPretraga = sacuvanaPretraga;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position).item;

        if (item instanceof OglasPaidFree)
            return TYPE_OGLAS;
        if (item instanceof SacuvanaPretraga)
            return TYPE_GROUPS;
        if (item instanceof NoAds)
            return TYPE_NO_ADS;
        if (item != null && "NATIVE".equals(item.toString()))
            return TYPE_NATIVE;

        return TYPE_AD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_OGLAS:
                return oglasCellAdapter.onCreateViewHolder(parent, ProdavniceDetaljiAdapter.TYPE_OGLAS);
            case TYPE_GROUPS:
                return new GroupsViewHolder(inflater.inflate(R.layout.oglasi_groups_header_item, parent, false));
            case TYPE_NO_ADS:
                return new NoAdsViewHolder(inflater.inflate(R.layout.oglasi_no_ads_item, parent, false));
            default:
                return new AdViewHolder(inflater.inflate(R.layout.oglasi_ad_slot_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            switch (getItemViewType(position)) {
                case TYPE_OGLAS:
                    oglasCellAdapter.onBindViewHolder(holder, position);
                    break;
                case TYPE_GROUPS:
                    bindGroups((GroupsViewHolder) holder);
                    break;
                case TYPE_NO_ADS:
                    bindNoAds((NoAdsViewHolder) holder, (NoAds) items.get(position).item);
                    break;
                default:
                    bindAd((AdViewHolder) holder, position);
                    break;
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * The groups come from StorageManager; while none are stored they are loaded from /group/list
     * (or the LocalCache copy) into StorageManager and the header is redrawn.
     */
    private void bindGroups(GroupsViewHolder holder) {
        List<GrupeResponse.Group> groups = StorageManager.getInstance().getGroups();
        if (groups == null) {
            KategorijeController.getInstance().ucitajListuGrupa(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    if (response != null && ((GrupeResponse) response).getGroups() != null) {
                        StorageManager.getInstance().setGroups(((GrupeResponse) response).getGroups());
                        // A cached reply arrives inside this bind, so the redraw is posted.
                        holder.itemView.post(() -> notifyDataSetChanged());
                    }
                }

                @Override
                public void onError() {
                }
            });
            groups = new ArrayList<>();
        }

        // The selected group is the saved search's group, else the group id of its filter.
        Integer selectedGroupId = null;
        if (sacuvanaPretraga != null && sacuvanaPretraga.getGroup() != null) {
            selectedGroupId = sacuvanaPretraga.getGroup().getId();
        } else if (sacuvanaPretraga != null && sacuvanaPretraga.getDinamickiFilterRequest() != null) {
            selectedGroupId = sacuvanaPretraga.getDinamickiFilterRequest().getGroup();
        }

        GrupeResponse.Group sviOglasi = new GrupeResponse.Group();
        sviOglasi.setId(SVI_OGLASI_ID);
        sviOglasi.setTitle(activity.getString(R.string.oglasi_svi_oglasi));
        sviOglasi.setSelected(selectedGroupId == null);

        List<TitleIcon> topItems = new ArrayList<>();
        topItems.add(sviOglasi);
        for (GrupeResponse.Group group : groups) {
            group.setSelected(selectedGroupId != null && selectedGroupId == group.getId());
            topItems.add(group);
        }

        if (holder.grupeLista.getLayoutManager() == null) {
            holder.grupeLista.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        }
        holder.grupeLista.setAdapter(new TopAdapter(topItems, activity, item -> {
            SacuvanaPretraga pretraga = new SacuvanaPretraga();
            DinamickiFilterRequest request = new DinamickiFilterRequest();
            if (item.getId() == SVI_OGLASI_ID) {
                LocalCache.getInstance().setSelectedGroup(null);
            } else {
                GrupeResponse.Group group = (GrupeResponse.Group) item;
                LocalCache.getInstance().setSelectedGroup(group);
                request.setGroup(group.getId());
                request.setGroupTitle(group.getTitle());
                pretraga.setGroup(group);
            }
            pretraga.setDinamickiFilterRequest(request);
            onClickItemListener.setRequest(pretraga);
        }));

        String naslov = null;
        if (sacuvanaPretraga != null) {
            if (sacuvanaPretraga.getFullText() != null) {
                naslov = "\"" + sacuvanaPretraga.getFullText() + "\"";
            } else if (sacuvanaPretraga.getCategory() != null) {
                naslov = sacuvanaPretraga.getCategory().getTitle();
            } else if (sacuvanaPretraga.getGroup() != null) {
                naslov = sacuvanaPretraga.getGroup().getTitle();
            }
        }
        holder.naslovPretrage.setText(naslov == null ? "" : naslov);

        holder.pretragaBtn.setOnClickListener(v -> onClickItemListener.openTextSearch());
        holder.filteriBtn.setOnClickListener(v -> onClickItemListener.onFilterPressed());
    }

    private void bindNoAds(NoAdsViewHolder holder, NoAds noAds) {
        // Changing filters is offered only when the list was filtered by a search or category.
        boolean filtered = noAds != null && (noAds.sacuvanaPretragaLocal != null || noAds.kategorijaSeoLocal != null);
        holder.promijeniFiltere.setVisibility(filtered ? View.VISIBLE : View.GONE);
        holder.promijeniFiltere.setOnClickListener(v -> onClickItemListener.onFilterPressed());
    }

    /**
     * "AD_TOP" uses the first AD_LIST_TOP unit; the n-th "AD" and "NATIVE" markers use the n-th
     * unit of AD_LIST_INBETWEEN and AD_LIST_NATIVE. Without a unit, or when the ad fails to load,
     * the slot takes no space.
     */
    private void bindAd(AdViewHolder holder, int position) {
        for (int i = 0; i < holder.adLayout.getChildCount(); i++) {
            View child = holder.adLayout.getChildAt(i);
            if (child instanceof AdManagerAdView) ((AdManagerAdView) child).destroy();
        }
        holder.adLayout.removeAllViews();
        holder.adLayout.setVisibility(View.GONE);

        String marker = String.valueOf(items.get(position).item);
        String placement;
        if ("AD_TOP".equals(marker)) {
            placement = "AD_LIST_TOP";
        } else if ("NATIVE".equals(marker)) {
            placement = "AD_LIST_NATIVE";
        } else {
            placement = "AD_LIST_INBETWEEN";
        }

        int index = 0;
        if (!"AD_TOP".equals(marker)) {
            for (int i = 0; i < position; i++) {
                if (marker.equals(String.valueOf(items.get(i).item))) index++;
            }
        }

        String unitId = AdUnitController.getUnitId(placement, index);
        if (unitId == null) {
            return;
        }

        AdManagerAdView adView = new AdManagerAdView(activity);
        adView.setAdUnitId(unitId);
        adView.setAdSizes(AdUnitController.getUnitSizes(placement));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                holder.adLayout.setVisibility(View.GONE);
                super.onAdFailedToLoad(loadAdError);
            }
        });
        holder.adLayout.addView(adView);
        holder.adLayout.setVisibility(View.VISIBLE);
        adView.loadAd(AdManager.getInstance().defaultFiltes().build());
    }

    class GroupsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView grupeLista;
        TextView naslovPretrage;
        Button pretragaBtn;
        Button filteriBtn;

        GroupsViewHolder(View itemView) {
            super(itemView);
            grupeLista = itemView.findViewById(R.id.grupe_lista);
            naslovPretrage = itemView.findViewById(R.id.naslov_pretrage);
            pretragaBtn = itemView.findViewById(R.id.pretraga_btn);
            filteriBtn = itemView.findViewById(R.id.filteri_btn);
        }
    }

    class NoAdsViewHolder extends RecyclerView.ViewHolder {
        Button promijeniFiltere;

        NoAdsViewHolder(View itemView) {
            super(itemView);
            promijeniFiltere = itemView.findViewById(R.id.promijeni_filtere_btn);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adLayout;

        AdViewHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
        }
    }
}
