/*
 * Shows a centered, full-width dialog with two fields for an Alipay account and a real name,
 * prefilled from the arguments, plus OK and Cancel buttons. newInstance puts the prefill strings
 * in the arguments and the callback in a field, and onCreate closes any instance whose callback is
 * unset. onCreateView inflates and binds the views once, then initView prefills the fields and
 * InitEvent wires the buttons. OK passes both strings to the callback's ok method only when
 * neither is empty; otherwise it shows a toast asking for the empty field.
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
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.ixverel.appnew.R

class SetAlipayAccountDialog : DialogFragment() {

    private var rootView: View? = null
    /**
     * Assigned only by newInstance or setYesNoCallback; the OK handler calls it without checking
     * whether it is set.
     */
    private lateinit var yesNoCallback: YesNoCallback


    interface YesNoCallback {
        abstract fun ok(view: View, sAccount:String, sName:String)
    }

    lateinit var mEtAccount: EditText
    lateinit var mEtName: EditText
    lateinit var mBtnOk: Button
    lateinit var mBtnCancel: Button

    /**
     * Only the two prefill strings go into the arguments. The callback is held in a field and is
     * not restored with them, so onCreate closes a restored instance.
     */
    fun newInstance(sAccount: String, sName:String, callback: YesNoCallback): SetAlipayAccountDialog {
        val dialog = SetAlipayAccountDialog()
        val bundle = Bundle()
        bundle.putString("sAccount", sAccount)
        bundle.putString("sName", sName)
        dialog.yesNoCallback = callback
        dialog.arguments = bundle
        return dialog
    }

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
        val wlp = window.attributes
        wlp.gravity = Gravity.CENTER
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = wlp
        isCancelable = true
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The cached view is returned again, so the fields keep whatever text they held the last
        // time it was shown.
        if (rootView != null) {
            // Reuse the cached view after detaching it from its previous parent
            val parent = rootView?.parent as ViewGroup
            parent.removeView(rootView)
        } else {
            rootView = inflater.inflate(R.layout.dialog_set_alipay_account, container, false)
            mEtAccount  = rootView!!.findViewById(R.id.mEtAccount)
            mEtName = rootView!!.findViewById(R.id.mEtName)
            mBtnOk = rootView!!.findViewById(R.id.mBtnOk)
            mBtnCancel = rootView!!.findViewById(R.id.mBtnCancel)
            initView()
            InitEvent()
        }
        return rootView
    }


    private fun InitEvent() {

        mBtnOk.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                dismissAllowingStateLoss()
                // The text is read after the dismiss call; the views are still bound, so both
                // fields can be read.
                var sAccount =  mEtAccount.getText().toString()
                var sName = mEtName.getText().toString()
                // The account is checked first, so when both fields are empty only the account
                // prompt appears. Only an empty string fails: a value made of spaces passes
                // through unchanged.
                if(sAccount.length == 0 ) {
                    // requireActivity() throws if the fragment is no longer attached to an
                    // activity.
                    var toast = Toast.makeText(requireActivity(), "请输入支付宝账号", Toast.LENGTH_SHORT);
                    toast.show();
                } else if(sName.length == 0) {
                    var toast = Toast.makeText(requireActivity(), "请输入真实姓名", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The view passed on is the OK button itself.
                    yesNoCallback.ok(view, sAccount, sName)
                }
            }
        })

        mBtnCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Cancel closes the dialog without calling the callback.
                dismissAllowingStateLoss()
            }
        })
    }


    private fun initView() {
        // With no arguments the fields keep the layout's text; a missing key gives null, which
        // setText shows as empty.
        val arguments = arguments ?: return
        mEtAccount.setText(arguments.getString("sAccount"))
        mEtName.setText(arguments.getString("sName"))

    }


    fun setYesNoCallback(yesNoCallback: YesNoCallback) {
        this.yesNoCallback = yesNoCallback
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        // Runs on each start, so the width is the display width at that moment; the height is
        // kept.
        dialog.window.setLayout(metrics.widthPixels, dialog.window.attributes.height)
    }


}
