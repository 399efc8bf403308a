/*
 * Builds one Retrofit for the app and hands out service proxies from it. Every call goes through
 * an OkHttp client with 15-second connect and read timeouts and an interceptor that stamps the
 * token header.
 */
package com.ixverel.appnew.http

import com.ixverel.appnew.common.Preference
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit 单例：Gson 解析，RxJava2 回调。
 * 接口地址取设置 appnew.api.url（系统属性），默认是应用自己的服务器；
 * 登录后保存的 api_token 放在每个请求的 token 请求头里。
 */
class RetrofitFactory private constructor() {

    /**
     * Delegated, so each read goes through Preference. The interceptor therefore sends whatever
     * token is stored when the request is made, including one saved after the factory was built.
     */
    private var apiToken: String by Preference("api_token", "")

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("appnew.api.url", BASE_URL))
        .client(OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", apiToken).build())
            }
            .build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        const val BASE_URL = "https://api.service.example/"

        // Kotlin's lazy is synchronized by default, so concurrent first calls still build a single
        // factory.
        private val factory by lazy { RetrofitFactory() }

        fun getInstance(): RetrofitFactory = factory
    }
}
