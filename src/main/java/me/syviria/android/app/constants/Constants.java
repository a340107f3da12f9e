/*
 * Gathers the app's shared fixed values: numeric ids, string keys and labels, HTTP header values,
 * ad unit positions and sizes, and a few ready-made model objects. Most members are compile-time
 * constants. A few strings are built by joining earlier constants, so changing a base string also
 * changes every string derived from it. The object fields near the end are filled during class
 * initialization by the static factory methods at the bottom. Those fields are single shared
 * instances, so a caller that needs its own copy can call the factories directly.
 */
package me.syviria.android.app.constants;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.server.model.UserType;
import me.syviria.android.app.server.model.sacuvanePretrage.SortBy;

/**
 * Constants for application.
 */

public class Constants {

    public static final int LIMIT_RESULTS = 20;

    public static final int REFRESHED_PERIOD = 48;

    /**
     * The value ends with a slash, so a relative path can be appended directly with a single
     * separator, as createFreeKorisnik does with "usertypes/default/".
     */
    public static final String mCLOUD_BASE = "https://images.example/";

    public static final String SITE_HOST = "site.example";

    /**
     * Written out in full rather than built from SITE_HOST, so editing one of the two leaves the
     * other unchanged.
     */
    public static final String SITE_LINK = "http://site.example";

    public static final String FILE_IMAGE_START = "/storage";

    public static final String OPEN_SANS_BOLDFONT_PATH = "fonts/open_sans_bold.ttf";

    public static final String OPEN_SANS_FONT_PATH = "fonts/open_sans_regular.ttf";

    public static final String CUSTOM_FONT_PATH = "fonts/autodilericons.ttf";

    public static final String TAHOMA_BOLD_FONT_PATH = "fonts/tahoma_bold.ttf";

    /**
     * Includes the leading dot, so a base name is joined without a separator, e.g. "photo" + JPEG
     * gives "photo.jpg".
     */
    public static final String JPEG = ".jpg";

    public static final String LISTA_SLIKA = "listaSlikaGalerija";

    public static final String FIELD_TYPE_SINGLE_SELECT = "select";

    public static final String FIELD_TYPE_MULTI_SELECT = "multiselect";

    public static final String FIELD_TYPE_SINGLE_RANGE_SELECT = "range";

    public static final String FIELD_TYPE_INPUT = "input";

    /**
     * This factor and the next are close to, but not exact, reciprocals: 0.735 × 1.36 = 0.9996. A
     * value of 100 converted one way gives 136, and 136 converted back gives 99.96, so a round
     * trip drifts slightly unless the result is rounded.
     */
    public static final double JEDAN_KS_IMA_KW = 0.735;

    public static final double JEDAN_KW_IMA_KS = 1.36;

    public static final String KW_TITLE = "Kilovata";

    public static final String KS_TITLE = "Konjska snaga";

    public static final String BUSINESS_NAME = "business_name";

    public static final String BUSINESS_USERNAME = "business_username";

    public static final String NA_IME_KUPCA_SPN = "Na ime kupca";

    public static final String EL_POGON_SPN = "Električno";

    public static final String  RANK_BASIC = "basic";

    public static final String  RANK_DETAILED = "detailed";

    public static final String DOMACE_TABLICE_SPN = "Domaće tablice";

    public static final String STRANE_TABLICE_SPN = "Strane tablice";

    public static final String PROFIL_KORISNIKA = "profil_korisnika";

    public static final int SVI_PROFILI = 0;

    public static final String DYNAMIC_LINK_BASE = "https://go.example";

    public static final String DYNAMIC_LINK_HOST = "go.example";

    /**
     * Holds the same value as DYNAMIC_LINK_BASE, and the next constant matches DYNAMIC_LINK_HOST,
     * so a comparison against either constant of a pair gives the same result.
     */
    public static final String DYNAMIC_LINK_BASE_DOT_LINK = "https://go.example";

    public static final String DYNAMIC_LINK_HOST_DOT_LINK = "go.example";

