/*
 * Drives paged loading for a RecyclerView. On each scroll it reads the item count and the last
 * visible position from whichever layout manager it was built with. Once that position comes
 * within visibleThreshold items of the end and no load is pending, it advances currentPage and
 * calls onLoadMore. The loading flag blocks further requests until the item count grows or drops
 * to zero. With manualLoading set, onScrolled stops writing that flag and the owner drives it
 * through setLoading; resetState still sets it.
 */
package me.syviria.android.app.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Counts rows; the grid constructors multiply it by the span count, so 3 spans give 45 items.
     */
    private int visibleThreshold = 15;

    private int currentPage = 0;

    /**
     * Item count recorded when the last page arrived; a higher count means the next page came in.
     */
    private int previousTotalItemCount = 0;

    /**
     * Starts true, so the first scroll with items only records the count, after which the
     * threshold check may run.
     */
    private boolean loading = true;
    private boolean manualLoading = false;
    private int startingPageIndex = 0;


    RecyclerView.LayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public int getCurrentPage(){
        return this.currentPage;
    }

    /**
     * Takes the largest of the per-span positions a staggered grid reports, e.g. {7, 9, 8} gives
     * 9; an empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }


    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        // The subclass callback runs before the superclass handler.
        onScrollStateChangedCallback(view, newState);
        super.onScrollStateChanged(view, newState);
    }

    public abstract void onScrollStateChangedCallback(RecyclerView view, int newState);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so it would match the next branch
            // too; both call the same method.
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0 && !manualLoading) {
                this.loading = true;
            }
        }

        // A count above the recorded one means the requested page arrived, so the request gate
        // reopens unless manualLoading holds it.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            if(!manualLoading) {
                loading = false;
            }
            previousTotalItemCount = totalItemCount;
        }

        // With 40 items and a threshold of 15, last position 25 gives 25 + 15 = 40, which is not
        // over 40; position 26 gives 41 and triggers a load.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            // The page is incremented first, so the first request after startingPageIndex 0 asks
            // for page 1.
            onLoadMore(currentPage, totalItemCount, view);
            if(!manualLoading) {
                loading = true;
            }
        }

        // Runs after the paging check on every scroll, whether or not a load started.
        onScrolledCallback(view,dx,dy);
    }

    public abstract void onScrolledCallback(RecyclerView view, int dx, int dy);

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    /**
     * Call this when the list's contents are replaced. Paging restarts from startingPageIndex, and
     * loading is set true so the next rise in count is treated as an arrival, not a trigger.
     */
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setLoading(boolean loading) { this.loading = loading;}

    public void setManualLoading(boolean manualLoading) {
        this.manualLoading = manualLoading;
    }

}
