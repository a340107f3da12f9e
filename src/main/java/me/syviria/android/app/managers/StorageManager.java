/*
 * Stores app data under fixed string keys through the Stash library and reads it back in later
 * sessions, with a single shared instance returned by getInstance. Most getters and setters are
 * thin pairs over the same key, so a value written by a setter is what the matching getter
 * returns. Categories, groups, the origin ad and ad units live only in static fields and are never
 * written to Stash, so they exist only for the life of the process. A few methods do
 * read-modify-write sequences: favourites, recent searches, tags, chat notifications, version logs
 * and the retry counter. clearAll wipes Stash and the local cache but carries the version logs
 * over the wipe.
 */
package me.syviria.android.app.managers;

import android.os.Environment;
import android.util.Pair;

import com.fxn.stash.Stash;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.managers.ads.Tags;
import me.syviria.android.app.server.apiCallControllers.search.SearchHit;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.RegistracijaKorisnika.KorisnickiPodaciResponse;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.UserInfo;
import me.syviria.android.app.server.model.adunits.AdPosition;
import me.syviria.android.app.server.model.boughtItems.BoughtItem;
import me.syviria.android.app.server.model.cart.CartResponseItem;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.server.model.settings.Settings;
import me.syviria.android.app.util.LogUtil;

/**
 * Singleton Storage Manager Class. Manages storing data to LocalMemory and retrieving it later in another session.
 */
public class StorageManager {

    /**
     * Shared Gson instance, created once in the static initializer when the class loads.
     */
    public static final Gson gson;
    private static final String TAG = StorageManager.class.getSimpleName();
    /**
     * Each constant is the Stash key for one stored value; changing a key's text makes data
     * already saved under the old text unreachable by these methods.
     */
    private static final String CURRENT_AD_RETRY_COUNT = "current_ad_retry_count";
    private static final String USER_LOGGED_IN = "logged";
    private static final String GARAGE_ITEMS = "garage_items";
    private static final String TOKEN = "tokennN";
    private static final String SYNC_INFO = "syncInfo";
    private static final String INFO_OPEN = "is_info_open";
    private static final String LAST_FIREBASE_ID = "LAST_FIREBASE_ID";
    private static final String KORISNIK_PROFIL = "korisnickiPorofil";
    private static final String USER_COUNTERS_FOR_MENU = "korisnickiBrojaciDrawera";
    private static final String USER_INFO = "user_info";
    private static final String RECENT_SEARCH = "recent_search";
    private static final String SAVED_ADS = "saved_ads";
    private static final String SAVED_USERS = "saved_users";
    private static final String FROM_AD = "from_ad";
    private static final String NOTIFICATIONS = "notifications";
    private static final String UNREAD_CHAT_COUNT = "unread_chat_count";
    private static final String CHAT_IMAGES = "chat_images";
    private static final String NOTIFICATIONS_ALLOWED = "notifications_allowed";
    private static final String NOTIFICATION_CHAT_MAP = "NOTIFICATION_CHAT_MAP";
    private static final String CATEGORIES_MAP = "categories_map";
    private static final String GROUPS = "groups";
    private static final String CART_ITEMS = "cart_items";
    private static final String BOUGHT_ITEMS = "bought_items";
    private static final String SETTINGS = "settings";
    private static final String AD_UNITS = "ad_units";
    private static final String CHAT_CONVERSATIONS = "chat_conversations";
    private static final String SAVED_SEARCH_COUNT = "saved_search_count";
    private static final String IS_PHONE_VERIFIED = "is_phone_verified";
    private static final String CURRENT_PHONE = "current_phone";
    private static final String VERSION_LOG = "update_version_log";
    private static final String SHOULD_UPDATE = "should_update";
    private static final String GLEDAJ_OGLASE = "gledaj_oglase";

    private static final String AD_TAGS = "ad_tags";
    private static final String USER_STATUS = "user_status";


    /**
     * These static fields are memory-only and are never persisted, so they are empty again after a
     * process restart until their setters run.
     */
    private static KategorijaResponse categories;
    private static List<GrupeResponse.Group> groups;
    private static Ad fromAd;

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final StorageManager instance = new StorageManager();

    static {
        gson = new Gson();
    }

    private StorageManager() {}


