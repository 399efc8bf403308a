/*
 * One shared instance maps each key to a BusLiveData. BusLiveData counts setValue calls, and
 * observe wraps each observer so it forwards only values set after subscribing, dropping the value
 * LiveData would replay.
 */
package com.ixverel.appnew.common.utils

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer

/**
 * 进程内事件总线：同一个 key 得到同一个 LiveData；观察者只收到订阅之后发出的事件
 */
class LiveDataBus private constructor() {

    private val bus = HashMap<String, MutableLiveData<Any>>()

    fun with(key: String): MutableLiveData<Any> = bus.getOrPut(key) { BusLiveData() }

    private class BusLiveData : MutableLiveData<Any>() {
        private var version = 0

        override fun setValue(value: Any?) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<Any>) {
            // Version at subscription: after 3 earlier sets, only the 4th and later reach this
            // observer.
            val since = version
            super.observe(owner, Observer { if (version > since) observer.onChanged(it) })
        }
    }

    companion object {
        private val instance = LiveDataBus()

        fun get(): LiveDataBus = instance
    }
}
