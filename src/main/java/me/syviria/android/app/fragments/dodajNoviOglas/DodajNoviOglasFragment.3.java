package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.content.Intent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.managers.ActionBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.dodajOglas.DodajOglasResponse;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

/**
 * Shows the form for adding a new ad; the static maps below drive which fields are shown or hidden
 * based on spinner choices.
 */
public class DodajNoviOglasFragment extends Fragment
        implements
        DodajNoviOglasFragmentPresenter.View,
        DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener
{
    /**
     * Static, so shared by every instance of this fragment. Keyed by the spinner id as a String,
     * while depend uses Integer ids.
     */
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    /**
     * Spinner id, then a list of trigger values, then "show", "hide" or "same", then the items
     * whose keys are toggled.
     */
    public static HashMap<Integer, HashMap<List<String>, HashMap<String, List<Object>>>> depend = new HashMap<>();
    ListingAdapter listingAdapter;
    boolean isLoading;

    /**
     * If the fragment is detached, getActivity() returns null; the exception is caught and logged,
     * so the edit text is not updated.
     */
    private void forgottenEditText(EditTextModel editTextModel) {
        try {
            getActivity().runOnUiThread(() -> DodajNoviOglasFragment.this.applyForgottenEditText(editTextModel));
        } catch (Exception e1) {
            LogUtil.printExceptions(e1);
        }
    }

    private void forgottenSpinner(TextViewModel textViewModel) {
        try {
            getActivity().runOnUiThread(() -> DodajNoviOglasFragment.this.applyForgottenSpinner(textViewModel));
        } catch (Exception e1) {
            LogUtil.printExceptions(e1);
        }
    }

    /**
     * The ad is stored before the branch, so it is set even when no MainActivity instance exists
     * and nothing else runs.
     */
    private void gotoAllAds(DodajOglasResponse.SimpleUser simpleUser, Ad ada) {
        try {
            StorageManager.getInstance().setFromAd(ada);
            if (MainActivity.getInstance() != null) {
                if (simpleUser == null) {
                    FragmentSetter.getInstance(MainActivity.getInstance()).setOglasiFragment(
                            -1,
                            null,
                            null,
                            -1,
                            null);
                } else {
                    // All stored and static state must be cleared before the new token and user
                    // are saved, or clearAll would erase them.
                    StorageManager.getInstance().clearAll();
                    FragmentSetter.getInstance(MainActivity.getInstance()).clearPopStack();
                    FragmentSetter.clear();
                    ActionBarManager.clear();
                    StorageManager.getInstance().clearAll();

                    StorageManager.getInstance().saveAccessToken(simpleUser.getToken());
                    // Only the id is set on this user; the token is stored separately.
                    User user = new User();
                    user.setId(simpleUser.getId());
                    StorageManager.getInstance().saveUserData(user);
                    Intent i = new Intent(MainActivity.getInstance(),
                            SplashActivity.class);
                    // These flags start SplashActivity in a fresh task, and MainActivity is then
                    // finished, so the app restarts under the new session.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.getInstance().startActivity(i);
                    MainActivity.getInstance().finish();
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    // Collects the keys to hide and to show from the dependency rules, based on the
    // currently selected spinner values, then applies the visibility to each key.
    private void fixDepend() {
        Map<String, List<String>> helperDependList = new HashMap<String, List<String>>();
        helperDependList.put("hide", new ArrayList<>());
        helperDependList.put("show", new ArrayList<>());
        for (Integer id : depend.keySet()) {
            if (id == null) {
                continue;
            }
            HashMap<List<String>, HashMap<String, List<Object>>> dependForId = depend.get(id);
            if (dependForId == null || dependForId.size() == 0) {
                continue;
            }
            Object whichSelected = null;
            // The spinner map is keyed by String, so the Integer id has to be converted to match
            // it.
            if (dependSpinnersList.get(String.valueOf(id)) != null) {
                whichSelected = dependSpinnersList.get(String.valueOf(id)).getClickedItemSpinner();
            }
            // With no selection, the literal "Izaberi" is matched, so rules that list that value
            // still apply.
            if (whichSelected == null) {
                whichSelected = "Izaberi";
            }
            for (List<String> forA : dependForId.keySet()) {
                HashMap<String, List<Object>> showHide = dependForId.get(forA);
                for (String s : showHide.keySet()) {
                    if (showHide.get(s) == null) {
                        continue;
                    }
                    // A matching value applies "show" and "hide" as written. A non-matching value
                    // swaps them. "same" shows its keys either way.
                    if (Utils.includesIgnoreCase(forA, whichSelected.toString())) {
                        if (s.equalsIgnoreCase("show")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.SHOW);
                                // Null keys are dropped and each key is added once, so an item
                                // named by several rules is updated only once per list.
                                if (key != null && !helperDependList.get("show").contains(key)) {
                                    helperDependList.get("show").add(key);
                                }
                            }
                        } else if (s.equalsIgnoreCase("hide")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.HIDE);
                                if (key != null && !helperDependList.get("hide").contains(key)) {
                                    helperDependList.get("hide").add(key);
                                }
                            }
                        } else if (s.equalsIgnoreCase("same")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.SHOW);
                                if (key != null && !helperDependList.get("show").contains(key)) {
                                    helperDependList.get("show").add(key);
                                }
                            }
                        }
                    } else {
                        if (s.equalsIgnoreCase("show")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.HIDE);
                                if (key != null && !helperDependList.get("hide").contains(key)) {
                                    helperDependList.get("hide").add(key);
                                }
                            }
                        } else if (s.equalsIgnoreCase("hide")) {

                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.SHOW);
                                if (key != null && !helperDependList.get("show").contains(key)) {
                                    helperDependList.get("show").add(key);
                                }
                            }
                        } else if (s.equalsIgnoreCase("same")) {
                            for (Object simpleNamePair : showHide.get(s)) {
                                String key = SpinnerDodajOglasGenerator.getKey(simpleNamePair, SpinnerDodajOglasGenerator.DependType.SHOW);
                                if (key != null && !helperDependList.get("show").contains(key)) {
                                    helperDependList.get("show").add(key);
                                }
                            }
                        }


                    }
                }
            }
        }

        // All hides run before all shows, so a key in both lists ends up VISIBLE.
        for (String key : helperDependList.get("hide")) {
            SpinnerDodajOglasGenerator.updateKey(key, android.view.View.GONE);
        }

        for (String key : helperDependList.get("show")) {
            SpinnerDodajOglasGenerator.updateKey(key, android.view.View.VISIBLE);
        }

    }

}
