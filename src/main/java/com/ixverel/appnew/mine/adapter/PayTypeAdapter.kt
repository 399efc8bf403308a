/*
 * Feeds pay methods to a ListView by position and takes the row count from names.
 */
package com.ixverel.appnew.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

import com.ixverel.appnew.R

/**
 * Pay methods of a single-choice ListView: icons[i] and names[i] make row i; the list marks the
 * checked row.
 */
class PayTypeAdapter(private val context: Context, private val icons: List<Int>, private val names: List<String>) : BaseAdapter() {

    /**
     * The count comes from names, so icons needs at least as many entries as names.
     */
    override fun getCount() = names.size

    override fun getItem(position: Int) = names[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when the list offers one. The checked state is left to the
        // ListView, so only the text and icon are set here.
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.item_pay_type_check, parent, false)) as CheckedTextView
        view.text = names[position]
        // The icon goes on the left; the zeros leave the other sides empty.
        view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0)
        return view
    }
}
