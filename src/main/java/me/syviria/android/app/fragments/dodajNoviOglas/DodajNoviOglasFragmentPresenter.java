/*
 * Presenter for the add-ad and edit-ad screen. It sits between the screen's View and singleton API
 * controllers. Most methods show progress, build a request object, and hand an anonymous callback
 * to a controller; the callback later hides progress and forwards the cast reply to one of the
 * View methods. The only state it keeps is the view given to the constructor. It also reads login
 * data from StorageManager and the category held in DodajNoviOglasFragment.categoryResponseLocal.
 * dodajOglas and updateOglasa turn server replies into success or localized failure messages, and
 * ponistiZahtev cancels whichever of those two requests the controller still holds.
 */
package me.syviria.android.app.fragments.dodajNoviOglas;

import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.AutofillSpecificationsController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.GradoviResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.DodajOglasResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.ServiceResponse;
import me.syviria.android.app.server.model.pretraga.ServiceTypeResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.prodavnice.FilterRequestSeo;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.util.LogUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DodajNoviOglasFragmentPresenter {

    /**
     * Set once by the constructor and used by every callback; callbacks run after the controller
     * replies and call into this same view instance.
     */
    private View view;
    public static final String TAG = DodajNoviOglasFragmentPresenter.class.getSimpleName();

    /**
     * Contract the screen implements; its methods are invoked only from the controller callbacks
     * below, alongside the inherited showProgressBar, hideProgressBar and setLayout.
     */
    public interface View extends BaseViewInterface {
        void dodajOglasSuccess(Ad oglas, DodajOglasResponse.SimpleUser user, String token);

        void dodajOglasFailure(String response);

        void ucitajFiltereZaDodavanjeOglasaSuccess(CategoryResponse categoryResponse);

        void ucitajFiltereZaDodavanjeOglasaFailure();

        /**
         * Shared entry point for every dependent list. The reply arrives as a plain Object whose
         * type depends on the caller (brands, cities, cities with regions, locations, services,
         * service types or products), and the TextViewModel identifies the field it belongs to;
         * city lookups may pass null here instead of the reply.
         */
        void ucitajListuZaSpinnereSuccess(Object response, TextViewModel mTextViewModel);

        /**
         * Used only by the label-based product lookup, which passes back the label and brand id it
         * was called with alongside the raw reply.
         */
        void ucitajListuProduktaPoBrenduSuccess(Object response, String model, int brandId);

        void sakrijProgresBar();

        void prikaziProgresBar(String progressText);

        void fillSpecifications(Ad adPRegled);
    }


    public DodajNoviOglasFragmentPresenter(View view) {
        this.view = view;
    }


    /**
     * UCITAJ FILTER ZA DODAVANJE OGLASA.
     */
    public void ucitajFiltereZaDodavanjeOglasa(String seo) {
        try {

            FilterRequestSeo filterRequestSeo = new FilterRequestSeo();
            filterRequestSeo.setSeo(seo);
            // The user id and token are added only for a logged-in user; a guest request carries
            // just the seo value.
            if (StorageManager.getInstance().isUserLoggedIn()) {
                filterRequestSeo.setId(StorageManager.getInstance().getUserData().getId());
                filterRequestSeo.setToken(StorageManager.getInstance().getToken());
            }
            view.showProgressBar();
            // The callback casts the reply to CategoryResponse; progress is hidden before either
            // the success or the failure callback fires.
            OglasiController.getInstance().ucitajFiltereZaDodavanjeOglasa(filterRequestSeo, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();
                    view.ucitajFiltereZaDodavanjeOglasaSuccess((CategoryResponse) response);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    view.ucitajFiltereZaDodavanjeOglasaFailure();
                }
            });

        } catch (Exception e) {
            // Any exception thrown while building or starting the request is logged at level 2
            // under this method's name and swallowed, so the view receives no failure callback in
            // that case.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajFiltereZaDodavanjeOglasa", e);
        }
    }


    /**
     * UCITAJ BRENDOVE PO KATEGORIJI.
     */
    public void ucitajListuBrendovaPoKategoriji(final int categoryId, TextViewModel mTextViewModel) {
        try {
            OglasFilterRequest mFilterRequest = new OglasFilterRequest();
            mFilterRequest.setCategory(categoryId);
            view.showProgressBar();
            KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(mFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    // Each returned brand is stamped with the requested category id; for example,
                    // with categoryId 5 every Brand in the list gets categoryId 5. A null reply or
                    // a null brand list skips the loop but is still forwarded to the view.
                    BrandsResponse brandsResponse = (BrandsResponse) response;
                    if (brandsResponse != null && brandsResponse.getBrands() != null) {
                        for (Brand brand : brandsResponse.getBrands()) {
                            brand.setCategoryId(categoryId);
                        }
                    }
                    view.hideProgressBar();
                    view.ucitajListuZaSpinnereSuccess(brandsResponse, mTextViewModel);
                }

                @Override
                public void onError() {
                    // A failed brand request only hides progress; the view gets no failure
                    // callback and no list.
                    view.hideProgressBar();
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuBrendovaPoKategoriji", e);

        }

    }

    /**
     * UCITAJ GRADOVE BY DRZAVA ID.
     */
    public void ucitajListuGradovaByDrzavaId(int drzavaId, TextViewModel textViewModel) {

        try {
            view.showProgressBar();
            RegistracijaApiCallController.getInstance().ucitajGradoveApiCall(drzavaId, new CallbackInterfaceResponse() {

                @Override
                public void getResponseObject(Object response) {
                    // A null reply produces no list callback at all. A reply without a city list
                    // sends null instead of the reply, and otherwise the whole GradoviResponse is
                    // passed on; progress is hidden in every case.
                    if (response != null) {
                        if (((GradoviResponse) response).getListaGradova() != null) {
                            view.ucitajListuZaSpinnereSuccess(response, textViewModel);
                        } else {
                            view.ucitajListuZaSpinnereSuccess(null, textViewModel);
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
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuGradovaByDrzavaId", e);

        }
    }

    /**
     * UCITAJ GRADOVE SA DODATIM REGIONIMA PREKO DRZAVE ID-A.
     */
    public void ucitajListuGradovaByDrzavaIdSaRegionima(int drzavaId, TextViewModel textViewModel) {
        try {


            view.showProgressBar();
            RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(drzavaId, new CallbackInterfaceResponse() {

                @Override
                public void getResponseObject(Object response) {
                    if (response != null) {

                        // Same rule as the plain city lookup, but the presence check is on the
                        // region list of a GradoviSaRegionimaResponse.
                        if (((GradoviSaRegionimaResponse) response).getRegions() != null) {
                            view.ucitajListuZaSpinnereSuccess(response, textViewModel);
                        } else {
                            view.ucitajListuZaSpinnereSuccess(null, textViewModel);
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
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuGradovaByDrzavaId", e);

        }
    }


    /**
     * UCITAJ LOKACIJA PO GRADU ID-JU.
     */
    public void ucitajListuLokacijaByGradId(int gradId, TextViewModel textViewModel) {
        try {
            view.showProgressBar();
            // The category id comes from the fragment's static categoryResponseLocal, so it must
            // be set before this is called; a null value there throws, and the exception is caught
            // and logged below.
            RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(gradId, DodajNoviOglasFragment.categoryResponseLocal.getCategory().getId(), new CallbackInterfaceResponse() {

                @Override
                public void getResponseObject(Object response) {
                    // Unlike the city lookups, a reply without locations produces no list
                    // callback, only the hidden progress bar.
                    if (response != null && ((LokacijaResponse) response).getLocations() != null) {
                        view.ucitajListuZaSpinnereSuccess(response, textViewModel);
                    }
                    view.hideProgressBar();
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuLokacijaByGradId", e);

        }
    }


    /**
     * UCITAJ PO BRENDU.
     */
    public void ucitajListuProduktaPoBrendu(int brand, int categoryId, String label) {

        try {
            // Both ucitajListuProduktaPoBrendu overloads send the same category-and-brand request.
            // This one returns the reply through the label-based product callback, while the other
            // returns it through the generic spinner callback.
            OglasFilterRequest mFilterRequest = new OglasFilterRequest();
            mFilterRequest.setCategory(categoryId);
            mFilterRequest.setBrand(brand);
            view.showProgressBar();
            KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(mFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();

                    // The reply is forwarded without a null check or cast, together with the label
                    // and brand id captured from the call.
                    view.ucitajListuProduktaPoBrenduSuccess(response, label, brand);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuProduktaPoBrendu", e);

        }
    }


    /**
     * Overload chosen by Java when the third argument is a TextViewModel; its reply goes to
     * ucitajListuZaSpinnereSuccess for that field.
     */
    public void ucitajListuProduktaPoBrendu(int brand, int categoryId, TextViewModel model) {

        try {
            OglasFilterRequest mFilterRequest = new OglasFilterRequest();
            mFilterRequest.setCategory(categoryId);
            mFilterRequest.setBrand(brand);
            view.showProgressBar();
            KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(mFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();

                    view.ucitajListuZaSpinnereSuccess(response, model);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuProduktaPoBrendu", e);

        }
    }


    public void ponistiZahtev() {

        try {
            // Each of the two stored calls is cancelled only if the controller still holds it, so
            // calling this with nothing pending does nothing.
            if (OglasiController.getInstance().getPosaljiOglasRequestCall() != null) {
                OglasiController.getInstance().getPosaljiOglasRequestCall().cancel();
            }

            if (OglasiController.getInstance().getUpdateOglasRequestCall() != null) {
                OglasiController.getInstance().getUpdateOglasRequestCall().cancel();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ponistiZahtev", e);

        }
    }


    public void setLayoutData() {
        // Delegates straight to the view's setLayout without any request.
        view.setLayout();
    }





    public void ucitajListuServisaPoKategoriji(int categoryResponseServisi, TextViewModel textViewModel) {

        try {
            DinamickiFilterRequest df = new DinamickiFilterRequest();
            df.setCategory(categoryResponseServisi);
            view.showProgressBar();
            KategorijeController.getInstance().ucitajServisePoKategorijiApiCall(df, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    // Services are stamped with the requested category id the same way brands are,
                    // and the original reply object is then forwarded.
                    ServiceResponse serviceResponse = (ServiceResponse) response;
                    if (serviceResponse != null && serviceResponse.getServices() != null) {
                        for (Service ser : serviceResponse.getServices()) {
                            ser.setCategoryId(categoryResponseServisi);
                        }
                    }
                    view.hideProgressBar();

                    view.ucitajListuZaSpinnereSuccess(response, textViewModel);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    // Unlike the brand and city lookups, a failed service request also reports a
                    // filter-loading failure to the view.
                    view.ucitajFiltereZaDodavanjeOglasaFailure();
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuServisaPoKategoriji", e);

        }
    }



    public void ucitajListuTipovaServisaPoServisuIKategoriji(int serviceId, int categoryId, TextViewModel textViewModel) {

        try {
            DinamickiFilterRequest df = new DinamickiFilterRequest();
            df.setService(serviceId);
            df.setCategory(categoryId);
            view.showProgressBar();
            KategorijeController.getInstance().ucitajTipoveServisaPoServisuICategoryIdApiCall(df, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    view.hideProgressBar();
                    // The reply is cast to ServiceTypeResponse and forwarded even when null.
                    ServiceTypeResponse serviceResponse = (ServiceTypeResponse) response;

                    view.ucitajListuZaSpinnereSuccess(serviceResponse, textViewModel);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    // A failed service-type request is reported to the view as a filter-loading
                    // failure.
                    view.ucitajFiltereZaDodavanjeOglasaFailure();
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajListuTipovaServisaPoServisuIKategoriji", e);

        }
    }

    /**
     * Fetches ready-made specifications for a product and ad id and passes the reply's ad to
     * fillSpecifications; no progress bar is shown for this call.
     */
    public void ucitajSpecifikacije(int idProdukta, int idOglasa) {
        try {
            AutofillSpecificationsController.ucitajTelefon(idProdukta, idOglasa, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    try {

                        // A wrong reply type or a null reply throws here and is only printed, so
                        // the view is left unchanged.
                        OglasDetaljiPregledResponse oglasDetaljiPregledResponse = (OglasDetaljiPregledResponse) response;
                        view.fillSpecifications(oglasDetaljiPregledResponse.getAdPRegled());

                    } catch (Exception ex) {
                        LogUtil.printExceptions(ex);
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception ex) {
            LogUtil.printExceptions(ex);
        }
    }

    /**
     * Submits a new ad as multipart form fields plus file parts, then maps the server's ad status,
     * user status and error text to either a success callback or a localized failure message.
     */
    public void dodajOglas(Map<String, RequestBody> map, MultipartBody.Part[] parts) {
        try {
            OglasiController.getInstance().dodajOglas(map, parts, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    DodajOglasResponse dodajOglasResponse = (DodajOglasResponse) response;
                    if (dodajOglasResponse != null) {
                        try {
                            // Success needs adStatus 0, a userStatus that is absent or
                            // non-negative, and no error text. For example, adStatus 0 with
                            // userStatus -1 fails this test, skips the adStatus 1 to 3 branches,
                            // and lands on the user_status_1 message.
                            if (dodajOglasResponse.getAdStatus() != null && dodajOglasResponse.getAdStatus().intValue() == 0 && (dodajOglasResponse.getUserStatus() == null || dodajOglasResponse.getUserStatus() >= 0) && (dodajOglasResponse.getError() == null || dodajOglasResponse.getError().isEmpty())) {

                                // Only this path passes the user and token from the reply to the
                                // view, alongside the created ad.
                                view.dodajOglasSuccess(dodajOglasResponse.getAd(), dodajOglasResponse.getUser(), dodajOglasResponse.getToken());
                            } else if (dodajOglasResponse.getAdStatus() != null && dodajOglasResponse.getAdStatus().intValue() == 1) {
                                view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.dodaj_oglas_error_status_1));
                            } else if (dodajOglasResponse.getAdStatus() != null && dodajOglasResponse.getAdStatus().intValue() == 2) {
                                view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.dodaj_oglas_error_status_2));
                            } else if (dodajOglasResponse.getAdStatus() != null && dodajOglasResponse.getAdStatus().intValue() == 3) {
                                view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.dodaj_oglas_error_status_3));
                            } else if (dodajOglasResponse.getUserStatus() != null && dodajOglasResponse.getUserStatus().intValue() == -1) {
                                view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.user_status_1));
                            } else if (dodajOglasResponse.getUserStatus() != null && dodajOglasResponse.getUserStatus().intValue() == -2) {
                                view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.user_status_2));
                            } else {
                                // Anything left over, such as adStatus 0 with error text "x", or
                                // an unknown status, shows the server's error text when present
                                // and otherwise the generic message.
                                view.dodajOglasFailure(dodajOglasResponse.getError() != null ? dodajOglasResponse.getError() : SyviriaApp.getInstance().getApplicationContext().getString(R.string.nije_moguce_izvrsiti_operaciju));
                            }
                        } catch (Exception ex) {
                            // A failure while reading the reply is printed to standard output with
                            // its stack trace and then reported to the view as the generic
                            // message.
                            System.out.println("dodajOglasResponse Error: " + ex.getMessage());
                            System.out.println("Stack trace!");
                            for (StackTraceElement el : ex.getStackTrace()) {
                                System.out.println(el.toString());
                            }
                            view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nije_moguce_izvrsiti_operaciju));
                        }
                    } else {
                        // A null reply is treated like a failed request and reported as the
                        // generic message.
                        System.out.println("dodajOglasResponse is null");
                        view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nije_moguce_izvrsiti_operaciju));
                    }

                }

                @Override
                public void onError() {
                    // A transport failure hides both progress indicators before reporting the
                    // generic message.
                    view.hideProgressBar();
                    view.sakrijProgresBar();
                    view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nije_moguce_izvrsiti_operaciju));
                    System.out.println("onError");
                }
            });
        } catch (Exception e) {
            System.out.println("Exception e");
            // A failure while starting the upload is logged under the name posaljiOglas, reported
            // to the view as the generic message, and printed with its stack trace.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "posaljiOglas", e);
            view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nije_moguce_izvrsiti_operaciju));
            System.out.println("Dodaj Oglas Error: " + e.getMessage());
            System.out.println("Stack trace!");
            for (StackTraceElement el : e.getStackTrace()) {
                System.out.println(el.toString());
            }
        }
    }

    /**
     * Sends an edited ad in the same multipart shape; success depends only on the reply carrying
     * an ad and no error text, status codes are not consulted, and no user or token is passed on.
     */
    public void updateOglasa(Map<String, RequestBody> map, MultipartBody.Part[] parts) {

        try {
            OglasiController.getInstance().updateOglas(map, parts, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    DodajOglasResponse dodajOglasResponse = (DodajOglasResponse) response;
                    if (dodajOglasResponse != null) {
                        // For example, a reply with an ad and an empty error string counts as
                        // success, while one with no ad and a null error produces the generic
                        // message.
                        if (dodajOglasResponse.getAd() != null && (dodajOglasResponse.getError() == null || dodajOglasResponse.getError().isEmpty())) {
                            view.dodajOglasSuccess(dodajOglasResponse.getAd(), null, null);
                        } else {
                            view.dodajOglasFailure(dodajOglasResponse.getError() != null ? dodajOglasResponse.getError() : SyviriaApp.getInstance().getApplicationContext().getString(R.string.nije_moguce_izvrsiti_operaciju));
                        }
                    } else {
                        view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nije_moguce_izvrsiti_operaciju));
                    }

                }

                @Override
                public void onError() {
                    // As with a new ad, a transport failure hides both progress indicators and
                    // reports the generic message.
                    view.hideProgressBar();
                    view.sakrijProgresBar();
                    view.dodajOglasFailure(SyviriaApp.getInstance().getApplicationContext().getString(R.string.nije_moguce_izvrsiti_operaciju));
                }
            });
        } catch (Exception e) {
            // Exceptions while starting the update are only logged, so the view gets no failure
            // callback here.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "updateOglasa", e);
        }
    }



}
