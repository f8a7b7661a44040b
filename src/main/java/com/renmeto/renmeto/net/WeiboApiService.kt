package com.renmeto.renmeto.net

import com.renmeto.renmeto.bean.zhishu.ZhishuBean
import com.renmeto.renmeto.bean.zhishu.ZhishuTypeBean
import com.renmeto.renmeto.mvp.model.bean.WeibouclistBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 指数与明星动态接口，路径相对于 RetrofitManager.BASE_URL
 */
interface WeiboApiService {

    /** 指数类型 */
    @GET("zhishu/zhishutype")
    fun getZhishuType(@Query("state") state: String, @Query("type") type: Int): Observable<ArrayList<ZhishuTypeBean>>

    /** 某类型的指数榜 */
    @GET("zhishu/zhishulist")
    fun getZhishuList(@Query("type") type: Int, @Query("state") state: String): Observable<ArrayList<ZhishuBean>>

    /** 指数榜下一页 */
    @GET
    fun loadMoreZhishu(@Url url: String): Observable<ArrayList<ZhishuBean>>

    /** 明星的最新动态（type 为 "uid"，value 为其 id） */
    @GET("api/container/getIndex")
    fun getWeiboUClist(@Query("type") type: String, @Query("value") value: String,
                       @Query("containerid") containerid: String): Observable<WeibouclistBean>
}
