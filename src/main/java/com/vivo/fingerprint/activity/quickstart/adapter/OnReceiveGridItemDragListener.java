package com.vivo.fingerprint.activity.quickstart.adapter;

/**
 * Receives drag events for the receive grid from RecyclerItemTouchHelperCallback.
 */
public interface OnReceiveGridItemDragListener {

    /**
     * Called when the drag of an item has ended.
     */
    public void onItemEnd();

    /**
     * Called when an item is moved.
     */
    public void onItemMove(int fromPosition, int toPosition);

}
