/*
 * Presenter behind a shops screen: each public method starts one request through a controller
 * singleton and sends the result back through the View interface or a callback. Most requests show
 * the view's progress indicator first and hide it in both the success and error callbacks, so
 * every started load also ends its indicator. Lists of users for a given type are merged, with
 * duplicates removed, and reordered so users with a "pro" addon come first. Opening an ad stores
 * the loaded ad in a static field of PregledOglasaFragment before the fragment is added. Shops are
 * filtered by country, region, location and service through the cascading spinner loads.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.apiCallControllers.ProdavniceApiController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.ServiceResponse;
import me.syviria.android.app.server.model.pretraga.ServiceTypeResponse;
import me.syviria.android.app.server.model.prodavnice.ListaKorisnikaPoTipuRequest;
import me.syviria.android.app.server.model.prodavnice.ListaUseraResponse;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;
import me.syviria.android.app.util.LogUtil;

/**
 * Holds no request state of its own apart from the view. Screen-wide state lives in static fields
 * of the fragments, such as ProdavniceFragment.lastRequest and
 * PregledOglasaFragment.oglasZaPregled.
 */
public class ProdavniceFragmentPresenter {

    public final static String TAG = ProdavniceFragmentPresenter.class.getSimpleName();
    private Object passObject;
    /**
     * Set once in the constructor and read by every callback, so the view must stay usable until
     * the pending requests answer.
     */
    View view;

    public ProdavniceFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Lets the view build its layout when the fragment decides to; nothing is requested from the
     * server.
     */
    public void setLayoutData() {
        view.setLayout();
    }


