/*
 * Drives category browsing, turning a picked category, parent category, group or breadcrumb into
 * the next screen. The caller creates it with newInstance, onCreateView restores the mode from its
 * arguments, and the list view then reports each pick to transferTo. transferTo picks one mode in
 * a fixed order: shop, search, adding an ad, or plain browsing. Most modes build a saved search
 * plus a filter request and hand it to FragmentSetter. In plain browsing the full category and
 * group objects are first fetched and filled in. EquipmentCallback and SpecificationCallback use
 * the bound views and addAlreadySelected to show a deeper level of choices.
 */
package me.syviria.android.app.fragments.grupe;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.util.LogUtil;

public class GrupeFragment extends Fragment {

    public static String IS_FROM_PRODAVNICA = "is_from_prodavnica";
    public static String KORISNIK = "korisnik_objekat";
    public static String LISTA_ID_KATEGORIJA = "lista_id_kategorija";

    /**
     * This is static, so every GrupeFragment shares one value. newInstance resets it to null, and
     * transferTo overwrites it whenever a Child or Breadcrumb is picked.
     */
    private static Child selectedCategory = null;

    boolean fromProdavnica;

    User user;

    GrupeView grupeView;
    /**
     * newInstance keeps them in the arguments Bundle, and onCreateView copies them back, so each
     * instance keeps its own mode.
     */
    private static final String IS_DODAVANJE_OGLASA = "is_dodavanje_oglasa";
    private static final String IS_PRETRAGA = "is_pretraga";
    private boolean isDodavanjeOglasaLocal;
    private boolean isPretragaLocal;

    /**
     * The list of category ids is cast to Serializable, so the caller must pass a List
     * implementation that is serializable, such as ArrayList, or the cast fails.
     */
    public static GrupeFragment newInstance(boolean isFromProdavnica, User korisnik, List<Integer> lista_id_kategorija, boolean isDodavanjeOglasa, boolean isPretraga) {

        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_FROM_PRODAVNICA, isFromProdavnica);
        arguments.putSerializable(KORISNIK, korisnik);
        arguments.putSerializable(LISTA_ID_KATEGORIJA, (Serializable) lista_id_kategorija);
        arguments.putBoolean(IS_DODAVANJE_OGLASA, isDodavanjeOglasa);
        arguments.putBoolean(IS_PRETRAGA, isPretraga);
        selectedCategory = null;
        GrupeFragment fragment = new GrupeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static final String TAG = GrupeFragment.class.getSimpleName();

    @BindView(R.id.group_view)
    RecyclerView groupsView;

    @BindView(R.id.pretrazi_edit)
    EditText pretrazi_edit;

    @BindView(R.id.alreadySelected)
    LinearLayout alreadySelected;
    @BindView(R.id.nazad_btn_layout)
    LinearLayout nazad_btn_layout;
    @BindView(R.id.nazad_btn)
    Button nazad_btn;

    /**
     * Appends one chip to the alreadySelected row showing the child's title; calling it again
     * stacks another chip after the last one.
     */
    public void addAlreadySelected(final Child child) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // With a null parent, the root's layout attributes are not applied, and addView gives the
        // chip default layout params for the row.
        @SuppressLint("InflateParams")
        View v = inflater.inflate(R.layout.already_selected_layout, null);

        TextView text;
        Button button;
        ImageView backLayout;

        text = v.findViewById(R.id.text);
        button = v.findViewById(R.id.button);
        backLayout = v.findViewById(R.id.back);

        text.setText(child.getTitle());

        button.setOnClickListener(view -> {
            // The button removes only the last chip, whichever child it belongs to, and the count
            // check avoids removeViewAt(-1) on an empty row. It then opens the ads list for this
            // chip's child.
            if (alreadySelected.getChildCount() != 0) {
                alreadySelected.removeViewAt(alreadySelected.getChildCount() - 1);
            }
            FragmentSetter.getInstance(getActivity()).setOglasiFragment(child.getId(), child.getTitle(), child.getSeo(), -1, null);
        });

