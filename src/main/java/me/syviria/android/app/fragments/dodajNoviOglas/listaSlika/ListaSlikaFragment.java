package me.syviria.android.app.fragments.dodajNoviOglas.listaSlika;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragment;
import me.syviria.android.app.fragments.dodajNoviOglas.DodavanjeSlikaNaOglasGridAdapter;
import me.syviria.android.app.fragments.dodajNoviOglas.helper.SimpleItemTouchHelperCallback;
import me.syviria.android.app.fragments.grupe.Breadcrumb;
import me.syviria.android.app.fragments.handler.FragmentHandler;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.util.LogUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The ad's images: the step after the category when posting an ad, and the image editor the
 * add/edit form opens ("Izmijeni slike", or back in add mode). Images are picked with the image
 * picker, reordered by dragging and hidden with their check box; the first shown image is the main
 * one. Going on sends the newly picked images to /ads/uploadImage in one request, keeps the
 * returned paths in LocalCache (the form sends them as "uploadedImages") and then opens the form,
 * or hands the images back to the form that is already open.
 */
public class ListaSlikaFragment extends Fragment implements DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

    public static final String TAG = ListaSlikaFragment.class.getSimpleName();

    /**
     * MainActivity hands every activity result to this screen and to DodajNoviOglasFragment, which
     * takes 12865 for an accommodation-unit image, so the pick here uses its own code.
     */
    private static final int PICK_IMAGE_MULTIPLE = 101;

    /**
     * Seo of the ad's category; the form loads its fields by it.
     */
    private String seo;
    private Ad ad;
    private Breadcrumb breadcrumb;
    /**
     * Shared with the form, which keeps the same list in DodajNoviOglasFragment.slike.
     */
    private LinkedList<MediaSlike> slike = new LinkedList<>();

    private RecyclerView grid;
    private TextView prazno;
    private DodavanjeSlikaNaOglasGridAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private ProgressBarManager progressBarManager;
    private Call<SlikaResponse> uploadCall;

    /**
     * Opened from the form with its current images (and the ad when editing).
     */
    public static ListaSlikaFragment newInstance(String seo, Ad ad, LinkedList<MediaSlike> slike) {
        ListaSlikaFragment fragment = new ListaSlikaFragment();
        fragment.seo = seo;
        fragment.ad = ad;
        if (slike != null) {
            fragment.slike = slike;
        }
        return fragment;
    }

    /**
     * Start of a new ad from the chosen category: no images yet, so none uploaded either.
     */
    public static ListaSlikaFragment newInstance(String seo, Ad ad, Breadcrumb breadcrumb) {
        ListaSlikaFragment fragment = new ListaSlikaFragment();
        fragment.seo = seo;
        fragment.ad = ad;
        fragment.breadcrumb = breadcrumb;
        LocalCache.getInstance().setAdImages(new LinkedList<>());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_slika, container, false);
        progressBarManager = new ProgressBarManager(getActivity());

        grid = view.findViewById(R.id.lista_slika_grid);
        prazno = view.findViewById(R.id.lista_slika_prazno);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        view.findViewById(R.id.lista_slika_nazad).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.lista_slika_dalje).setOnClickListener(v -> nastavi());
        view.findViewById(R.id.lista_slika_nastavi).setOnClickListener(v -> nastavi());
        view.findViewById(R.id.lista_slika_dodaj).setOnClickListener(v -> otvoriGaleriju());

        napraviAdapter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        if (progressBarManager != null) {
            progressBarManager.dismissProgressDialog();
        }
    }

    /**
     * The form hands back its images when it goes away.
     */
    public void updateAdapterImages(LinkedList<MediaSlike> slike) {
        if (slike != null) {
            this.slike = slike;
        }
        if (grid != null) {
            napraviAdapter();
        }
    }

    /**
     * Over an add-mode form (whose back press opened this list) back leaves the form too, so the
     * next back reaches the category. Otherwise the back press is left to MainActivity, which goes
     * back one screen.
     */
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (ad == null && fragmentManager != null && fragmentManager.findFragmentByTag(DodajNoviOglasFragment.TAG) != null) {
            // FRAGMENTS lists the screens on the back stack; the form's success unwinds it.
            FragmentHandler.FRAGMENTS.remove(this);
            FragmentHandler.FRAGMENTS.remove(fragmentManager.findFragmentByTag(DodajNoviOglasFragment.TAG));
            fragmentManager.popBackStack(DodajNoviOglasFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return false;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                List<Image> images = data.getParcelableArrayListExtra("selectedImages");
                if (images != null) {
                    for (Image image : images) {
                        if (image == null || image.getPath() == null) {
                            continue;
                        }
                        File file = new File(image.getPath());
                        MediaSlike mediaSlike = new MediaSlike();
                        mediaSlike.setFile(file);
                        mediaSlike.setTitle(file.getName());
                        mediaSlike.setVisible(true);
                        slike.add(mediaSlike);
                    }
                }
                podesiRedoslijed();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                osvjeziPrikaz();
            } catch (Exception e) {
                LogUtil.printExceptions(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void napraviAdapter() {
        adapter = new DodavanjeSlikaNaOglasGridAdapter(this, slike, getActivity(), new DodavanjeSlikaNaOglasGridAdapter.onClickItemListener() {
            @Override
            public void onChangeVisibility(String name, boolean viewable) {
                // The main image is the first one shown, so hiding or showing one can move it.
                podesiRedoslijed();
                grid.post(() -> adapter.notifyDataSetChanged());
            }

            @Override
            public void onChangeOrderPriority() {
                podesiRedoslijed();
            }
        });
        grid.setAdapter(adapter);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(grid);
        osvjeziPrikaz();
    }

    private void osvjeziPrikaz() {
        if (prazno != null) {
            prazno.setVisibility(slike.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Priority follows the list order and the first shown image is the main one. The uploaded
     * paths are re-read in the new order.
     */
    private void podesiRedoslijed() {
        boolean imaGlavnu = false;
        for (int i = 0; i < slike.size(); i++) {
            MediaSlike mediaSlike = slike.get(i);
            mediaSlike.setPriority(i);
            mediaSlike.setMain(!imaGlavnu && mediaSlike.getVisible());
            if (mediaSlike.getMain()) {
                imaGlavnu = true;
            }
        }
        zapamtiPoslateSlike();
    }

    /**
     * DodajNoviOglasFragment.spakujNoveSlike puts the mediaMeta of the new images first, each one
     * inserted at the head, so in reverse list order. The uploaded paths are kept in that same
     * order, so the i-th path belongs to the i-th of those entries.
     */
    private void zapamtiPoslateSlike() {
        LinkedList<String> poslate = new LinkedList<>();
        for (MediaSlike mediaSlike : slike) {
            if (mediaSlike.getFile() != null && mediaSlike.getFd() != null) {
                poslate.addFirst(mediaSlike.getFd());
            }
        }
        LocalCache.getInstance().setAdImages(poslate);
    }

    private void otvoriGaleriju() {
        try {
            Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
            ImagePickerConfig config = new ImagePickerConfig();
            config.setMode(ImagePickerMode.MULTIPLE);
            config.setFolderTitle(getString(R.string.lista_slika_naslov));
            config.setImageTitle(getString(R.string.lista_slika_izaberi));
            config.setArrowColor(Color.BLACK);
            config.setIncludeVideo(false);
            config.setShowCamera(true);
            intent.putExtra(ImagePickerConfig.class.getSimpleName(), config);
            getActivity().startActivityForResult(intent, PICK_IMAGE_MULTIPLE);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Sends the picked images not sent yet, then goes on to the form.
     */
    private void nastavi() {
        LinkedList<MediaSlike> zaSlanje = new LinkedList<>();
        for (MediaSlike mediaSlike : slike) {
            if (mediaSlike.getFile() != null && mediaSlike.getFd() == null) {
                zaSlanje.add(mediaSlike);
            }
        }
        if (zaSlanje.isEmpty()) {
            podesiRedoslijed();
            otvoriFormu();
            return;
        }
        posaljiSlike(zaSlanje);
    }

    /**
     * One part "images" per file. The reply lists the stored path of each file in the order sent;
     * each path is kept on its image as fd, which also marks it as sent.
     */
    private void posaljiSlike(final List<MediaSlike> zaSlanje) {
        try {
            if (!InternetManager.isInternetAvailable()) {
                ToastManager.showToast(getString(R.string.message_no_internet));
                return;
            }
            MultipartBody.Part[] parts = new MultipartBody.Part[zaSlanje.size()];
            for (int i = 0; i < zaSlanje.size(); i++) {
                File file = zaSlanje.get(i).getFile();
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                parts[i] = MultipartBody.Part.createFormData("images", file.getName(), requestBody);
            }
            progressBarManager.displayProgressDialogMessage(getString(R.string.lista_slika_salju_se));

            RetrofitNetworkConfigurator.getInstance();
            Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
            uploadCall = retrofit.create(ApiService.class).dodajSlike(parts);
            APIHelper.enqueueWithRetry(uploadCall, 3, new Callback<SlikaResponse>() {
                @Override
                public void onResponse(Call<SlikaResponse> call, Response<SlikaResponse> response) {
                    progressBarManager.dismissProgressDialog();
                    if (!isAdded()) {
                        return;
                    }
                    SlikaResponse slikaResponse = response.body();
                    if (!response.isSuccessful() || slikaResponse == null || slikaResponse.slike == null || slikaResponse.slike.size() < zaSlanje.size()) {
                        ToastManager.showToast(getString(R.string.lista_slika_greska));
                        return;
                    }
                    for (int i = 0; i < zaSlanje.size(); i++) {
                        zaSlanje.get(i).setFd(slikaResponse.slike.get(i));
                    }
                    podesiRedoslijed();
                    otvoriFormu();
                }

                @Override
                public void onFailure(Call<SlikaResponse> call, Throwable t) {
                    progressBarManager.dismissProgressDialog();
                    if (!call.isCanceled() && isAdded()) {
                        ToastManager.showToast(getString(R.string.lista_slika_greska));
                    }
                }
            });
        } catch (Exception e) {
            progressBarManager.dismissProgressDialog();
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "posaljiSlike", e);
        }
    }

    /**
     * A form that is already open (this list was opened from it) gets the images back and shows
     * again; otherwise the form of the category opens over this list.
     */
    private void otvoriFormu() {
        if (getActivity() == null) {
            return;
        }
        Fragment forma = getFragmentManager().findFragmentByTag(DodajNoviOglasFragment.TAG);
        if (forma instanceof DodajNoviOglasFragment) {
            ((DodajNoviOglasFragment) forma).updateImages(slike);
            FragmentHandler.FRAGMENTS.remove(this);
            getFragmentManager().popBackStack();
        } else {
            FragmentSetter.getInstance(getActivity()).addDodajNoviOglasFragment(this, seo, breadcrumb, ad, slike);
        }
    }
}
