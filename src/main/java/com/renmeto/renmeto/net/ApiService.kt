/*
 * Declares the app's server calls for Retrofit. Each method is one request and returns an RxJava
 * Observable that sends nothing until subscribed, then emits the parsed body once or an error.
 * Reads use GET with Query parameters. Writes use POST with Field parameters, which Retrofit
 * accepts only together with FormUrlEncoded. Paged lists come in pairs: a first-page call with
 * named parameters and a next-page call taking a whole Url. Many calls also send state, and
 * signed-in calls add uid and password.
 */
package com.renmeto.renmeto.net

import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.LoginRes
import com.renmeto.renmeto.bean.ResBean
import com.renmeto.renmeto.bean.event.AddTuiJianZhiShu
import com.renmeto.renmeto.bean.event.BannerFanZan
import com.renmeto.renmeto.bean.event.BannerZan
import com.renmeto.renmeto.bean.event.EventBean
import com.renmeto.renmeto.bean.event.EventDetail
import com.renmeto.renmeto.bean.event.EventDian
import com.renmeto.renmeto.bean.event.EventListDataBean
import com.renmeto.renmeto.bean.event.ZhuliData
import com.renmeto.renmeto.bean.ruzhu.RuzhuListBean
import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean
import com.renmeto.renmeto.bean.ruzhu.YulehaoCatBean
import com.renmeto.renmeto.bean.ruzhu.YulehaoListBean
import com.renmeto.renmeto.bean.star.StarDataBean
import com.renmeto.renmeto.bean.star.StarQuanDataBean
import com.renmeto.renmeto.bean.xiaoxi.XiaoxiData
import com.renmeto.renmeto.bean.zhibo.ZhiboDataBean
import com.renmeto.renmeto.bean.zixun.CommentlistBean
import com.renmeto.renmeto.bean.zixun.StarHotBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenViewBean
import com.renmeto.renmeto.bean.zixun.ZhuantiHotBean
import com.renmeto.renmeto.bean.zixun.ZixunCatBean
import io.reactivex.Observable
import com.renmeto.renmeto.data.bean.ResultBean
import com.renmeto.renmeto.data.bean.StatusBean
import com.renmeto.renmeto.mvp.model.bean.StarGuanzhuListBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieDetailBean
import com.renmeto.renmeto.mvp.model.bean.StarlistBean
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

    /** 登录：手机号与密码 */
    @GET("i/applogin")
    fun login(@Query("mobile") mobile: String, @Query("state") state: String, @Query("password") password: String): Observable<LoginRes>

    /** 广告位（文章页等） */
    @GET("index/banner")
    fun getBanner(@Query("type") type: Int, @Query("page") page: Int, @Query("size") size: Int): Observable<ArrayList<BannerBean>>

    /** 资讯列表页的广告（与 getBanner 同参数） */
    @GET("index/bannerlist")
    fun getBannerData(@Query("page") page: Int, @Query("size") size: Int, @Query("cate") cate: Int): Observable<ArrayList<BannerBean>>

    /** 资讯分类 */
    @GET("index/zixuncat")
    fun getZixunCat(): Observable<ArrayList<ZixunCatBean>>

    /** 频道 */
    @GET("index/pindao")
    fun getPindao(): Observable<ArrayList<ZixunCatBean>>

    /** 热门明星 */
    @GET("index/starhot")
    fun getStarHot(): Observable<ArrayList<StarHotBean>>

    /** 热门专题 */
    @GET("index/zhuantihot")
    fun getZhuantiHot(): Observable<ArrayList<ZhuantiHotBean>>

    /** 热门活动 */
    @GET("index/eventhot")
    fun getEventHot(): Observable<ArrayList<EventBean>>

    /** 某分类资讯第一页；下一页 index/articlelist/?category_id=..&page=.. */
    @GET("index/articlelist/")
    fun getZixunlistData(@Query("category_id") category_id: Int): Observable<XingwenBean>

    /** 某分类资讯下一页（url 由 presenter 拼出） */
    @GET
    fun getMoreZixunData(@Url url: String): Observable<XingwenBean>

    /** 按关键词搜索资讯第一页；下一页 index/articlelist/?keyword=..&page=.. */
    @GET("index/articlelist/")
    fun searchXingwen(@Query("keyword") keyword: String): Observable<XingwenBean>

    /** 搜索资讯下一页 */
    @GET
    fun loadMoreXingwen(@Url url: String): Observable<XingwenBean>

    /** 资讯正文 */
    @GET("index/articleview/")
    fun getXingwenView(@Query("aid") aid: Long, @Query("uid") uid: Long): Observable<XingwenViewBean>

    /** 评论第一页；下一页 index/commentlist?state=..&searchword=..&aid=..&pingtai=..&page=.. */
    @GET("index/commentlist")
    fun getCommentList(@Query("searchword") searchword: String, @Query("aid") aid: Long, @Query("pingtai") pingtai: Int,
                       @Query("state") state: String): Observable<CommentlistBean>

    /** 评论下一页 */
    @GET
    fun loadMoreComment(@Url url: String): Observable<CommentlistBean>

    /** 专题资讯第一页；下一页 index/zhuantizixunlist/?zhuanti_id=..&page=.. */
    @GET("index/zhuantizixunlist/")
    fun getZhuantilist(@Query("zhuanti_id") zhuanti_id: Int): Observable<XingwenBean>

    /** 专题资讯下一页 */
    @GET
    fun getZhuantilistByUrl(@Url url: String): Observable<XingwenBean>

    /** 入驻号的资讯分类 */
    @GET("index/ruzhucat")
    fun getRuzhuCat(): Observable<ArrayList<ZixunCatBean>>

    /** 入驻号主页 */
    @GET("index/ruzhuview/")
    fun getRuzhuView(@Query("ruzhu_id") ruzhu_id: Int, @Query("uid") uid: Long): Observable<RuzhuViewBean>

    /** 入驻号资讯第一页；下一页 index/ruzhuzixunlist/?ruzhu_id=..&state=..&page=.. */
    @GET("index/ruzhuzixunlist/")
    fun getZixunList(@Query("ruzhu_id") ruzhu_id: Int): Observable<XingwenBean>

    /** 入驻号资讯下一页 */
    @GET
    fun loadMoreRuzhuZixun(@Url url: String): Observable<XingwenBean>

    /** 娱乐号分类 */
    @GET("index/yulehaocat")
    fun getYulehaoCat(): Observable<ArrayList<YulehaoCatBean>>

    /** 娱乐号列表第一页；下一页 index/yulehaolist/?cat_id=..&uid=..&state=..&page=.. */
    @GET("index/yulehaolist/")
    fun getYulehaoList(@Query("cat_id") cat_id: Int, @Query("uid") uid: Long): Observable<YulehaoListBean>

    /** 娱乐号列表下一页 */
    @GET
    fun loadMoreYulehaolist(@Url url: String): Observable<YulehaoListBean>

    /** 我的赞/收藏/评论/浏览第一页；下一页 index/wodearticlelist/?act=..&uid=..&password=..&state=..&page=.. */
    @GET("index/wodearticlelist/")
    fun getWodeArticleList(@Query("act") act: String, @Query("state") state: String, @Query("uid") uid: Long,
                           @Query("password") password: String): Observable<XingwenBean>

    /** 我的文章列表下一页 */
    @GET
    fun loadMoreWodeArticle(@Url url: String): Observable<XingwenBean>

    /** 我关注的入驻号第一页；下一页 index/wodefollowlist/?uid=..&password=..&state=..&page=.. */
    @GET("index/wodefollowlist/")
    fun getWodefollowList(@Query("state") state: String, @Query("uid") uid: Long, @Query("password") password: String): Observable<RuzhuListBean>

    /** 我关注的入驻号下一页 */
    @GET
    fun loadMoreWodefollow(@Url url: String): Observable<RuzhuListBean>

    /** 消息列表，p 为页码 */
    @GET("i/xiaoxilist")
    fun getXiaoxiList(@Query("state") state: String, @Query("uid") uid: Long, @Query("password") password: String,
                      @Query("p") p: Int): Observable<XiaoxiData>

    /** 阅读一条消息（标为已读） */
    @GET("i/xiaoxiview")
    fun getXiaoxiView(@Query("state") state: String, @Query("uid") uid: Long, @Query("id") id: Int,
                      @Query("password") password: String): Observable<ResBean>

    /** 直播列表第一页；下一页 zhibo/appzhibolist?category_id=..&state=..&uid=..&password=..&keywords=..&p=.. */
    @GET("zhibo/appzhibolist")
    fun getZhiboList(@Query("category_id") category_id: Int, @Query("state") state: String, @Query("uid") uid: Int,
                     @Query("keywords") keywords: String, @Query("password") password: String, @Query("p") p: Int): Observable<ZhiboDataBean>

    /** 直播列表下一页 */
    @GET
    fun loadMoreZhibo(@Url url: String): Observable<ZhiboDataBean>

    /** 活动列表第一页；下一页 event/appeventlist?jinxingjieshu=..&state=..&p=.. */
    @GET("event/appeventlist")
    fun getEventList(@Query("jinxingjieshu") jinxingjieshu: String, @Query("state") state: String, @Query("p") p: Int): Observable<EventListDataBean>

    /** 活动列表下一页 */
    @GET
    fun getMoreEventList(@Url url: String): Observable<EventListDataBean>

    /** 活动详情 */
    @GET("event/appeventdetail")
    fun eventDetail(@Query("event_id") event_id: Int, @Query("state") state: String, @Query("uid") uid: Long): Observable<EventDetail>

    /** 活动广告点赞 */
    @GET("event/appbannerzan")
    fun eventBannerZan(@Query("state") state: String, @Query("banner_id") banner_id: Int, @Query("uid") uid: Long): Observable<BannerZan>

    /** 活动广告反对 */
    @GET("event/appbannerfanzan")
    fun eventBannerFanZan(@Query("state") state: String, @Query("banner_id") banner_id: Int, @Query("uid") uid: Long): Observable<BannerFanZan>

    /** 活动点赞或关注（type 为 like_num / follow） */
    @GET("event/appeventdian")
    fun eventDian(@Query("state") state: String, @Query("event_id") event_id: Int, @Query("uid") uid: Long,
                  @Query("type") type: String): Observable<EventDian>

    /** 给报名者推荐（助力） */
    @GET("event/appaddtuijianzhishu")
    fun eventAddTuiJianZhiShu(@Query("state") state: String, @Query("id") id: Int, @Query("uid") uid: Long,
                              @Query("password") password: String): Observable<AddTuiJianZhiShu>

    /** 活动报名 */
    @GET("event/appeventjoin")
    fun eventJoin(@Query("state") state: String, @Query("event_id") event_id: Int, @Query("uid") uid: Long,
                  @Query("name") name: String, @Query("mobile") mobile: String, @Query("email") email: String,
                  @Query("city") city: String, @Query("company") company: String, @Query("position") position: String): Observable<ResBean>

    /** 报名者列表，p 为页码，name 为搜索词 */
    @GET("event/appeventjoinlist")
    fun eventJoinData(@Query("state") state: String, @Query("event_id") event_id: Int, @Query("uid") uid: Long,
                      @Query("p") p: Int, @Query("name") name: String): Observable<ZhuliData>

    /** 明星圈第一页；下一页 star/index?state=..&act=..&uid=..&password=..&page=.. */
    @GET("star/index")
    fun getStarQuanlist(@Query("act") act: String, @Query("uid") uid: Long, @Query("password") password: String): Observable<StarQuanDataBean>

    /** 明星圈下一页 */
    @GET
    fun getStarQuanMore(@Url url: String): Observable<StarQuanDataBean>

    /** 热门、推荐明星第一页；下一页 star/apptuijianfollow?state=..&act=..&uid=..&password=..&page=.. */
    @GET("star/apptuijianfollow")
    fun getStarlist(@Query("act") act: String, @Query("uid") uid: Long, @Query("password") password: String): Observable<StarDataBean>

    /** 明星列表下一页 */
    @GET
    fun getStarMore(@Url url: String): Observable<StarDataBean>
    // ui/ (older version)

    /** 社区帖子列表（首页），下一页见 loadMoreShequList */
    @GET("shequc/appshequclist")
    fun getShequList(@Query("uid") uid: Long, @Query("state") state: String, @Query("p") p: Int): Observable<ShequListBean>

    /**
     * Next page of getShequList. With Url, Retrofit uses the string as the request address: a
     * relative string resolves against the base URL, and an absolute one replaces it. Nothing is
     * appended here, so the caller must put uid, state and p in the string itself. A URL for
     * another endpoint would still be parsed as ShequListBean, which fails or yields wrong data if
     * the shapes differ.
     */
    @GET
    fun loadMoreShequList(@Url url: String): Observable<ShequListBean>

    /** 专访文章列表 */
    @GET("index/zhuixingzuarticlelist/state/API_STATE_KEY")
    fun getZhuanfangData(@Query("catid") catid: Int): Observable<com.renmeto.renmeto.mvp.model.bean.XingwenBean>

    /**
     * Pairs with getZhuanfangData, whose path already holds a fixed state segment and takes catid
     * as a query. Both return mvp.model.bean.XingwenBean, a different type from the
     * bean.zixun.XingwenBean imported above. Their results cannot go to callbacks that take the
     * imported type, such as setZixunlistData, and loadMoreXingwen results cannot go to code built
     * for this type. The next-page URL must hold the whole path and query, since no parameter is
     * added.
     */
    @GET
    fun loadMoreZhuanfang(@Url url: String): Observable<com.renmeto.renmeto.mvp.model.bean.XingwenBean>

    /** 专访文章内容 */
    @GET("index/zhuanfangview")
    fun getZhuanfangViewData(@Query("aid") aid: Long): Observable<com.renmeto.renmeto.mvp.model.bean.XingwenViewBean>

    /** 我的短视频（收藏） */
    @GET("duanshipin/appwodeduanshipinlist")
    fun getDuanshipinList(@Query("uid") uid: Long, @Query("state") state: String, @Query("p") p: Int): Observable<DuanshipinListBean>

    /** 全部短视频 */
    @GET("duanshipin/appduanshipinlist")
    fun getDuanshipinListAll(@Query("uid") uid: Long, @Query("state") state: String, @Query("p") p: Int): Observable<DuanshipinListBean>

    /**
     * Next page for both getDuanshipinList (the user's collected videos) and getDuanshipinListAll
     * (all videos), since both return DuanshipinListBean. The URL alone decides which list
     * continues. A presenter that builds it from the wrong path would switch lists between pages
     * without any error, because the body types match. uid, state and p must all be written into
     * the string.
     */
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

    /**
     * Next page of getDuanshipinPinglunList, which reads with GET while adding, liking and
     * collecting use form POST. The URL must carry state, uid and the video id, since nothing is
     * added here. Each subscription sends a new request and emits one DuanshipinPinglunListBean or
     * an error, so resubscribing a failed Observable retries the same page.
     */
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

    /**
     * Next page of the getStarlist overload that takes leibie_id and keyword and returns
     * StarlistBean, whose p gives the page that came back. The other getStarlist takes act, uid
     * and password and returns StarDataBean. The two differ in parameter count and types, so
     * Kotlin picks by the arguments given. loadMoreStarLeibieDetail below returns
     * StarLeibieDetailBean with current_page and total for one category's stars.
     */
    @GET
    fun loadMoreStarlist(@Url url: String): Observable<StarlistBean>

    /** 分类的明星（index/getleibiemingxinglist?leibie_id=&page=） */
    @GET
    fun loadMoreStarLeibieDetail(@Url url: String): Observable<StarLeibieDetailBean>
}