    /**
     * This link and the next two append a path to DYNAMIC_LINK_BASE, so they follow any change to
     * it. The links from O_POPUST_KARTICI to POLITIKA_PRIVATNOSTI are written out in full and do
     * not follow it.
     */
    public static final String DYNAMIC_TEHNIČKI_PREGLED_LINK = DYNAMIC_LINK_BASE + "/zakazi-tehnicki-pregled";

    public static final String DYNAMIC_REGISTRACIJA_VOZILA_LINK = DYNAMIC_LINK_BASE + "/registracija-vozila";

    public static final String DYNAMIC_MEDIA_LINK = DYNAMIC_LINK_BASE + "/marketing";

    public static final String O_POPUST_KARTICI = "https://go.example/o-popust-kartici";

    public static final String USLOVI_KORISTENJA = "https://go.example/uslovi-koriscenja";

    public static final String USLOVI_KORISCENJA_POPUST_KARTICA = "https://go.example/uslovi-koriscenja-popust-kartica";

    public static final String POLITIKA_PRIVATNOSTI = "https://go.example/politika-privatnosti";

    public static final String BROJ_TELEFONA = "broj_telefona";

    public static final String SWAPP_YES = "Yes";

    public static final String SWAPP_NO = "No";

    public static final String SWAPP_SAME = "Same";

    public static final String SWAPP_EXPENSIVE = "Expensive";

    public static final String SWAPP_CHEPER = "Cheaper";

    public static final String KORISNIK = "Korisnik";

    public static final String PRODAVNICA = "Prodavnica";

    public static final String EMISIONI_STANDARD_TITLE = "Emisioni standard";

    public static final String  STANJE_NOVO = "new";

    public static final String  STANJE_POLOVNO = "used";

    public static final String GORIVO_TITLE = "Gorivo";

    public static final String NORMALNA_CIJENA = "Maloprodajna cijena";

    public static final String POPUST_CIJENA = "Cijena uz Popust Karticu";

    public static final String VEC_OD = "Već od";

    public static final String DOMET_CIJENA = "Cijena od-do";

    public static final String DOMET_BATERIJE = "Domet baterije";

    public static final String OSIGURANJA = "";

    public static final String MAKSIMALNA_BRZINA = "Maksimalna brzina";

    public static final String SERVISI_USLUGE = "Servisi i Usluge";

    public static final String AUTO_PLAC = "Auto plac";

    public static final String KOD_DRZAVE = "kod_drzave";

    public static final String DRZAVA_ID = "drzava";

    public static final String DEPENDENT_TYPE_SHOW = "show";

    public static final String DEPENDENT_TYPE_HIDE = "hide";

    public static final String DEPENDENT_TYPE_SAME = "same";

    public static final String PRICE_ASC = "priceAsc";

    public static final String PRICE_DESC = "priceDesc";

    public static final String DATE_ASC = "dateAsc";

    public static final String DATE_DESC = "dateDesc";

    public static final String AUTO_OTPAD = "Auto otpad";

    public static final String AUTO_SALON = "Auto salon";

    public static final String REGISTROVAN_DO_TITLE = "Registrovan do";

    public static final String POREKLO_VOZILA_TITLE = "Porijeklo vozila";

    public static final String VODI_SE_NA_MENE_TITLE = "Vodi se na mene";

    public static final String KORISNIK_FIZICKO_LICE_TITLE = "Korisnik";

    public static final String KORISNIK_PRODAVCI_VOZILA_TITLE = "Prodavci vozila";

    public static final String KORISNIK_AGENCIJE_ZA_NEKRETNINE_TITLE = "Nekretnine";

    public static final String KORISNIK_SERVISI_I_USLUGE_TITLE = "Servisi i Usluge";

    public static final String KORISNIK_WEB_PRODAVNICA_TITLE = "Web Prodavnice";

    public static final String KORISNIK_PONUDA_POSLOVA_TITLE = "Ponuda poslova";

    public static final String TIP_ZAMENA_SVI = "Any";

    public static final String STATUS_ALL = "all";

    /**
     * The value -1 lies outside the range 1 to 8 used by the category ids below, so it never
     * equals any of them.
     */
    public static final int KATEGORIJA_SVI = -1;

