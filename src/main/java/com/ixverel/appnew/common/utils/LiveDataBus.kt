package com.ixverel.appnew.common.utils

import android.arch.lifecycle.MutableLiveData

/**
 * 进程内事件总线：同一个 key 得到同一个 LiveData
 */
class LiveDataBus private constructor() {

    private val bus = HashMap<String, MutableLiveData<Any>>()

    fun with(key: String): MutableLiveData<Any> = bus.getOrPut(key) { MutableLiveData() }

    companion object {
        private val instance = LiveDataBus()

        fun get(): LiveDataBus = instance
    }
}
