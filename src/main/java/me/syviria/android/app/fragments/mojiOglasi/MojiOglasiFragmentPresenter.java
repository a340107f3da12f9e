package me.syviria.android.app.fragments.mojiOglasi;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.BaseViewInterface;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.BaseController;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.OglasResponse.mojiOglasi.PromoRequest;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.util.LogUtil;

/**
 * Presenter for the user's own ads. Every request carries the signed-in user's id and token. The
 * list loader shows the progress bar and hides it in both callbacks; the actions on one ad report
 * back through the View, which reloads the current tab.
 */
public class MojiOglasiFragmentPresenter {

    public static final String TAG = MojiOglasiFragmentPresenter.class.getSimpleName();

    /**
     * Page size of the own ads list.
     */
    public static final int LIMIT = 20;

    /**
     * Callbacks the fragment implements.
     */
    public interface View extends BaseViewInterface {
        /**
         * resetList is true for page 1 of a tab: the rows shown so far are replaced.
         */
        void ucitajMojeOglaseSuccess(OglasModel oglasModel, boolean resetList);

        void ucitajMojeOglaseFailure();

        /**
         * An action changed the ad on the server (paused, renewed, sold, auto refresh); the message
         * is shown and the list reloaded.
         */
        void akcijaNadOglasomSuccess(String poruka);

        /**
         * izmjena tells whether the details were asked for to edit the ad or to view it.
         */
        void ucitajDetaljeOglasaSuccess(OglasDetaljiPregledResponse response, boolean izmjena);

        void prikaziPaketePromocije(OglasPaidFree oglas, List<Listing> paketi);

        /**
         * The promotion request is stored as unpaid; the view offers the payment.
         */
        void zahtevZaPromocijuSuccess(OglasPaidFree oglas, Listing paket);
    }

    private View view;

    public MojiOglasiFragmentPresenter(View view) {
        this.view = view;
    }

    public void setLayoutData() {
        view.setLayout();
    }

    private DodajUFavoriteOglasRequest napraviZahtev(OglasPaidFree oglas) {
        DodajUFavoriteOglasRequest request = new DodajUFavoriteOglasRequest();
        request.setUserId(StorageManager.getInstance().getUserData().getId());
        request.setToken(StorageManager.getInstance().getToken());
        request.setAdId(oglas.getId());
        return request;
    }

    /**
     * The owner actions answer with a status: 0 done, anything else refused (not the owner's ad,
     * or not possible in the ad's state). A refusal is told with a toast.
     */
    private static boolean odbijeno(Object odgovor) {
        if (odgovor instanceof DodajUFavoriteOglasRequest && ((DodajUFavoriteOglasRequest) odgovor).getStatus() != 0) {
            ToastManager.showToast("Nije moguće izvršiti akciju nad ovim oglasom.");
            return true;
        }
        return false;
    }

    /**
     * True when one of the signed-in user's active add-ons has this action label (case ignored).
     */
    public static boolean imaDodatak(String label) {
        if (StorageManager.getInstance().getUserData() == null || StorageManager.getInstance().getUserData().getActiveAddons() == null) {
            return false;
        }
        for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {
            try {
                if (label.equalsIgnoreCase(addon.getAction().getLabel())) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.printExceptions(e);
            }
        }
        return false;
    }