    public static final int KATEGORIJA_AUTA = 1;

    public static final int KATEGORIJA_MOTORI_BICIKLI = 2;

    public static final int KATEGORIJA_TRANSPORT = 3;

    public static final int KATEGORIJA_POLJOPRIVREDA = 4;

    public static final int KATEGORIJA_RADNE_MASINE = 5;

    public static final int KATEGORIJA_NAUTIKA = 6;

    public static final int KATEGORIJA_SERVIS_USLUGE = 7;

    public static final int KATEGORIJA_OSTALE = 8;

    /**
     * The user type ids are not contiguous (1, 3, 4, 5, 6, 9, 14), so they cannot serve as array
     * indexes. The value 1 here is also the id that createFreeKorisnik sets on FREE_KORISNIK.
     */
    public static final int KORISNIK_FIZICKO_LICE = 1;

    public static final int KORISNIK_SERVISI_I_USLUGE = 3;

    public static final int KORISNIK_PRODAVCI_VOZILA = 4;

    public static final int KORISNIK_WEB_PRODAVNICA = 6;

    public static final int KORISNIK_AGENCIJE_ZA_NEKRETNINE = 5;

    public static final int KORISNIK_PRODAVCI_DJELOVA = 9;

    public static final int KORISNIK_PONUDA_POSLOVA = 14;

    public static final int SERVISI_I_USLUGE_ID = 30;

    public static final int PONUDA_POSLOVA_SPECIFICATION_ID = 1510;

    public static final String STATUS_ACTIVE = "Active";

    public static final String STATUS_PAUSED = "Paused";

    public static final String STATUS_PENDING = "Pending";

    public static final String STATUS_SOLD = "Sold";

    public static final String STATUS_EXPIRED = "Expired";

    public static final String STATUS_REJECTED = "Rejected";

    public static final String STATUS_STOPPED = "Stopped";

    public static final String STATUS_UNPUBLISHED = "Unpublished";

    public static final String STATUS_PUBLISHED = "Published";

    public static final String STATUS_RENEWED = "Renewed";

    /**
     * The two suffixes differ, so appending each one to the same base tag yields two distinct
     * tags, e.g. "price_from" and "price_to".
     */
    public static final String SPINNER_TAG_SUFIX_FROM = "_from";

    public static final String SPINNER_TAG_SUFIX_TO = "_to";

    public static final String CONTENT_TYPE = "Content-Type";

    /**
     * This constant and the next two are standard media type values for the CONTENT_TYPE header.
     * Only the plain-text value also carries a charset parameter.
     */
    public static final String TYPE_JSON = "application/json";

    public static final String TYPE_TEXT_PLAIN = "text/plain;charset=UTF-8";

    public static final String TYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";

    public static final String USER_AGENT = "PrijaviSeResponse-Agent";

    /**
     * These three group values are the same strings as FILTER_NAME_GROUP_SECURITY,
     * FILTER_NAME_GROUP_HISTORY and FILTER_NAME_GROUP_ADDITIONAL below, so a string check against
     * either set matches.
     */
    public static final String GRUPA_HISTORY = "history";

    public static final String GRUPA_SECURITY = "security";

    public static final String GRUPA_ADDITION = "addition";

    /**
     * The prefix ends with a dot, so each joined action reads as a dotted name, e.g.
     * ACTION_OPEN_NOTIFICATION is "me.oglasi.actions.notifications".
     */
    public static final String ACTION_PREFIX = "me.oglasi.actions.";

    public static final String ACTION_OPEN_NOTIFICATION = ACTION_PREFIX + "notifications";

    public static final String ACTION_OPEN_REJECTED = ACTION_PREFIX + "rejected";

    public static final String ACTION_OPEN_REJECTED_KEY_EDIT = "edit";

    public static final String ACTION_ITEM_BOUGHT = ACTION_PREFIX + "itemBought";

    public static final String ACTION_CHAT_MESSAGE = ACTION_PREFIX + "chat.";

    public static final String ACTION_CHAT_MESSAGE_RECEIVED = ACTION_CHAT_MESSAGE + "received";

