package com.ixverel.appnew.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 保存正在进行的请求，所属 ViewModel 销毁时一并取消
 */
open class BaseRepository {

    private val mCompositeDisposable = CompositeDisposable()

    fun addSubscribe(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        mCompositeDisposable.clear()
    }
}