        backLayout.setOnClickListener(view -> {
            onBackPressed();
        });

        alreadySelected.addView(v);

    }

    /**
     * It returns false when the fragment is not visible, so a hidden fragment never consumes the
     * back press.
     */
    public boolean onBackPressed() {
        if (isVisible()) {
            return grupeView.onBackPressed();
        } else
            return false;
    }

    public GrupeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been set through newInstance; getArguments() is dereferenced
        // directly.
        user = (User) getArguments().getSerializable(KORISNIK);
        isDodavanjeOglasaLocal = getArguments().getBoolean(IS_DODAVANJE_OGLASA, false);
        isPretragaLocal = getArguments().getBoolean(IS_PRETRAGA, false);
        // Shop mode depends only on whether a User was passed, not on the IS_FROM_PRODAVNICA flag
        // stored in the arguments.
        fromProdavnica = user != null;
        // transferTo is passed as the selection callback, so every pick in the list view comes
        // back into this fragment.
        grupeView = new GrupeView(getActivity(), this::transferTo, !isDodavanjeOglasaLocal, inflater, container, getArguments());
        // Binding runs on GrupeView's root after it is built, filling the @BindView fields that
        // the callbacks and addAlreadySelected use.
        ButterKnife.bind(this, grupeView.getView());
        setHasOptionsMenu(true);
        return grupeView.getView();
    }


    /**
     * The branches are checked in order and only the first one runs. For example, with both search
     * and ad-adding flags true, the search branch wins. An object of a type no branch handles
     * still produces a filter with only sort (and, in shop mode, the user) set.
     */
    public void transferTo(Object object) {
        // Shop mode restricts every filter to the user's ads and opens the ads list at once,
        // sorted newest first.
        if (fromProdavnica) {
            SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();
            sacuvanaPretraga.setProdavnica(user);

            DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();
            dinamickiFilterRequest.setAdUser(user.getUserId());

            if (object instanceof Child) {
                Child child = (Child) object;
                selectedCategory = child;
                sacuvanaPretraga.setCategory(child.toCategory());

                dinamickiFilterRequest.setCategory(child.getId());
            } else if (object instanceof CategoryWithGroup) {
                CategoryWithGroup category = (CategoryWithGroup) object;
                sacuvanaPretraga.setParentCategory(category);

                dinamickiFilterRequest.setParentCategory(category.getId());
            } else if (object instanceof GrupeResponse.Group) {
                GrupeResponse.Group group = (GrupeResponse.Group) object;
                sacuvanaPretraga.setGroup(group);

                dinamickiFilterRequest.setGroup(group.getId());
            }
            dinamickiFilterRequest.setSortBy(Constants.DATE_DESC_OBJ);
            sacuvanaPretraga.setDinamickiFilterRequest(dinamickiFilterRequest);

            FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, sacuvanaPretraga);
        } else if (isPretragaLocal) {
            SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();

            DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();


            if (object instanceof Child) {
                Child child = (Child) object;
                selectedCategory = child;
                sacuvanaPretraga.setCategory(child.toCategory());

                dinamickiFilterRequest.setCategory(child.getId());
            } else if (object instanceof CategoryWithGroup) {
                CategoryWithGroup category = (CategoryWithGroup) object;
                sacuvanaPretraga.setParentCategory(category);

                dinamickiFilterRequest.setParentCategory(category.getId());
            } else if (object instanceof GrupeResponse.Group) {
                GrupeResponse.Group group = (GrupeResponse.Group) object;
                sacuvanaPretraga.setGroup(group);

                dinamickiFilterRequest.setGroup(group.getId());
            }
            dinamickiFilterRequest.setSortBy(Constants.DATE_DESC_OBJ);
            sacuvanaPretraga.setDinamickiFilterRequest(dinamickiFilterRequest);

            LocalCache.getInstance().ocistiDinamickiFilterKes();
            FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(sacuvanaPretraga);
        } else if (isDodavanjeOglasaLocal) {
            if (object instanceof Child) {
                Child child = (Child) object;
                selectedCategory = child;
                FragmentSetter.getInstance(getActivity()).setListaSlikaFragment(child.getSeo(), null);
            } else if (object instanceof Breadcrumb) {
                Breadcrumb breadcrumb = (Breadcrumb) object;
                selectedCategory = breadcrumb.getCategory();
                FragmentSetter.getInstance(getActivity()).setListaSlikaFragment(breadcrumb.getCategory().getSeo(), null, breadcrumb);
            }
        } else {
            SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();
            DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();

            if (object instanceof Child) {
                Child child = (Child) object;
                selectedCategory = child;
                sacuvanaPretraga.setCategory(child.toCategory());

                // A child whose id equals its parentCategory is a top-level category. For example,
                // with id 5 and parentCategory 5, only parentCategory=5 is sent, and the saved
                // category is cleared.
                if (child.getId() != child.getParentCategory()) {
                    dinamickiFilterRequest.setCategory(child.getId());
                    dinamickiFilterRequest.setGroup(child.getGroup());
                    dinamickiFilterRequest.setParentCategory(child.getParentCategory());
                } else {
                    sacuvanaPretraga.setCategory(null);
                    dinamickiFilterRequest.setParentCategory(child.getId());
                }
            } else if (object instanceof CategoryWithGroup) {
                CategoryWithGroup category = (CategoryWithGroup) object;
                sacuvanaPretraga.setParentCategory(category);

                dinamickiFilterRequest.setParentCategory(category.getId());
            } else if (object instanceof GrupeResponse.Group) {
                GrupeResponse.Group group = (GrupeResponse.Group) object;
                sacuvanaPretraga.setGroup(group);

                dinamickiFilterRequest.setGroup(group.getId());
                // A group also carries its parent category, so the filter names both levels.
                dinamickiFilterRequest.setParentCategory(group.getParentCategory());
            }
            dinamickiFilterRequest.setSortBy(Constants.DATE_DESC_OBJ);
            sacuvanaPretraga.setDinamickiFilterRequest(dinamickiFilterRequest);

            // Fill in the full category and group objects for the selected ids before opening the ads list
            KategorijeController.getCategoriesWithGroups(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {
                    try {

                        List<CategoryWithGroup> categoriesWithGroups = (List<CategoryWithGroup>) object;
                        for (CategoryWithGroup category : categoriesWithGroups) {

                            if (dinamickiFilterRequest.getParentCategory() != null && category.getId() == dinamickiFilterRequest.getParentCategory())
                                sacuvanaPretraga.setParentCategory(category);

                            // With neither a group nor a category id selected, only the parent
                            // category needs resolving, so its groups are skipped.
                            if (dinamickiFilterRequest.getGroup() == null && dinamickiFilterRequest.getCategory() == null)
                                continue;

                            for (GrupeResponse.Group group : category.groups) {

                                if (dinamickiFilterRequest.getGroup() != null && group.getId() == dinamickiFilterRequest.getGroup())
                                    sacuvanaPretraga.setGroup(group);

                                if (dinamickiFilterRequest.getCategory() != null)
                                    for (Child child : group.getCategories())
                                        if (child.getId() == dinamickiFilterRequest.getParentCategory()) {
                                            sacuvanaPretraga.setParentCategory(category);
                                            dinamickiFilterRequest.setCategory(child.getId());
                                            break;
                                        } else if (child.getId() == dinamickiFilterRequest.getCategory()) {
                                            sacuvanaPretraga.setCategory(child.toCategory());
                                            dinamickiFilterRequest.setCategory(child.getId());
                                            break;
                                        }
                            }
                        }

                        sacuvanaPretraga.setDinamickiFilterRequest(dinamickiFilterRequest);
                        FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, sacuvanaPretraga);

                    } catch (Exception e) {
                        LogUtil.printExceptions(e);
                        FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, sacuvanaPretraga);
                    }
                }

                @Override
                public void onError() {
                    FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, sacuvanaPretraga);
                }
            });
        }
    }
}
