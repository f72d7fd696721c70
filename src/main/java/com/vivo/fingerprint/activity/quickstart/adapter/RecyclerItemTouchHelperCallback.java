/*
 * Bridges ItemTouchHelper gestures to an OnReceiveGridItemDragListener. Each move reported to
 * onMove is passed on as a pair of adapter positions, and clearView reports the end of the gesture
 * through onItemEnd. This class does not change the data itself: reordering happens only in
 * whatever the listener does with the positions. Swiping never starts, and long-press dragging can
 * be switched off with setLongPressDragEnabled.
 */
package com.vivo.fingerprint.activity.quickstart.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private RecyclerView.Adapter mAdapter;

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.mIsLongPressDragEnabled = longPressDragEnabled;
    }

    /**
     * Defaults to true, so a long press starts a drag until setLongPressDragEnabled(false) is
     * called.
     */
    private boolean mIsLongPressDragEnabled = true;

    public RecyclerItemTouchHelperCallback(RecyclerView.Adapter adapter, OnReceiveGridItemDragListener listener) {
        mAdapter = adapter;
        mOnReceiveGridItemDragListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid allows dragging in all four directions and no swipe. Any other layout manager
        // gets vertical drag plus start/end swipe flags, but isItemViewSwipeEnabled returning
        // false still keeps swipes from starting.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlag = 0;
            return makeMovementFlags(dragFlag, swipeFlag);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        if (mOnReceiveGridItemDragListener != null) {
            mOnReceiveGridItemDragListener.onItemMove(fromPosition, toPosition);
        }

        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // drag and calls onMove again for each new target.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mIsLongPressDragEnabled;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The super call runs first so the helper's default view cleanup happens before the
        // listener is told the drag has ended.
        super.clearView(recyclerView, viewHolder);
        if (mOnReceiveGridItemDragListener != null) {
            mOnReceiveGridItemDragListener.onItemEnd();
        }
    }

    private OnReceiveGridItemDragListener mOnReceiveGridItemDragListener;
}
