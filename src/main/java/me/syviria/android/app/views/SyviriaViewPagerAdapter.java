/*
 * A PagerAdapter whose pages are layout resource ids. Each key of the map is inflated as one page,
 * and the SetUpView stored under that key fills in the new view. Page order is the map's key
 * order, copied into ids at construction. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page, and no state is saved or restored.
 */
package me.syviria.android.app.views;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.util.LogUtil;

public class SyviriaViewPagerAdapter extends PagerAdapter {

    /**
     * Keys are layout resource ids passed straight to inflate.
     */
    private Map<Integer, SetUpView> views;
    private List<Integer> ids;
    private Activity activity;
    private LayoutInflater inflater;

    // Constructor
    public SyviriaViewPagerAdapter(@NonNull Map<Integer, SetUpView> views, @NonNull Activity activity) {
        this.views = views;
        this.ids = new ArrayList<>(views.keySet());
        this.activity = activity;
        // Get system service for inflater
        this.inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    // Destroy view
    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View ) object);
    }

    // Return amount of views
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    // Setup new view
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup view, int position) {
        int key = ids.get(position);

        // attachToRoot is false, so v comes back without a parent; the removal below matters only
        // if setupView attached it somewhere else.
        View v = inflater.inflate(key, view, false);
        views.get(key).setupView(v);

        System.out.println("Position: " + position);
        System.out.println("v: " + v);
        System.out.println("v.getParent(): "+  v.getParent());

        try {
            if(v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        view.addView(v);

        return v;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page object is the View itself, so the check is plain view equality.
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) { }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, and restoreState ignores its input, so pages are rebuilt
        // from the map each time.
        return null;
    }

    public interface SetUpView {
        void setupView(View v);
    }
}
