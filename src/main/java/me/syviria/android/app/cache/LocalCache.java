package me.syviria.android.app.cache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.server.model.LocalDataRegistration;
import me.syviria.android.app.server.model.UserType;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;

/**
 * In-memory cache for the running process; nothing here is written to disk.
 * <ul>
 * <li>get/set: API replies keyed by their request (filters, brands, services...).</li>
 * <li>get2/set2: longer-lived lists (groups, categories, specifications) and registration keys.</li>
 * <li>the search form state (spinners, edit texts, checkboxes, swap) that PretragaPoKategorijiFragment
 * restores when the form is rebuilt; ocistiDinamickiFilterKes() drops it.</li>
 * </ul>
 */
public class LocalCache {

    private static LocalCache instance;

    private final Map<String, Object> cache = new HashMap<>();
    private final Map<String, Object> cache2 = new HashMap<>();

    private LocalDataRegistration localDataRegistration;
    private List<UserType> userTypes;
    private GrupeResponse.Group selectedGroup;
    private LinkedList<String> adImages;

    private LinkedHashMap<String, TextViewModel> spinnersList;
    private LinkedHashMap<String, EditTextModel> editTextList;
    private LinkedHashMap<String, CheckboxModel> checkBoxList;
    private String swapp;
    private SwappAddAd swapps;

    public static synchronized LocalCache getInstance() {
        if (instance == null) {
            instance = new LocalCache();
        }
        return instance;
    }

    /**
     * The value is returned as stored; type only tells the caller what to expect. Null when the key
     * was never set.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        return (T) cache.get(key);
    }

    public void set(String key, Object value) {
        cache.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get2(String key, Class<T> type) {
        return (T) cache2.get(key);
    }

    public void set2(String key, Object value) {
        cache2.put(key, value);
    }

    /**
     * Created on first use, so it is never null.
     */
    public LocalDataRegistration getLocalDataRegistration() {
        if (localDataRegistration == null) {
            localDataRegistration = new LocalDataRegistration();
        }
        return localDataRegistration;
    }

    public List<UserType> getUserTypes() {
        return userTypes;
    }

    public void setUserTypes(List<UserType> userTypes) {
        this.userTypes = userTypes;
    }

    public void setSelectedGroup(GrupeResponse.Group selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    /**
     * Names of the images already uploaded for the ad being posted.
     */
    public LinkedList<String> getAdImages() {
        return adImages;
    }

    public void setAdImages(LinkedList<String> adImages) {
        this.adImages = adImages;
    }

    public LinkedHashMap<String, TextViewModel> getSpinnersList() {
        return spinnersList;
    }

    public void setSpinnersList(LinkedHashMap<String, TextViewModel> spinnersList) {
        this.spinnersList = spinnersList;
    }

    public LinkedHashMap<String, EditTextModel> getEditTextList() {
        return editTextList;
    }

    public void setEditTextList(LinkedHashMap<String, EditTextModel> editTextList) {
        this.editTextList = editTextList;
    }

    public LinkedHashMap<String, CheckboxModel> getCheckBoxList() {
        return checkBoxList;
    }

    public void setCheckBoxList(LinkedHashMap<String, CheckboxModel> checkBoxList) {
        this.checkBoxList = checkBoxList;
    }

    public String getSwapp() {
        return swapp;
    }

    public void setSwapp(String swapp) {
        this.swapp = swapp;
    }

    public SwappAddAd getSwapps() {
        return swapps;
    }

    public void setSwapps(SwappAddAd swapps) {
        this.swapps = swapps;
    }

    /**
     * Drops the saved search form state (spinners, edit texts, checkboxes and swap choice).
     */
    public void ocistiDinamickiFilterKes() {
        spinnersList = null;
        editTextList = null;
        checkBoxList = null;
        swapp = null;
        swapps = null;
    }

    /**
     * Empties everything, including the registration data (used on log-in and log-out). The user
     * types stay: they are the same for every user and are loaded only once, at start.
     */
    public void clearAll() {
        cache.clear();
        cache2.clear();
        localDataRegistration = null;
        selectedGroup = null;
        adImages = null;
        ocistiDinamickiFilterKes();
    }
}
