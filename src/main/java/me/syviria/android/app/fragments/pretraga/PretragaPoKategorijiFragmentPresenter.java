/*
 * Turns requests from the search-by-category fragment into API calls and feeds the results back
 * through View. These requests load a category's filter form, the items of dependent spinners and
 * cities with regions, and they also save a search. The presenter reads shared state from static
 * fields of PretragaPoKategorijiFragment: the last loaded form (for the current category id) and
 * spinnersList (for choices already made). Before a form is loaded, spinner requests carry a null
 * category, and the "product" and "serviceType" lists depend on earlier choices in the "brand" and
 * "service" spinners.
 */
package me.syviria.android.app.fragments.pretraga;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerGenerator;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.prodavnice.FilterRequestSeo;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for the search-by-category screen. Each loader shows the progress bar before its
 * request and hides it in the callback. Exceptions thrown while building or sending a request are
 * logged and not rethrown.
 */
public class PretragaPoKategorijiFragmentPresenter {

    /**
     * Tag under which exceptions of this presenter are logged.
     */
    public static final String TAG = PretragaPoKategorijiFragmentPresenter.class.getSimpleName();

    /**
     * The country whose cities (grouped by region) are offered in a city field.
     */
    private static final int DRZAVA_ZA_GRADOVE = 1;

    /**
     * The only instance state; each callback uses it whenever its reply arrives.
     */
    private View view;

    /**
     * Callbacks the fragment implements. Every list loaded for a spinner goes to
     * ucitajListuZaSpinnereSuccess with the TextViewModel of that spinner and a mode
     * (SpinnerGenerator.MODE_ZAMENI replaces the items, SpinnerGenerator.MODE_DODAJ appends them).
     */
    public interface View extends BaseViewInterface {
        void sacuvajPretraguApiSuccess();

        /**
         * Receives the whole filter form of one category.
         */
        void ucitajFilterePoKategorijiSucces(PretragaFilteriResponse pretragaFilteriResponse);

        void ucitajFilterePoKategorijiFailure();

        /**
         * Only the brand loader reports failure; product, service and serviceType errors just hide
         * the progress bar.
         */
        void ucitajListuBrendovaFailure();

        /**
         * The model tells the fragment which city field the list belongs to.
         */
        void ucitajListuGradovaSaRegionimaSuccess(GradoviSaRegionimaResponse gradoviSaRegionimaResponse, EditTextModel model);

        void ucitajListuZaSpinnereSuccess(Object response, TextViewModel textViewModel, int mode);
    }

    public PretragaPoKategorijiFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayout() {
        view.setLayout();
    }