    public static final String ACTION_CHAT_MESSAGE_BLOCK = ACTION_CHAT_MESSAGE + "block";

    /**
     * This value also ends with a dot, so the next constant resolves to
     * "me.oglasi.actions.chat.mark.received".
     */
    public static final String ACTION_CHAT_MESSAGE_MARK = ACTION_CHAT_MESSAGE + "mark.";

    public static final String ACTION_CHAT_MESSAGE_MARK_RECEIVED = ACTION_CHAT_MESSAGE_MARK + "received";

    public static final String ACTION_CHAT_MESSAGE_MARK_READ = ACTION_CHAT_MESSAGE_MARK + "read";

    /**
     * This resolves to "me.oglasi.actions.chat.read", which differs from
     * ACTION_CHAT_MESSAGE_MARK_READ ("me.oglasi.actions.chat.mark.read"). A string check against
     * one of them does not match the other.
     */
    public static final String ACTION_CHAT_MESSAGE_MARK_AS_READ = ACTION_CHAT_MESSAGE + "read";

    public static final String VRSTA_CIJENE = "vrstaCijene";

    public static final String EURO = "€";

    /**
     * The two literals are joined at compile time into one fixed string. Any code that sends or
     * receives this key has to use the constant itself, so both sides match exactly.
     */
    public static final String BROADCAST_KEY_NETWORK_STATE_LISTENER = "me.oglasi" + "networkStateListenerInFrag";

    public static final int TIP_CENE_FIXNO = 1;

    public static final int TIP_CENE_DOGOVOR = 2;

    public static final int TIP_CENE_HITNO = 3;

    public static final String TIP_OGLASA_ALL = "all";

    public static final String TIP_OGLASA_PAID = "paid";

    public static final String TIP_OGLASA_FREE = "free";

    /**
     * The value -1 stands apart from the two real values 0 and 1 below, so it cannot be confused
     * with either of them.
     */
    public static final int SMS_TYPE_ALL = -1;

    public static final int SMS_TYPE_SELLING = 0;

    public static final int SMS_TYPE_BUYING = 1;

    public static final String AD_UNIT_POSITION_AD_LIST_TOP = "AD_LIST_TOP";

    public static final String AD_UNIT_POSITION_AD_INFO_BOTTOM = "AD_INFO_BOTTOM";

    public static final String AD_UNIT_POSITION_AD_INFO_TOP = "AD_INFO_TOP";

    public static final String AD_UNIT_POSITION_AD_LIST_NATIVE = "AD_LIST_NATIVE";

    public static final String AD_UNIT_POSITION_AD_LIST_INBETWEEN = "AD_LIST_INBETWEEN";

    public static final String AD_UNIT_POSITION_USER_LIST_INBETWEEN = "USER_LIST_INBETWEEN";

    public static final String AD_UNIT_POSITION_USER_LIST_TOP = "USER_LIST_TOP";

    public static final String AD_UNIT_POSITION_GALLERY_BOTTOM = "GALLERY_BOTTOM";

    public static final String AD_UNIT_POSITION_GALLERY_LAST_IMAGE = "GALLERY_LAST_IMAGE";

    public static final String AD_UNIT_POSITION_IMAGE_FOOTER = "IMAGE_FOOTER";

    public static final String AGENTS_ADDON = "agents";

    public static final String DOMET_CIJENA_ADDON = "priceRange";

    public static final String VEC_OD_ADDON = "priceFrom";

    public static final String POPUST_CIJENA_ADDON = "partnerPriceDiscount";

    public static final String ITEM_DELIVERY_ADDON = "itemDelivery";

    public static final String ITEM_DELIVERY_NAME = "Omogući dostavu proizvoda";

    public static final String ACCOMMODATION_UNIT_PER_NIGHT = "perNight";

    public static final String ACCOMMODATION_UNIT_PER_PERSON = "perPerson";

    public static final String MERNA_JEDINICA_KS = "KS";

    public static final String MERNA_JEDINICA_KW = "kW";

    public static final String TELEFON_SUPPORT = "+000 00 000 000";

    public static final String FIELD_TYPE_REAL_ESTATE = "realestate";

