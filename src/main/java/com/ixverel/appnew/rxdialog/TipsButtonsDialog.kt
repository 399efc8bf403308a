/*
 * Renders a centred tip from fields that a subclass sets before the fragment is shown.
 * onCreateDialog removes the window title and background, onStart sizes the window, and
 * onCreateView copies the fields into the layout's views and wires the clicks. The fields are read
 * only while the view is built, so later changes do not reach a view already on screen. Each
 * button dismisses the dialog before running its callback.
 */
package com.ixverel.appnew.rxdialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.ixverel.appnew.R

/**
 * Centred tip with an optional title, a text and one or two buttons (no left button when leftText
 * is null). Each button dismisses the dialog first and then calls its action; × only dismisses.
 * Subclasses fill the fields in their newInstance.
 */
abstract class TipsButtonsDialog : DialogFragment() {
    protected var title: String? = null
    protected var content: CharSequence = ""
    protected var leftText: String? = null
    protected var rightText: String = "确定"
    protected var onLeft: ((View) -> Unit)? = null
    protected var onRight: ((View) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested before the dialog gets its content; the layout has its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background leaves the layout's own background as the only one
        // drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The width is set here because the window exists once super.onStart has shown the dialog:
        // 80% of the screen width, e.g. 864 px on a 1080 px screen, with the height following the
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.8f).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_tips_buttons, container, false)
        val mTvTitle = view.findViewById<TextView>(R.id.mTvTipsTitle)
        // Only a null title hides the view; an empty string still leaves it visible.
        mTvTitle.visibility = if (title == null) View.GONE else View.VISIBLE
        mTvTitle.text = title
        view.findViewById<TextView>(R.id.mTvTipsContent).text = content
        val mTvLeft = view.findViewById<TextView>(R.id.mTvTipsLeft)
        mTvLeft.visibility = if (leftText == null) View.GONE else View.VISIBLE
        mTvLeft.text = leftText
        mTvLeft.setOnClickListener {
            // Dismissing first lets the callback open another screen or dialog freely; allowing
            // state loss keeps a click after the state is saved from throwing.
            dismissAllowingStateLoss()
            onLeft?.invoke(it)
        }
        val mTvRight = view.findViewById<TextView>(R.id.mTvTipsRight)
        mTvRight.text = rightText
        mTvRight.setOnClickListener {
            dismissAllowingStateLoss()
            onRight?.invoke(it)
        }
        view.findViewById<View>(R.id.mTvTipsClose).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }
}