    /**
     * Deletes all chat images from disk.
     */
    public static void deleteChatImages() {
        // Runs on a new background thread, so the files may still exist when this method returns,
        // including when it is called from clearAll.
        new Thread(() -> {
            try {
                File filesDir = new File(SyviriaApp.getInstance().getApplicationContext().getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES
                ).getPath());
                // Looks in the app's external Pictures folder for a direct subfolder named "Chat";
                // if either is missing there is nothing to delete.
                if (!filesDir.isDirectory()) return;
                File chatDir = null;
                for (File f : filesDir.listFiles()) {
                    if (!f.isDirectory()) continue;
                    if ("Chat".equals(f.getName())) {
                        chatDir = f;
                        break;
                    }
                }
                if (chatDir == null) return;
                File[] files = chatDir.listFiles();
                // Deletes only the direct children of the Chat folder. File.delete removes a
                // directory only when it is empty, so the folder itself is removed only if every
                // child deletion succeeded.
                for (File file : files) {
                    file.delete();
                }

                chatDir.delete();

            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance()
                        .getApplicationContext()).printException(e);
            }
        }).start();
    }

    /**
     * @return instance of StorageManager used for calling its public methods.
     */
    public static StorageManager getInstance() {
        return instance;
    }

    /**
     * Maps a message id to an image path, creating the map when none is stored; a second call with
     * the same id replaces the earlier path.
     */
    public void addChatImage(String messageId, String path) {
        Map<String, String> map = getChatImages();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(messageId, path);
        Stash.put(CHAT_IMAGES, map);
    }

    /**
     * Appends a pair of conversation id and notification id without checking for duplicates, then
     * stores and returns the whole updated list.
     */
    public List<Pair<Integer, Integer>> addChatNotifications(int conversationId, int notificationId) {
        List<Pair<Integer, Integer>> notificationsMap =
                Stash.getArrayList(NOTIFICATION_CHAT_MAP, IntPair.class);
        if (notificationsMap == null) {
            notificationsMap = new ArrayList<>();
        }

        notificationsMap.add(new Pair<>(conversationId, notificationId));
        Stash.put(NOTIFICATION_CHAT_MAP, notificationsMap);

        return notificationsMap;
    }

    /**
     * Appends the ids to the stored list without removing repeats, so an id added twice is stored
     * twice.
     */
    public void addFavoriteAds(List<Integer> adIds) {
        List<Integer> favoriteAds = getFavoriteAds();
        favoriteAds.addAll(adIds);
        Stash.put(SAVED_ADS, favoriteAds);
    }

    public void addFavoriteUsers(List<Integer> userIds) {
        List<Integer> favoriteUsers = getFavoriteUsers();
        favoriteUsers.addAll(userIds);
        Stash.put(SAVED_USERS, favoriteUsers);
    }

    /**
     * Rebuilds the list with the new hit first, followed by the older hits minus nulls and any
     * entry equal to the new hit, so a repeated search moves to the top instead of appearing
     * twice. Example: stored [A, B]; adding B gives [B, A].
     */
    public void addRecentSearch(SearchHit searchHit) {
        List<SearchHit> searchHits = Stash.getArrayList(RECENT_SEARCH, SearchHit.class);
        List<SearchHit> updatedSearchHits = new ArrayList<>();
        updatedSearchHits.add(searchHit); // we add latest search to top
        for (int i = 0; i < searchHits.size(); i++)
            if (searchHits.get(i) != null)
                if (!searchHit.equals(searchHits.get(i)))
                    updatedSearchHits.add(searchHits.get(i));
        Stash.put(RECENT_SEARCH, updatedSearchHits);
    }

    /**
     * Merges the given tags into the stored ones with putAll and saves the merged object under
     * AD_TAGS.
     */
    public void addTags(Tags tags) {
        Tags sentTags = getTags();
        if (sentTags != null) {
            sentTags.putAll(tags);
            tags = sentTags;
        }
        Stash.put(AD_TAGS, tags);
    }

    /**
     * Keyed by the log text with its critical flag as the value, so adding the same text again
     * overwrites its flag.
     */
    public void addVersionLog(String log, Boolean isCritical) {
        Map<String, Boolean> versionLogs = getVersionLogs();

        if (versionLogs == null)
            versionLogs = new HashMap<>();

        versionLogs.put(log, isCritical);
        Stash.put(VERSION_LOG, versionLogs);
    }

    public void allowNotifications(boolean isChecked) {
        Stash.put(NOTIFICATIONS_ALLOWED, isChecked);
    }

    /**
     * Defaults to true, so notifications count as allowed until allowNotifications(false) has been
     * stored.
     */
    public boolean areNotificationsAllowed() {
        return Stash.getBoolean(NOTIFICATIONS_ALLOWED, true);
    }

    /**
     * The order matters: the version logs are read before Stash.clearAll and written back after
     * it, so they are the one stored value that survives a full reset. The in-memory categories
     * and groups are also cleared, along with LocalCache.
     */
    public void clearAll() {
        deleteChatImages();
        Map<String, Boolean> versionLogs = getVersionLogs();
        Stash.clearAll();
        groups = null;
        categories = null;
        LocalCache.getInstance().clearAll();
        setVersionLogs(versionLogs);
    }

    public void clearRecentSearches() {
        Stash.put(RECENT_SEARCH, new ArrayList<>());
    }

    /**
     * Returns the in-memory map set by setAdUnits; it starts as an empty HashMap.
     */
    public Map<String, AdPosition> getAdUnits() {
        return adUnits;
    }

    public List<BoughtItem> getBoughtItems() {
        return Stash.getArrayList(BOUGHT_ITEMS, BoughtItem.class);
    }

    public List<CartResponseItem> getCartItems() {
        return Stash.getArrayList(CART_ITEMS, CartResponseItem.class);
    }

    public KategorijaResponse getCategories() {
        return categories;
    }

    public Map getCategoriesMap() {
        return Stash.getObject(CATEGORIES_MAP, Map.class);
    }

    public Map<String, String> getChatImages() {
        return Stash.getObject(CHAT_IMAGES, HashMap.class);
    }

    public List<Pair<Integer, Integer>> getChatNotifications() {
        return Stash.getArrayList(NOTIFICATION_CHAT_MAP, IntPair.class);
    }

    public KorisnickiPodaciResponse getDrawerProfileCounters() {
        return Stash.getObject(USER_COUNTERS_FOR_MENU, KorisnickiPodaciResponse.class);
    }

    public List<Integer> getFavoriteAds() {
        return Stash.getArrayList(SAVED_ADS, Integer.class);
    }

    public List<Integer> getFavoriteUsers() {
        return Stash.getArrayList(SAVED_USERS, Integer.class);
    }

    public Ad getFromAd() {
        return fromAd;
    }

    public int getGarageItemsCount() {
        return Stash.getInt(GARAGE_ITEMS);
    }

    public List<GrupeResponse.Group> getGroups() {
        return groups;
    }

    public String getLastFirebaseId() {
        return Stash.getString(LAST_FIREBASE_ID);
    }

    public List<Notification> getNotifications() {
        return Stash.getArrayList(NOTIFICATIONS, Notification.class);
    }

    public String getPhone() {
        return Stash.getString(CURRENT_PHONE);
    }

    public List<SearchHit> getRecentSearches() {
        return Stash.getArrayList(RECENT_SEARCH, SearchHit.class);
    }

    public int getRetryCount() {
        return Stash.getInt(CURRENT_AD_RETRY_COUNT);
    }

    public int getSavedSearchCount() {
        return Stash.getInt(SAVED_SEARCH_COUNT);
    }

    public Settings getSettings() {
        return Stash.getObject(SETTINGS, Settings.class);
    }

    /**
     * When nothing is stored, creates an empty Tags and saves it right away, so later calls read
     * back the same stored empty object.
     */
    public Tags getTags() {
        Tags tags = Stash.getObject(AD_TAGS, Tags.class);
        if (tags == null) {
            tags = new Tags();
            Stash.put(AD_TAGS, tags);
        }
        return tags;
    }

    public String getToken() {
        return Stash.getString(TOKEN);
    }

    /**
     * Returns 0 when no unread count has been stored.
     */
    public int getUnreadCount() {
        return Stash.getInt(UNREAD_CHAT_COUNT, 0);
    }

    public User getUserData() {
        return Stash.getObject(KORISNIK_PROFIL, User.class);
    }

    public UserInfo getUserInfo() {
        return Stash.getObject(USER_INFO, UserInfo.class);
    }

    public int getUserStatus() {
        return Stash.getInt(USER_STATUS);
    }

    public Map<String, Boolean> getVersionLogs() {
        return Stash.getObject(VERSION_LOG, HashMap.class);
    }

    /**
     * Storing a pair of empty strings makes isPhoneVerified return false for any number and brand,
     * because it rejects empty parts.
     */
    public void inverifyPhone() {
        Stash.put(IS_PHONE_VERIFIED, new Pair<>("", ""));
    }

    public boolean isGledajOglase() {
        return Stash.getBoolean(GLEDAJ_OGLASE);
    }

    public boolean isInfoLayoutOpen() {
        return Stash.getBoolean(INFO_OPEN, false);
    }

    /**
     * Returns true only when a pair is stored, both of its parts are non-empty and they equal the
     * given number and brand. Example: after setPhoneVerified("123", "X"), the arguments ("123",
     * "X") give true and ("123", "Y") give false.
     */
    public boolean isPhoneVerified(String broj, String brend) {
        final Pair phoneBrand = Stash.getObject(IS_PHONE_VERIFIED, Pair.class);
        return !(null == phoneBrand ||
                phoneBrand.first.toString().length() == 0 ||
                phoneBrand.second.toString().length() == 0 ||
                !phoneBrand.first.equals(broj) ||
                !phoneBrand.second.equals(brend));
    }

    /**
     * Login state is derived from the stored user profile having a non-empty username; the flag
     * written by setUserLoggedIn is not read here.
     */
    public boolean isUserLoggedIn() {
        // check if user is logged in with a non-empty username
        return (null != StorageManager.getInstance().getUserData() &&
                null != StorageManager.getInstance().getUserData().getUsername() &&
                !StorageManager.getInstance().getUserData().getUsername().isEmpty());
    }

    /**
     * Collects the notification ids of every pair whose first value equals the conversation id,
     * removes those pairs, saves the rest and returns the removed ids. When nothing is stored, it
     * returns an empty list and writes nothing.
     */
    public List<Integer> removeChatNotifications(int conversationId) {
        List<IntPair> notificationsMap =
                Stash.getArrayList(NOTIFICATION_CHAT_MAP, IntPair.class);
        if (notificationsMap == null) {
            return new ArrayList<>();
        }
        List<Integer> removedIds = new ArrayList<>();
        List<Integer> toRemove = new ArrayList<>();
        // Indexes are gathered from the end towards the start, so toRemove is in descending order
        // and removing a higher index first keeps the lower indexes valid. Example: for
        // [(5,10),(7,11),(5,12)] and conversation 5, indexes 2 and then 0 are removed, returning
        // [12, 10] and leaving [(7,11)].
        for (int i = notificationsMap.size() - 1; i >= 0; --i) {
            IntPair pair = notificationsMap.get(i);
            if (pair.first == conversationId) {
                removedIds.add(pair.second);
                toRemove.add(i);
            }
        }
        // The loop variable is a primitive int, so this calls List.remove(int index), not
        // remove(Object).
        for (int i : toRemove) {
            notificationsMap.remove(i);
        }
        Stash.put(NOTIFICATION_CHAT_MAP, notificationsMap);
        return removedIds;
    }

    /**
     * removeAll drops every occurrence of each given id, including the repeats that addFavoriteAds
     * can create.
     */
    public void removeFavoriteAds(List<Integer> adIds) {
        List<Integer> favoriteAds = getFavoriteAds();
        favoriteAds.removeAll(adIds);
        Stash.put(SAVED_ADS, favoriteAds);
    }

    public void removeFavoriteUsers(List<Integer> userIds) {
        List<Integer> favoriteUsers = getFavoriteUsers();
        favoriteUsers.removeAll(userIds);
        Stash.put(SAVED_USERS, favoriteUsers);
    }

    /**
     * List.remove(Object) removes only the first entry equal to the hit.
     */
    public void removeRecentSearche(SearchHit searchHit) {
        List<SearchHit> searchHits = Stash.getArrayList(RECENT_SEARCH, SearchHit.class);
        searchHits.remove(searchHit);
        Stash.put(RECENT_SEARCH, searchHits);
    }

    /**
     * Only the keys of the given tags matter; each one is removed from the stored tags whatever
     * its value.
     */
    public void removeTags(Tags tags) {
        Tags savedTags = getTags();
        if (savedTags == null) savedTags = new Tags();
        else {
            for (String key : tags.keySet()) {
                savedTags.remove(key);
            }
        }
        Stash.put(AD_TAGS, savedTags);
    }

    public void resetTags() {
        Stash.put(AD_TAGS, new Tags());
    }

    /**
     * Read-modify-write of the stored counter: each call adds one to the current value.
     */
    public void retryCount() {
        Stash.put(CURRENT_AD_RETRY_COUNT, Stash.getInt(CURRENT_AD_RETRY_COUNT) + 1);
    }

    public void saveAccessToken(String accessToken) {
        Stash.put(TOKEN, accessToken);
    }

    public void saveDrawerProfileCounters(KorisnickiPodaciResponse korisnickiPodaciResponse) {
        Stash.put(USER_COUNTERS_FOR_MENU, korisnickiPodaciResponse);
    }

    public void saveUserData(User userData) {
        Stash.put(KORISNIK_PROFIL, userData);
    }

    /**
     * A null map is ignored, so the previously set ad units stay in place.
     */
    public void setAdUnits(Map<String, AdPosition> adUnits) {
        if (adUnits == null) return;
        this.adUnits = adUnits;
    }

    public void setBoughtItems(List<BoughtItem> boughtItems) {
        Stash.put(BOUGHT_ITEMS, boughtItems);
    }

    public void setCartItems(List<CartResponseItem> cartItems) {
        Stash.put(CART_ITEMS, cartItems);
    }

    public void setCategories(KategorijaResponse response) {
        categories = response;
    }

    public void setCategoriesMap(Map<Integer, Object> map) {
        Stash.put(CATEGORIES_MAP, map);
    }

    public void setChatImages(Map<String, String> paths) {
        Stash.put(CHAT_IMAGES, paths);
    }

    public void setFavoriteAds(List<Integer> adIds) {
        Stash.put(SAVED_ADS, adIds);
    }

    public void setFavoriteUsers(List<Integer> userIds) {
        Stash.put(SAVED_USERS, userIds);
    }

    public void setFromAd(Ad fromAd) {
        this.fromAd = fromAd;
    }

    public void setGarageItemsCount(int count) {
        Stash.put(GARAGE_ITEMS, count);
    }

    public void setGledajOglase(boolean isChecked) {
        Stash.put(GLEDAJ_OGLASE, isChecked);
    }

    public void setGroups(List<GrupeResponse.Group> groups) {
        this.groups = groups;
    }

    public void setInfoLayoutOpen(boolean isOpen) {
        Stash.put(INFO_OPEN, isOpen);
    }

    public void setLastFirebaseId(String refreshedToken) {
        Stash.put(LAST_FIREBASE_ID, refreshedToken);
    }

    public void setNotifications(List<Notification> notifications) {
        Stash.put(NOTIFICATIONS, notifications);
    }

    public void setPhone(String phoneNumber) {
        Stash.put(CURRENT_PHONE, phoneNumber);
    }

    public void setPhoneVerified(String mobile, String model) {
        Stash.put(IS_PHONE_VERIFIED, new Pair<>(mobile, model));
    }

    public void setRetryCount(int n) {
        Stash.put(CURRENT_AD_RETRY_COUNT, n);
    }

    public void setSavedSearchCount(int savedSearchCount) {
        Stash.put(SAVED_SEARCH_COUNT, savedSearchCount);
    }

    public void setSettings(Settings settings) {
        Stash.put(SETTINGS, settings);
    }

    public void setShouldUpdate(boolean update) {
        Stash.put(SHOULD_UPDATE, update);
    }

    public void setUnreadCount(int count) {
        Stash.put(UNREAD_CHAT_COUNT, count);
    }

    public void setUserInfo(UserInfo userInfo) {
        Stash.put(USER_INFO, userInfo);
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        Stash.put(USER_LOGGED_IN, userLoggedIn);
    }

    public void setUserStatus(int status) {
        Stash.put(USER_STATUS, status);
    }

    public void setVersionLogs(Map<String,Boolean> logs) {
        Stash.put(VERSION_LOG, logs);
    }

    public boolean shouldUpdate() {
        return Stash.getBoolean(SHOULD_UPDATE);
    }


    /**
     * Passed as the element class when the notification-chat list is read from Stash, so entries
     * come back as integer pairs whose first and second values are compared and collected in
     * removeChatNotifications.
     */
    class IntPair extends Pair<Integer, Integer> {
        public IntPair(Integer f, Integer s) {
            super(f, s);
        }
    }

    /**
     * In-memory only and never written to Stash; it is shared by all callers through the static
     * field.
     */
    private static Map<String, AdPosition> adUnits = new HashMap<>();

}