    public static final String FIELD_TYPE_STARS = "stars";

    public static final String FIELD_TYPE_TEXT = "text";

    public static final String ADDON_ACTION_AUTO_REFRESH = "autoRefresh";

    public static final String ADDON_ACTION_DISCOUNT_CARD = "rewardCard";

    public static final String REQUIRED_AD_OPTIONS_BRAND_MODEL = "BrandModel";

    public static final String REQUIRED_AD_OPTIONS_BRAND_ONLY = "BrandOnly";

    public static final String REQUIRED_AD_OPTIONS_SERVICES = "Services";

    public static final String FIELD_TYPE_DATE_TIME = "date_time";

    public static final String FIELD_TYPE_DATE_FROM_TO_TIME = "date_from_to_time";

    public static final String FIELD_TYPE_DATE = "date";

    public static final String FIELD_TYPE_TIME = "time";

    public static final String FIELD_TYPE_CHECKBOX = "checkbox";

    public static final String FIELD_TYPE_NUMBER = "number";

    public static final String FILTER_NAME_SERVICE = "service";

    public static final String FILTER_NAME_SERVICE_TYPE = "serviceType";

    public static final String FILTER_NAME_CONDITION = "condition";

    public static final String FILTER_NAME_PRODUCT = "product";

    public static final String FILTER_NAME_LOCATION = "location";

    public static final String FILTER_NAME_UNIT_OF_MEASURE = "unitOfMeasure";

    public static final String FILTER_NAME_CITY = "city";

    public static final String FILTER_NAME_COUNTRY = "country";

    public static final String FILTER_NAME_PRICE = "price";

    public static final String FILTER_NAME_OLD_PRICE = "oldPrice";

    public static final String FILTER_NAME_MODEL = "model";

    public static final String FILTER_NAME_CAN_BUY = "canBuy";

    public static final String FILTER_NAME_COMPATIBILITY = "compatibility";

    public static final String FILTER_NAME_BRAND = "brand";

    public static final String FILTER_NAME_LISTINGS = "listings";

    public static final String FILTER_NAME_TITLE = "title";

    public static final String FILTER_TITLE_BRAND = "brand";

    /**
     * Holds "product", the same value as FILTER_NAME_PRODUCT, not the "model" held by
     * FILTER_NAME_MODEL. FILTER_TITLE_BRAND, by contrast, equals FILTER_NAME_BRAND.
     */
    public static final String FILTER_TITLE_MODEL = "product";

    public static final String FILTER_TITLE_PRICE = "price";

    public static final String FILTER_NAME_PRICE_PERIOD = "pricePeriod";

    public static final String FILTER_NAME_PRICE_TYPE_PERIOD = "priceTypePeriod";

    public static final String FILTER_NAME_PRICE_PERIOD_DAILY = "priceDaily";

    public static final String FILTER_NAME_PRICE_PERIOD_MONTHLY = "priceMonthly";

    public static final String FILTER_TYPE_MODEL = "model";

    public static final String FILTER_TYPE_PRICE_TYPE = "priceType";

    public static final String FILTER_TYPE_GEO = "geo";

    public static final String FILTER_TYPE_SWAP = "swapp";

    public static final String FILTER_TYPE_SPECIFICATION = "specification";

    public static final String FILTER_TYPE_EQUIPMENT = "equipment";

    public static final String FILTER_TYPE_PROPERTY = "property";

    public static final String FILTER_TYPE_DESCRIPTION = "description";

    public static final String FILTER_TYPE_EMPTY = "empty";

    public static final String FILTER_TYPE_PRICE_DESCRIPTION = "priceAndDescription";

    public static final String FILTER_TYPE_DURATION = "duration";

    public static final String FILTER_TYPE_CLOSER_LOCATION = "closerLocation";

    public static final String REAL_ESTATE_CATEGORY_SEO = "objekti";

    /**
     * Each AdSize takes a width then a height in density-independent pixels. The final modifier
     * fixes only the array reference, so writing to an element changes the sizes seen by every
     * user of this array.
     */
    public static final AdSize[] AD_SIZES_1 = {
            new AdSize(200, 200),
            new AdSize(250, 250),
            new AdSize(300, 250),
            new AdSize(320, 50),
            new AdSize(320, 100),
            new AdSize(336, 280)
    };

