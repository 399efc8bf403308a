/*
 * Adapts a list of ExpectPeople for a ListView, drawing each item's text, colour and check mark
 * from its isSelect flag. The adapter shares the caller's item objects and flips isSelect on them
 * when a row is tapped, so the selection lives in the items and getSelectData reads it back by
 * filtering.
 */
package com.ixverel.appnew.rxdialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.ixverel.appnew.R
import com.ixverel.appnew.mine.rsp.ExpectPeople

/**
 * List of "expected people" where each tap selects or unselects an item (ExpectPeople.isSelect).
 * getSelectData gives the selected items in list order.
 */
class WichListAdapter(private val context: Context, private val list: List<ExpectPeople>) : BaseAdapter() {
    private var onItemClickListener: OnItemClickListener? = null

    fun getSelectData(): List<ExpectPeople> = list.filter { it.isSelect }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when given, so every bind resets the colour and check
        // visibility to keep no state from the row's earlier item.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_wich_list, parent, false)
        val item = list[position]
        val mTvText = view.findViewById<TextView>(R.id.mTvWichText)
        mTvText.text = item.text
        mTvText.setTextColor(if (item.isSelect) 0xFFEEC67F.toInt() else 0xFF333333.toInt())
        view.findViewById<View>(R.id.mTvWichCheck).visibility = if (item.isSelect) View.VISIBLE else View.INVISIBLE
        // The listener is set on each bind so it captures this position's item; the flag is
        // flipped before notifyDataSetChanged so the redraw shows the new state, and only then is
        // the outside listener told.
        view.setOnClickListener {
            item.isSelect = !item.isSelect
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(it, position)
        }
        return view
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, pos: Int)
    }
}
