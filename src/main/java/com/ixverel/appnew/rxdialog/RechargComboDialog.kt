/*
 * Shows a centered, full-width dialog that lists recharge packages from a list of CoinBean and
 * reports the tapped row to a caller's callback. newInstance puts the list and a coin string into
 * the fragment arguments and keeps the callback in a field. onCreateView inflates and binds the
 * views once, then initView fills the adapter from the arguments and InitEvent wires the row
 * click. onStart resizes the window to the display width each time the dialog starts.
 */
package com.ixverel.appnew.rxdialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.ixverel.appnew.R
import com.ixverel.appnew.mine.adapter.RechargeComboAdapter
import com.ixverel.appnew.mine.rsp.CoinBean

class RechargComboDialog : DialogFragment() {

    private var rootView: View? = null
    /**
     * Set only by newInstance or setYesNoCallback and not kept in the arguments, so an instance
     * the system recreates has it unset; the click handler checks for that.
     */
    private lateinit var yesNoCallback: YesNoCallback


    interface YesNoCallback {
        abstract fun onItemClick(view: View, postion: Int)
    }

    lateinit var mRvRechargeCombo: RecyclerView
    lateinit var mTvCoin: TextView

    /**
     * Created on first use with no data; initView gives it the list later.
     */
    private val mRechargeComboAdapter: RechargeComboAdapter by lazy {
        RechargeComboAdapter(R.layout.item_recharge_combo, null)
    }

    /**
     * Has to be called on an existing instance, yet returns a new one; the list must be
     * serializable to go into the Bundle.
     */
    fun newInstance(mList: ArrayList<CoinBean>, coin: String, callback: YesNoCallback): RechargComboDialog {
        val dialog = RechargComboDialog()
        val bundle = Bundle()
        bundle.putSerializable("list", mList)
        bundle.putString("coin", coin)
        dialog.yesNoCallback = callback
        dialog.arguments = bundle
        return dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.up_dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val wlp = window.attributes
        wlp.gravity = Gravity.CENTER
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = wlp
        isCancelable = true
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // rootView lives as long as the fragment object does, so a repeat call skips inflation and
        // binding.
        if (rootView != null) {
            // Reuse the cached view after detaching it from its previous parent
            val parent = rootView?.parent as ViewGroup
            parent.removeView(rootView)
        } else {
            rootView = inflater.inflate(R.layout.dialog_recharge, container, false)
            mRvRechargeCombo = rootView?.findViewById<RecyclerView>(R.id.mRvRechargeComBo)!!
            mTvCoin = rootView?.findViewById<TextView>(R.id.mTvCoin)!!
            initView()
            InitEvent()
        }
        return rootView
    }


    private fun InitEvent() {
        mRechargeComboAdapter.setOnItemClickListener { adapter, view, position ->
            dismissAllowingStateLoss()
            // The dismiss call comes first, so the dialog closes even when no callback is set.
            if (::yesNoCallback.isInitialized) yesNoCallback.onItemClick(view, position)
        }
    }


    private fun initView() {
        val arguments = arguments ?: return
        mRvRechargeCombo.layoutManager = LinearLayoutManager(activity)
        mRvRechargeCombo.adapter = mRechargeComboAdapter

        mTvCoin.text = arguments.getString("coin")
        val list: ArrayList<CoinBean> = ArrayList<CoinBean>()
        // The rows are copied into a new ArrayList before it goes to the adapter.
        list.addAll(arguments.getSerializable("list") as ArrayList<CoinBean>)
        mRechargeComboAdapter.setNewData(list)
    }


    fun setYesNoCallback(yesNoCallback: YesNoCallback) {
        this.yesNoCallback = yesNoCallback
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        // Only the width changes: on a 1080-pixel-wide display the window becomes 1080 px wide and
        // keeps its current height.
        dialog.window.setLayout(metrics.widthPixels, dialog.window.attributes.height)
    }


}
