package com.renmeto.renmeto.net

import com.renmeto.renmeto.bean.BannerBean
import io.reactivex.Observable
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.data.bean.StatusBean
import com.renmeto.renmeto.mvp.model.bean.StarGuanzhuListBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieDetailBean
import com.renmeto.renmeto.mvp.model.bean.StarlistBean
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.mvp.model.bean.XingwenViewBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinDianBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinListBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunListBean
import com.renmeto.renmeto.mvp.model.bean.duanshipin.DuanshipinPinglunZanBean
import com.renmeto.renmeto.mvp.model.bean.shequ.ShequListBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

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

    // ui/ (older version)

    /** 社区帖子列表（首页），下一页见 loadMoreShequList */
    @GET("shequc/appshequclist")
    fun getShequList(@Query("uid") uid: Long, @Query("state") state: String, @Query("p") p: Int): Observable<ShequListBean>

    @GET
    fun loadMoreShequList(@Url url: String): Observable<ShequListBean>

    /** 专访文章列表 */
    @GET("index/zhuixingzuarticlelist/state/API_STATE_KEY")
    fun getZhuanfangData(@Query("catid") catid: Int): Observable<XingwenBean>

    @GET
    fun loadMoreZhuanfang(@Url url: String): Observable<XingwenBean>

    /** 专访文章内容 */
    @GET("index/zhuanfangview")
    fun getZhuanfangViewData(@Query("aid") aid: Long): Observable<XingwenViewBean>

    /** 我的短视频（收藏） */
    @GET("duanshipin/appwodeduanshipinlist")
    fun getDuanshipinList(@Query("uid") uid: Long, @Query("state") state: String, @Query("p") p: Int): Observable<DuanshipinListBean>

    /** 全部短视频 */
    @GET("duanshipin/appduanshipinlist")
    fun getDuanshipinListAll(@Query("uid") uid: Long, @Query("state") state: String, @Query("p") p: Int): Observable<DuanshipinListBean>

    @GET
    fun getDuanshipinListMore(@Url url: String): Observable<DuanshipinListBean>

    /** 发表短视频评论 */
    @FormUrlEncoded
    @POST("duanshipin/appaddduanshipinpinglun")
    fun addDuanshipinPinglun(@Field("state") state: String, @Field("id") id: Int, @Field("uid") uid: Long, @Field("content") content: String): Observable<ResultBean>

    /** 短视频点赞/收藏，type 为计数字段名 */
    @FormUrlEncoded
    @POST("duanshipin/appduanshipindian")
    fun duanshipinDian(@Field("state") state: String, @Field("id") id: Int, @Field("uid") uid: Long, @Field("type") type: String): Observable<DuanshipinDianBean>

    /** 短视频评论点赞 */
    @FormUrlEncoded
    @POST("duanshipin/appduanshipinpinglunzan")
    fun duanshipinPinglunZan(@Field("state") state: String, @Field("id") id: Int, @Field("uid") uid: Long, @Field("type") type: String): Observable<DuanshipinPinglunZanBean>

    /** 短视频评论列表 */
    @GET("duanshipin/appDuanshipinPinglunlist")
    fun getDuanshipinPinglunList(@Query("state") state: String, @Query("uid") uid: Long, @Query("id") id: Int): Observable<DuanshipinPinglunListBean>

    @GET
    fun getDuanshipinPinglunMore(@Url url: String): Observable<DuanshipinPinglunListBean>

    /** 绑定手机：查询是否已绑定 */
    @FormUrlEncoded
    @POST("i/bangdingmobile")
    fun bangDingMobile(@Field("state") state: String, @Field("password") password: String, @Field("uid") uid: Long): Observable<ResultBean>

    /** 发送手机验证码 */
    @FormUrlEncoded
    @POST("i/fasongyanzhengma")
    fun faSongYanZhengMa(@Field("state") state: String, @Field("password") password: String, @Field("uid") uid: Long, @Field("mobile") mobile: String): Observable<StatusBean>

    /** 校验手机验证码 */
    @FormUrlEncoded
    @POST("i/yanzhengyzm")
    fun yanZhengyzm(@Field("state") state: String, @Field("password") password: String, @Field("uid") uid: Long, @Field("yzm") yzm: String, @Field("type") type: Int): Observable<StatusBean>

    /** 完善信息（手机与密码） */
    @FormUrlEncoded
    @POST("i/wanshanxinxi")
    fun wanShanXinxi(@Field("state") state: String, @Field("password") password: String, @Field("uid") uid: Long, @Field("yzm") yzm: String, @Field("type") type: Int,
                     @Field("mobile") mobile: String, @Field("etpassword") etpassword: String, @Field("etrepassword") etrepassword: String): Observable<StatusBean>

    /** 用户关注的明星 */
    @GET("star/appguanzhulist")
    fun getStarGuanzhuList(@Query("uid") uid: Long, @Query("password") password: String): Observable<StarGuanzhuListBean>

    /** 保存关注的明星（id 以 a 连接） */
    @FormUrlEncoded
    @POST("star/appupdateguanzhu")
    fun updateGuanzhu(@Field("starids") starids: String, @Field("uid") uid: Long, @Field("password") password: String): Observable<ResultBean>

    /** 明星分类 */
    @GET("index/mingxingleibie")
    fun getStarLeibie(): Observable<ArrayList<StarLeibieBean>>

    /** 明星列表（分类或关键词） */
    @GET("index/mingxinglist")
    fun getStarlist(@Query("leibie_id") leibie_id: String, @Query("keyword") keyword: String): Observable<StarlistBean>

    @GET
    fun loadMoreStarlist(@Url url: String): Observable<StarlistBean>

    /** 分类的明星（index/getleibiemingxinglist?leibie_id=&page=） */
    @GET
    fun loadMoreStarLeibieDetail(@Url url: String): Observable<StarLeibieDetailBean>
}
