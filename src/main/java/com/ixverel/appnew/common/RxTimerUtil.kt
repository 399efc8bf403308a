package com.ixverel.appnew.common

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Repeating timer on the main thread: doNext gets the tick count (0, 1, 2, ...) every period
 * until cancel() is called.
 */
object RxTimerUtil {

    private var mDisposable: Disposable? = null

    fun interval(milliseconds: Long, next: IRxNext) {
        mDisposable?.dispose()
        mDisposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { number -> next.doNext(number) }
    }

    fun cancel() {
        mDisposable?.dispose()
        mDisposable = null
    }

    interface IRxNext {
        fun doNext(number: Long)
    }
}
