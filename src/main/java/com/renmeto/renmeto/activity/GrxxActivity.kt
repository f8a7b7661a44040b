/*
 * Shows and edits the signed-in user's profile: initView fills each row from the UserInfo held by
 * MyApplication and links the text rows to EditGrxxActivity, whose results come back through
 * onActivityResult. Gender, birth date and province/city are chosen in place, and each changed
 * field is posted by saveProfileField on a worker thread, which reports to messageHandler on the
 * main thread. A new head image goes from camera or gallery into a system crop activity, then
 * onCropResult writes it with saveBitmap, which starts uploadHeadImage; a reply status of 1
 * reloads the image through Glide. Province data is parsed from province.json on a background
 * thread the first time a residence row is tapped, coordinated by uiHandler and cityDataLoaded.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.UserInfo
import com.renmeto.renmeto.bean.city.GetJsonDataUtil
import com.renmeto.renmeto.bean.city.JsonBean
import com.renmeto.renmeto.chongxie.UploadUtil
import com.renmeto.renmeto.chongxie.city.ResTishi
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.utils.Tools

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The suppression covers deprecated calls used below, such as the no-argument Handler constructor,
 * Environment.getExternalStorageDirectory and startActivityForResult.
 */
@Suppress("DEPRECATION")
class GrxxActivity : BaseActivity() {
    /**
     * Set by startCropFile and startCropUri to the crop output file, and read back with !! by
     * onCropResult and the requestCropResult branch. It stays null if external storage was not
     * mounted when the crop started.
     */
    private var cropImageUri: Uri? = null
    /**
     * Built once by initView through initBirthPicker; the birth row only calls show on it.
     */
    private var birthPicker: TimePickerView? = null
    /**
     * Non-null once a parse has started and never reset, so at most one parse thread runs for each
     * instance of this activity.
     */
    private var parseThread: Thread? = null
    /**
     * Written only on the main thread inside uiHandler, after the parse has filled the three lists
     * below.
     */
    private var cityDataLoaded = false
    /**
     * Both are assigned at the start of initView; userInfo is the object taken from
     * appData.userInfo, and saveProfileField updates its fields in place.
     */
    lateinit var appData: MyApplication
    lateinit var userInfo: UserInfo
    /**
     * Reassigned on each open of its dialog, so it refers to the most recently built one.
     */
    lateinit var headEditDialog: Dialog
    lateinit var genderDialog: Dialog
    lateinit var radioNan: RadioButton
    lateinit var radioNv: RadioButton
    /**
     * These three lists run in parallel by index: provinceList[i] has cities cityNames[i], and
     * city cityNames[i][j] has districts areaNames[i][j]. The picker needs equal lengths at each
     * level.
     */
    private var provinceList: ArrayList<JsonBean> = ArrayList()
    private val cityNames = ArrayList<ArrayList<String>>()
    private val areaNames = ArrayList<ArrayList<ArrayList<String>>>()
    /**
     * Message codes for uiHandler: start the parse, parse finished, parse failed.
     */
    private val msgParseStart: Int = 1
    private val msgParseSucceed: Int = 2
    private val msgParseFailed: Int = 3
    /**
     * Birth date kept as strings; initBirthPicker parses them with toInt, so they must be numeric,
     * and formatBirthDate rewrites them before saveProfileField sends them.
     */
    var birthYear: String = "1988"
    var birthMonth: String = "10"
    var birthDay: String = "20"
    /**
     * The cropped head image: written by saveBitmap, attached by uploadHeadImage, and read by
     * loadHeadImage and by messageHandler code 5.
     */
    private val headImagePath = Environment.getExternalStorageDirectory().toString() + "/sampleapp/headimg.jpg"
    /**
     * The camera writes here through EXTRA_OUTPUT, in the external storage root, and the
     * requestCamera branch reads the same path back.
     */
    private val tempImageName = "temp_head_image.jpg"
    /**
     * Request codes for the image flow; a pick or camera result leads to a crop started with
     * requestCrop. The edit rows use the separate literals 801 to 808.
     */
    private val requestPickImage = 160
    private val requestCamera = 161
    private val requestCrop = 162
    private val requestThumbnail = 2
    private val requestCropResult = 3
    /**
     * Passed as outputX and outputY to the crop intent, together with a 1:1 aspect ratio.
     */
    private val cropWidth = 88
    private val cropHeight = 88
    /**
     * Copied from userInfo in initView; a value still equal to this initial string is treated as
     * not signed in.
     */
    private var password = "sampleapp"

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper even when parseCityData posts them from its worker thread.
     */
    private val uiHandler = @SuppressLint("HandlerLeak") object : Handler() {

        override fun handleMessage(msg: android.os.Message) {
            if (msg.what == msgParseStart) {
                // A tap that arrives while a parse is already running sends msgParseStart again,
                // and this check ignores it.
                if (parseThread == null) {
                    Toast.makeText(this@GrxxActivity, "Begin Parse Data", Toast.LENGTH_SHORT).show()    // If the data is not ready, parse it
                    parseThread = Thread(Runnable {
                        parseCityData()
                    })
                    parseThread!!.start()
                }
            } else if (msg.what == msgParseSucceed) {
                Toast.makeText(this@GrxxActivity, "Parse Succeed", Toast.LENGTH_SHORT).show()
                // Set before the picker opens, so later taps open the picker at once instead of
                // sending msgParseStart.
                cityDataLoaded = true
                showCityPicker()                                                                    // If the data is ready, show the picker
            } else if (msg.what == msgParseFailed) {
                Toast.makeText(this@GrxxActivity, "Parse Failed", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Handles codes 2, 3 and 4 the same way as messageHandler, except that code 3 reads the reply
     * as ResTishi, shows its tishi text and saves userInfo under the current login type.
     */
    private val saveResultHandler = @SuppressLint("HandlerLeak") object: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    val json_response = msg.obj as JSONObject
                    try {
                        // A missing "jg" key throws JSONException, which is only printed.
                        if (json_response.getInt("jg") != 0) {
                            Toast.makeText(this@GrxxActivity, "此用户名已经存在不能注册！",Toast.LENGTH_SHORT).show()
                        }
                    }
                    catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                3 -> {
                    val headString = msg.obj.toString()
                    val data = Gson().fromJson(headString, ResTishi::class.java)
                    showToast(this@GrxxActivity, data.tishi)
                    // loadType is read with !!, so it must be non-null whenever code 3 reaches
                    // this handler.
                    appData.saveUserInfo(userInfo, appData.loginType!!)
                }
                4 -> {
                    Toast.makeText(this@GrxxActivity, "修改失败！",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Receives code 3 or 4 from saveProfileField and code 5 or 6 from uploadHeadImage. Code 3 is
     * posted for any reply that UploadUtil.post returns without throwing, and its body is not read
     * here.
     */
    val messageHandler = @SuppressLint("HandlerLeak") object: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    val json_response = msg.obj as JSONObject
                    try {
                        if (json_response.getInt("jg") != 0) {
                            Toast.makeText(this@GrxxActivity, "此用户名已经存在不能注册！",Toast.LENGTH_SHORT).show()
                        }
                    }
                    catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                3 -> {
                    Toast.makeText(this@GrxxActivity, "修改成功！",Toast.LENGTH_SHORT).show()
                }
                4 -> {
                    Toast.makeText(this@GrxxActivity, "修改失败！",Toast.LENGTH_SHORT).show()
                }
                5 -> {
                    val headString = msg.obj.toString()
                    // A reply that is not valid JSON becomes null here and shows the upload
                    // failure toast instead of throwing on the main thread.
                    val data: ResTishi? = try { Gson().fromJson(headString, ResTishi::class.java) } catch (e: JsonSyntaxException) { null }
                    if (data == null) {
                        Toast.makeText(this@GrxxActivity, "上传失败！",Toast.LENGTH_SHORT).show()
                        return
                    }
                    Toast.makeText(this@GrxxActivity, data.tishi,Toast.LENGTH_SHORT).show()
                    // Only status 1 reloads the image and closes the head dialog; any other status
                    // only shows the server's tishi text.
                    if (data.status == 1) {
                        val mRequestOptions = RequestOptions()
                        val signature = System.currentTimeMillis().toString()
                        // Both disk and memory caching are off, because the new image is saved at
                        // the same headImagePath. A cached copy would otherwise show the old
                        // picture.
                        mRequestOptions.circleCrop()                //圆形
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.pic_c_logo)    //预加载图片
                            .error(R.drawable.pic_c_logo)          //错误图
                        Glide.with(this@GrxxActivity).load(File(headImagePath)).apply(mRequestOptions).into(findViewById<ImageView>(R.id.headImg))
                        //刷新头像
                        headEditDialog.hide()
                    }
                }
                6 -> {
                    Toast.makeText(this@GrxxActivity, "上传失败！",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Layout that holds every row looked up with findViewById below.
     */
    override fun layoutId(): Int = R.layout.activity_grxx

    override fun initData() {
    }

    override fun start() {
    }

    /**
     * appData.userInfo is read with !!, so the screen must only be opened while MyApplication
     * holds a user object.
     */
    override fun initView() {
        StatusBarUtil.darkMode(this)
        val toolBar_mine_finish = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtil.setPaddingSmart(this,toolBar_mine_finish)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{ finish() }

        appData = application as MyApplication
        userInfo = appData.userInfo!!
        password = userInfo!!.password

        // With the initial password still in place, the login is cleared in appData and saved with
        // an empty login type. The screen is still filled from the local userInfo copy.
        if (password == "sampleapp") {
            appData.userInfo = null
            appData.loginType = ""
            appData!!.saveUserInfo(userInfo, "")

            Toast.makeText(this@GrxxActivity, "您还没有登录，请登录！",Toast.LENGTH_SHORT).show()
        }

        // Each row shows "无" when its stored value is null.
        findViewById<TextView>(R.id.qq).text = if(userInfo.qq!=null) userInfo.qq else "无"

        findViewById<RelativeLayout>(R.id.qqk).setOnClickListener{
            val bundle = Bundle()
            val targetIntent = Intent(this,EditGrxxActivity::class.java)
            // Default values sent to the editor differ by field; a null qq is sent as "123456" and
            // the other fields use "无" or "无填写".
            bundle.putString("qq",   if (userInfo.qq==null) "123456" else  userInfo.qq)  //bundle把这边的信息键值对放到bundle里去
            targetIntent.putExtras(bundle)
            // Each row pairs request code 80x with result code 90x, with the same last digit, in
            // onActivityResult; 802 here pairs with 902.
            startActivityForResult(targetIntent, 802)
        }


        findViewById<TextView>(R.id.nickname).text = if(userInfo.nickname!=null) userInfo.nickname else "无"
        findViewById<RelativeLayout>(R.id.nicknamek).setOnClickListener{
            val bundle = Bundle()
            val targetIntent = Intent(this,EditGrxxActivity::class.java)
            bundle.putString("nickname", if(userInfo.nickname==null) "无"  else userInfo.nickname)  //bundle把这边的信息键值对放到bundle里去
            targetIntent.putExtras(bundle)
            startActivityForResult(targetIntent, 801)
        }

        findViewById<TextView>(R.id.realname).text = if(userInfo.realname!=null) userInfo.realname else "无"
        findViewById<RelativeLayout>(R.id.realnamek).setOnClickListener{
            val bundle = Bundle()
            val targetIntent = Intent(this,EditGrxxActivity::class.java)
            bundle.putString("realname",   if (userInfo.realname==null) "无" else userInfo.realname )  //bundle把这边的信息键值对放到bundle里去
            targetIntent.putExtras(bundle)
            startActivityForResult(targetIntent,803)
        }

        findViewById<TextView>(R.id.email).text = if(userInfo.email!=null) userInfo.email else "无"
        findViewById<RelativeLayout>(R.id.emailk).setOnClickListener{
            val bundle = Bundle()
            val targetIntent = Intent(this,EditGrxxActivity::class.java)
            bundle.putString("email",   if (userInfo.email==null) "无" else userInfo.email)  //bundle把这边的信息键值对放到bundle里去
            targetIntent.putExtras(bundle)
            startActivityForResult(targetIntent, 804)
        }

        findViewById<TextView>(R.id.company).text = if(userInfo.company!=null) userInfo.company else "无"
        findViewById<RelativeLayout>(R.id.companyk).setOnClickListener{
            val bundle = Bundle()
            val targetIntent = Intent(this,EditGrxxActivity::class.java)
            bundle.putString("company",   if (userInfo.company==null) "无" else userInfo.company)  //bundle把这边的信息键值对放到bundle里去
            targetIntent.putExtras(bundle)
            startActivityForResult(targetIntent, 805)
        }

        findViewById<TextView>(R.id.position).text = if(userInfo.position!=null) userInfo.position else "无"
        findViewById<RelativeLayout>(R.id.positionk).setOnClickListener{
            val bundle = Bundle()
            val targetIntent = Intent(this,EditGrxxActivity::class.java)
            bundle.putString("position",   if (userInfo.position==null) "无" else userInfo.position)  //bundle把这边的信息键值对放到bundle里去
            targetIntent.putExtras(bundle)
            startActivityForResult(targetIntent, 806)
        }

        // The bio and interest rows always start with the "填写" label, whatever is stored; the
        // stored value is only passed to the editor.
        findViewById<TextView>(R.id.bio).text = "填写"
        findViewById<RelativeLayout>(R.id.biok).setOnClickListener{
            val bundle = Bundle()
            val targetIntent = Intent(this,EditGrxxActivity::class.java)
            bundle.putString("bio",   if (userInfo.bio==null) "无填写" else userInfo.bio)  //bundle把这边的信息键值对放到bundle里去
            targetIntent.putExtras(bundle)
            startActivityForResult(targetIntent, 807)
        }

        findViewById<TextView>(R.id.interest).text = "填写"

        findViewById<RelativeLayout>(R.id.interestk).setOnClickListener{
            val bundle = Bundle()
            val targetIntent = Intent(this,EditGrxxActivity::class.java)
            bundle.putString("interest",   if (userInfo.interest==null) "无填写" else userInfo.interest)  //bundle把这边的信息键值对放到bundle里去
            targetIntent.putExtras(bundle)
            startActivityForResult(targetIntent, 808)
        }

        // Uses the local headImagePath file if it exists, otherwise the server avatar for the
        // user's uid.
        loadHeadImage()

        //更换头像
        findViewById<TextView>(R.id.headImgk).setOnClickListener {
            // Storage permissions are requested at runtime only from API 23, where they became
            // runtime permissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Tools.verifyStoragePermissions(this)
            }
            showHeadEditDialog()
        }
        //更换头像
        findViewById<ImageView>(R.id.headImg).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Tools.verifyStoragePermissions(this)
            }
            showHeadEditDialog()
        }

        //居住城市
        findViewById<RelativeLayout>(R.id.residecityk).setOnClickListener {
            // The province and city rows open the same picker, and one pick sets both rows.
            if (cityDataLoaded) {                                                                   // If data is ready, show city picker directly
                showCityPicker()
            } else {
                // The first tap starts the parse, and the picker opens when uiHandler receives
                // msgParseSucceed.
                uiHandler.sendEmptyMessage(msgParseStart)                                   // Else send a signal to start parsing data
            }
        }
        //居住省份
        findViewById<RelativeLayout>(R.id.resideprovincek).setOnClickListener {
            if (cityDataLoaded) {                                                                   // If data is ready, show city picker directly
                showCityPicker()
            } else {
                uiHandler.sendEmptyMessage(msgParseStart)                                   // Else send a signal to start parsing data
            }
        }

        //日期选择器
        initBirthPicker()
        // birthPicker is built by initBirthPicker just above, so it is non-null here.
        findViewById<RelativeLayout>(R.id.birthk).setOnClickListener {
            birthPicker!!.show()
        }

        // Both forms are accepted, because the server uses "1" for male while saveProfileField
        // stores "男" in userInfo. Any other value shows "女".
        if (userInfo.gender.equals("1") || userInfo.gender.equals("男")) {
            findViewById<TextView>(R.id.gender).text = "男"
        }else {
            findViewById<TextView>(R.id.gender).text = "女"
        }

        findViewById<RelativeLayout>(R.id.genderk).setOnClickListener{
            showGenderDialog()
        }
        // These overwrite the defaults; the label joins the stored strings unchanged, so year
        // 1990, month "5", day "3" shows "1990-5-3".
        birthYear = userInfo.birthyear
        birthMonth = userInfo.birthmonth
        birthDay = userInfo.birthday
        findViewById<TextView>(R.id.birth).text= userInfo.birthyear + "-" + userInfo.birthmonth + "-" + userInfo.birthday

    }

    /**
     * Edit results only change the visible text; userInfo is not updated here. For example,
     * request 801 with result 901 shows the "nickname" extra, or an empty string when the extra is
     * absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 801 && resultCode == 901) {
            findViewById<TextView>(R.id.nickname).text = if(data?.getStringExtra("nickname")!=null) data?.getStringExtra("nickname") else ""
        }else if (requestCode == 802 && resultCode == 902) {
            findViewById<TextView>(R.id.qq).text = if(data?.getStringExtra("qq")!=null) data?.getStringExtra("qq") else ""
        }else if (requestCode == 803 && resultCode == 903) {
            findViewById<TextView>(R.id.realname).text = if(data?.getStringExtra("realname")!=null) data?.getStringExtra("realname") else ""
        }else if (requestCode == 804 && resultCode == 904) {
            findViewById<TextView>(R.id.email).text = if(data?.getStringExtra("email")!=null) data?.getStringExtra("email") else ""
        }else if (requestCode == 805 && resultCode == 905) {
            findViewById<TextView>(R.id.company).text = if(data?.getStringExtra("company")!=null) data?.getStringExtra("company") else ""
        }else if (requestCode == 806 && resultCode == 906) {
            findViewById<TextView>(R.id.position).text = if(data?.getStringExtra("position")!=null) data?.getStringExtra("position") else ""
        }else if (requestCode == 807 && resultCode == 907) {
           findViewById<TextView>(R.id.bio).text = if(data?.getStringExtra("bio")!=null) data?.getStringExtra("bio") else ""
        }else if (requestCode == 808 && resultCode == 908) {
            findViewById<TextView>(R.id.interest).text = if(data?.getStringExtra("interest")!=null) data?.getStringExtra("interest") else ""
        }
        // A cancel returns before super for any request, including camera, gallery and crop. It is
        // checked after the edit branches, which never match a cancel because they need 901 to 908.
        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(this, "取消", Toast.LENGTH_LONG).show()
            return
        }else if (requestCode == requestThumbnail) {
            // data 的值为 null 警告
            if (data != null) {
                // Only a result that carries data has a thumbnail to save.
                saveThumbnail(data)
            }
        }else if (requestCode == requestCropResult) {
            // cropImageUri is a file Uri, so its encodedPath is the path of the crop output file
            // on disk.
            val bitmap = BitmapFactory.decodeFile(cropImageUri!!.encodedPath)
            val headimg = findViewById<ImageView>(R.id.headImg)
            headimg.setImageBitmap(bitmap)
        }else if (requestCode == requestPickImage) {
            try {
                // A gallery result with no data throws inside the try and is only printed, so no
                // crop starts.
                startCropUri(data!!.data)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }else if (requestCode == requestCamera) {
            // Same file that openCamera passed as EXTRA_OUTPUT, so it holds the full photo and not
            // a thumbnail.
            val cameraImage = File(Environment.getExternalStorageDirectory().toString() + "/" + tempImageName)
            // startCropFile turns this file into a media content Uri before handing it to the crop
            // activity.
            startCropFile(cameraImage)
        }else if (requestCode == requestCrop) {
            // data 的值为 null 警告
            if (data != null) {
                // The crop output is read from cropImageUri, not from the extras of this Intent.
                onCropResult(data!!)
            }
        }
        // Reached for every result except a cancel, which returns earlier.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Saves the small bitmap from the "data" extra as smallIcon/<currentTimeMillis>.jpg at JPEG
     * quality 100 when storage is mounted, and shows it in headImg even when it is not mounted.
     */
    private fun saveThumbnail(data: Intent) {
        val extras = data.extras
        //获得缩略图
        if (extras != null) {
            val bitmap = extras.getParcelable<Bitmap>("data")
            if (Environment.getExternalStorageState() ==  Environment.MEDIA_MOUNTED) {
                //创建缩略图文件
                val sdCardDir = Environment.getExternalStorageDirectory()
                val path = sdCardDir.path
                val file = File(path + "/smallIcon")
                if (!file.exists()) {
                    // A failed mkdirs is only logged; opening the stream later then throws, and
                    // that exception is caught and printed.
                    val flag = file.mkdirs()
                    //如果文件夹创建失败
                    if (!flag)
                        Log.e("TAG", "文件夹创建失败")
                    else
                        Log.e("TAG", "文件夹创建成功")
                }
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val fileThumbnailPath = File(file, fileName)
                try {
                    //实例化文件输出流
                    val fos = FileOutputStream(fileThumbnailPath)
                    //把位图的压缩信息写入到一个指定的输出流中
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    //刷新输出流
                    fos.flush()
                    //关闭输出流
                    fos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val headimg = findViewById<ImageView>(R.id.headImg)
            // Runs outside the mounted check, so the image view is updated even when nothing was
            // written.
            headimg.setImageBitmap(bitmap)
        }
    }

    /**
     * field selects the single field to send. uid, state and password go with every call. userInfo
     * is updated before the post, and a failed post only shows a toast, so the local value stays
     * changed.
     */
    private fun saveProfileField( field : String ) {
        // Runs on a new thread, so the network call stays off the main thread; the result goes
        // back through messageHandler.
        Thread(Runnable {
            val params = HashMap<String, String?>()                                                  //接口需要存储的数据
            params["uid"] = userInfo.uid.toString()
            params["state"] =  "<EDIT_PROFILE_STATE_KEY>"
            params["password"] = userInfo.password
            // The server gets "1", "2" or "0" while userInfo stores "男", "女" or "未选", which is why
            // the display check in initView accepts both "1" and "男".
            if(field == "gender") {
               if (findViewById<TextView>(R.id.gender).text == "男") {
                   params["gender"] = "1"
                   userInfo.gender = "男"
               } else if (findViewById<TextView>(R.id.gender).text == "女") {
                   params["gender"] = "2"
                   userInfo.gender = "女"
               } else {
                   params["gender"] = "0"
                   userInfo.gender = "未选"
               }

            }else if (field == "residecity") {
                params["residecity"] = findViewById<TextView>(R.id.residecity).text.toString()
                userInfo.residecity = findViewById<TextView>(R.id.residecity).text.toString()
            }else if (field == "resideprovince") {
                params["resideprovince"] = findViewById<TextView>(R.id.resideprovince).text.toString()
                userInfo.resideprovince = findViewById<TextView>(R.id.resideprovince).text.toString()
            }else if (field == "birthyear") {
                // These three values come from formatBirthDate, which the date picker calls just
                // before saving.
                params["birthyear"] = birthYear
                userInfo.birthyear = birthYear
            }else if (field == "birthmonth") {
                params["birthmonth"] = birthMonth
                userInfo.birthmonth = birthMonth
            }else if (field == "birthday") {
                params["birthday"] = birthDay
                userInfo.birthday = birthDay
            }

            // the password is left out of the printed parameters
            val canshu = "canshu:" + params.filterKeys { it != "password" }
            print(canshu)
            val files = HashMap<String, File>()
            try {
                // The files map stays empty, so this request posts only the fields.
                val head = UploadUtil.post("https://www.sampleapp.example/app/i/appeditprofile", params, files)
                val mess = Message()
                mess.what = 3                                                                       //修改成功
                mess.obj = head
                messageHandler.sendMessage(mess)
            } catch (e: Exception) {
                val chongfu = "上传失败$e"
                println(chongfu)
                val mess = Message()
                mess.what = 4                                                                       //上传失败
                messageHandler.sendMessage(mess)
            }
        }).start()
    }

    //弹出省市选择框
    private fun showCityPicker() {
        // The three indexes are the chosen province, city and district. With options1 = 2 and
        // options2 = 0, the rows get provinceList[2]'s name and cityNames[2][0]. The district is
        // chosen but only province and city are written.
        val pvOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        val tx = provinceList[options1].pickerViewText +
                                cityNames[options1][options2]+
                                areaNames[options1][options2][options3]
                        findViewById<TextView>(R.id.resideprovince).text = provinceList[options1].pickerViewText
                        findViewById<TextView>(R.id.residecity).text = cityNames[options1][options2]
                        // Each call starts its own thread and request, one for each field.
                        saveProfileField("resideprovince")
                        saveProfileField("residecity")
                    }
        )
        pvOptions!!.setTitleText("城市选择");
        pvOptions!!.setSubmitColor(Color.BLACK)
        pvOptions!!.setCancelColor(Color.BLACK)
        pvOptions!!.setContentTextSize(20)
        val pvData = pvOptions!!.build<Any>()
        // The casts match the untyped picker built just above; the lists must be the index-aligned
        // ones filled by parseCityData.
        pvData.setPicker(provinceList as List<Any>, cityNames as List<List<Any>>, areaNames as List<List<List<Any>>>)
        pvData.show()
    }

    /**
     * Asks a camera app to write the full photo to tempImageName in the external storage root; the
     * result comes back as requestCamera.
     */
    private fun openCamera() {
        val imagePath = File(Environment.getExternalStorageDirectory(), tempImageName)

        val intent: Intent
        val imageUri: Uri
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)                    //隐式启动意图（动作）
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)      //我要对URI操作的权限
            imageUri = FileProvider.getUriForFile(this,
                "com.renmeto.renmeto.fileprovider", imagePath)     //android7以上包名
        }else{
            intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            imageUri = Uri.fromFile(imagePath)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(intent, requestCamera)
    }

    /**
     * The picked image comes back as requestPickImage with its Uri in data.data, which is passed
     * on to startCropUri.
     */
    private fun openGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent, requestPickImage)
    }

