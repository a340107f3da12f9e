/*
 * Turns each screen of the app into a named navigation call on the main fragment container. Every
 * method first asks getFragmentFromBackStack to return to an existing back stack entry under the
 * screen's tag. Only when nothing was popped does it build the fragment through that class's
 * newInstance, so the arguments passed are used only for a fresh fragment. Methods starting with
 * add stack the new fragment over a caller-supplied fragment that stays hidden beneath it, while
 * most others replace the container content and discard earlier overlays. A single cached instance
 * is shared until clear is called.
 */
package me.syviria.android.app.fragments.handler;

import android.app.Activity;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.agents.AgentCreateFragment;
import me.syviria.android.app.fragments.agents.AgentsListFragment;
import me.syviria.android.app.fragments.aktivniDodaci.AktivniDodaciFragment;
import me.syviria.android.app.fragments.boughtItems.BoughtItemFragment;
import me.syviria.android.app.fragments.boughtItems.BoughtItemsFragment;
import me.syviria.android.app.fragments.cart.CartFragment;
import me.syviria.android.app.fragments.chat.conversation.MessagesFragment;
import me.syviria.android.app.fragments.chat.list.ChatListFragment;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragment;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.ListaSlikaFragment;
import me.syviria.android.app.fragments.grupe.Breadcrumb;
import me.syviria.android.app.fragments.grupe.GrupeFragment;
import me.syviria.android.app.fragments.mojPaket.MojPaketFragment;
import me.syviria.android.app.fragments.mojProfil.KontaktPodaciFragment;
import me.syviria.android.app.fragments.mojProfil.MojaAdresaFragment;
import me.syviria.android.app.fragments.mojProfil.OsnovneInformacijeFragment;
import me.syviria.android.app.fragments.mojiOglasi.MojiOglasiFragment;
import me.syviria.android.app.fragments.notifications.NotificationFragment;
import me.syviria.android.app.fragments.notifications.NotificationsFragment;
import me.syviria.android.app.fragments.podesavanja.PodesavanjaFragment;
import me.syviria.android.app.fragments.pregledOglasa.PregledOglasaFragment;
import me.syviria.android.app.fragments.pregledOglasa.prijavaOglasa.PrijavaOglasaFragment;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.fragments.pretraga.TekstualnaPretragaFragment;
import me.syviria.android.app.fragments.prodavnice.ProdavnicaDetaljiFragment;
import me.syviria.android.app.fragments.prodavnice.ProdavniceFragment;
import me.syviria.android.app.fragments.promenaLozinke.PromenaLozinkeFragment;
import me.syviria.android.app.fragments.promoOnline.PromoOnlineFragment;
import me.syviria.android.app.fragments.sacuvanePretrage.SacuvanePretrageFragment;
import me.syviria.android.app.fragments.sacuvaniOglasi.SacuvaniOglasiFragment;
import me.syviria.android.app.fragments.sacuvaniProfili.SacuvaniProfiliFragment;
import me.syviria.android.app.fragments.smsOglasi.SmsOglasiFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;
import me.syviria.android.app.fragments.tehnickiPregled.TehnickiPregledFragment;
import me.syviria.android.app.fragments.transfer.TransferFragment;
import me.syviria.android.app.fragments.webview.WebViewFragment;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.boughtItems.BoughtItem;
import me.syviria.android.app.server.model.chat.Conversation;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;

public class FragmentSetter extends FragmentHandler {
    private static final String TAG = FragmentSetter.class.getSimpleName();

    /**
     * This cache is separate from the one in the parent class; getInstance here hides the parent's
     * static method of the same name.
     */
    private static FragmentSetter instance;

    public FragmentSetter(Activity act) {
        super(act);
    }

    /**
     * Dropping the cached instance makes the next getInstance build a handler for the activity it
     * is given.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * Unlike the parent's version, the activity is used only when nothing is cached, so a call
     * from another activity gets the handler still bound to the first one until clear resets it.
     */
    public static FragmentSetter getInstance(Activity act) {
        if (instance == null) {
            instance = new FragmentSetter(act);
        }
        return instance;
    }