    /**
     * Both of these sizes, 320×50 and 320×100, also appear in AD_SIZES_1.
     */
    public static final AdSize[] AD_SIZES_2 = {
            new AdSize(320, 50),
            new AdSize(320, 100)
    };

    /**
     * Built once when the class initializes. createFreeKorisnik reads mCLOUD_BASE, which is a
     * compile-time constant and is therefore inlined, so field order cannot leave it null here.
     * UserType exposes setters, so a change made through this shared instance is visible to every
     * reader.
     */
    public static final UserType FREE_KORISNIK = createFreeKorisnik();

    /**
     * Each of these four objects passes a literal "asc" or "desc" through the factories'
     * normalization, so each one gets exactly that order string.
     */
    public static final SortBy DATE_ASC_OBJ = createSortByDate("asc");

    public static final SortBy DATE_DESC_OBJ = createSortByDate("desc");

    public static final SortBy PRICE_ASC_OBJ = createSortByPrice("asc");

    public static final SortBy PRICE_DESC_OBJ = createSortByPrice("desc");

    // Placeholder item shown as "Izaberi" in selection lists
    public static final ObjectItem OBJECT_IZABERI = new ObjectItem(new Object() {
        // Only toString is overridden, so equals and hashCode keep Object's identity behavior.
        // This wrapped object is equal only to itself, and no other object that prints as
        // "Izaberi" will match it.
        @Override
        public String toString() {
            return "Izaberi";
        }
    });

    public static final String FILTER_NAME_GROUP_SECURITY = "security";

    public static final String FILTER_NAME_GROUP_HISTORY = "history";

    public static final String FILTER_NAME_GROUP_ADDITIONAL = "addition";

    /**
     * Returns a new UserType on every call, which gives a caller a private alternative to the
     * shared FREE_KORISNIK. The children list is an empty, growable ArrayList, parent is 0, and id
     * is 1, matching KORISNIK_FIZICKO_LICE. The icon path is built from mCLOUD_BASE, so it follows
     * any change to that base.
     */
    public static final UserType createFreeKorisnik(){
        UserType freeKorisnik = new UserType();
        freeKorisnik.setChildren(new ArrayList<UserType>());
        freeKorisnik.setParent(0);
        freeKorisnik.setName("Korisnik");
        freeKorisnik.setWeight(1);
        freeKorisnik.setIcon("ico-registracija-korisnik ico");
        freeKorisnik.setIconSvg(mCLOUD_BASE + "usertypes/default/" + "korisnik.svg");
        freeKorisnik.setDescription("Besplatnan profil za sva fizička lica sa ukupno 10 besplatnih oglasa u različitim kategorijama...");
        freeKorisnik.setSeo("korisnik");
        freeKorisnik.setSeoPlu("korisnici");
        freeKorisnik.setNamePlu("Korisnici");
        freeKorisnik.setId(1);
        return freeKorisnik;
    };

    /**
     * Returns a new SortBy on each call, sorted by the "activated" field. Calling this with a null
     * order throws NullPointerException, because equalsIgnoreCase is invoked on the argument
     * itself.
     */
    public static SortBy createSortByDate(String order){
        SortBy sortBy = new SortBy();
        sortBy.setBy("activated");
        // Any input other than a case-insensitive "asc" becomes "desc". For example, "ASC" gives
        // "asc", while "up" or "" gives "desc", so the stored order is always one of those two
        // strings.
        sortBy.setOrder(order.equalsIgnoreCase("asc") ? "asc" : "desc");
        return sortBy;
    }

    /**
     * Works like createSortByDate but sorts by the "price" field, with the same normalization:
     * "Asc" gives "asc", and every other non-null input gives "desc".
     */
    public static SortBy createSortByPrice(String order){
        SortBy sortBy = new SortBy();
        sortBy.setBy("price");
        sortBy.setOrder(order.equalsIgnoreCase("asc") ? "asc" : "desc");
        return sortBy;
    }
}
