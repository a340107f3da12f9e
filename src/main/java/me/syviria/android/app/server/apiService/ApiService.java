/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one server path, and
 * Retrofit builds the implementation at runtime from the annotations: it serializes the argument
 * into the request and parses the reply into the generic type of the returned Call. Every endpoint
 * here is a POST, including plain list lookups, and methods without parameters send an empty body.
 * Most methods take one JSON request object, while the Multipart ones assemble form fields from a
 * map of RequestBody parts plus optional file parts. Nothing is sent until the caller executes or
 * enqueues the returned Call, and one Call object runs only once, so repeat requests need clone()
 * or a fresh method call.
 */
package me.syviria.android.app.server.apiService;

import java.util.List;
import java.util.Map;

import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnitAddRequest;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnitAddResponse;
import me.syviria.android.app.fragments.aktivniDodaci.AddonRequestResponse;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.SlikaResponse;
import me.syviria.android.app.server.apiCallControllers.search.SearchRequest;
import me.syviria.android.app.server.apiCallControllers.search.SearchResponse;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.adsWithPromos.AdsWithPromosRequest;
import me.syviria.android.app.server.model.OglasResponse.adsWithPromos.AdsWithPromosResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteProfilRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiRequest;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniOglasiResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.SacuvaniProfiliRequest;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.OglasModel;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.OglasResponse.mojiOglasi.PromoRequest;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijavaOglasaTipoviPrijaveResponse;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijaviOglasRequest;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijaviOglasResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.CityRequest;
import me.syviria.android.app.server.model.PopuniProfilResponse.Country;
import me.syviria.android.app.server.model.PopuniProfilResponse.GradoviResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.PaketiResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.UserType;
import me.syviria.android.app.server.model.PrijaviSeRequest;
import me.syviria.android.app.server.model.PrijaviSeResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciIDRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;
import me.syviria.android.app.server.model.SmsCheckRequest;
import me.syviria.android.app.server.model.SmsCheckResponse;
import me.syviria.android.app.server.model.SmsRequest;
import me.syviria.android.app.server.model.SmsResponse;
import me.syviria.android.app.server.model.UserTypeResponse;
import me.syviria.android.app.server.model.adunits.AdUnitResponse;
import me.syviria.android.app.server.model.agents.ListAgentsResponse;
import me.syviria.android.app.server.model.agents.RemoveAgentRequest;
import me.syviria.android.app.server.model.agents.UpdateAgentResponse;
import me.syviria.android.app.server.model.autofillSpecifications.AutofillSpecificationsRequest;
import me.syviria.android.app.server.model.base.BaseRequest;
import me.syviria.android.app.server.model.base.StatusResponse;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsRequest;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsResponse;
import me.syviria.android.app.server.model.cart.CartRequest;
import me.syviria.android.app.server.model.cart.CartResponse;
import me.syviria.android.app.server.model.cart.HistoryItemsRequest;
import me.syviria.android.app.server.model.cart.HistoryItemsResponse;
import me.syviria.android.app.server.model.category.CategoryWithGroupResponse;
import me.syviria.android.app.server.model.chat.BlockConversationResponse;
import me.syviria.android.app.server.model.chat.ChatMessageRequest;
import me.syviria.android.app.server.model.chat.ChatMessageResponse;
import me.syviria.android.app.server.model.chat.ConversationRequest;
import me.syviria.android.app.server.model.chat.ConversationResponse;
import me.syviria.android.app.server.model.chat.ConversationsRequest;
import me.syviria.android.app.server.model.chat.ConversationsResponse;
import me.syviria.android.app.server.model.chat.CountUnreadResponse;
import me.syviria.android.app.server.model.chat.DeleteConversationRequest;
import me.syviria.android.app.server.model.chat.DeleteConversationResponse;
import me.syviria.android.app.server.model.chat.MarkAsReceivedRequest;
import me.syviria.android.app.server.model.closerLocation.CloserLocationRequest;
import me.syviria.android.app.server.model.closerLocation.CloserLocationResponse;
import me.syviria.android.app.server.model.discountCard.DiscountCardCodeRequest;
import me.syviria.android.app.server.model.discountCard.DiscountCardCodeResponse;
import me.syviria.android.app.server.model.discountCard.DiscountCardRequest;
import me.syviria.android.app.server.model.discountCard.DiscountCardResponse;
import me.syviria.android.app.server.model.dodaci.AddonsRequest;
import me.syviria.android.app.server.model.dodaci.AddonsResponse;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.DodajOglasResponse;
import me.syviria.android.app.server.model.equipment.CategoryRequests;
import me.syviria.android.app.server.model.equipment.EquipmentResponse;
import me.syviria.android.app.server.model.firebaseId.AddFirebaseIdRequest;
import me.syviria.android.app.server.model.firebaseId.AddFirebaseIdResponse;
import me.syviria.android.app.server.model.form.FormExistsRequest;
import me.syviria.android.app.server.model.form.FormExistsResponse;
import me.syviria.android.app.server.model.garage.GarageItemDetailsResponse;
import me.syviria.android.app.server.model.garage.GarageItemRequest;
import me.syviria.android.app.server.model.garage.GarageItemUpdateResponse;
import me.syviria.android.app.server.model.garage.GarageItemsRequest;
import me.syviria.android.app.server.model.garage.GarageItemsResponse;
import me.syviria.android.app.server.model.garage.GarageRemoveItemRequest;
import me.syviria.android.app.server.model.garage.GarageStatusResponse;
import me.syviria.android.app.server.model.kategorije.CategorySpecificationResponse;
import me.syviria.android.app.server.model.kategorije.GrupaRequest;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.kategorije.SpecificationResponse;
import me.syviria.android.app.server.model.listing.ListListingByCategoryRequest;
import me.syviria.android.app.server.model.listing.ListingResponse;
import me.syviria.android.app.server.model.notifications.NotificationsRequest;
import me.syviria.android.app.server.model.notifications.NotificationsResponse;
import me.syviria.android.app.server.model.packagecategory.PackageCategoryRequest;
import me.syviria.android.app.server.model.packagecategory.PackageCategoryResponse;
import me.syviria.android.app.server.model.partners.PartnerCategoryResponse;
import me.syviria.android.app.server.model.partners.PartnersRequest;
import me.syviria.android.app.server.model.partners.PartnersResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.ServiceResponse;
import me.syviria.android.app.server.model.pretraga.ServiceTypeResponse;
import me.syviria.android.app.server.model.prodavnice.FilterRequestSeo;
import me.syviria.android.app.server.model.prodavnice.FilterResponse;
import me.syviria.android.app.server.model.prodavnice.ListaKorisnikaPoTipuRequest;
import me.syviria.android.app.server.model.prodavnice.ListaUseraResponse;
import me.syviria.android.app.server.model.promenaLozinke.PromenaLozinkeRequest;
import me.syviria.android.app.server.model.promoRequest.PromoRequestFull;
import me.syviria.android.app.server.model.promoRequest.PromoRequestResponse;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretragaRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanePretrageResponse;
import me.syviria.android.app.server.model.sacuvaniProfili.SacuvaniProfiliResponse;
import me.syviria.android.app.server.model.settings.SettingsResponse;
import me.syviria.android.app.server.model.smsOglasi.SMSOglasi;
import me.syviria.android.app.server.model.specification.GetSpecificationRequest;
import me.syviria.android.app.server.model.specification.GetSpecificationResponse;
import me.syviria.android.app.server.model.sync.SyncInfoResponse;
import me.syviria.android.app.server.model.tehnicki.ProveriKodRequest;
import me.syviria.android.app.server.model.tehnicki.ProveriKodResponse;
import me.syviria.android.app.server.model.transfer.CreateLinkRequest;
import me.syviria.android.app.server.model.transfer.CreateLinkResponse;
import me.syviria.android.app.server.model.transfer.TransferRequest;
import me.syviria.android.app.server.model.transfer.TransferResponse;
import me.syviria.android.app.server.model.updateLog.UpdateLogRequest;
import me.syviria.android.app.server.model.updateLog.UpdateLogResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;

