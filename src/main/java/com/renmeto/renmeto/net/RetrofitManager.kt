/*
 * Builds one Retrofit instance lazily on first access, with 15-second connect and read timeouts,
 * Gson body conversion and RxJava2 Observable return types. ApiService here and WeiboApiService in
 * RetrofitManagerweibo are both created from it, so they share its base URL and OkHttp client.
 */
package com.renmeto.renmeto.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 应用接口的 Retrofit 入口
 */
object RetrofitManager {

    const val BASE_URL = "http://www.appserver.example/app/"

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    val service: ApiService by lazy { retrofit.create(ApiService::class.java) }
}
