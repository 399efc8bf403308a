package com.ixverel.appnew.base

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import com.ixverel.appnew.common.State
import com.ixverel.appnew.common.callback.EmptyCallback
import com.ixverel.appnew.common.callback.ErrorCallback
import com.ixverel.appnew.common.callback.LoadingCallback

/**
 * 带 ViewModel 的 Fragment：initView 中按泛型参数创建 ViewModel，并按 loadState 切换页面状态
 */
abstract class LifecycleFragment<VM : BaseViewModel<*>> : BaseFragment() {

    lateinit var mViewModel: VM

    override fun initView() {
        // 分页器重建视图时 initView 会再次执行：ViewModel 和观察者只在第一次创建
        if (this::mViewModel.isInitialized) return
        mViewModel = ViewModelProviders.of(this).get(typeArgument<VM>())
        mViewModel.loadState.observe(this, observer)
        dataObserver()
    }

    open fun dataObserver() {}

    private val observer = Observer<State> { state ->
        state?.let { loadService.showState(it, activity) }
    }

    fun showSuccess() = loadService.showSuccess()
    fun showLoading() = loadService.showCallback(LoadingCallback::class.java)
    fun showError() = loadService.showCallback(ErrorCallback::class.java)
    fun showEmpty() = loadService.showCallback(EmptyCallback::class.java)
}
