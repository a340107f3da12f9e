package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.EditTextDodajOglasGenerator;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

    private static Ad adForEditLocal;
    public static final String TAG = DodajNoviOglasFragment.class.getSimpleName();
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();
    @BindView(R.id.filteri_container_linear)
    LinearLayout filteri_container_linear;
    @BindView(R.id.broj_slika)
    TextView broj_slika;
    @BindView(R.id.slikeLayout)
    LinearLayout slikeLayout;
    ListingAdapter listingAdapter;
    List<City> cities;
    public static Gson gson = new Gson();
    Map<String, String> periodLabels;
    private static LinkedList<MediaSlike> slike;
    boolean isLoading;
    private Map<String, RequestBody> mapRequest;
    private LinkedList<Medium> mediaMeta;
    private LayoutInflater layoutInflater;

    /**
     * Rebuilds the thumbnail strip from the static image list and updates the photo count. Images
     * flagged not visible are skipped and not counted, so the count covers only the images shown.
     */
    private void showImages() {
        try {
            int brojac = 0;
            slikeLayout.removeAllViews();
            for (MediaSlike mediaSlike : slike) {
                if (!mediaSlike.getVisible()) {
                    continue;
                }
                View view = layoutInflater.inflate(R.layout.image_scroll, null, false);
                ImageView imageView = view.findViewById(R.id.imageView);

                // The source is tried in order: an in-memory bitmap, then a file, then the file
                // descriptor.
                if (mediaSlike.getBitmap() != null) {
                    imageView.setImageBitmap(mediaSlike.getBitmap());
                } else if (mediaSlike.getFile() != null) {
                    // Glide is only started while the fragment is attached. A detached pass still
                    // adds and counts the view, but with no image loaded.
                    if (getActivity() != null) {
                        // Both disk and memory caching are off, so every load reads the source
                        // again.
                        Glide.with(getActivity())
                                .load(mediaSlike.getFile())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                .into(imageView);
                    }
                } else if (getActivity() != null) {
                    Glide.with(getActivity())
                            .load(mediaSlike.getFd())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .into(imageView);
                }
                brojac++;
                slikeLayout.addView(view);
            }
            if (brojac == 0) {
                broj_slika.setText("Nemate ni jednu fotografiju");
            } else if (brojac == 1) {
                broj_slika.setText("Dodali ste 1 fotografiju");
            } else {
                broj_slika.setText("Dodali ste " + brojac + " fotografija");
            }
        } catch (Exception exception) {
            System.out.println("SlikePager - DodajNoviOglas");
            LogUtil.printExceptions(exception);
        }
    }

    /**
     * Posts to the main looper so this can be called from a background thread. It uses the
     * application context, so the toast does not need the fragment to be attached.
     */
    private void showToastOnThread(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> Toast.makeText(SyviriaApp.getInstance(), message, Toast.LENGTH_LONG).show());
    }

    /**
     * Builds the image part of the multipart request. Images backed by a file are new uploads and
     * get metadata without an id. Each one is inserted at the head, so new images end up in
     * reverse order ahead of the existing ones. Existing images keep their id and go both into
     * "media" and, in list order, into "mediaMeta".
     */
    private void spakujNoveSlike() {
        try {
            mediaMeta.clear();
            List<Medium> mediaSlike = new LinkedList<>();
            for (int i = 0; i < slike.size(); i++) {

                Medium slika = slike.get(i);
                if (slike.get(i).getFile() != null) {
                    Medium medium2 = new Medium();
                    medium2.setMain(slika.getMain());
                    medium2.setPriority(slika.getPriority());
                    medium2.setVisible(slika.getVisible());
                    mediaMeta.add(0, medium2);

                } else {
                    Medium medium2 = new Medium();
                    medium2.setId(slika.getId());
                    medium2.setMain(slika.getMain());
                    medium2.setPriority(slika.getPriority());
                    medium2.setVisible(slika.getVisible());
                    mediaSlike.add(medium2);
                    mediaMeta.add(medium2);
                }
            }

            if (LocalCache.getInstance().getAdImages() != null) {
                mapRequest.put("uploadedImages", toRequestBody(LocalCache.getInstance().getAdImages()));
            }

            // "media" is sent only when editing an ad. It lists the existing images the ad keeps.
            if (adForEditLocal != null) {
                mapRequest.put("media", toRequestBody(mediaSlike));
            }

            // When the list yields no metadata while editing, the ad's stored metadata is sent
            // unchanged.
            if (!mediaMeta.isEmpty()) {
                mapRequest.put("mediaMeta", toRequestBody(mediaMeta));
            } else if (adForEditLocal != null && !adForEditLocal.getMediaMeta().isEmpty()) {
                mapRequest.put("mediaMeta", toRequestBody(adForEditLocal.getMediaMeta()));
            }

        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "spakujNoveSlike", ex);
        }
    }

    /**
     * Strings are sent as they are. Any other object is serialised to JSON with Gson. Both are
     * labelled text/plain.
     */
    public static RequestBody toRequestBody(Object object) {

        MediaType MEDIA_TYPE_TEXT;
        String jsonString;

        if (object instanceof String) {
            MEDIA_TYPE_TEXT = MediaType.parse("text/plain");
            jsonString = String.valueOf(object);
        } else {
            MEDIA_TYPE_TEXT = MediaType.parse("text/plain");
            jsonString = gson.toJson(object);
        }
        return RequestBody.create(MEDIA_TYPE_TEXT, jsonString);
    }


    /**
     * Pads values 0 to 9 to two digits, for example 7 gives "07", 0 gives "00" and 12 stays "12".
     */
    private String twoDigitString(long number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Adds a hidden period selector and two hidden price fields. The selector decides which price
     * fields become visible.
     */
    public void addPricePeriod() {

        Field periodPrice = new Field();
        periodPrice.setType("pricePeriod");
        periodPrice.setRequired(true);
        // The spinner must be created first, because the lookup below expects the generator to
        // have registered it in spinnersList under the field type.
        SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).kreirajNoviSpinner(periodPrice, getActivity());

        // Position 0 is the "Izaberi" placeholder. Choosing it, or any label that matches none of
        // the period labels, leaves the price fields' visibility unchanged.
        LinkedList<ObjectItem> objectItems = SelectView.toObjectItemArray(Arrays.asList(
                "Izaberi",
                periodLabels.get("daily"),
                periodLabels.get("monthly"),
                periodLabels.get("dailyMonthly")
        ));

        PopupTextView spinnerObject = spinnersList.get(periodPrice.getType()).getSpinnerObject();
        spinnerObject.setItems(objectItems);
        spinnerObject.setCloseOnSelect(true);
        // This listener reads the "priceDaily" and "priceMonthly" entries that are created later
        // in this method. It only works once both exist, which is true by the time the user can
        // select anything.
        spinnerObject.setOnItemSelectedListener((id, item, position) -> {
            if (spinnerObject.getSelectedObject().getLabel().contentEquals(periodLabels.get("daily"))) {
                editTextList.get("priceDaily").getParentView().setVisibility(View.VISIBLE);
                editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);
            } else if (spinnerObject.getSelectedObject().getLabel().contentEquals(periodLabels.get("monthly"))) {
                editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);
                editTextList.get("priceMonthly").getParentView().setVisibility(View.VISIBLE);
            } else if (spinnerObject.getSelectedObject().getLabel().contentEquals(periodLabels.get("dailyMonthly"))) {
                editTextList.get("priceDaily").getParentView().setVisibility(View.VISIBLE);
                editTextList.get("priceMonthly").getParentView().setVisibility(View.VISIBLE);
            }
        });


        spinnersList.get(periodPrice.getType()).getParentView().setVisibility(View.GONE);

        Field priceDaily = new Field();
        priceDaily.setType("priceDaily");
        priceDaily.setRequired(true);
        EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(priceDaily, layoutInflater, filteri_container_linear, getActivity());

        editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);

        // The price fields are also recorded as dependent fields, since they are shown or hidden
        // by the period selection.
        dependEditTextList.put("priceDaily", editTextList.get("priceDaily"));


        Field priceMonthly = new Field();
        priceMonthly.setType("priceMonthly");
        priceMonthly.setRequired(true);
        EditTextDodajOglasGenerator.getInstance().kreirajNoviEditText(priceMonthly, layoutInflater, filteri_container_linear, getActivity());


        editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);
        dependEditTextList.put("priceMonthly", editTextList.get("priceMonthly"));
    }

    /**
     * Adds a delivery checkbox when the user has an "itemDelivery" addon among the active addons.
     * Without user data or an attached activity, nothing is added.
     */
    public void checkAddonsForBuying() {
        try {
            if (StorageManager.getInstance().getUserData() == null || StorageManager.getInstance().getUserData().getActiveAddons() == null)
                return;
            if (getActivity() == null) return;

            LinearLayout verticalForBuyingFeature = new LinearLayout(getActivity());
            verticalForBuyingFeature.setOrientation(LinearLayout.VERTICAL);

            for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {
                // Each addon is guarded on its own, so one faulty addon does not stop the loop.
                try {
                    if ("itemDelivery".equals(addon.getAction().getLabel())) {

                        View itemView = layoutInflater.inflate(R.layout.item_filter_checkbox_komponenta, null);
                        TextView labela = itemView.findViewById(R.id.labela);
                        CheckBox checkBox = itemView.findViewById(R.id.check_box);
                        CheckboxModel checkboxModel = new CheckboxModel();

                        checkboxModel.setViewCheckbox(itemView);
                        checkboxModel.setChecked(false);
                        checkboxModel.setCheckBoxObject(checkBox);
                        itemView.setOnClickListener(v -> checkBox.toggle());
                        labela.setText("Omogu\u0107i dostavu proizvoda");
                        checkboxModel.setTitle("Omogu\u0107i dostavu proizvoda");
                        checkBox.setTag("itemDelivery");
                        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                        });
                        // The entry is keyed by action label. A second "itemDelivery" addon would
                        // replace the stored model while both rows stay on screen.
                        checkBoxList.put("itemDelivery", checkboxModel);

                        verticalForBuyingFeature.addView(itemView);
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }

            // The container is added even when no addon matched, leaving an empty layout.
            filteri_container_linear.addView(verticalForBuyingFeature);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }
}
