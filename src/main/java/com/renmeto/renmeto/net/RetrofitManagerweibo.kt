/*
 * Creates the WeiboApiService proxy lazily from RetrofitManager's shared Retrofit, so it reuses
 * that client and base URL.
 */
package com.renmeto.renmeto.net

/**
 * 指数与明星动态接口的 Retrofit 入口，与 RetrofitManager 同一服务器
 */
object RetrofitManagerweibo {

    val service: WeiboApiService by lazy { RetrofitManager.retrofit.create(WeiboApiService::class.java) }
}
