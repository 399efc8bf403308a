/*
 * Supplies a transformer for compose() that runs upstream work on the IO pool and delivers results
 * on the Android main thread.
 */
package com.ixverel.appnew.http.rx

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * RxJava2 线程切换
 */

object RxSchedulers {

    fun <T> ioToMain(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

}
