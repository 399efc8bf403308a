package com.ixverel.appnew.base

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.widget.Toast
import com.ixverel.appnew.common.State
import com.ixverel.appnew.common.callback.EmptyCallback
import com.ixverel.appnew.common.callback.ErrorCallback
import com.ixverel.appnew.common.callback.LoadingCallback
import com.ixverel.appnew.common.constant.StateType
import com.kingja.loadsir.core.LoadService

/**
 * 带 ViewModel 的 Activity：initView 中按泛型参数创建 ViewModel，并按 loadState 切换页面状态
 */
abstract class LifecycleActivity<VM : BaseViewModel<*>> : BaseActivity() {

    lateinit var mViewModel: VM

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(typeArgument<VM>())
        mViewModel.loadState.observe(this, observer)
        dataObserver()
    }

    open fun dataObserver() {}

    private val observer = Observer<State> { state ->
        state?.let { loadService.showState(it, this) }
    }

    fun showSuccess() = loadService.showSuccess()
    fun showLoading() = loadService.showCallback(LoadingCallback::class.java)
    fun showError() = loadService.showCallback(ErrorCallback::class.java)
    fun showEmpty() = loadService.showCallback(EmptyCallback::class.java)
}

/**
 * 按加载状态切换页面：网络失败显示错误页（点击重新加载），请求失败只提示服务器的信息
 */
internal fun LoadService<*>.showState(state: State, context: Context?) {
    when (state.code) {
        StateType.SUCCESS -> showSuccess()
        StateType.LOADING -> showCallback(LoadingCallback::class.java)
        StateType.EMPTY -> showCallback(EmptyCallback::class.java)
        StateType.ERROR -> showTips(state.msg, context)
        StateType.NETWORK -> showCallback(ErrorCallback::class.java)   // BaseObserver has shown the message
    }
}

private fun showTips(msg: String, context: Context?) {
    if (msg.isNotEmpty() && context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
