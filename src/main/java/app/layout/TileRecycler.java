/*
 * Reuses tile views across layout passes with two queues of GravityLayout wrappers: the ones
 * placed in the current pass and the pool left from the last pass. Subclasses supply bindView,
 * which may reuse an old view; each bound view is wrapped, added to the parent if needed, and
 * translated by the viewport. setViewport must be called before layoutItems, which captures the
 * viewport and does the work in a task posted to the parent. At the end, leftover pooled wrappers
 * are removed from the parent and the queues swap roles.
 */
package app.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import geometry.Point2D;
import model.Tile;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class TileRecycler{

    /**
     * Bind data to a tile view
     */
    public abstract View bindView(Tile tile, View convertView, ViewGroup parent);


    Queue<ViewGroup> recycledViews = new LinkedList<>();
    Queue<ViewGroup> activeViews = new LinkedList<>();

    ViewGroup parent;
    Context context;

    Point2D viewport;

    final ViewGroup.LayoutParams defaultParams;

    public TileRecycler(Context c) {
        context = c;
        defaultParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void recycleViews() {
        while (!recycledViews.isEmpty()) {
            View v = recycledViews.poll();
            parent.removeView(v);
        }
    }

    /**
     * Runs on the parent's message queue, so setViewport must be called first: viewport is read
     * here, when the pass is queued, and cleared after the posted task.
     */
    void layoutItems(final List<Tile> items, final ViewGroup parent, final TileListener listener) {
        this.parent = parent;
        final Point2D offset = viewport;
        parent.post(new Runnable() {
            @Override public void run() {
                for (Tile tile : items) {
                    // Tiles whose state level is above 1 are skipped and take no pooled wrapper.
                    if (tile.getState().level > 1) continue;

                    GravityLayout tmpView = (GravityLayout) recycledViews.poll();
                    listener.prepare(tile);
                    // Pooled wrappers are taken in queue order rather than by tile, so any tile
                    // may get any old view as convertView.
                    View oldRecycledView = tmpView != null && tmpView.getChildCount() > 0? tmpView.getChildAt(0) : null;
                    View newView = bindView(tile, oldRecycledView, TileRecycler.this.parent);
                    boolean recycled = false;
                    // An old view that bindView did not hand back goes back into the pool, so
                    // recycleViews later detaches its wrapper.
                    if (oldRecycledView != newView || newView == null) {
                        if (oldRecycledView != null) {
                            recycledViews.add(tmpView);
                            recycled = true;
                        }
                    }
                    if (newView != null && (tmpView == null || newView.getParent() != tmpView)) {
                        GravityLayout wrapper = new GravityLayout(context);
                        wrapper.addView(newView, defaultParams);
                        // the previous (empty) wrapper is dropped with the other recycled views
                        if (!recycled) recycledViews.add(tmpView);
                        tmpView = wrapper;
                    }
                    if (newView != null) {
                        activeViews.add(tmpView);
                        if (tmpView.getParent() == null) {
                            TileRecycler.this.parent.addView(tmpView, defaultParams);
                        }
                        tmpView.setOffset((int) offset.x , (int) offset.y );
                    }
                }
                // Whatever is still pooled was not reused in this pass and is removed from the
                // parent.
                recycleViews();
                // views used in this pass become the pool for the next one
                Queue<ViewGroup> tmp = activeViews;
                activeViews = recycledViews;
                recycledViews = tmp;
                viewport = null;
            }
        });
    }

    protected void setViewport(Point2D p) {
        viewport = p;
    }
}
