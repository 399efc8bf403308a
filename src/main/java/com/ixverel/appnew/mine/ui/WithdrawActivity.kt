/*
 * Shows the wallet summary and a paged list of withdrawal records, and submits withdrawals.
 * refreshRvList clears the list and requests page 1, and onLoadMoreRequested requests the next
 * page. Each myWalletDetail response arrives through mMyWalletDetailData, which updates the header
 * and appends that page's records. The withdraw dialog receives ratio, AccountCount and rmb from
 * the last response, and a withdraw result triggers a full reload.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.FullyLinearLayoutManager
import com.ixverel.appnew.mine.adapter.WithdrawRecardAdapter
import com.ixverel.appnew.mine.model.WithdrawDetailsViewModel
import com.ixverel.appnew.mine.rsp.WithdrawListBean
import com.ixverel.appnew.rxdialog.WithdrawDialog
import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : LifecycleActivity<WithdrawDetailsViewModel>(), BaseQuickAdapter.RequestLoadMoreListener,
    OnRefreshListener {
    // These three strings are filled only by the wallet response in dataObserver, so they stay
    // empty until the first response arrives.
    var ratio = ""
    var AccountCount = ""
    var rmb = ""
    private val mWithdrawRecardAdapter: WithdrawRecardAdapter by lazy { WithdrawRecardAdapter(R.layout.item_withdraw_recard, null) }
    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {
        super.initView()
        // Paging comes from the adapter's load-more listener, not from the refresh layout.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvWithdrawRecard.layoutManager = FullyLinearLayoutManager(this)
    }

    var mList = arrayListOf<WithdrawListBean>()

    // The page number starts at 1. Load-more increments it, and a refresh resets it. dataObserver
    // reads it to tell an empty first page from the end of the list.
    var page: Int = 1

    override fun initData() {
        mRvWithdrawRecard.adapter = mWithdrawRecardAdapter;
        refreshRvList()
    }

    override fun initEvent() {
        mWithdrawRecardAdapter.setOnLoadMoreListener(this, mRvWithdrawRecard)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mIvBack.setOnClickListener {
            finish()
        }
        mBtnWithdraw.setOnClickListener {
            showWithdrawDialog()
        }

    }

    // For example, after page 1 is shown, reaching the end requests page 2.
    override fun onLoadMoreRequested() {
        page++
        getList(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    fun showWithdrawDialog() {
        WithdrawDialog().newInstance(ratio, AccountCount, rmb, object : WithdrawDialog.YesNoCallback {
            override fun onCommit(view: View?, coin: String) {
                mViewModel.withdraw(coin)
            }
        }).show(supportFragmentManager, "withdraw")
    }

    override fun reLoad() {
        refreshRvList()
    }

    // Both the list and the adapter are emptied first, because responses are only appended.
    private fun refreshRvList() {
        mList.clear()
        mWithdrawRecardAdapter.setNewData(null)
        page = 1
        getList(page)
    }

    private fun getList(page: Int) {
        mViewModel.myWalletDetail(page)
    }

    private fun initRecyclerView(list: MutableList<WithdrawListBean>) {
        mList.addAll(list)
        mWithdrawRecardAdapter.addData(list)
        // Lets the adapter request the next page again.
        mWithdrawRecardAdapter.loadMoreComplete()

    }

    override fun dataObserver() {
        mViewModel.mMyWalletDetailData.observe(this, Observer {
            if (it != null) {
                it.data?.let { it1 ->
                    mTvAlipayAccount.text = "${it1.myp}(${it1.myp_realname})"
                    mTvCanWithdrawCount.text = it1.coin.toString()
                    ratio = "${it1.cointormb}"
                    AccountCount = "${it1.coin}"
                    rmb = "${it1.can_withdrawal}"
                    // A non-empty page is appended. An empty page ends paging; on page 1 it also
                    // redraws the now-empty list. For example, if page 3 comes back empty,
                    // loadMoreEnd is called and page stays 3.
                    if (it1.list.isNotEmpty()) {
                        initRecyclerView(it1.list)
                    } else {
                        if (page == 1) {
                            mWithdrawRecardAdapter.notifyDataSetChanged()
                        }
                        mWithdrawRecardAdapter.loadMoreEnd()
                    }
                }

            }
            // This runs on every emission, including null, so the pull-to-refresh indicator always
            // stops.
            mSmartRefreshLayout.finishRefresh()
        })
        mViewModel.mWithdrawData.observe(this, Observer {
            if (it != null) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                // Reloads from page 1 so the balance and the records reflect the withdrawal.
                reLoad()

            }
        })
    }


    override fun onBackPressed() {
        finish()
    }

}
