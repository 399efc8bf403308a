/*
 * RxJava error consumer that prints each received throwable's stack trace.
 */
package com.ixverel.appnew.home

import io.reactivex.functions.Consumer

object HomeActivityUpdatePoint2 :Consumer<Throwable>{
    override fun accept(t: Throwable?) {
        t!!.printStackTrace()
    }
}
