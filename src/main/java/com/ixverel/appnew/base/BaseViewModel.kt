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
        typeArgument<R>().getConstructor(MutableLiveData::class.java).newInstance(loadState)
    }

    override fun onCleared() {
        super.onCleared()
        mRepository.unSubscribe()
    }
}

/**
 * 子类在泛型参数里写明的类型（ViewModel 的 Repository、页面的 ViewModel）
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.typeArgument(): Class<T> =
    (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
