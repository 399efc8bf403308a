/*
 * A dialog fragment that sits at the bottom of the screen, spans its full width, and collects one
 * comment to pass to a callback. newInstance puts the hint in the arguments and sets the callback
 * directly on the new fragment. onCreateDialog builds an untitled window with the dialog at the
 * bottom. onCreateView inflates the layout once, applies the hint, focuses the field with the
 * keyboard and wires the send button. Sending non-empty text dismisses the dialog and then calls
 * YesNoCallback.send, and onStart widens the window to the display width.
 */
package com.ixverel.appnew.rxdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.ixverel.appnew.R

class CommentDialog : DialogFragment() {
    /**
     * Holds the inflated layout so views and listeners are built only once; later onCreateView
     * calls return this same view.
     */
    private var rootView: View? = null
    private lateinit var yesNoCallback: YesNoCallback

    /**
     * Builds a separate fresh instance rather than configuring this one; the hint goes into
     * arguments, but the callback is only a field in memory.
     */
    fun newInstance(hint: String, callback: YesNoCallback): CommentDialog {
        val dialog = CommentDialog()
        val bundle = Bundle()
        bundle.putString("hint", hint)
        dialog.yesNoCallback = callback
        dialog.arguments = bundle
        return dialog
    }

    lateinit var mBtnSend: Button
    lateinit var mEtComment: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.up_dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        isCancelable = true
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A view can have just one parent, so the cached rootView is detached from its previous
        // container before being returned again.
        if (rootView != null)
            (rootView?.parent as ViewGroup).removeView(rootView)
        else {
            rootView = inflater.inflate(R.layout.dialog_comment, container, false)
            mEtComment = rootView!!.findViewById(R.id.mEtComment)
            mBtnSend = rootView!!.findViewById(R.id.mBtnSend)
            initView()
            InitEvent()
        }
        return rootView
    }

    private fun InitEvent() {
        mBtnSend.setOnClickListener {
            val content = mEtComment.text.toString()
            // Empty text shows a toast and leaves the dialog open; text of only spaces, such as "
            // ", is not empty and is sent.
            if (content.isEmpty()) {
                Toast.makeText(requireActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Dismissal comes before the callback, and allowing state loss lets it go through even
            // after the activity has saved its state.
            dismissAllowingStateLoss()
            yesNoCallback.send(it, content)

        }
    }

    private fun initView() {
        showSoftInputFromWindow(mEtComment)

        // With no arguments, the layout's default hint stays; the keyboard has already been
        // requested above.
        val arguments = arguments ?: return
        val hint = arguments.getString("hint")
        mEtComment.hint = hint
    }

    interface YesNoCallback {
        fun send(view: View, content: String)
    }

    /**
     * yesNoCallback is lateinit, so it must be set here or through newInstance before send is
     * tapped.
     */
    fun setYesNoCallback(yesNoCallback: YesNoCallback) {
        this.yesNoCallback = yesNoCallback
    }

    /**
     * 弹出输入法
     */
    private fun showSoftInputFromWindow(editText: EditText) {
        // Focusable in touch mode is needed for requestFocus to succeed on a touch screen, and
        // showSoftInput needs the focused field.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm = editText.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        // Sets the width to the full display in pixels, so a 1080-px display gives a 1080-px
        // window, and keeps the current height; this runs in onStart, once the dialog window
        // exists.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
    }
}
