/*
 * Sets up app-wide state when the process starts: a static Context, the WeChat API handle, the
 * saved user, a device identifier and two "no"-defaulted flags. onCreate runs these steps in a
 * fixed order. The user is loaded before initDeviceId because the device registration request
 * sends that user's uid. The device id and each flag are read from their own SharedPreferences
 * file, and an empty value is replaced by a default that is written back with commit. saveUserInfo
 * writes the same keys that loadUserInfo reads, so a saved user is restored on the next start.
 */
package com.renmeto.renmeto

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDex
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.renmeto.renmeto.activity.CustomVersionDialogActivity
import com.renmeto.renmeto.bean.UserInfo
import com.renmeto.renmeto.chongxie.version.core.AllenChecker
import com.renmeto.renmeto.chongxie.version.core.VersionDialogActivity
import com.renmeto.renmeto.chongxie.version.core.VersionParams
import com.renmeto.renmeto.service.VersionMainService
import com.renmeto.renmeto.utils.DisplayManager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import java.util.Date
import kotlin.properties.Delegates

class MyApplication : Application() {

    var token: String? = null
    var wxApi: IWXAPI? = null
    var sessionKey: String? = null
    var userInfo: UserInfo? = null
    var loginType: String? = null
    /**
     * Both flags start as "no". loadPrivacyPolicy and loadCarousel overwrite them with the stored
     * value, or keep "no" when nothing non-empty is stored.
     */
    var privacyPolicy = "no"
    var carousel = "no"

    /**
     * 设备标识符
     */
    private var deviceId:String="";


    // older version (ui/): the stars the user follows, and the list last shown on the star screens
    var guanzhuList: ArrayList<com.renmeto.renmeto.mvp.model.bean.StarBean> = ArrayList()
    var hitemList: ArrayList<com.renmeto.renmeto.mvp.model.bean.StarBean> = ArrayList()

    /**
     * context uses a notNull delegate, so reading it before onCreate assigns it throws
     * IllegalStateException. Its private setter means only this class can set it. TAG is shared
     * with ActivityLogger.
     */
    companion object {
        private var TAG = "MyApplication"

        /**
         * 应用全局 Context
         */
        var context: Context by Delegates.notNull()
            private set
    }

    // 在这里覆写父类的 attachBaseContext 这个函数
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs before onCreate, so classes in secondary dex files can be loaded by everything
        // onCreate calls.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned first, so code reached from the steps below can already read
        // MyApplication.context.
        context = applicationContext

        initSdkConfig()

        DisplayManager.init(this)
        // lifecycleCallbacks is ActivityLogger, so every activity's create, start and destroy is
        // logged under TAG.
        registerActivityLifecycleCallbacks(lifecycleCallbacks)

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        wxApi!!.registerApp("YOUR_WX_APP_ID")

        // This must run before initDeviceId, which dereferences userInfo with !! to send its uid.
        loadUserInfo()//从用户配置文件中加载用户数据。

        //获取设备唯一标识并上报服务器
        initDeviceId()

        // print adds no newline, so these before and after values run together on stdout.
        print("默认" + carousel)
        loadCarousel()
        print("读取文件后" + carousel)

