/*
 * Drives fragment transactions for one activity's FragmentManager and keeps two static lists in
 * step with what it shows. addFragment hides a current fragment and stacks a new one over it,
 * recording both as overlays. replaceFragment removes those overlays, swaps the container content
 * and forgets them. Both push a back stack entry named after the new fragment's class, hide the
 * soft keyboard first, and log failures instead of throwing. getFragmentFromBackStack lets callers
 * return to an existing entry by name before building a new fragment.
 */
package me.syviria.android.app.fragments.handler;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.util.Utils;

public class FragmentHandler {

    private static final String TAG = FragmentHandler.class.getSimpleName();

    private static FragmentHandler instance;
    /**
     * Fragments shown as overlays by addFragment, both the hidden one and the one placed on it.
     * replaceFragment removes each of them and empties the list. Because it is static, it is
     * shared by every handler instance.
     */
    private static List<Fragment> fragments = new ArrayList<>();
    /**
     * Every fragment passed to addFragment or replaceFragment, in call order. removeFragment drops
     * single entries and clearBackStack empties it.
     */
    public static List<Fragment> FRAGMENTS = new ArrayList<>();
    private Fragment lastFragment;
    private Activity activity;

    private FragmentManager mFragmentManager;

    public FragmentHandler(Activity act){
        activity = act;
        mFragmentManager = activity.getFragmentManager();
    }

    /**
     * A call with another activity than the current one gets a new handler bound to that
     * activity.
     */
    public static FragmentHandler getInstance(Activity act) {
        // Compared by reference, so only the same activity object keeps the cached handler and its
        // FragmentManager.
        if (instance == null || instance.activity != act) {
            instance = new FragmentHandler(act);
        }
        return instance;
    }

    //hide the old fragment and add the new one on top of it
    protected void addFragment(Fragment old, Fragment fragment, String tag, int containerID) {
        try {
            Utils.hideSoftKeyboard(activity);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            FRAGMENTS.add(fragment);
            // The hidden fragment may already be listed from an earlier overlay, so it is recorded
            // once; the new fragment is appended without a check.
            if (!fragments.contains(old)) {
                fragments.add(old);
            }
            fragments.add(fragment);
            ft.hide(old);
            ft.add(containerID, fragment, tag);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }catch (Exception e){
            android.util.Log.e(TAG, "setFragment error: " + e.getLocalizedMessage());
        }
    }


    //remove from the backstack
    protected void clearBackStack(){
        FRAGMENTS.clear();
        // A null name with the inclusive flag pops every back stack entry synchronously, undoing
        // all recorded transactions.
        mFragmentManager.popBackStackImmediate(null, mFragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected void replaceFragment(Fragment fragment, String tag, int containerID) {
        try {
            Utils.hideSoftKeyboard(activity);

            FRAGMENTS.add(fragment);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (fragment.isAdded()) {
                ft.remove(fragment);
            }

            // Each overlay recorded by addFragment is removed in this same transaction, then the
            // list is emptied so a later replacement does not remove them again.
            for (Fragment fragment1 : fragments) {
                ft.remove(fragment1);
            }

            fragments.clear();
            ft.replace(containerID, fragment, tag);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commit();
        }catch (Exception e){
            android.util.Log.e(TAG, "setFragment error: " + e.getLocalizedMessage());
        }
    }

    public Fragment getFragment(Bundle bundle, String key){
        return mFragmentManager.getFragment(bundle, key);
    }

    public boolean getFragmentFromBackStack(String tag) {
        try {
            if (mFragmentManager != null && tag != null) {
                // Flag 0 pops the entries above the most recent one with this name and leaves that
                // one on top. The result is true only when something was popped, so false means no
                // such entry or nothing above it, and callers then create a new fragment.
                return mFragmentManager.popBackStackImmediate(tag, 0);
            }
        }catch (Exception e){}
        return false;
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void putFragment(Bundle bundle, Fragment fragment, String key){
        mFragmentManager.putFragment(bundle, key, fragment);
    }

    /**
     * Removes the fragment from both static lists and from the manager without adding a back stack
     * entry, so Back does not restore it.
     */
    public void removeFragment(Fragment fragment) {
        try {
            Utils.hideSoftKeyboard(activity);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (FRAGMENTS.contains(fragment)) {
                FRAGMENTS.remove(fragment);
            }
            if (fragments.contains(fragment)) {
                fragments.remove(fragment);
            }
            ft.remove(fragment);
            ft.commit();
        }catch (Exception e){
            android.util.Log.e(TAG, "removeFragment error: " + e.getLocalizedMessage());
        }
    }
}