/**
 * Retrofit only accepts an interface without type parameters here. The Retrofit instance that
 * creates it supplies the base URL, converters and HTTP client that every path below is resolved
 * and parsed with.
 */
public interface ApiService {

    /**
     * With no parameter, the POST carries an empty body, and the whole country list arrives in one
     * DrzavaResponse with no paging input.
     */
    @POST("/country/list")
    Call<DrzavaResponse> ucitajListDrzava();

    /**
     * Uses the same Country body type as the region-grouped variant below; the two calls differ
     * only in path and in the response model they parse into.
     */
    @POST("/city/listByCountry")
    Call<GradoviResponse> ucitajListuGradova(@Body Country country);

    /**
     * Sends the same kind of Country body as the flat city list above, but parses the reply into
     * GradoviSaRegionimaResponse instead of GradoviResponse.
     */
    @POST("/city/listByCountryWithinRegions")
    Call<GradoviSaRegionimaResponse> ucitajListuGradovaSaRegionima(@Body Country country);

    @POST("/location/listByCity")
    Call<LokacijaResponse> ucitajListuLokacija(@Body CityRequest cityRequest);

    @POST("/usertype/list")
    Call<UserTypeResponse> ucitajListuVrstaProfila();

    /**
     * The UserType object is the whole JSON body, so the packages returned depend only on what
     * that object carries.
     */
    @POST("/package/listByUserType")
    Call<PaketiResponse> ucitajListuPaketa(@Body UserType userType);