    /**
     * Runs on parseThread. For a province with city A (districts x, y) and city B (no districts),
     * cityNames gets [A, B] and areaNames gets [[x, y], [""]], so both levels keep the same
     * length.
     */
    private fun parseCityData() {
        val cityJson = GetJsonDataUtil().getJson(this, "province.json")
        // On a JSON error this list holds only the entries read before the failure, and
        // msgParseFailed has already been posted.
        val jsonBean = parseProvinceJson(cityJson)
        provinceList = jsonBean                                                         // Parse Province data
        for (index in 0 until jsonBean.size) {                                  //遍历省份
            val cityList = ArrayList<String>()                                           //该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()                       //该省的所有地区列表（第三级）

            for (cityIndex in 0 until jsonBean[index].cityList.size) {          //遍历该省份的所有城市
                val cityName = jsonBean[index].cityList[cityIndex].name
                cityList.add(cityName)                                          //添加城市
                val cityAreaList = ArrayList<String>()                                   //该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean[index].cityList[cityIndex].area == null || jsonBean[index].cityList[cityIndex].area.size == 0) {
                    cityAreaList.add("")
                } else {

                    for (i in 0 until jsonBean[index].cityList[cityIndex].area.size) {        //该城市对应地区所有数据
                        val areaName = jsonBean[index].cityList[cityIndex].area[i]
                        cityAreaList.add(areaName)                                  //添加该城市所有地区数据
                    }
                }
                province_AreaList.add(cityAreaList)                                 //添加该省所有地区数据
            }
            cityNames.add(cityList)           //添加城市数据
            areaNames.add(province_AreaList)               //添加地区数据
        }
        // The picker is shown from uiHandler because views can only be touched on the main thread.
        uiHandler.sendEmptyMessage(msgParseSucceed)                                                             // Data is ready, send signal to show the picker
    }

    /**
     * A new dialog is built on each open and kept in headEditDialog, so a successful upload in
     * messageHandler hides the most recent one.
     */
    private fun showHeadEditDialog() {
        // Inflated without a parent; setContentView below is what gives root its layout params.
        val root: View = LayoutInflater.from(this).inflate(R.layout.dialog_grxx_headedit, null)
        headEditDialog = Dialog(this, R.style.BottomDialogStyle)


        var imgHead = root.findViewById<ImageView>(R.id.touxiang)
        root.findViewById<View>(R.id.headcancle).setOnClickListener {
            headEditDialog.hide()
        }
        root.findViewById<View>(R.id.headcamera).setOnClickListener {
            openCamera()
        }
        root.findViewById<View>(R.id.headphoto).setOnClickListener {
            openGallery()
        }
        headEditDialog.setContentView(root)
        val dialogWindow = headEditDialog.window
        // Read after setContentView, since before that root has no layout params to change.
        val lp = root.layoutParams
        // Makes the dialog as wide as the screen; it is shown from the bottom with the dialog
        // animation.
        lp.width = resources.displayMetrics.widthPixels
        root.layoutParams = lp
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.BottomDialog_Animation)
        headEditDialog.show()
    }

    /**
     * Builds a new bottom dialog on each open. The radio buttons change the screen's gender label
     * at once, and the confirm button sends whatever that label shows.
     */
    private fun showGenderDialog() {
        // gender options layout
        val root: View = LayoutInflater.from(this).inflate(R.layout.dialog_grxx_gender, null)
        genderDialog = Dialog(this, R.style.BottomDialogStyle)
        radioNan = root.findViewById<View>(R.id.radioNan) as RadioButton
        radioNv = root.findViewById<View>(R.id.radioNv) as RadioButton

        //根据用户性别决定男女选择按钮的选择状态
        if (userInfo.gender.equals("1") || userInfo.gender.equals("男")) {
            radioNan.isChecked = true
            radioNv.isChecked = false
        } else {
            radioNan.isChecked = false
            radioNv.isChecked = true
        }
        //选择男
        radioNan.setOnClickListener {
            radioNan.isChecked = true
            radioNv.isChecked = false
            findViewById<TextView>(R.id.gender).text = "男"
        }
        //选择女
        radioNv.setOnClickListener {
            radioNan.isChecked = false
            radioNv.isChecked = true
            findViewById<TextView>(R.id.gender).text = "女"
        }
        root.findViewById<View>(R.id.gendercancle).setOnClickListener {
            // Hiding does not restore the label if a radio button was already tapped.
            genderDialog.hide()
        }
        root.findViewById<View>(R.id.genderyes).setOnClickListener {
            // saveProfileField reads the gender label, which the radio listeners have already set.
            saveProfileField("gender")
            genderDialog.hide()
        }
        genderDialog.setContentView(root)
        val dialogWindow = genderDialog.window
        val lp = root.layoutParams
        lp.width = resources.displayMetrics.widthPixels
        root.layoutParams = lp
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.BottomDialog_Animation)
        genderDialog.show()
    }

    /**
     * Posts the head image on a worker thread. The file is attached as "pic" only if it exists;
     * otherwise only the fields are sent.
     */
    private fun uploadHeadImage() {
        Thread(Runnable {
            val params = HashMap<String, String?>()                                                  //接口需要存储的数据
            params["uid"] = userInfo.uid.toString()
            params["state"] = "<EDIT_HEADER_STATE_KEY>"
            params["password"] = userInfo.password
            // the password is left out of the printed parameters
            val canshu = "canshu:" + params.filterKeys { it != "password" }
            print(canshu)
            val files = HashMap<String, File>()
            val image = File(headImagePath)                                                               //参数名称和头像文件
            if (image.exists()) {
                files["pic"] = image
            }
            try {
                val head = UploadUtil.post("https://www.sampleapp.example/app/i/appeditheaderimg", params, files)
                val mess = Message()
                mess.what = 5                                                                       //上传成功
                mess.obj = head
                messageHandler.sendMessage(mess)
            } catch (e: IOException) {
                e.printStackTrace()
                val chongfu = "上传失败$e"
                println(chongfu)
                val mess = Message()
                mess.what = 6                                                                       //上传失败
                messageHandler.sendMessage(mess)
            }
        }).start()

    }

    /**
     * Calendar.set takes a zero-based month, so the bounds are 23 January 1900 (month 0) and 28
     * December 2030 (month 11).
     */
    private fun  initBirthPicker() {
        val selectedDate = Calendar.getInstance()
        // toInt throws NumberFormatException if any of the three birth strings is not numeric.
        selectedDate[birthYear.toInt(), birthMonth.toInt()] = birthDay.toInt()
        val startDate = Calendar.getInstance()
        startDate[1900,0] = 23
        val endDate = Calendar.getInstance()
        endDate[2030, 11] = 28

        // On selection the label and the three birth fields are updated, then year, month and day
        // are each posted as a separate request.
        birthPicker  = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
            val birth = findViewById<TextView>(R.id.birth)
            birth.text = formatBirthDate(date)
            saveProfileField("birthday")
            saveProfileField("birthmonth")
            saveProfileField("birthyear")
            //保存用户出生日期
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .setDividerColor(Color.DKGRAY)
            .setContentSize(21)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null as ViewGroup?)
            .build()
    }

    /**
     * With a local file present, caching is skipped so a newly saved image shows; otherwise the
     * server avatar for the uid is loaded with normal caching.
     */
    fun loadHeadImage() {
        if (File(headImagePath).exists()) {
            val mRequestOptions = RequestOptions()
            mRequestOptions.circleCrop()                //圆形
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.pic_c_logo)    //预加载图片
                    .error(R.drawable.pic_c_logo)          //错误图
            Glide.with(this@GrxxActivity).load(File(headImagePath)).apply(mRequestOptions).into(findViewById<ImageView>(R.id.headImg))
        } else {
            val mRequestOptions = RequestOptions()
            mRequestOptions.circleCrop()                //圆形
                    .placeholder(R.drawable.pic_c_logo)    //预加载图片
                    .error(R.drawable.pic_c_logo)          //错误图
            // Falls back to uid 0 when appData has no user.
            val imghead = "http://www.sampleapp.example/avatar.php?uid=" + (appData!!.userInfo?.uid?:0L) + "&size=middle"
            Glide.with(this@GrxxActivity).load(imghead).apply(mRequestOptions).into(findViewById<ImageView>(R.id.headImg))
        }
    }
    /**
     * Sets the three birth fields as zero-padded strings, so day 3 becomes "03" and month 5
     * becomes "05", and returns them joined as yyyy-MM-dd for the label.
     */
    private fun formatBirthDate(date: Date): String {
        val tagFormat = SimpleDateFormat("yyyy-MM-dd")
        var fdf = SimpleDateFormat("dd")
        birthDay = fdf.format(date)
        fdf = SimpleDateFormat("MM")
        birthMonth = fdf.format(date)
        fdf = SimpleDateFormat("yyyy")
        birthYear = fdf.format(date)
        return tagFormat.format(date)
    }

    /**
     * Expects a JSON array of objects, each mapped to JsonBean with Gson. On any exception it
     * posts msgParseFailed and returns the entries read before the error.
     */
    fun parseProvinceJson(result: String): ArrayList<JsonBean> {
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            uiHandler!!.sendEmptyMessage(msgParseFailed)                                                      // If an exception occurs, it can be judged that the data acquisition fails
        }
        return detail
    }
    /**
     * Looks the file up in MediaStore by its DATA path. If found, its _ID is appended to the
     * external images content Uri; if not, the file is inserted to get a new Uri; if the file does
     * not exist, the result is null.
     */
    fun getImageUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null)

        // Only the first matching row is used.
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/images/media")
            return Uri.withAppendedPath(baseUri, "" + id)
        } else {
            // 如果图片不在手机的共享图片数据库，就先把它插入。
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                return null
            }
        }
    }
    /**
     * Starts the system crop on a local file and writes the 88 by 88 result to
     * bigIcon/<currentTimeMillis>.jpg, recorded in cropImageUri for onCropResult.
     */
    fun startCropFile(inputFile: File) {
        var imageUri: Uri? = null
        if (Environment.getExternalStorageState() ==  Environment.MEDIA_MOUNTED) {
            val sdCardDir = Environment.getExternalStorageDirectory()
            val path = sdCardDir.path
            val file = File(path + "/bigIcon")
            if (!file.exists()) {
                val flag = file.mkdirs()
                //如果文件夹创建失败
                if (!flag)
                    Log.e("TAG", "文件夹创建失败")
                else
                    Log.e("TAG", "文件夹创建成功")
            }
            //filePath用来存储大头像的地址
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val fileThumbnailPath = File(file, fileName)
            // When storage is not mounted, imageUri stays null and so does the EXTRA_OUTPUT passed
            // below.
            imageUri = Uri.fromFile(fileThumbnailPath)
            cropImageUri = imageUri
        }
        val intent = Intent("com.android.camera.action.CROP")
        // The crop activity receives a content Uri from getImageUri rather than the raw file path.
        intent.setDataAndType(getImageUri(this, inputFile), "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", cropWidth)
        intent.putExtra("outputY", cropHeight)
        intent.putExtra("scale", true)
        // With return-data false the cropped image is read from the output file and not from the
        // result extras.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, requestCrop)
    }

    /**
     * Same as startCropFile, except that the gallery Uri is handed to the crop activity directly.
     */
    fun startCropUri(uri: Uri?) {
        var imageUri: Uri? = null
        if (Environment.getExternalStorageState() ==  Environment.MEDIA_MOUNTED) {
            val sdCardDir = Environment.getExternalStorageDirectory()
            val path = sdCardDir.path
            val file = File(path + "/bigIcon")
            if (!file.exists()) {
                val flag = file.mkdirs()
                //如果文件夹创建失败
                if (!flag)
                    Log.e("TAG", "文件夹创建失败")
                else
                    Log.e("TAG", "文件夹创建成功")
            }
            //filePath用来存储大头像的地址
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val fileThumbnailPath = File(file, fileName)
            imageUri = Uri.fromFile(fileThumbnailPath)
            cropImageUri = imageUri
        }

        val intent = Intent("com.android.camera.action.CROP")

        intent.setDataAndType(uri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", cropWidth)
        intent.putExtra("outputY", cropHeight)
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, requestCrop)
    }

    /**
     * Decodes the crop output file, shows it, and copies it to headImagePath; saveBitmap then
     * starts the upload.
     */
    private fun onCropResult(data: Intent) {
        data.extras
        val bitmap = BitmapFactory.decodeFile(cropImageUri!!.encodedPath)
        val headimg = findViewById<ImageView>(R.id.headImg)
        headimg.setImageBitmap(bitmap)
        saveBitmap(bitmap, headImagePath)
    }
    /**
     * Writes the cropped bitmap to filePath, creating its parent folder first, and then starts the
     * upload. filePath must contain File.separator: with none, lastIndexOf returns -1 and substring
     * throws.
     */
    @Throws(IOException::class)
    fun saveBitmap(bm: Bitmap?, filePath: String) {
        var bos: BufferedOutputStream? = null
        try {
            val file = File(filePath)
            // For a path ending in "/sampleapp/headimg.jpg", this keeps everything before
            // "/headimg.jpg", so the folder is created first.
            val mkdirFilePath = filePath.substring(0, filePath.lastIndexOf(File.separator))
            val mkdirFile = File(mkdirFilePath)
            if (!mkdirFile.exists()) {
                mkdirFile.mkdirs()
            }
            // Returns false when the file already exists; the FileOutputStream below still
            // truncates and overwrites it.
            file.createNewFile()
            bos = BufferedOutputStream(FileOutputStream(file))
            bm!!.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            // Closed before the upload starts, so the worker thread reads a complete file.
            bos.close()
            //上传头像
            uploadHeadImage()

        } finally {

            try {

                // Closes the stream when compress or an earlier step throws; a null bitmap throws
                // at the !! above and that exception propagates to the caller.
                bos?.close()

            } catch (e: IOException) {

                // a failed close is ignored

            }

        }
    }

}
