/*
 * A menu that appears as a bottom sheet and offers a notification toggle, a blacklist toggle,
 * report and cancel, reporting each choice to a callback. newInstance stores the type and two
 * flags in the arguments and sets the callback directly on the new fragment. onCreate closes a
 * recreated instance, and onCreateDialog anchors the window at the bottom. onCreateView inflates
 * once, and initView binds the rows and sets labels and visibility from the arguments before
 * InitEvent attaches the click listeners. onStart then stretches the window to the display width.
 */
package com.ixverel.appnew.rxdialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.ixverel.appnew.R

class MenuDialog : DialogFragment() {
    private var rootView: View? = null
    private lateinit var yesNoCallback: YesNoCallback

    /**
     * The type and flags survive recreation inside the arguments, but the callback does not, which
     * is why onCreate checks it.
     */
    fun newInstance(type: String, isinBlackList: Boolean, isNotify: Boolean, callback: YesNoCallback): MenuDialog {
        val dialog = MenuDialog()
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putBoolean("isinBlackList", isinBlackList)
        bundle.putBoolean("isNotify", isNotify)
        dialog.yesNoCallback = callback
        dialog.arguments = bundle
        return dialog
    }

    lateinit var mTvCloseNotify: TextView
    lateinit var mTvAddBlackList: TextView
    lateinit var mTvReport: TextView
    lateinit var mTvCancel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is not kept across recreation, so a restored instance closes itself.
        if (!::yesNoCallback.isInitialized) dismissAllowingStateLoss()
    }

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

        // Detaches the cached view from its old parent so it can be attached again.
        if (rootView != null)
            (rootView?.parent as ViewGroup).removeView(rootView)
        else {
            rootView = inflater.inflate(R.layout.dialog_menu, container, false)
            if(rootView != null) {
                initView(rootView!!)
            }
            // This must run after initView, because the lateinit rows are bound there and reading
            // them earlier throws UninitializedPropertyAccessException.
            InitEvent()
        }

        return rootView
    }

    private fun initView(rootView: View) {
        mTvCloseNotify = rootView.findViewById(R.id.mTvCloseNotify)
        mTvAddBlackList = rootView.findViewById(R.id.mTvAddBlackList)
        mTvReport = rootView.findViewById(R.id.mTvReport)
        mTvCancel = rootView.findViewById(R.id.mTvCancel)

        // Without arguments, the labels and visibility keep their layout defaults; a missing flag
        // key reads as false and selects the else label.
        arguments?.apply {
            if (getBoolean("isinBlackList"))
                mTvAddBlackList.text = "取消拉黑"
            else
                mTvAddBlackList.text = "拉黑Ta"
            if(getBoolean("isNotify"))
                mTvCloseNotify.text = "关闭消息提醒"
            else
                mTvCloseNotify.text = "打开消息提醒"

            // Only the exact type "personal" hides the notification row; any other value,
            // including null, shows it.
            if(getString("type") == "personal"){
                mTvCloseNotify.visibility = View.GONE
            }else
                mTvCloseNotify.visibility = View.VISIBLE

        }

    }



    fun InitEvent() {
        // Each action row dismisses the dialog first and then calls its own callback method with
        // the tapped view.
        mTvCloseNotify.setOnClickListener {
            dismissAllowingStateLoss()
            yesNoCallback.onCloseNotify(it)
        }
        mTvAddBlackList.setOnClickListener {
            dismissAllowingStateLoss()
            yesNoCallback.onAddBlackList(it)
        }
        mTvReport.setOnClickListener {
            dismissAllowingStateLoss()
            yesNoCallback.onReport(it)
        }
        // Cancel only dismisses and reports nothing to the callback.
        mTvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Has one method for each action row; cancel has no method here.
     */
    interface YesNoCallback {
        fun onCloseNotify(view: View)
        fun onAddBlackList(view: View)
        fun onReport(view: View)
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        // Matches CommentDialog: full display width in pixels with the height unchanged, applied
        // once the window exists.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
    }
}