    /**
     * UCITAJ FILTERE ZA KATEGORIJU. A null seo loads the form of no category.
     */
    public void ucitajFilterePoKategoriji(String seo) {
        try {
            FilterRequestSeo filterRequestSeo = new FilterRequestSeo();
            filterRequestSeo.setSeo(seo);
            // A logged-in user's id and token are sent with the request; a guest sends only the
            // seo.
            if (StorageManager.getInstance().isUserLoggedIn()) {
                filterRequestSeo.setId(StorageManager.getInstance().getUserData().getId());
                filterRequestSeo.setToken(StorageManager.getInstance().getToken());
            }
            // The progress bar is shown only after the request is built, so an exception while
            // reading stored user data leaves no progress bar on screen.
            view.showProgressBar();
            KategorijeController.getInstance().ucitajFilterePoKategorijiApiCall(filterRequestSeo, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();
                    view.ucitajFilterePoKategorijiSucces((PretragaFilteriResponse) response);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    view.ucitajFilterePoKategorijiFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajFilterePoKategoriji", e);
        }
    }

    /**
     * Loads the items of a model spinner by its filter name: "brand" (brands of the category),
     * "product" (products of each chosen brand), "service" (services of the category) and
     * "serviceType" (types of the chosen service). Other names load nothing.
     */
    public void ucitajSpinnere(TextViewModel textViewModel) {
        try {
            // Without a filter name there is nothing to choose a loader by, so the call returns
            // without doing anything.
            if (textViewModel == null || textViewModel.getFilter() == null || textViewModel.getFilter().getName() == null) {
                return;
            }
            // This is null when no form has been loaded; the request is then sent with a null
            // category.
            Integer kategorija = trenutnaKategorija();
            String name = textViewModel.getFilter().getName();

            // The names are compared with equalsIgnoreCase, so "Brand" or "BRAND" also match.
            if (name.equalsIgnoreCase("brand")) {
                OglasFilterRequest request = new OglasFilterRequest();
                request.setCategory(kategorija);
                view.showProgressBar();
                KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(request, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        view.hideProgressBar();
                        view.ucitajListuZaSpinnereSuccess(response, textViewModel, SpinnerGenerator.MODE_ZAMENI);
                    }

                    @Override
                    public void onError() {
                        view.hideProgressBar();
                        view.ucitajListuBrendovaFailure();
                    }
                });
            } else if (name.equalsIgnoreCase("product")) {
                // Products are listed per brand, so each chosen brand is asked for in turn; the
                // first answer replaces the list and the others are appended to it.
                List<Integer> brendovi = new ArrayList<>();
                // Reads the brand choices from the fragment's shared static map; only Brand
                // objects count, and any other selected item is skipped.
                TextViewModel brandModel = PretragaPoKategorijiFragment.spinnersList.get("brand");
                if (brandModel != null && brandModel.getClickedItemsSpinner() != null) {
                    for (Object o : brandModel.getClickedItemsSpinner()) {
                        if (o instanceof Brand) {
                            brendovi.add(((Brand) o).getId());
                        }
                    }
                }
                // When no brand is chosen, no request is sent and the spinner is cleared with a
                // null response in replace mode.
                if (brendovi.isEmpty()) {
                    view.ucitajListuZaSpinnereSuccess(null, textViewModel, SpinnerGenerator.MODE_ZAMENI);
                    return;
                }
                // All callbacks of this call share this flag. getAndSet(false) returns true
                // exactly once, so only the first reply to arrive uses MODE_ZAMENI, whatever its
                // brand. Example: with brands 3 and 8, if 8 answers first its products replace the
                // list and those of 3 are appended. Each call creates a new flag, so a fresh load
                // starts by replacing again.
                final AtomicBoolean prviOdgovor = new AtomicBoolean(true);
                for (int i = 0; i < brendovi.size(); i++) {
                    OglasFilterRequest request = new OglasFilterRequest();
                    request.setCategory(kategorija);
                    request.setBrand(brendovi.get(i));
                    // The progress bar is shown once per brand request and hidden by each reply or
                    // error, so two brands mean two show calls and two hide calls.
                    view.showProgressBar();
                    KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(request, new CallbackInterfaceResponse() {
                        @Override
                        public void getResponseObject(Object response) {
                            view.hideProgressBar();
                            int mode = prviOdgovor.getAndSet(false) ? SpinnerGenerator.MODE_ZAMENI : SpinnerGenerator.MODE_DODAJ;
                            view.ucitajListuZaSpinnereSuccess(response, textViewModel, mode);
                        }

                        // An error leaves the flag untouched, so if the first reply fails, the
                        // next successful reply still replaces the list.
                        @Override
                        public void onError() {
                            view.hideProgressBar();
                        }
                    });
                }
            } else if (name.equalsIgnoreCase("service")) {
                DinamickiFilterRequest request = new DinamickiFilterRequest();
                request.setCategory(kategorija);
                view.showProgressBar();
                KategorijeController.getInstance().ucitajServisePoKategorijiApiCall(request, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        view.hideProgressBar();
                        view.ucitajListuZaSpinnereSuccess(response, textViewModel, SpinnerGenerator.MODE_ZAMENI);
                    }

                    @Override
                    public void onError() {
                        view.hideProgressBar();
                    }
                });
            } else if (name.equalsIgnoreCase("serviceType")) {
                // serviceType depends on the single chosen service (getClickedItemSpinner),
                // whereas products depend on the list of chosen brands.
                TextViewModel serviceModel = PretragaPoKategorijiFragment.spinnersList.get("service");
                // When no Service is chosen (null or an item of another type), the spinner is
                // cleared without sending a request.
                if (serviceModel == null || !(serviceModel.getClickedItemSpinner() instanceof Service)) {
                    view.ucitajListuZaSpinnereSuccess(null, textViewModel, SpinnerGenerator.MODE_ZAMENI);
                    return;
                }
                DinamickiFilterRequest request = new DinamickiFilterRequest();
                request.setCategory(kategorija);
                request.setService(((Service) serviceModel.getClickedItemSpinner()).getId());
                view.showProgressBar();
                KategorijeController.getInstance().ucitajTipoveServisaPoServisuICategoryIdApiCall(request, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        view.hideProgressBar();
                        view.ucitajListuZaSpinnereSuccess(response, textViewModel, SpinnerGenerator.MODE_ZAMENI);
                    }

                    @Override
                    public void onError() {
                        view.hideProgressBar();
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajSpinnere", e);
        }
    }

    /**
     * UCITAJ GRADOVE SA REGIONIMA for a city field.
     */
    public void ucitajListuGradovaSaRegionima(EditTextModel model) {
        try {
            view.showProgressBar();
            RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(DRZAVA_ZA_GRADOVE, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();
                    // A null reply only hides the progress bar; the fragment gets no callback.
                    if (response != null) {
                        view.ucitajListuGradovaSaRegionimaSuccess((GradoviSaRegionimaResponse) response, model);
                    }
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuGradovaSaRegionima", e);
        }
    }

    /**
     * SACUVAJ PRETRAGU (/savedSearch/add). The request carries the user id and token when the
     * user is logged in.
     */
    public void sacuvajPretraguApi(DinamickiFilterRequest request) {
        // Any reply, whatever its content, counts as a saved search, while an error only hides the
        // progress bar and the fragment is not told.
        try {
            view.showProgressBar();
            KategorijeController.getInstance().sacuvajPretraguApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();
                    view.sacuvajPretraguApiSuccess();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "sacuvajPretraguApi", e);
        }
    }

    /**
     * Id of the category whose form is shown, or null before any form was loaded.
     */
    private Integer trenutnaKategorija() {
        // The category comes from the form response the fragment stored last, not from a field of
        // this presenter.
        PretragaFilteriResponse response = PretragaPoKategorijiFragment.pretragaFilteriResponseLocal;
        if (response != null && response.getCategory() != null) {
            return response.getCategory().getId();
        }
        return null;
    }
}