    /**
     * One page of the user's ads in one status ("Published", "Unpublished", "Paused", "Expired",
     * "Sold", "Rejected"), newest first.
     */
    public void ucitajMojeOglase(String status, int page, final boolean resetList) {
        try {
            DinamickiFilterRequest request = new DinamickiFilterRequest();
            request.setUserId(StorageManager.getInstance().getUserData().getId());
            request.setToken(StorageManager.getInstance().getToken());
            request.setAdUser(StorageManager.getInstance().getUserData().getId());
            request.setStatus(status);
            request.setType("all");
            request.setPage(page);
            request.setLimit(LIMIT);
            request.setSortBy(Constants.DATE_DESC_OBJ);

            view.showProgressBar();
            OglasiController.getInstance().ucitajListuOglasaApiCall(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    view.hideProgressBar();
                    view.ucitajMojeOglaseSuccess((OglasModel) object, resetList);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    view.ucitajMojeOglaseFailure();
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajMojeOglase", e);
        }
    }

    /**
     * Pauses a published ad, or publishes a paused one again (/ads/togglePaused).
     */
    public void pauzirajOglas(OglasPaidFree oglas) {
        try {
            final boolean pauziran = "Paused".equalsIgnoreCase(oglas.getStatus());
            OglasiController.getInstance().pauzirajOglasApiCall(napraviZahtev(oglas), new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    if (odbijeno(object)) return;
                    view.akcijaNadOglasomSuccess(pauziran ? "Oglas je ponovo aktivan." : "Oglas je pauziran.");
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "pauzirajOglas", e);
        }
    }

    /**
     * Renews an ad (/ads/refresh). The server answers with a status: 0 renewed, -1 not published,
     * -2 already renewed in this period, -3 the renewal limit of the package is reached.
     */
    public void obnoviOglas(final Activity activity, OglasPaidFree oglas) {
        try {
            OglasiController.getInstance().obnoviOglasApiCall(napraviZahtev(oglas), new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    DodajUFavoriteOglasRequest odgovor = (DodajUFavoriteOglasRequest) object;
                    if (odgovor == null) {
                        return;
                    }
                    if (odgovor.getStatus() == 0) {
                        view.akcijaNadOglasomSuccess(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_uspesno_obnovljen));
                    } else if (odgovor.getStatus() == -1) {
                        ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_nemozete_obnoviti_neobjavljen));
                    } else if (odgovor.getStatus() == -2) {
                        ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.moji_oglasi_vec_jednom_obnovljen));
                    } else if (odgovor.getStatus() == -3) {
                        dostignutLimitObnoveOglasaDialog(activity);
                    }
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "obnoviOglas", e);
        }
    }

    public void postaviKaoProdato(OglasPaidFree oglas) {
        try {
            OglasiController.getInstance().postaviKaoProdatoApiCall(napraviZahtev(oglas), new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    if (odbijeno(object)) return;
                    view.akcijaNadOglasomSuccess("Oglas je stavljen kao prodat.");
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "postaviKaoProdato", e);
        }
    }

    /**
     * Turns the automatic renewal of an ad on or off. It needs the "autoRefresh" add-on; without
     * it nothing is sent.
     */
    public void promeniAutoObnovu(OglasPaidFree oglas) {
        if (!imaDodatak("autoRefresh")) {
            ToastManager.showToast("Automatska obnova je dostupna uz dodatak za automatsku obnovu oglasa.");
            return;
        }
        try {
            final boolean ukljucena = oglas.getAutoRefresh() != null && oglas.getAutoRefresh();
            CallbackInterfaceResponse callback = new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    if (odbijeno(object)) return;
                    view.akcijaNadOglasomSuccess(ukljucena ? "Automatska obnova oglasa je isključena." : "Automatska obnova oglasa je uključena.");
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Nije moguće izvršiti akciju. Molimo vas probajte ponovo");
                }
            };
            if (ukljucena) {
                OglasiController.getInstance().iskljuciAutoObnovuApiCall(napraviZahtev(oglas), callback);
            } else {
                OglasiController.getInstance().ukljuciAutoObnovuApiCall(napraviZahtev(oglas), callback);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "promeniAutoObnovu", e);
        }
    }

    /**
     * Loads the whole ad (/ads/getBySeo) to view it or to open it in the ad form.
     */
    public void ucitajDetaljeOglasa(String seo, final boolean izmjena) {
        try {
            DodajUFavoriteOglasRequest request = new DodajUFavoriteOglasRequest();
            request.setSeo(seo);
            request.setUserId(StorageManager.getInstance().getUserData().getId());
            request.setToken(StorageManager.getInstance().getToken());
            view.showProgressBar();
            OglasiController.getInstance().ucitajDetaljeOglasa(request, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    view.hideProgressBar();
                    OglasDetaljiPregledResponse response = (OglasDetaljiPregledResponse) object;
                    if (response == null || response.getAdPRegled() == null) {
                        ToastManager.showToast("Nije moguce ucitati detalje oglasa.");
                        return;
                    }
                    view.ucitajDetaljeOglasaSuccess(response, izmjena);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    ToastManager.showToast("Nije moguce ucitati detalje oglasa.");
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajDetaljeOglasa", e);
        }
    }

    /**
     * The promotion packages of the ad's category (/listing/listByCategory). Free packages are
     * left out.
     */
    public void ucitajPaketePromocije(final OglasPaidFree oglas) {
        if (oglas.getCategory() == null) {
            ToastManager.showToast("Nije moguće učitati pakete promocije.");
            return;
        }
        try {
            view.showProgressBar();
            OglasiController.getInstance().listPromoByCategory(oglas.getCategory().getId(), new CallbackInterfaceResponse<List<Listing>>() {
                @Override
                public void getResponseObject(List<Listing> paketi) {
                    view.hideProgressBar();
                    List<Listing> placeni = new ArrayList<>();
                    for (Listing paket : paketi) {
                        if (paket.getPrice() > 0) {
                            placeni.add(paket);
                        }
                    }
                    view.prikaziPaketePromocije(oglas, placeni);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    ToastManager.showToast("Nije moguće učitati pakete promocije.");
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "ucitajPaketePromocije", e);
        }
    }

    /**
     * Sends the promotion request for the ad with the chosen package (/promoRequest/add). The
     * request stays unpaid until the payment goes through, so the ad is not promoted by this call.
     */
    public void posaljiZahtevZaPromociju(final OglasPaidFree oglas, final Listing paket) {
        try {
            PromoRequest request = new PromoRequest();
            request.setUserId(StorageManager.getInstance().getUserData().getId());
            request.setToken(StorageManager.getInstance().getToken());
            request.setAd(oglas.getId());
            request.setListing(paket.getId());
            ApiService apiService = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext()).create(ApiService.class);
            view.showProgressBar();
            BaseController.request(apiService.promocijaOglasa(request), new CallbackInterfaceResponse<PromoRequest>() {
                @Override
                public void getResponseObject(PromoRequest response) {
                    view.hideProgressBar();
                    // The server answers a refused request with the status "Error".
                    if ("Error".equalsIgnoreCase(response.getStatus())) {
                        ToastManager.showToast("Zahtjev za promociju nije poslat. Molimo vas probajte ponovo");
                        return;
                    }
                    view.zahtevZaPromocijuSuccess(oglas, paket);
                }

                @Override
                public void onError() {
                    view.hideProgressBar();
                    ToastManager.showToast("Zahtjev za promociju nije poslat. Molimo vas probajte ponovo");
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "posaljiZahtevZaPromociju", e);
        }
    }

    /**
     * Told when the server refuses a renewal because the package's renewal limit is used up (status
     * -3). Also used by the ad screen. "Moj paket" opens the user's package.
     */
    public static void dostignutLimitObnoveOglasaDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        PopupManager.confirmPopup(
                activity,
                "Dostignut limit obnove",
                "Iskoristili ste sve obnove oglasa koje vaš paket dozvoljava. Za više obnova produžite ili promijenite paket.",
                "Moj paket",
                "Zatvori",
                new PopupManager.ConfirmClick() {
                    @Override
                    public void onConfirm() {
                        FragmentSetter.getInstance(activity).setMojPaketFragment();
                    }

                    @Override
                    public void onDeny() {

                    }
                });
    }
}
