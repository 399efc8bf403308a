/*
 * Reorders album cells by drag: a drag may start in any of the four directions, and each step over
 * another cell passes both adapter positions to MinePicAdapter.itemMove.
 */
package com.ixverel.appnew.common.callback

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.ixverel.appnew.home.adapter.MinePicAdapter

/**
 * Long-press drag to reorder the album grid; each step is passed to MinePicAdapter.itemMove.
 */
class ItemDragCallback(private val adapter: MinePicAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // The swipe flags are 0, so ItemTouchHelper never swipes and onSwiped stays empty.
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.itemMove(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true tells ItemTouchHelper the move is done, so the next step starts from the
        // target's position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
