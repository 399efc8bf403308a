/*
 * Gives repositories a Retrofit-backed ApiService, created once on first access from the shared
 * RetrofitFactory instance.
 */
package com.ixverel.appnew.http.net

import com.ixverel.appnew.base.BaseRepository
import com.ixverel.appnew.http.RetrofitFactory

abstract class ApiRepository : BaseRepository() {
    protected val apiService: ApiService by lazy { RetrofitFactory.getInstance().create(ApiService::class.java) }
}