    /**
     * The conversation is shown over oldFragment, which stays in the container hidden, so popping
     * this entry shows oldFragment again.
     */
    public void addChatFragment(Fragment oldFragment, Conversation conversation) {
        if (!getFragmentFromBackStack(MessagesFragment.TAG)) {
            addFragment(oldFragment, MessagesFragment.newInstance(conversation), MessagesFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * The breadcrumb may be null, as the shorter overload passes; the image list goes to the new
     * fragment together with the ad being created.
     */
    public void addDodajNoviOglasFragment(Fragment oldFragment, String title, Breadcrumb breadcrumb, Ad noviOglas, LinkedList<MediaSlike> image) {
        if (!getFragmentFromBackStack(DodajNoviOglasFragment.TAG)) {
            addFragment(oldFragment, DodajNoviOglasFragment.newInstance(title, breadcrumb, noviOglas, image), DodajNoviOglasFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * Delegates with a null breadcrumb, so both overloads share the same tag and back stack check.
     */
    public void addDodajNoviOglasFragment(Fragment oldFragment, String title, Ad noviOglas, LinkedList<MediaSlike> imageList) {
        addDodajNoviOglasFragment(oldFragment, title, null, noviOglas, imageList);
    }

    /**
     * Overlay counterpart of setListaSlikaFragment: it passes the image list rather than a
     * breadcrumb and keeps oldFragment hidden below.
     */
    public void addListaSlikaFragment(Fragment oldFragment, String title, Ad noviOglas, LinkedList<MediaSlike> imageList) {
        if (!getFragmentFromBackStack(ListaSlikaFragment.TAG)) {
            addFragment(oldFragment, ListaSlikaFragment.newInstance(title, noviOglas, imageList), ListaSlikaFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * Shows ad details over oldFragment; setPregledOglasaFragment opens the same fragment type by
     * replacing the container instead.
     */
    public void addPregledOglasaFragment(Fragment oldFragment, OglasDetaljiPregledResponse response) {
        if (!getFragmentFromBackStack(PregledOglasaFragment.TAG)) {
            addFragment(oldFragment, PregledOglasaFragment.newInstance(response), PregledOglasaFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * Overlay counterpart of setProdavnicaDetaljiFragment(String), using the same tag for its back
     * stack check.
     */
    public void addProdavnicaDetaljiFragment(Fragment oldFragment, String username) {
        if (!getFragmentFromBackStack(ProdavnicaDetaljiFragment.TAG)) {
            addFragment(oldFragment, ProdavnicaDetaljiFragment.newInstance(username), ProdavnicaDetaljiFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * Public route to clearBackStack: it pops every entry and empties the shared record of shown
     * fragments.
     */
    public void clearPopStack() {
        clearBackStack();
    }

    /**
     * The agent is handed to the create screen; if an AgentCreateFragment entry is popped to
     * instead, this agent is not used.
     */
    public void setAgentFragment(Agent agent) {
        if (!getFragmentFromBackStack(AgentCreateFragment.TAG)) {
            replaceFragment(AgentCreateFragment.newInstance(agent), AgentCreateFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setAgentsListFragment() {
        if (!getFragmentFromBackStack(AgentsListFragment.TAG)) {
            replaceFragment(AgentsListFragment.newInstance(), AgentsListFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setAktivniDodaciFragment() {
        if (!getFragmentFromBackStack(AktivniDodaciFragment.TAG)) {
            replaceFragment(AktivniDodaciFragment.newInstance(), AktivniDodaciFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * Despite the set prefix, this stacks the item details over oldFragment instead of replacing
     * the container, so the fragment beneath is hidden, not removed.
     */
    public void setBoughtItemFragment(Fragment oldFragment, BoughtItem boughtItem) {
        if (!getFragmentFromBackStack(BoughtItemFragment.TAG)) {
            addFragment(oldFragment, BoughtItemFragment.newInstance(boughtItem), BoughtItemFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setBoughtItemsFragment() {
        if (!getFragmentFromBackStack(BoughtItemsFragment.TAG)) {
            replaceFragment(BoughtItemsFragment.newInstance(), BoughtItemsFragment.TAG, R.id.main_fragment_container);
        }
    }
    /**
     * Variant that passes one bought item to the list screen; it shares its tag with the
     * no-argument version, so whichever entry exists is popped to first.
     */
    public void setBoughtItemsFragment(BoughtItem boughtItem) {
        if (!getFragmentFromBackStack(BoughtItemsFragment.TAG)) {
            replaceFragment(BoughtItemsFragment.newInstance(boughtItem), BoughtItemsFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setCartFragment() {
        if (!getFragmentFromBackStack(CartFragment.TAG)) {
            replaceFragment(CartFragment.newInstance(), CartFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setChatFragment(Conversation conversation) {
        if (!getFragmentFromBackStack(MessagesFragment.TAG)) {
            replaceFragment(MessagesFragment.newInstance(conversation), MessagesFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * sellerId goes to the fragment together with the conversation; the shorter overload omits it.
     */
    public void setChatFragment(Conversation conversation, int sellerId) {
        if (!getFragmentFromBackStack(MessagesFragment.TAG)) {
            replaceFragment(MessagesFragment.newInstance(conversation, sellerId), MessagesFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setChatListFragment() {
        if (!getFragmentFromBackStack(ChatListFragment.TAG)) {
            replaceFragment(ChatListFragment.newInstance(), ChatListFragment.TAG, R.id.main_fragment_container);
        }
    }
    /**
     * Variant that builds the list through ChatListFragment.newInstance(int) with the given
     * sellerId.
     */
    public void setChatListFragment(int sellerId) {
        if (!getFragmentFromBackStack(ChatListFragment.TAG)) {
            replaceFragment(ChatListFragment.newInstance(sellerId), ChatListFragment.TAG, R.id.main_fragment_container);
        }
    }
    /**
     * The three flags, the user and the ids go unchanged to GrupeFragment.newInstance, which
     * decides their meaning.
     */
    public void setGrupePretragaFragment(boolean moj_profil, User user, List<Integer> ids, boolean naslovna, boolean pretraga) {
        if (!getFragmentFromBackStack(GrupeFragment.TAG)) {
            replaceFragment(GrupeFragment.newInstance(moj_profil, user, ids, naslovna, pretraga), GrupeFragment.TAG, R.id.main_fragment_container);
        }
    }
    public void setKontaktPodaciFragment() {
        if (!getFragmentFromBackStack(KontaktPodaciFragment.TAG)) {
            replaceFragment(KontaktPodaciFragment.newInstance(), KontaktPodaciFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * Passes a null breadcrumb to the three-argument overload.
     */
    public void setListaSlikaFragment(String title, Ad noviOglas) {
        setListaSlikaFragment(title, noviOglas, null);
    }

    public void setListaSlikaFragment(String title, Ad noviOglas, Breadcrumb breadcrumb) {
        if (!getFragmentFromBackStack(ListaSlikaFragment.TAG)) {
            replaceFragment(ListaSlikaFragment.newInstance(title, noviOglas, breadcrumb), ListaSlikaFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setMojPaketFragment() {
        if (!getFragmentFromBackStack(MojPaketFragment.TAG)) {
            replaceFragment(MojPaketFragment.newInstance(), MojPaketFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setMojaAdresaFragment() {
        if (!getFragmentFromBackStack(MojaAdresaFragment.TAG)) {
            replaceFragment(MojaAdresaFragment.newInstance(), MojaAdresaFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setMojiOglasiFragment(String title, String stanje) {
        if (!getFragmentFromBackStack(MojiOglasiFragment.TAG)) {
            replaceFragment(MojiOglasiFragment.newInstance(title, stanje), MojiOglasiFragment.TAG, R.id.main_fragment_container);
        }
    }
    /**
     * This overload passes an ad and a flag instead of a title and a state string; both reach the
     * same fragment type under one tag.
     */
    public void setMojiOglasiFragment(Ad noviOglas, boolean b) {
        if (!getFragmentFromBackStack(MojiOglasiFragment.TAG)) {
            replaceFragment(MojiOglasiFragment.newInstance(noviOglas, b), MojiOglasiFragment.TAG, R.id.main_fragment_container);
        }
    }
    /**
     * Opens a single notification; setNotificationsFragment opens the list under its own tag.
     */
    public void setNotificationFragment(Notification notification) {
        if (!getFragmentFromBackStack(NotificationFragment.TAG)) {
            replaceFragment(NotificationFragment.newInstance(notification), NotificationFragment.TAG, R.id.main_fragment_container);
        }
    }
    public void setNotificationsFragment() {
        if (!getFragmentFromBackStack(NotificationsFragment.TAG)) {
            replaceFragment(NotificationsFragment.newInstance(), NotificationsFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * All five arguments go to OglasiFragment.newInstance in the same order.
     */
    public void setOglasiFragment(int setTitle, String title, String id, int i, SacuvanaPretraga pretraga) {
        if (!getFragmentFromBackStack(OglasiFragment.TAG)) {
            replaceFragment(OglasiFragment.newInstance(setTitle, title, id, i, pretraga), OglasiFragment.TAG, R.id.main_fragment_container);
        }
    }
    public void setOsnovneInformacijeFragment() {
        if (!getFragmentFromBackStack(OsnovneInformacijeFragment.TAG)) {
            replaceFragment(OsnovneInformacijeFragment.newInstance(), OsnovneInformacijeFragment.TAG, R.id.main_fragment_container);
        }
    }
    public void setPodesavanjaFragment() {
        // Uses the class's simple name, not a TAG constant, both for the back stack lookup and as
        // the fragment tag.
        if (!getFragmentFromBackStack(PodesavanjaFragment.class.getSimpleName())) {
            replaceFragment(PodesavanjaFragment.newInstance(), PodesavanjaFragment.class.getSimpleName(), R.id.main_fragment_container);
        }
    }

    public void setPregledOglasaFragment(OglasDetaljiPregledResponse response) {
        if (!getFragmentFromBackStack(PregledOglasaFragment.TAG)) {
            replaceFragment(PregledOglasaFragment.newInstance(response), PregledOglasaFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setPretragaPoKategorijiFragment(String title, String action) {
        if (!getFragmentFromBackStack(PretragaPoKategorijiFragment.TAG)) {
            replaceFragment(PretragaPoKategorijiFragment.newInstance(title, action), PretragaPoKategorijiFragment.TAG, R.id.main_fragment_container);
        }
    }
    public void setPretragaPoKategorijiFragment(String action, String title, User user) {
        if (!getFragmentFromBackStack(PretragaPoKategorijiFragment.TAG)) {
            replaceFragment(PretragaPoKategorijiFragment.newInstance(action, title, user), PretragaPoKategorijiFragment.TAG, R.id.main_fragment_container);
        }
    }
    /**
     * Third overload, which builds the category search from a saved search object.
     */
    public void setPretragaPoKategorijiFragment(SacuvanaPretraga pretraga) {
        if (!getFragmentFromBackStack(PretragaPoKategorijiFragment.TAG)) {
            replaceFragment(PretragaPoKategorijiFragment.newInstance(pretraga), PretragaPoKategorijiFragment.TAG, R.id.main_fragment_container);
        }
    }
    public void setPrijavaOglasaFragment(Ad noviOglas) {
        if (!getFragmentFromBackStack(PrijavaOglasaFragment.TAG)) {
            replaceFragment(PrijavaOglasaFragment.newInstance(noviOglas), PrijavaOglasaFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setProdavnicaDetaljiFragment(String username) {
        if (!getFragmentFromBackStack(ProdavnicaDetaljiFragment.TAG)) {
            replaceFragment(ProdavnicaDetaljiFragment.newInstance(username), ProdavnicaDetaljiFragment.TAG, R.id.main_fragment_container);
        }
    }
    /**
     * This overload takes a user id and a filter request instead of a username.
     */
    public void setProdavnicaDetaljiFragment(String userId, DinamickiFilterRequest filterRequest) {
        if (!getFragmentFromBackStack(ProdavnicaDetaljiFragment.TAG)) {
            replaceFragment(ProdavnicaDetaljiFragment.newInstance(userId, filterRequest), ProdavnicaDetaljiFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * A single id is wrapped in a one-element list. A call with exactly one int resolves here
     * rather than to the varargs overload, because Java prefers the fixed-arity method.
     */
    public void setProdavniceFragment(int id) {
        if (!getFragmentFromBackStack(ProdavniceFragment.TAG)) {
            ArrayList<Integer> ids = new ArrayList<>(1);
            ids.add(id);
            replaceFragment(ProdavniceFragment.newInstance(ids), ProdavniceFragment.TAG, R.id.main_fragment_container);
        }
    }
    /**
     * Copies the ids into a list in order: for example, setProdavniceFragment(3, 7) yields [3, 7].
     * A call with no arguments gives an empty list.
     */
    public void setProdavniceFragment(int... ids) {
        if (!getFragmentFromBackStack(ProdavniceFragment.TAG)) {
            ArrayList<Integer> id = new ArrayList<>(ids.length);
            for (int i : ids) {
                id.add(i);
            }
            replaceFragment(ProdavniceFragment.newInstance(id), ProdavniceFragment.TAG, R.id.main_fragment_container);
        }
    }
    public void setPromenaLozinkeFragment() {
        if (!getFragmentFromBackStack(PromenaLozinkeFragment.TAG)) {
            replaceFragment(PromenaLozinkeFragment.newInstance(), PromenaLozinkeFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setPromoOnlineFragment() {
        if (!getFragmentFromBackStack(PromoOnlineFragment.TAG)) {
            replaceFragment(PromoOnlineFragment.newInstance(), PromoOnlineFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setSacuvanePretrageFragment() {
        if (!getFragmentFromBackStack(SacuvanePretrageFragment.TAG)) {
            replaceFragment(SacuvanePretrageFragment.newInstance(), SacuvanePretrageFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setSacuvaniOglasiFragment() {
        if (!getFragmentFromBackStack(SacuvaniOglasiFragment.TAG)) {
            replaceFragment(SacuvaniOglasiFragment.newInstance(), SacuvaniOglasiFragment.TAG, R.id.main_fragment_container);
        }
    }
    public void setSacuvaniProfiliFragment() {
        if (!getFragmentFromBackStack(SacuvaniProfiliFragment.TAG)) {
            replaceFragment(SacuvaniProfiliFragment.newInstance(), SacuvaniProfiliFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setSmsOglasiFragment() {
        if (!getFragmentFromBackStack(SmsOglasiFragment.TAG)) {
            replaceFragment(SmsOglasiFragment.newInstance(), SmsOglasiFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setTehnickiPregledFragment() {
        if (!getFragmentFromBackStack(TehnickiPregledFragment.TAG)) {
            replaceFragment(TehnickiPregledFragment.newInstance(), TehnickiPregledFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * Passes a search string to the technical inspection screen; the no-argument overload builds
     * it without one.
     */
    public void setTehnickiPregledFragment(String pretragaTehnickiPregled) {
        if (!getFragmentFromBackStack(TehnickiPregledFragment.TAG)) {
            replaceFragment(TehnickiPregledFragment.newInstance(pretragaTehnickiPregled), TehnickiPregledFragment.TAG, R.id.main_fragment_container);
        }
    }

    public void setTekstualnaPretragaFragment() {
        // As in setPodesavanjaFragment, the tag is the simple class name rather than a TAG
        // constant.
        if (!getFragmentFromBackStack(TekstualnaPretragaFragment.class.getSimpleName())) {
            replaceFragment(TekstualnaPretragaFragment.newInstance(), TekstualnaPretragaFragment.class.getSimpleName(), R.id.main_fragment_container);
        }
    }

    /**
     * The username goes to the transfer screen through its newInstance.
     */
    public void setTransferFragment(String username) {
        if (!getFragmentFromBackStack(TransferFragment.TAG)) {
            replaceFragment(TransferFragment.newInstance(username), TransferFragment.TAG, R.id.main_fragment_container);
        }
    }

    /**
     * The url is given only to a newly built fragment; if a WebViewFragment entry is popped to,
     * that earlier instance with its own url is shown instead.
     */
    public void setWebViewFragment(String url) {
        if (!getFragmentFromBackStack(WebViewFragment.TAG)) {
            replaceFragment(WebViewFragment.newInstance(url), WebViewFragment.TAG, R.id.main_fragment_container);
        }
    }
}
