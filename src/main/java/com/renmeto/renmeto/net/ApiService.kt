package com.renmeto.renmeto.net

import com.renmeto.renmeto.bean.BannerBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 应用接口，路径相对于 RetrofitManager.BASE_URL
 */
interface ApiService {

    /** 闪屏广告 */
    @GET("index/splashbanner")
    fun getSplashBanner(@Query("userid") userid: Int, @Query("password") password: Int, @Query("device") device: Int,
                        @Query("width") width: Int, @Query("height") height: Int, @Query("brand") brand: String,
                        @Query("model") model: String, @Query("language") language: String,
                        @Query("sysversion") sysVersion: String): Observable<ArrayList<BannerBean>>
}
