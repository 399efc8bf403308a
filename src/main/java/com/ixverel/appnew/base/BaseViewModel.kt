package com.ixverel.appnew.base

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import java.lang.reflect.ParameterizedType

/**
 * ViewModel 基类：按泛型参数创建 Repository，所有请求的加载状态都发到 loadState
 */
open class BaseViewModel<R : ApiRepository>(application: Application) : AndroidViewModel(application) {

    val loadState by lazy { MutableLiveData<State>() }

    val mRepository: R by lazy {
        @Suppress("UNCHECKED_CAST")
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<R>
        type.getConstructor(MutableLiveData::class.java).newInstance(loadState)
    }

    override fun onCleared() {
        super.onCleared()
        mRepository.unSubscribe()
    }
}
