/*
 * Lets the user pick a domain, a job within that domain and an income band from three pickers, and
 * writes each choice into the shared RegisterBean fields. initView starts the load through the
 * view model. dataObserver copies the reply into mListWork and mListIncome, fills all three
 * pickers and stores the first entries as defaults. The change listeners turn the 1-based picker
 * value into a list index, and the job picker always reads from the domain at dPOS. The continue
 * button opens CityActivity, and a "Success" message on the "register" bus closes this screen.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.util.Log
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.mine.model.WorkIncomeViewModel
import com.ixverel.appnew.mine.rsp.Career
import com.ixverel.appnew.mine.rsp.Income
import kotlinx.android.synthetic.main.activity_work_and_income.*
import org.jetbrains.anko.startActivity

class WorkAndIncomeActivity : LifecycleActivity<WorkIncomeViewModel>() {

    /**
     * Careers as received; each one holds its own item list, which feeds the job picker.
     */
    private var mListWork: ArrayList<Career> = arrayListOf()
    private var mListIncome: ArrayList<Income> = arrayListOf()
    /**
     * Index of the selected domain. It stays 0 until the domain picker moves, which matches the
     * first domain shown after loading.
     */
    private var dPOS = 0


    override fun initView() {
        super.initView()
        showSuccess()
        // Results arrive through the observer registered in dataObserver.
        mViewModel?.getWorkIncomeData()
    }

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }
        mBtnGoOn.setOnClickListener {
            startActivity<CityActivity>()
        }
        mTCNPDomain.setOnValueChangedListener { picker, oldVal, newVal ->
            mTCNPWork.setDisplayedValues(null)
            // Picker values start at 1, so a value of 3 selects mListWork[2] and its item list.
            dPOS = picker.value - 1
            RegisterBean.domainID = "" + mListWork[dPOS].id
            var sa = arrayOfNulls<String>(mListWork[picker.value - 1].item.size)
            for (i in 0 until mListWork[picker.value - 1].item.size) {
                sa[i] = mListWork[picker.value - 1].item[i].text
            }
            mTCNPWork.minValue = 1
            mTCNPWork.maxValue = sa.size
            mTCNPWork.displayedValues = sa
            // The job selection resets to the first item of the new domain, and that item's text
            // becomes the stored job until the job picker moves.
            mTCNPWork.value = 1
            RegisterBean.domainWorkID = mListWork[dPOS].item[mTCNPWork.value - 1].text
            Log.e("===", "" + mListWork[dPOS].text + "=====领域======" + "" + mListWork[dPOS].id)
        }

        // Reads from the domain chosen last through dPOS, not from the domain picker itself.
        mTCNPWork.setOnValueChangedListener { picker, oldVal, newVal ->
            RegisterBean.domainWorkID = mListWork[dPOS].item[picker.value - 1].text
            Log.e("===", "" + mListWork[dPOS].item[picker.value - 1].id + "=====职业======" + "" + mListWork[dPOS].item[picker.value - 1].text)
        }
        // Stores the income label text, not its id, under incomeID.
        mTCNPIncome.setOnValueChangedListener { picker, oldVal, newVal ->
            RegisterBean.incomeID = "" + mListIncome[picker.value - 1].text
            Log.e("===", "" + mListIncome[picker.value - 1].id + "=====薪资======" + "" + mListIncome[picker.value - 1].text)
        }
        // Closes this screen once registration posts the string Success on the shared bus.
        LiveDataBus.get().with("register").observe(this, Observer {
            if (it != null && it.equals("Success")) {
                finish()
            }
        })
    }

    /**
     * The retry path repeats the same load as initView.
     */
    override fun reLoad() {
        mViewModel?.getWorkIncomeData()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun initData() {
    }

    override fun dataObserver() {
        mViewModel?.mWorkIncomeData?.observe(this, Observer {
            it?.let {
                var workData = it.data
                workData?.let {
                    // Entries are appended, so the lists keep whatever they already held.
                    for (data in workData!!.career) {
                        mListWork.add(data)
                    }
                    for (data in workData.income) {
                        mListIncome.add(data)
                    }
                    // Needs at least one career with one item and at least one income entry. These
                    // defaults match the pickers' starting value of 1.
                    RegisterBean.domainID = "" + mListWork[0].id
                    RegisterBean.domainWorkID = "" + mListWork[0].item[0].text
                    RegisterBean.incomeID = "" + mListIncome[0].text
                    // The label arrays hold all domain names, the first domain's jobs and all
                    // income names.
                    var sa = arrayOfNulls<String>(mListWork.size)
                    var Sa = arrayOfNulls<String>(mListWork[0].item.size)
                    var Sb = arrayOfNulls<String>(mListIncome.size)
                    for (i in 0 until mListWork.size) {
                        sa[i] = mListWork[i].text
                    }
                    for (i in 0 until mListWork[0].item.size) {
                        Sa[i] = mListWork[0].item[i].text
                    }
                    for (i in 0 until mListIncome.size) {
                        Sb[i] = mListIncome[i].text
                    }
                    mTCNPDomain.displayedValues = sa
                    mTCNPDomain.minValue = 1
                    mTCNPDomain.maxValue = sa.size
                    mTCNPDomain.value = 1
                    mTCNPWork.displayedValues = Sa
                    mTCNPWork.minValue = 1
                    mTCNPWork.maxValue = Sa.size
                    mTCNPWork.value = 1

                    mTCNPIncome.displayedValues = Sb
                    mTCNPIncome.minValue = 1
                    mTCNPIncome.maxValue = Sb.size
                    mTCNPIncome.value = 1
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_and_income
    }
}