    /**
     * Parameterless like the plain category list below, but the reply is parsed into
     * CategoryWithGroupResponse rather than KategorijaResponse.
     */
    @POST("/category/listWithGroups")
    Call<CategoryWithGroupResponse> getCategoriesWithGroups();

    @POST("/category/list")
    Call<KategorijaResponse> ucitajListuKategorija();

    @POST("/category/listByGroup")
    Call<KategorijaResponse> ucitajListuKategorijaPremaGrupi(@Body GrupaRequest grupaRequest);

    /**
     * This path, the ad-adding form path below and the garage form path all take a
     * FilterRequestSeo and parse into CategoryResponse. A caller can switch between them without
     * changing request building or parsing.
     */
    @POST("/form/getFormBySeo")
    Call<CategoryResponse> ucitajFormu(@Body FilterRequestSeo filterRequestSeo);

    @Multipart
    @POST("/ads/uploadImage")
    Call<SlikaResponse> dodajSlike(@Part MultipartBody.Part[] file);

    @Multipart
    @Streaming
    @POST("/ads/add")
    Call<DodajOglasResponse> posaljiOglas(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] file);

    @POST("/category/getBySeoWithAdAddingForm")
    Call<CategoryResponse> ucitajFiltereZaDodavanjeOglasa(@Body FilterRequestSeo filterRequestSeo);

    @POST("/agents/list")
    Call<ListAgentsResponse> getAgents(@Body BaseRequest baseRequest);

    /**
     * This lookup by username and the lookup by id below return the same KorisnickiPodaciResponse.
     * Only the request type differs, so both can share one result handler.
     */
    @POST("/user/getByUsername")
    Call<KorisnickiPodaciResponse> ucitajPodatkeKorisnikaByUsername(@Body KorisnickiPodaciRequest korisnickiPodaciRequest);

    @POST("/user/getById")
    Call<KorisnickiPodaciResponse> ucitajPodatkeKorisnikaById(@Body KorisnickiPodaciIDRequest korisnickiPodaciRequest);

    /**
     * Brand and product lookups share OglasFilterRequest as the body, so one filter object can be
     * reused for both.
     */
    @POST("/brand/listByCategory")
    Call<BrandsResponse> ucitajListuBrendova(@Body OglasFilterRequest oglasFilterRequest);

    @POST("/product/listByBrandAndCategory")
    Call<ProductsResponse> ucitajListuProductaPoBrendu(@Body OglasFilterRequest oglasFilterRequest);

    /**
     * Three methods post to /ads/list and all parse into OglasModel. This one and the next declare
     * the body as Object, so any request class compiles, and its JSON form is decided by the
     * converter of the Retrofit instance.
     */
    @POST("/ads/list")
    Call<OglasModel> ucitajListuOglasa(@Body Object oglasFilterRequest);

    @POST("/ads/list")
    Call<OglasModel> ucitajListuOglasaPoTekstu(@Body Object searchQueryRequest);

    /**
     * This is the typed variant of the /ads/list call. Because all three methods share OglasModel,
     * a change to that model affects every ad-list caller at once.
     */
    @POST("/ads/list")
    Call<OglasModel> ucitajListuOglasaDinamickiFilteri(@Body DinamickiFilterRequest dinamickiFilterRequest);

    /**
     * Shares its path with ucitajFilterkategorije further down, which parses the same reply into
     * FilterResponse. Both send a FilterRequestSeo body.
     */
    @POST("/category/getBySeoWithFilters")
    Call<PretragaFilteriResponse> ucitajFilterePoKategoriji(@Body FilterRequestSeo filterRequestSeo);

    /**
     * The body type is the one also sent by the favourites and ad-action calls below, so one
     * object identifying an ad serves both detail loading and those actions.
     */
    @POST("/ads/getBySeo")
    Call<OglasDetaljiPregledResponse> ucitajDetaljeOglasa(@Body DodajUFavoriteOglasRequest dodajUFavoriteRequest);

    @POST("/auth/login")
    Call<PrijaviSeResponse> prijaviSe(@Body PrijaviSeRequest prijaviSeRequest);

    @POST("/partner/list")
    Call<PartnersResponse> ucitajListuPartnera(@Body PartnersRequest partnersRequest);

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path instead of
     * the host root. Unlike the other calls, the reply is parsed directly into a List rather than
     * a wrapper object.
     */
    @POST("user/list")
    Call<List<ListaUseraResponse>> ucitajListuKorisnika(@Body ListaKorisnikaPoTipuRequest listaKorisnikaPoTipuRequest);

    /**
     * Saved profiles and saved ads are separate endpoints with separate request and response
     * classes.
     */
    @POST("/user/listFavourites")
    Call<SacuvaniProfiliResponse> ucitajListuSacuvanihProfila(@Body SacuvaniProfiliRequest sacuvaniProfiliRequest);

    @POST("/ads/listFavourites")
    Call<SacuvaniOglasiResponse> ucitajSacuvaneOglase(@Body SacuvaniOglasiRequest sacuvaniProfiliRequest);

    /**
     * This call and the ad actions down to auto-refresh parse the reply into
     * DodajUFavoriteOglasRequest, the same class sent as the body, so no separate response model
     * exists for them.
     */
    @POST("/ads/addToFavourites")
    Call<DodajUFavoriteOglasRequest> dodajOglasUFavorite(@Body DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest);

    @POST("/ads/removeFromFavourites")
    Call<DodajUFavoriteOglasRequest> ukloniOglasUFavorite(@Body DodajUFavoriteOglasRequest dodajUFavoriteOglasRequest);

    /**
     * Sends DodajUFavoriteProfilRequest but parses the reply into DodajUFavoriteOglasRequest, like
     * the ad favourite calls above.
     */
    @POST("/user/addToFavourites")
    Call<DodajUFavoriteOglasRequest>  dodajProfilUFavorite(@Body DodajUFavoriteProfilRequest dodajUFavoriteProfilRequest);

    /**
     * Mirrors the add call: same path prefix, same body and reply types, with only the action
     * segment changed.
     */
    @POST("/user/removeFromFavourites")
    Call<DodajUFavoriteOglasRequest>  ukloniProfilIzFavorite(@Body DodajUFavoriteProfilRequest dodajUFavoriteProfilRequest);

    /**
     * The refresh, pause, sold and auto-refresh calls all take a DodajUFavoriteOglasRequest, so
     * the same ad-identifying object drives every one of them.
     */
    @POST("/ads/refresh")
    Call<DodajUFavoriteOglasRequest>  obnoviOglas(@Body DodajUFavoriteOglasRequest dodajUFavoriteProfilRequest);

    @POST("/ads/togglePaused")
    Call<DodajUFavoriteOglasRequest>  pauzirajOglas(@Body DodajUFavoriteOglasRequest dodajUFavoriteProfilRequest);

    @POST("/ads/markSold")
    Call<DodajUFavoriteOglasRequest>  setujKaoProdato(@Body DodajUFavoriteOglasRequest dodajUFavoriteProfilRequest);

    /**
     * Auto-refresh is set and cleared through two distinct paths rather than one flag in the body.
     */
    @POST("/ads/autoRefreshSet")
    Call<DodajUFavoriteOglasRequest>  ukljuciAutoObnovuOglasa(@Body DodajUFavoriteOglasRequest dodajUFavoriteProfilRequest);

    @POST("/ads/autoRefreshClear")
    Call<DodajUFavoriteOglasRequest>  iskljuciAutoObnovuOglasa(@Body DodajUFavoriteOglasRequest dodajUFavoriteProfilRequest);

    /**
     * Parses into SmsCheckResponse, while the justVerifySmsCode call at the end of this interface
     * parses into ProveriKodResponse. The two verification paths differ in both path and reply
     * model.
     */
    @POST("/auth/verifySmsCode")
    Call<SmsCheckResponse>  proveriValidnostKoda(@Body SmsCheckRequest smsCheckRequest);

    /**
     * Also parses its reply into DodajUFavoriteOglasRequest, even though the body is a
     * PromenaLozinkeRequest.
     */
    @POST("/user/changePass")
    Call<DodajUFavoriteOglasRequest> promeniLozinku(@Body PromenaLozinkeRequest promenaLozinkeRequest);

    /**
     * Listing saved searches reuses OglasFilterRequest as its body, while adding one sends a
     * DinamickiFilterRequest.
     */
    @POST("/savedSearch/list")
    Call<SacuvanePretrageResponse> ucitajSacuvanePretrage(@Body OglasFilterRequest oglasFilterRequest);

    /**
     * The reply is typed as Object, so it has no model class here and its shape depends on the
     * converter.
     */
    @POST("/savedSearch/add")
    Call<Object>  sacuvajPretragu(@Body DinamickiFilterRequest dinamickiFilterRequest);

    /**
     * Removal parses into the same SacuvanePretrageResponse as the list call, so the reply can be
     * handled like a list result.
     */
    @POST("/savedSearch/remove")
    Call<SacuvanePretrageResponse>  ukloniSacuvanuPretragu(@Body SacuvanaPretragaRequest sacuvanaPretragaRequest);

    /**
     * Posts to the same /user/update path as registrujSe below, but as multipart: map entries
     * become named form parts plus exactly one file part.
     */
    @Multipart
    @Streaming
    @POST("/user/update")
    Call<RegistrujSeResponse> registrujKorisnika(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    /**
     * JSON-body variant of /user/update with no file. The server must accept both encodings on
     * this path for the two methods to work.
     */
    @POST("/user/update")
    Call<RegistrujSeResponse> registrujSe(@Body RegistrujSeRequest registrujSeRequest);

    /**
     * The three service calls share DinamickiFilterRequest as their body. The two type lookups
     * share ServiceTypeResponse and differ only in path.
     */
    @POST("/service/listByCategory")
    Call<ServiceResponse> ucitajListuServisaPoKategoriji(@Body DinamickiFilterRequest dinamickiFilterRequest);

    /**
     * Without a leading slash, Retrofit resolves this path relative to the base URL's path, unlike
     * its sibling just below.
     */
    @POST("serviceType/listByServiceAndCategory")
    Call<ServiceTypeResponse> ucitajListuTipovaServisaPoServisIdIKategoriji(@Body DinamickiFilterRequest dinamickiFilterRequest);

    @POST("/serviceType/listByService")
    Call<ServiceTypeResponse> ucitajListuTipovaServisaPoServisId(@Body DinamickiFilterRequest dinamickiFilterRequest);

    /**
     * Reuses SacuvaniOglasiRequest, the body type of the saved-ads list, for the SMS ad list.
     */
    @POST("/smsAd/list")
    Call<SMSOglasi> ucitajSmsOglase(@Body SacuvaniOglasiRequest sacuvaniOglasiRequest);

    @POST("/promoRequest/list")
    Call<PromoRequestResponse> listaPromoOglasa(@Body PromoRequestFull promoRequest);

    /**
     * Parses the reply into PromoRequest, the same class that is sent.
     */
    @POST("/promoRequest/add")
    Call<PromoRequest> promocijaOglasa(@Body PromoRequest promoRequest);

    /**
     * Parameterless POST, so the unit list is fetched with an empty body.
     */
    @POST("/adunit/list")
    Call<AdUnitResponse> listUnits();

    /**
     * Adding a unit sends JSON, while its images go through the separate multipart upload below.
     */
    @POST("/accommodationUnit/add")
    Call<AccommodationUnitAddResponse> addAccommodationUnit(@Body AccommodationUnitAddRequest accommodationUnitAddRequest);

    /**
     * Same shape as the ad image upload: an array of self-describing parts with no form map.
     */
    @Multipart
    @POST("/accommodationUnit/uploadImage")
    Call<SlikaResponse> addAccommodationUnitImage(@Part MultipartBody.Part[] file);

    @POST("/ads/listAdsWithPromos")
    Call<AdsWithPromosResponse> listAdsWithPromos(@Body AdsWithPromosRequest adsWithPromosRequest);

    /**
     * All five cart calls send a CartRequest and parse a CartResponse, so only the path picks the
     * operation. One reply handler serves list, add, delete, update and buy.
     */
    @POST("/cart/list")
    Call<CartResponse> getCart(@Body CartRequest cartRequest);

    @POST("/cart/add")
    Call<CartResponse> addItem(@Body CartRequest cartRequest);

    @POST("/cart/delete")
    Call<CartResponse> deleteItem(@Body CartRequest cartRequest);

    @POST("/cart/update")
    Call<CartResponse> updateItem(@Body CartRequest cartRequest);

    @POST("/cart/buy")
    Call<CartResponse> buy(@Body CartRequest deleteItem);

    @POST("/form/categoryHasForm")
    Call<FormExistsResponse> categoryHasForm(@Body FormExistsRequest request);

    /**
     * Map-only multipart: every entry becomes a named form part and no file parts are sent.
     */
    @POST("/form/add")
    @Streaming
    @Multipart
    Call<DodajOglasResponse> dodajFormData(@PartMap Map<String, RequestBody> map);

    /**
     * Same multipart shape and reply type as /ads/add, so one map builder and one handler serve
     * both creating and updating an ad.
     */
    @POST("/ads/update")
    @Streaming
    @Multipart
    Call<DodajOglasResponse> updateOglasa(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] file);

    /**
     * The three bought-item calls share BoughtItemsRequest and BoughtItemsResponse; list, get and
     * update are told apart only by path.
     */
    @POST("/boughtitems/list")
    Call<BoughtItemsResponse> getBoughtItems(@Body BoughtItemsRequest boughtItemsRequest);

    @POST("/boughtitems/get")
    Call<BoughtItemsResponse> getBoughtItem(@Body BoughtItemsRequest boughtItemsRequest);

    @POST("/boughtitems/update")
    Call<BoughtItemsResponse> updateBoughtItem(@Body BoughtItemsRequest boughtItemsRequest);

    /**
     * History list and single-item lookup share HistoryItemsRequest and HistoryItemsResponse.
     */
    @POST("/cart/listHistory")
    Call<HistoryItemsResponse> listHistory(@Body HistoryItemsRequest historyItemsRequest);

    @POST("/cart/getHistoryItem")
    Call<HistoryItemsResponse> getHistoryItem(@Body HistoryItemsRequest historyItemsRequest);

    @POST("/packagecategory/getByPackage")
    Call<PackageCategoryResponse> kategorijePoPaketu(@Body PackageCategoryRequest speceficikacijeTelefonaRequest);

    /**
     * The card lookup and code generation use separate request and response classes.
     */
    @POST("/discountcard/get")
    Call<DiscountCardResponse> ucitajKarticu(@Body DiscountCardRequest discountCardRequest);

    @POST("/discountcard/generateCode")
    Call<DiscountCardCodeResponse> generisiKod(@Body DiscountCardCodeRequest discountCardRequest);

    /**
     * The phone specification reply is parsed into the same OglasDetaljiPregledResponse as the
     * ad-details call.
     */
    @POST("/phones/get")
    Call<OglasDetaljiPregledResponse> specifikacijeTelefona(@Body AutofillSpecificationsRequest speceficikacijeTelefonaRequest);

    /**
     * The second parse of /category/getBySeoWithFilters, here into FilterResponse with the same
     * FilterRequestSeo body.
     */
    @POST("/category/getBySeoWithFilters")
    Call<FilterResponse> ucitajFilterkategorije(@Body FilterRequestSeo filterRequestSeo);

    /**
     * Parameterless full list, while /specification/get and /specification/listByCategory below
     * take a body to narrow the result.
     */
    @POST("/specification/list")
    Call<SpecificationResponse> ucitajSpecifikacije();

    /**
     * The search call uses its own SearchRequest and SearchResponse models rather than the ad-list
     * types.
     */
    @POST("/elastic/searchCBP")
    Call<SearchResponse> pretraziCBP(@Body SearchRequest searchRequest);

    /**
     * Parameterless listing list; /listing/listByCategory below returns the same ListingResponse
     * for a given category request.
     */
    @POST("/listing/list")
    Call<ListingResponse> listOfListings();

    @POST("/sync/info")
    Call<SyncInfoResponse> getSyncInfo();

    @POST("/specification/get")
    Call<GetSpecificationResponse> getSpecification(@Body GetSpecificationRequest getSpecificationRequest);

    @POST("/updateLogs/get")
    Call<UpdateLogResponse> getUpdateLog(@Body UpdateLogRequest updateLogRequest);

    /**
     * Equipment and specifications by category both send CategoryRequests, so one request object
     * can fetch both.
     */
    @POST("/equipment/listByCategory")
    Call<EquipmentResponse> ucitajOpremuPoKategoriji(@Body CategoryRequests categoryRequests);

    @POST("/specification/listByCategory")
    Call<CategorySpecificationResponse> ucitajSpecifikacijePoKategoriji(@Body CategoryRequests categoryRequests);

    /**
     * Sending a report and listing report types are separate calls with unrelated models.
     */
    @POST("/adsReport/add")
    Call<PrijaviOglasResponse> prijaviOglas(@Body PrijaviOglasRequest prijaviOglasRequest);

    @POST("/adsReportType/list")
    Call<PrijavaOglasaTipoviPrijaveResponse> ucitajListuTipovaPrijaveOglasa();

    /**
     * Fetching one conversation, sending a text message and listing conversations each use their
     * own request and response pair.
     */
    @POST("/chat/getConversation")
    Call<ConversationResponse> getConversation(@Body ConversationRequest conversationRequest);

    @POST("/chat/sendMessage")
    Call<ChatMessageResponse> sendMessage(@Body ChatMessageRequest chatMessageRequest);

    @POST("/chat/listConversations")
    Call<ConversationsResponse> listConversations(@Body ConversationsRequest conversationsRequest);

    /**
     * Marking as read and blocking both send DeleteConversationRequest and parse
     * BlockConversationResponse. Only the path sets the effect.
     */
    @POST("/chat/markAsRead")
    Call<BlockConversationResponse> markAsRead(@Body DeleteConversationRequest deleteConversationRequest);

    /**
     * Marking as received uses its own MarkAsReceivedRequest body but shares the
     * BlockConversationResponse reply.
     */
    @POST("/chat/markAsReceived")
    Call<BlockConversationResponse> markAsReceived(@Body MarkAsReceivedRequest markAsReceivedRequest);

    /**
     * The unread count needs only a BaseRequest, the same body used by the agent list.
     */
    @POST("/chat/countUnread")
    Call<CountUnreadResponse> countUnread(@Body BaseRequest baseRequest);

    @POST("/chat/blockConversation")
    Call<BlockConversationResponse> blockConversation(@Body DeleteConversationRequest deleteConversationRequest);

    /**
     * Deletion shares the DeleteConversationRequest body with the read and block calls but parses
     * its own DeleteConversationResponse.
     */
    @POST("/chat/deleteConversation")
    Call<DeleteConversationResponse> deleteConversation(@Body DeleteConversationRequest deleteConversationRequest);

    @POST("/settings")
    Call<SettingsResponse> getSettings();

    @POST("/listing/listByCategory")
    Call<ListingResponse> listByCategory(@Body ListListingByCategoryRequest getUpdateLog);

    /**
     * List, read and unread share NotificationsRequest and NotificationsResponse, so the path
     * alone selects the operation.
     */
    @POST("/notifications/list")
    Call<NotificationsResponse> getNotifications(@Body NotificationsRequest notificationsRequest);

    @POST("/notifications/read")
    Call<NotificationsResponse> readNotifications(@Body NotificationsRequest notificationsRequest);

    @POST("/notifications/unread")
    Call<NotificationsResponse> unreadNotifications(@Body NotificationsRequest notificationsRequest);

    @POST("/closerlocation/list")
    Call<CloserLocationResponse> listCloserLocations(@Body CloserLocationRequest closerNotificationsRequest);

    @POST("/group/list")
    Call<GrupeResponse> ucitajListuGrupa();

    /**
     * Without a leading slash, Retrofit resolves this path relative to the base URL's path.
     */
    @POST("addons/list ")
    Call<AddonsResponse> getAddonsFromApi(@Body AddonsRequest addonsRequest);

    @POST("/partnercategory/list")
    Call<PartnerCategoryResponse> ucitajListuKategorijaPartnera();

    /**
     * Add and remove share AddFirebaseIdRequest and AddFirebaseIdResponse; only the path differs.
     */
    @POST("/user/addFirebaseId")
    Call<AddFirebaseIdResponse> addFirebaseId(@Body AddFirebaseIdRequest firebaseIdRequest);

    @POST("/user/removeFirebaseId")
    Call<AddFirebaseIdResponse> removeFirebaseId(@Body AddFirebaseIdRequest firebaseIdRequest);

    /**
     * Update and add for agents share one multipart shape (form map plus file array) and the
     * UpdateAgentResponse reply.
     */
    @Multipart
    @Streaming
    @POST("/agents/update")
    Call<UpdateAgentResponse> updateAgent(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] file);

    @Multipart
    @Streaming
    @POST("/agents/add")
    Call<UpdateAgentResponse> addAgent(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] file);

    /**
     * Removal sends JSON and parses the generic StatusResponse rather than an agent-specific
     * model.
     */
    @POST("/agents/remove")
    Call<StatusResponse> removeAgent(@Body RemoveAgentRequest removeAgentRequest);

    @POST("/garage/getForm")
    Call<CategoryResponse> ucitajFormuZaKategoriju(@Body FilterRequestSeo filterRequestSeo);

    /**
     * Garage add and update are map-only multipart calls with no file parts, and both parse
     * GarageItemUpdateResponse.
     */
    @Multipart
    @Streaming
    @POST("/garage/add")
    Call<GarageItemUpdateResponse> addGarageItem(@PartMap Map<String, RequestBody> map);

    @Multipart
    @Streaming
    @POST("/garage/update")
    Call<GarageItemUpdateResponse> updateGarageItem(@PartMap Map<String, RequestBody> map);

    /**
     * Listing, code lookup and removal for the garage each use separate request and response
     * classes. The category list below reuses KategorijaResponse.
     */
    @POST("/garage/listItems")
    Call<GarageItemsResponse> ucitajListuGaraze(@Body GarageItemsRequest garageItemsRequest);

    @POST("/garage/getByCode")
    Call<GarageItemDetailsResponse> ucitajOglasGaraza(@Body GarageItemRequest garageItemRequest);

    @POST("/garage/listCategories")
    Call<KategorijaResponse> ucitajListuKategorijaGaraza();

    @POST("/garage/remove")
    Call<GarageStatusResponse> ukloniOglas(@Body GarageRemoveItemRequest garageRemoveItemRequest);

    /**
     * Reuses AddonsRequest, the body of the addon list call, for the request. Without a leading
     * slash, the path resolves relative to the base URL's path.
     */
    @POST("addonsRequest/add")
    Call<AddonRequestResponse> requestAnAddon(@Body AddonsRequest requestAddonRequest);

    /**
     * Creating a transfer link and fetching a transfer use separate request and response classes.
     */
    @POST("/transfer/createLink")
    Call<CreateLinkResponse> createLink(@Body CreateLinkRequest createLinkRequest);

    @POST("/transfer/get")
    Call<TransferResponse> getTransfer(@Body TransferRequest createLinkRequest);

    /**
     * Same multipart shape as ad upload: map entries become named form parts followed by the image
     * parts. The reply is the same ChatMessageResponse as a text message.
     */
    @Multipart
    @Streaming
    @POST("/chat/sendImage")
    Call<ChatMessageResponse> sendImage(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] file);

    /**
     * Requests the SMS code that the two verification endpoints check.
     */
    @POST("/auth/sms")
    Call<SmsResponse> zahtevajSmsKod(@Body SmsRequest smsRequest);

    /**
     * A second verification path alongside /auth/verifySmsCode, parsed into ProveriKodResponse.
     */
    @POST("/auth/justVerifySmsCode")
    Call<ProveriKodResponse> proveriKod(@Body ProveriKodRequest proveriKodRequest);

}
