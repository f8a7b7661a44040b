package com.renmeto.renmeto.net

import com.renmeto.renmeto.mvp.model.bean.WeibouclistBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The stars' posts, paths relative to RetrofitManagerweibo.BASE_URL. */
interface WeiboApiService {

    /** A user's latest posts (type is "uid", value the user's id). */
    @GET("api/container/getIndex")
    fun getWeiboUClist(@Query("type") type: String, @Query("value") value: String,
                       @Query("containerid") containerid: String): Observable<WeibouclistBean>
}