    /**
     * Loads the ads of one user page by page; own is not sent to the server but handed back
     * unchanged to ucitajListuOglasaSuccess.
     */
    public void ucitajListuOglasaKorisnika(DinamickiFilterRequest filterRequest, int adUserId, int limit, int page, String sort, String status, String type, final boolean own) {
        // A null filter becomes an empty request; a non-null one is changed in place, so the
        // caller's object keeps the user, paging, status and type set below.
        if (filterRequest == null) {
            filterRequest = new DinamickiFilterRequest();
        }
        filterRequest.setAdUser(adUserId);
        filterRequest.setLimit(limit);
        filterRequest.setPage(page);
        filterRequest.setStatus(status);
        filterRequest.setType(type);
        // The order is always Constants.DATE_DESC_OBJ, whatever the sort argument holds.
        filterRequest.setSortBy(Constants.DATE_DESC_OBJ);
        // The catch only covers exceptions thrown while setting up or issuing the call; those are
        // logged, and the progress bar shown just before may stay visible.
        try {
            view.showProgressBar();
            OglasiController.getInstance().ucitajListuOglasaApiCall(filterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    OglasModel listaOglasa = (OglasModel) object;
                    // The result is cast without a null check, so a null response reaches the view
                    // as a null OglasModel.
                    view.ucitajListuOglasaSuccess(listaOglasa,own);
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    System.out.println("ucitajListuOglasaKorisnika onError");
                    view.ucitajListuOglasaFailure();
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuOglasa", e);
        }
    }



    /**
     * Loads users for a type request, flattens all returned groups into one list and hands it to
     * the adapter; refreshList is passed through so the view can tell a fresh list from an
     * appended page.
     */
    public void ucitajListuKorisnika(ListaKorisnikaPoTipuRequest request,final boolean refreshList) {

        try {
            // The request is remembered before the call, as a new ListaKorisnikaPoTipuRequest
            // built from it, so the fragment can reuse it later for paging or reloading.
            ProdavniceFragment.lastRequest = new ListaKorisnikaPoTipuRequest(request);
            view.showProgressBar();
            ProdavniceApiController.getInstance().ucitajListuKorisnika(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {

                    view.hideProgressBar();

                    // A null result only hides the progress bar; the adapter is not called at all,
                    // unlike the error path.
                    if(object!=null) {
                        List<ListaUseraResponse> list = (List<ListaUseraResponse>)object;
                        List<User> allUsers = new ArrayList<>();
						// Ids seen so far, so a user present in several response groups is added
						// only once; the first occurrence wins and keeps its position.
						List<Integer> allIds = new ArrayList<>();
                        for (ListaUseraResponse data : list) {
                            if(data.getUsers()!=null) {
                                for (User user : data.getUsers()) {
									// Example: groups [A(3), B(5)] and [C(5), D(9)] give [A, B,
									// D]; C is skipped because id 5 is already listed. The lookup
									// is linear, so the cost grows with the square of the user
									// count.
									if(!allIds.contains(user.getId())) {
										allUsers.add(user);
										allIds.add(user.getId());
									}
                                }
                            }
                        }

                        // Sorting runs after deduplication, so each user is checked for the pro
                        // addon once per comparison on an already unique list.
                        sortirajUskladu(allUsers);

                        view.popuniAdapterKorisnici(allUsers,refreshList);
                    }

                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    // A null list with refresh false tells the view the load failed.
                    view.popuniAdapterKorisnici(null, false);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuDrzava", e);
        }
    }

    // Korisnici sa "pro" dodatkom idu na pocetak liste
    private void sortirajUskladu(List<User> lista) {
        // The comparator swaps its arguments so true sorts before false. If o1 has the addon and
        // o2 does not, Boolean.compare(false, true) is -1 and o1 goes first. Collections.sort is
        // stable, so users without the addon keep the server order among themselves, e.g. [A,
        // Bpro, C, Dpro] becomes [Bpro, Dpro, A, C].
        Collections.sort(lista, (o1, o2) -> Boolean.compare(imaProDodatak(o2), imaProDodatak(o1)));
    }

    /**
     * Returns true at the first active addon whose action label equals "pro" in any letter case; a
     * user with a null addon list counts as not pro.
     */
    private static boolean imaProDodatak(User user) {
        if(user.getActiveAddons()!=null){
            for(Addon addon : user.getActiveAddons()){
                try {
                    // The literal comes first, so a null label simply fails the test.
                    if ("pro".equalsIgnoreCase(addon.getAction().getLabel())) {
                        return true;
                    }
                }catch (Exception e){
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
        }
        return false;
    }

    /**
     * Loads a user profile by username and passes it to the caller's onDone, not to the view.
     */
    public void ucitajDetaljeKorisnika(KorisnickiPodaciRequest korisnickiPodaciRequest, onDone callback) {
        try {
            view.showProgressBar();
            RegistracijaApiCallController.getInstance().ucitajKorisnikiProfilByUsernameApiCall(korisnickiPodaciRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object result) {
                    // For a null result onDone is never invoked, so the caller gets no signal
                    // apart from the progress bar being hidden.
                    if (result != null) {
                        KorisnickiPodaciResponse korisnickiPodaciResponse = (KorisnickiPodaciResponse) result;
                        callback.onDone(korisnickiPodaciResponse);
                    }
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    // The error is reported through the view's ad list failure method, the same
                    // one the ad list load uses.
                    view.ucitajListuOglasaFailure();
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuOglasa", e);
        }
    }

    /**
     * Loads one ad and opens the ad preview screen on top of the given fragment. The progress
     * dialog is optional, and each use is guarded for null.
     */
    public void ucitajDetaljeOglasaZaPregled(ProdavnicaDetaljiFragment fragment, DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest, final Activity activity, ProgressBarManager progressBarManager) {
        try {
            if(progressBarManager!=null) {
                progressBarManager.displayProgressDialogMessage("Učitavaju se podaci oglasa");
            }
            OglasiController.getInstance().ucitajDetaljeOglasa(dodajUFavoriteOglasRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object result) {
                    OglasDetaljiPregledResponse oglasDetaljiResponse = (OglasDetaljiPregledResponse) result;
                    if (progressBarManager != null) {
                        progressBarManager.dismissProgressDialog();
                    }
                    if (oglasDetaljiResponse != null && oglasDetaljiResponse.getAdPRegled() != null) {
                        // The static ad must be set before the fragment is added, since
                        // PregledOglasaFragment reads oglasZaPregled from this static field.
                        PregledOglasaFragment.oglasZaPregled = oglasDetaljiResponse.getAdPRegled();
                        FragmentSetter.getInstance(activity).addPregledOglasaFragment(fragment, oglasDetaljiResponse);
                    }else{
                        ToastManager.showToast("Nije moguce ucitati detalje oglasa.");
                    }
                }

                @Override
                public void onError() {
                    if (progressBarManager != null) {
                        progressBarManager.dismissProgressDialog();
                    }
                    ToastManager.showToast("Nije moguce ucitati detalje oglasa.");
                }
            });
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajDetaljeOglasaZaPregled", e);
        }
    }

    /**
     * Loads the category list; the response is cast and passed to the view even when it is null.
     */
    public void getListaKategorija() {
        try {
            view.showProgressBar();
            KategorijeController.getInstance().ucitajListuKategorijaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object result) {
                    KategorijaResponse categoryResponse = (KategorijaResponse) result;
                    view.ucitajListuKategorijaSuccess(categoryResponse);
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    view.ucitajListuKategorijaFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getListaKategorija", e);
        }
    }




    /**
     * Ucitavanje liste drzava
     */

    public void ucitajListuDrzava() {
        // Starts the country, region and location cascade: countries fill the first spinner, and
        // the ids chosen there drive usitajGradove and usitajListuLokacijja.
        try {
            view.showProgressBar();
            RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object result) {
                    if (result != null) {
                        DrzavaResponse listaDrzava = (DrzavaResponse) result;
                        // Both a null response and a null country list leave the spinner
                        // untouched; only the progress bar is hidden.
                        if(listaDrzava.getCountries() != null) {
                            view.popuniSpinerListaDrzava(listaDrzava.getCountries());
                        }
                    }
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuDrzava", e);
        }
    }


    /**
     * Ucitavanje liste gradova
     */

    public void usitajGradove(int countryId){
        try {
            view.showProgressBar();
            // countryId picks the country whose cities with regions are loaded; the regions list
            // goes to the view without a null check, unlike the other spinner loads.
            RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(countryId, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object result) {
                    if (result != null) {
                        GradoviSaRegionimaResponse listaGradova = (GradoviSaRegionimaResponse) result;
                        listaGradova.getRegions();
                        view.popuniSpinerListaGradova(listaGradova.getRegions());
                    }
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuDrzava", e);
        }
    }


    /**
     * Ucitavanje liste lokacija
     */

    public void usitajListuLokacijja(int cityId){
        try {
            view.showProgressBar();
            // cityId picks the city whose locations are loaded; a null response or list leaves the
            // location spinner as it was.
            RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(cityId, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object result) {
                    if (result != null) {
                        LokacijaResponse listaLokacija = (LokacijaResponse) result;
                        if(listaLokacija.getLocations() != null) {
                            view.popuniSpinerListaLokacija(listaLokacija.getLocations());
                        }
                    }
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuDrzava", e);
        }
    }

    /**
     * Loads the services under the fixed category Constants.SERVISI_I_USLUGE_ID; only the category
     * is set on the filter.
     */
    public void getListaServisa() {
        try {
            view.showProgressBar();
            DinamickiFilterRequest request = new DinamickiFilterRequest();
            request.setCategory(Constants.SERVISI_I_USLUGE_ID);
            KategorijeController.getInstance().ucitajServisePoKategorijiApiCall(request,new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object result) {
                    if (result != null) {
                        ServiceResponse serviceResponse = (ServiceResponse) result;
                        if(serviceResponse.getServices() != null) {
                            view.popuniSpinerServisa(serviceResponse.getServices());
                        }
                    }
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuDrzava", e);
        }
    }

    /**
     * selected is the service id whose service types are loaded, so this is meant to follow a
     * choice from the list filled by getListaServisa.
     */
    public void getListaTipServisa(int selected) {
        try {
            view.showProgressBar();
            DinamickiFilterRequest request = new DinamickiFilterRequest();
            request.setService(selected);
            KategorijeController.getInstance().ucitajTipoveServisaPoServisuApiCall(request,new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object result) {
                    if (result != null) {
                        ServiceTypeResponse serviceTypeResponse = (ServiceTypeResponse) result;
                        if(serviceTypeResponse.getServiceTypes() != null) {
                            view.popuniSpinerServisTipova(serviceTypeResponse.getServiceTypes());
                        }
                    }
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuDrzava", e);
        }
    }

    /**
     * Callback for ucitajDetaljeKorisnika; it receives the KorisnickiPodaciResponse as a plain
     * Object, so the receiver must cast it.
     */
    public interface onDone {
        void onDone(Object object);
    }

    /**
     * Screen contract for the presenter: besides the progress methods from BaseViewInterface,
     * every success or failure result arrives through one of these methods.
     */
    public interface View extends BaseViewInterface {
        void ucitajListuOglasaFailure();
        void ucitajListuOglasaSuccess(OglasModel listaOglasa,boolean own);
        /**
         * Called with the merged, sorted users and the refresh flag, or with null and false when
         * the request fails.
         */
        void popuniAdapterKorisnici(List<User> oglasList, boolean atuosave);
        void ucitajListuKategorijaSuccess(KategorijaResponse listaKategorija);

        void ucitajListuKategorijaFailure();
        void popuniSpinerListaGradova(List<Region> regionList);
        void popuniSpinerListaLokacija(List<Lokacija> lokacijaList);
        void popuniSpinerListaDrzava(List<Drzava> drzavaList);
        void popuniSpinerServisa(List<Service> serviceList);
        void popuniSpinerServisTipova(List<ServiceType> serviceTypeList);

    }
}