        print("用户隐私政策说明" + privacyPolicy)
        loadPrivacyPolicy()
        print("读取文件后" + privacyPolicy)

    }

    /**
     * 初始化 SDK 配置
     */
    private fun initSdkConfig() {
        // Builds a Logger format with no thread info and no method lines.
        val builder = PrettyFormatStrategy.newBuilder()
        builder.showThreadInfo(false)
        builder.methodCount(0)
        builder.methodOffset(7)
        builder.tag("hao_zz")
        val conf = builder.build()
        // ConfigCallback answers false to isLoggable, so this adapter prints nothing.
        Logger.addLogAdapter(ConfigCallback(conf, conf))
    }

    fun loadUserInfo() {
        var sp: SharedPreferences? = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
        if (sp != null) {
            loginType = sp.getString( "logintype", "")
            // Missing keys fall back to empty strings, and uid falls back to "0", so a first
            // launch gives a user with uid 0. A stored uid that is not a decimal number makes
            // toLong throw NumberFormatException.
            userInfo = UserInfo(
                sp.getString("uid", "0")!!.toLong(),
                sp.getString("resideprovince", "")!!,
                sp.getString("residecity", "")!!,
                sp.getString("username", "")!!,
                sp.getString("bio", "")!!,
                sp.getString("nickname", "")!!,
                sp.getString("interest", "")!!,
                sp.getString("gender", "")!!,
                sp.getString("headerurl", "")!!,
                sp.getString("qq", "")!!,
                sp.getString("mobile", "")!!,
                sp.getString("email", "")!!,
                sp.getString("realname", "")!!,
                sp.getString("company", "")!!,
                sp.getString("position", "")!!,
                sp.getString("password", "")!!,
                sp.getString("birthyear", "")!!,
                sp.getString("birthmonth", "")!!,
                sp.getString("birthday", "")!!
            )
        } else {
            // Produces the same empty user as a first launch: uid 0 and every text field "".
            loginType = ""
            userInfo = UserInfo(
                0,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "")
        }
    }



    /**
     * 初始化设备唯一标识
     */

    fun initDeviceId() {
        var sp: SharedPreferences? = getSharedPreferences("shebeizhuce", Context.MODE_PRIVATE)
        if (sp != null) {
            val sbid:String? = sp.getString("shebeizhuce_id", "")

            // The string template always yields a non-null String. An absent key gives "", which
            // sends control to the generation branch below.
            deviceId="$sbid"


            if (deviceId.isNotEmpty()){
                println("读取出来的文件的：${deviceId}")
            }else{
                // Because the left side is already a String, each length % 10 is appended as a
                // single digit rather than summed. For example, BRAND "google" (length 6) adds
                // "6", and a 13-character value adds "3". The result is "android_", the current
                // millis, "_", and then 13 digits.
                deviceId = "android_" + Date().time.toString()+ "_"  +  Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10 //13位

                println(deviceId)
                println(deviceId.length)
                println(deviceId.replace("-".toRegex(), ""))
                println(deviceId.replace("-".toRegex(), "").length)

                sp = getSharedPreferences("shebeizhuce", Context.MODE_PRIVATE)
                // commit writes synchronously, so the id is on disk before registration, and later
                // launches take the read branch and reuse it.
                sp!!.edit().putString("shebeizhuce_id", deviceId).commit()
            }
        } else {
            deviceId = "android_" + Date().time.toString()+ "_"  +  Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10 //13位

            println(deviceId)
            println(deviceId.length)
            println(deviceId.replace("-".toRegex(), ""))
            println(deviceId.replace("-".toRegex(), "").length)

            sp = getSharedPreferences("shebeizhuce", Context.MODE_PRIVATE)
            sp!!.edit().putString("shebeizhuce_id", deviceId).commit()
        }
        //这里调用接口向服务端更新设备标识
        registerDevice(deviceId,userInfo!!.uid);
    }

    fun loadCarousel() {
        // The empty-check follows the same pattern as initDeviceId: a non-empty stored "islunbo"
        // value is kept as is. On first launch, "" becomes "no" and that "no" is persisted.
        var sp: SharedPreferences? = getSharedPreferences("shoucilunbotu", Context.MODE_PRIVATE)
        if (sp != null) {
            val islunbo:String? = sp.getString("islunbo", "")
            carousel="$islunbo"
            println("读取文件结果" + carousel)
            if (carousel.isNotEmpty()){
                println("读取出来的文件的：${carousel}")
            }else{
                carousel="no"
                sp = getSharedPreferences("shoucilunbotu", Context.MODE_PRIVATE)
                sp!!.edit().putString("islunbo", carousel).commit()
            }

        } else {
            // Keeps the current field value, "no" by default, and stores it so the next read finds
            // it.
            println("没有读取到文件：${carousel}")
            sp = getSharedPreferences("shoucilunbotu", Context.MODE_PRIVATE)
            sp!!.edit().putString("islunbo", carousel).commit()

        }
    }

    fun loadPrivacyPolicy() {
        // Same read, default and write-back pattern as loadCarousel, using its own file and the
        // "istanchuyinsizhengce" key.
        var sp: SharedPreferences? = getSharedPreferences("shoucitanchuyinsizhengce", Context.MODE_PRIVATE)
        if (sp != null) {
            val istanchuyinsizhengce:String? = sp.getString("istanchuyinsizhengce", "")
            privacyPolicy="$istanchuyinsizhengce"
            println("读取文件结果" + privacyPolicy)
            if (privacyPolicy.isNotEmpty()){
                println("读取出来的文件的：${privacyPolicy}")
            }else{
                privacyPolicy="no"
                sp = getSharedPreferences("shoucitanchuyinsizhengce", Context.MODE_PRIVATE)
                sp!!.edit().putString("istanchuyinsizhengce", privacyPolicy).commit()
            }

        } else {
            println("没有读取到文件：${privacyPolicy}")
            sp = getSharedPreferences("shoucitanchuyinsizhengce", Context.MODE_PRIVATE)
            sp!!.edit().putString("istanchuyinsizhengce", privacyPolicy).commit()

        }
    }

    /**
     * 日志适配器，isLoggable 始终返回 false
     */
    class ConfigCallback(config: PrettyFormatStrategy, formatStrategy: FormatStrategy) :
        AndroidLogAdapter(formatStrategy) {
        /**
         * Returning false for every priority and tag makes Logger skip this adapter's output
         * entirely.
         */
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return false
        }
    }

    //保存user对象到配置文件。
    fun saveUserInfo(userInfotmp: UserInfo, loginTypetmp: String) {
        // Only loginType is updated in memory here. The userInfo field keeps its previous object
        // until loadUserInfo runs again.
        loginType = loginTypetmp

        val sp = getSharedPreferences("userinfo",  Context.MODE_PRIVATE)
        val editor = sp.edit()
        // uid is stored as a decimal string, which loadUserInfo parses back with toLong.
        editor.putString("uid", userInfotmp.uid.toString())
        editor.putString("logintype", loginTypetmp)
        editor.putString("username", userInfotmp.username)
        editor.putString("nickname", userInfotmp.nickname)

        editor.putString("resideprovince", userInfotmp.resideprovince)
        editor.putString("residecity", userInfotmp.residecity)

        editor.putString("bio", userInfotmp.bio)
        editor.putString("interest", userInfotmp.interest)
        editor.putString("gender", userInfotmp.gender)
        editor.putString("headerurl", userInfotmp.headerurl)

        editor.putString("qq", userInfotmp.qq)
        editor.putString("mobile", userInfotmp.mobile)
        editor.putString("email", userInfotmp.email)
        editor.putString("company", userInfotmp.company)

        editor.putString("position", userInfotmp.position)
        editor.putString("password", userInfotmp.password)

        editor.putString("realname", userInfotmp.realname)

        editor.putString("birthyear", userInfotmp.birthyear)
        editor.putString("birthmonth", userInfotmp.birthmonth)
        editor.putString("birthday", userInfotmp.birthday)
        // commit writes all the keys in one batch and blocks until the file is written.
        editor.commit()
    }


    /*
     * 设备注册接口
     */
    fun registerDevice(sbid:String,uid:Long) {
        println("更新设备id:"+deviceId)
        // A new request queue is created on every call rather than reused.
        val queue = Volley.newRequestQueue(applicationContext)
        // sbid and uid are appended as raw path segments without encoding. For example, uid 0 ends
        // the path with "/dquid/0".
        var url = "http://www.appserver.example/app/server/androidshebeizhuce/state/YOUR_STATE_KEY/androidsbid/"+sbid+"/dquid/"+uid

        // A GET with a null body. The reply and any failure go to the two listener singletons
        // below, which only print them.
        var jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null, ResponseLogger, ErrorLogger)
        queue.add(jsonObjectRequest)

        println("1111111111111111111")

    }

    /**
     * A single shared instance serves every registration request and prints the parsed JSON reply.
     */
    object ResponseLogger : Response.Listener<JSONObject> {
        override fun onResponse(response: JSONObject?) {
            val logContent: String = "response=$response"
            println(logContent)
        }
    }

    /**
     * Prints the VolleyError for any failed registration request, including network and HTTP
     * errors.
     */
    object ErrorLogger : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            val logContent: String = "有问题！$error"
            println(logContent)
        }
    }

    /**
     * 空实现的回调
     */
    fun onMessageReceived(message:String){

    };

    fun onCodeReceived(code:Int){

    };

    fun onTextReceived(text:String){

    }

    fun onCountReceived(count:Int){

    }


    /**
     * Uses VersionMainService as the check service.
     */
    fun checkVersion(){
        val builder = VersionParams.Builder()
            .setRequestUrl("https://www.appserver.example/version.xml")
            .setService(VersionMainService::class.java)

        // Stops any running VersionMainService before a new check is started with it.
        this.stopService(Intent(this, VersionMainService::class.java))

        try {
            // Parses the fixed string "30" into a Long. Any exception is printed and the builder
            // keeps its previous pause time.
            builder.setPauseRequestTime(java.lang.Long.valueOf("30"))
        } catch (e:Exception ) {
            e.printStackTrace()
        }

        // These static fields on CustomVersionDialogActivity are set before startVersionCheck
        // runs.
        CustomVersionDialogActivity.dialogStyle = 2

        builder.setCustomDownloadActivityClass(VersionDialogActivity::class.java)

        CustomVersionDialogActivity.isForceUpdate = true
        builder.setCustomDownloadActivityClass(VersionDialogActivity::class.java)
        CustomVersionDialogActivity.isCustomDownloading = false
        // This is the final custom download activity class passed before build.
        builder.setCustomDownloadActivityClass(CustomVersionDialogActivity::class.java)
        builder.setSilentDownload(false)
        builder.setForceRedownload(false)
        // Starts the check with the assembled parameters, using the application as the Context.
        AllenChecker.startVersionCheck(this, builder.build())
    }

    /**
     * Only create, start and destroy are logged, each with the activity's class name. The other
     * callbacks do nothing.
     */
    object ActivityLogger : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?){
            Log.d(TAG, "onCreated: " + activity.componentName.className)
        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.d(TAG, "onDestroy: " + activity.componentName.className)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityStarted(activity: Activity) {
            Log.d(TAG, "onStart: " + activity.componentName.className)
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    }

    /**
     * Property initializers run during construction, so this field is already non-null when
     * onCreate registers it.
     */
    private val lifecycleCallbacks = ActivityLogger

}
