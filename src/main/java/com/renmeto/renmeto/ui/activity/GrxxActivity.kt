/*
 * Shows the signed-in user's profile and lets each field be edited. Plain text fields open
 * EditGrxxActivity for a result under request codes 801–808, and onActivityResult copies the
 * returned text back for result codes 901–908. Gender, birth date and province/city are picked in
 * dialogs. Each picked field is sent by saveProfileField on its own thread, and the reply reaches
 * saveResultHandler on the main thread, which then persists userInfo through appData. Province
 * data is parsed from an asset on a worker thread, driven by mHandler messages. A head image from
 * the camera or gallery goes through a crop activity into uploadFile, is uploaded, and is reloaded
 * by Glide from getMemberHandler.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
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
import androidx.core.content.FileProvider
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.chongxie.UploadUtil
import com.renmeto.renmeto.bean.city.GetJsonDataUtil
import com.renmeto.renmeto.bean.city.JsonBean
import com.renmeto.renmeto.chongxie.city.ResTishi
import com.renmeto.renmeto.bean.UserInfo
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.utils.Tools
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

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

class GrxxActivity : BaseActivity() {


//基本控件设置
    lateinit var appData: MyApplication

    /**
     * Taken from appData in initView. saveProfileField changes its fields before the request is
     * sent, and saveResultHandler writes it back to storage after a parsed reply.
     */
    lateinit var userInfo: UserInfo

    /**
     * Rebuilt by every showHeadEditDialog call. getMemberHandler hides the latest instance after a
     * successful upload.
     */
    lateinit var headEditDialog: Dialog

    lateinit var genderDialog: Dialog

    lateinit var touxiang: ImageView

    lateinit var btnUpdate: Button

    lateinit var shangchuan: Button

    lateinit var group: RadioGroup

    lateinit var radioNan: RadioButton

    lateinit var radioNv: RadioButton

    /**
     * Built by initTimePicker, which must run before the birth row can be tapped, because the
     * click handler dereferences it with !!.
     */
    private var pvTime: TimePickerView? = null

    /**
     * The birth date is held as strings. initView overwrites them from userInfo, getTime
     * overwrites them with the picked date, and saveProfileField sends whichever of them it is
     * asked for.
     */
    var birthyear = "1988"
    var birthday = "20"
    var birthmonth = "10"
    var tmp = "23802083"

    /**
     * Replaced in initView by the stored user's password.
     */
    var password = "zhuixingzu"

    override fun layoutId(): Int = R.layout.activity_grxx

    override fun initData() {}

    override fun start() {}

    /**
     * Wires every row of the screen. Each text row shows its stored value, or "无" when it is null,
     * and opens EditGrxxActivity with a request code that onActivityResult pairs with a result
     * code 100 higher.
     */
    override fun initView() {
        //状态栏深色模式
        StatusBarUtil.darkMode(this)
        //设置toolbar的padingtop
        StatusBarUtil.setPaddingSmart(this@GrxxActivity, findViewById(R.id.toolbar) as Toolbar)
        //为ToolBar设置监听
        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener { finish() }

        appData = getApplication() as MyApplication
        // Throws if appData holds no user, so this screen expects a user to be stored before it
        // opens.
        userInfo = appData.userInfo!!
        password = userInfo.password
        // On this password the stored login is cleared and a toast is shown. The screen is still
        // built from the local userInfo copy, and setHeadimg then sees appData.userInfo as null.
        if (password == "zhuixing") {
            appData.userInfo = null
            appData.loginType = ""
            appData.saveUserInfo(userInfo, "")
            Toast.makeText(this, "您还没有登录，请登录！", Toast.LENGTH_SHORT).show()

        }


        val qq = findViewById(R.id.qq) as TextView
        if (userInfo.qq == null) {
            qq.text = "无"
        } else {
            qq.text = userInfo.qq
        }
        val qqk = findViewById(R.id.qqk) as RelativeLayout
        qqk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                if (userInfo.qq == null) {
                    // Unlike the other rows, a missing QQ value is passed to the editor as this
                    // fixed default rather than as "无".
                    data.putString("qq", "123456")
                } else {
                    data.putString("qq", userInfo.qq)
                }
                val intent = Intent(this@GrxxActivity, EditGrxxActivity::class.java)
                intent.putExtras(data)
                startActivityForResult(intent, 802)
            }
        })

        val nickname_tv = findViewById(R.id.nickname) as TextView
        if (userInfo.nickname == null) {
            nickname_tv.text = "无"
        } else {
            nickname_tv.text = userInfo.nickname
        }
        val nicknamek = findViewById(R.id.nicknamek) as RelativeLayout
        nicknamek.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                if (userInfo.nickname == null) {
                    data.putString("nickname", "无")
                } else {
                    data.putString("nickname", userInfo.nickname)
                }
                val intent = Intent(this@GrxxActivity, EditGrxxActivity::class.java)
                intent.putExtras(data)
                startActivityForResult(intent, 801)
            }
        })

        val realname_tv = findViewById(R.id.realname) as TextView
        if (userInfo.realname == null) {
            realname_tv.text = "无"
        } else {
            realname_tv.text = userInfo.realname
        }
        val realnamek = findViewById(R.id.realnamek) as RelativeLayout
        realnamek.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                if (userInfo.realname == null) {
                    data.putString("realname", "无")
                } else {
                    data.putString("realname", userInfo.realname)
                }
                val intent = Intent(this@GrxxActivity, EditGrxxActivity::class.java)
                intent.putExtras(data)
                startActivityForResult(intent, 803)
            }
        })


        val email_tv = findViewById(R.id.email) as TextView
        if (userInfo.email == null) {
            email_tv.text = "无"
        } else {
            email_tv.text = userInfo.email
        }
        val emailk = findViewById(R.id.emailk) as RelativeLayout
        emailk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                if (userInfo.email == null) {
                    data.putString("email", "无")
                } else {
                    data.putString("email", userInfo.email)
                }
                val intent = Intent(this@GrxxActivity, EditGrxxActivity::class.java)
                intent.putExtras(data)
                startActivityForResult(intent, 804)
            }
        })

        val company_tv = findViewById(R.id.company) as TextView
        if (userInfo.company == null) {
            company_tv.text = "无"
        } else {
            company_tv.text = userInfo.company
        }
        val companyk = findViewById(R.id.companyk) as RelativeLayout
        companyk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                if (userInfo.company == null) {
                    data.putString("company", "无")
                } else {
                    data.putString("company", userInfo.company)
                }
                val intent = Intent(this@GrxxActivity, EditGrxxActivity::class.java)
                intent.putExtras(data)
                startActivityForResult(intent, 805)
            }
        })

        val position_tv = findViewById(R.id.position) as TextView
        if (userInfo.position == null) {
            position_tv.text = "无"
        } else {
            position_tv.text = userInfo.position
        }
        val positionk = findViewById(R.id.positionk) as RelativeLayout
        positionk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                if (userInfo.position == null) {
                    data.putString("position", "无")
                } else {
                    data.putString("position", userInfo.position)
                }
                val intent = Intent(this@GrxxActivity, EditGrxxActivity::class.java)
                intent.putExtras(data)
                startActivityForResult(intent, 806)
            }
        })

        val bio_tv = findViewById(R.id.bio) as TextView
        // Bio and interest always show this placeholder, whatever is stored. Only the editor
        // receives the stored value.
        bio_tv.text = "填写"
        val biok = findViewById(R.id.biok) as RelativeLayout
        biok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                if (userInfo.bio == null) {
                    data.putString("bio", "无填写")
                } else {
                    data.putString("bio", userInfo.bio)
                }
                val intent = Intent(this@GrxxActivity, EditGrxxActivity::class.java)
                intent.putExtras(data)
                startActivityForResult(intent, 807)
            }
        })

        val interest_tv = findViewById(R.id.interest) as TextView
        interest_tv.text = "填写"
        val interestk = findViewById(R.id.interestk) as RelativeLayout
        interestk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val data = Bundle()
                if (userInfo.interest == null) {
                    data.putString("interest", "无填写")
                } else {
                    data.putString("interest", userInfo.interest)
                }
                val intent = Intent(this@GrxxActivity, EditGrxxActivity::class.java)
                intent.putExtras(data)
                startActivityForResult(intent, 808)
            }
        })




        // Loads the head image now, either from the saved local file or from the server (see
        // setHeadimg).
        setHeadimg()


        val headImgk = findViewById(R.id.headImgk) as TextView
        headImgk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // On API 23 and later the permission check runs first, and the dialog is then
                // shown in the same click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Tools.verifyStoragePermissions(this@GrxxActivity)
                }
                showHeadEditDialog()
            }


        })
        val headImg = findViewById(R.id.headImg) as ImageView
        headImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Tools.verifyStoragePermissions(this@GrxxActivity)
                }
                showHeadEditDialog()
            }
        })




        val residecityk = findViewById(R.id.residecityk) as RelativeLayout
        residecityk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The first tap only starts the asset parse. When MSG_LOAD_SUCCESS arrives,
                // mHandler opens the picker itself, so the user still sees it without tapping
                // again.
                if (isLoaded) {
                    ShowPickerView()
                } else {
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA)
                }
            }
        })

        val resideprovincek = findViewById(R.id.resideprovincek) as RelativeLayout
        resideprovincek.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isLoaded) {
                    ShowPickerView()
                } else {
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA)
                }
            }
        })

        // Seeds the picker from birthyear, birthmonth and birthday as they stand at this call.
        // They are copied from userInfo only further down, so the picker starts from the values
        // these fields held before that copy.
        initTimePicker()
        val birthk = findViewById(R.id.birthk) as RelativeLayout
        birthk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pvTime!!.show()
            }
        })

        val gender_tv: TextView
        // "1" and "男" both display as 男, and any other value displays as 女. saveProfileField
        // stores the Chinese text, and the server code "1" is accepted here as well.
        if (userInfo.gender.equals("1")) {
            gender_tv = findViewById(R.id.gender) as TextView
            gender_tv.text = "男"
        } else if (userInfo.gender.equals("男")) {
            gender_tv = findViewById(R.id.gender) as TextView
            gender_tv.text = "男"
        } else {
            gender_tv = findViewById(R.id.gender) as TextView
            gender_tv.text = "女"
        }

        val genderk = findViewById(R.id.genderk) as RelativeLayout
        genderk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showgender()
            }
        })
        val birth_tv = findViewById(R.id.birth) as TextView
        birthyear = userInfo.birthyear
        birthmonth = userInfo.birthmonth
        birthday = userInfo.birthday
        // The displayed date is the three stored strings joined with dashes, with no reformatting.
        // So 1988, 5 and 3 would show as "1988-5-3".
        birth_tv.text = userInfo.birthyear + "-" + userInfo.birthmonth +
                "-" + userInfo.birthday

    }

    /**
     * Sets up the date picker with days only, limited to 1900-01-23 through 2030-12-28. Calendar
     * months are zero-based, so 11 means December. A birth field that is not numeric makes toInt
     * throw here.
     */
    private fun initTimePicker() {

        //控制时间范围
        val calendar = Calendar.getInstance()
        // Calendar的月份从0开始
        calendar.set(birthyear.toInt(), birthmonth.toInt() - 1, birthday.toInt())
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 23)
        val endDate = Calendar.getInstance()
        endDate.set(2030, 11, 28)
        // getTime updates the three birth fields as a side effect before the saves run. Each
        // saveProfileField call then starts its own thread and request, so the three replies can
        // arrive in any order.
        pvTime = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                val birth_tv = findViewById(R.id.birth) as TextView
                birth_tv.text = getTime(date)
                saveProfileField("birthday")
                saveProfileField("birthmonth")
                saveProfileField("birthyear")
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build()


    }

    /**
     * Splits the date into zero-padded parts using the default locale. For example, 7 March 1990
     * sets birthday "07", birthmonth "03" and birthyear "1990", and returns "1990-03-07".
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        val dayFormat = SimpleDateFormat("dd")
        val day = dayFormat.format(date)
        birthday = day
        val monthFormat = SimpleDateFormat("MM")
        val month = monthFormat.format(date)
        birthmonth = month
        val yearFormat = SimpleDateFormat("yyyy")
        val year = yearFormat.format(date)
        birthyear = year
        return format.format(date)
    }

    /**
     * Needs options1Items, options2Items and options3Items to be filled and aligned by index. Only
     * the province and city levels are shown and saved. Province and city are sent in two separate
     * calls, on separate threads.
     */
    internal fun ShowPickerView() {// 弹出选择器
        val pvOptions = OptionsPickerView.Builder(this@GrxxActivity, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                val tx = (options1Items[options1].pickerViewText
                        + options2Items[options1][options2]
                        + options3Items[options1][options2][options3])
                val resideprovince_tv = findViewById(R.id.resideprovince) as TextView
                resideprovince_tv.text = options1Items[options1].pickerViewText
                val residecity_tv = findViewById(R.id.residecity) as TextView
                residecity_tv.text = options2Items[options1][options2]

                saveProfileField("resideprovince")

                saveProfileField("residecity")
            }
        }).setTitleText("城市选择")
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setContentTextSize(20)
                .build<Any>()

        // The builder was created for Any, so the typed lists are cast to match it. Index i of
        // each level refers to the same province.
        pvOptions.setPicker(options1Items as List<Any>, options2Items as List<List<Any>>, options3Items as List<List<List<Any>>>)//三级选择器
        pvOptions.show()
    }

    /**
     * Replaced as a whole by initJsonData. The other two lists are only appended to, in the same
     * loop, which keeps the three lists the same length.
     */
    private var options1Items = ArrayList<JsonBean>()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Stays non-null once the first parse has started and is never reset. Later MSG_LOAD_DATA
     * messages therefore start nothing, even after a failed parse.
     */
    internal var thread: Thread? = null


    internal val MSG_LOAD_DATA = 0x0001
    internal val MSG_LOAD_SUCCESS = 0x0002
    internal val MSG_LOAD_FAILED = 0x0003
    /**
     * Set only on MSG_LOAD_SUCCESS, on the main thread. Until then, taps on the residence rows
     * request a load instead of opening the picker.
     */
    internal var isLoaded = false

    /**
     * Created while the activity is being constructed, so it handles messages on the main thread.
     * That lets the worker in initJsonData hand back to UI code through it.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    // Guards against starting a second parse when the user taps again while the
                    // first parse is still running.
                    if (thread == null)//如果已创建就不再重新创建子线程了
                    {
                        Toast.makeText(this@GrxxActivity, "Begin Parse Data", Toast.LENGTH_SHORT).show()
                        thread = Thread(Runnable { initJsonData() })
                        thread!!.start()
                    }
                }

                MSG_LOAD_SUCCESS -> {
                    Toast.makeText(this@GrxxActivity, "Parse Succeed", Toast.LENGTH_SHORT).show()
                    isLoaded = true
                    // Opens the picker as soon as the data is ready, completing the tap that
                    // triggered the load.
                    ShowPickerView()
                }

                MSG_LOAD_FAILED -> Toast.makeText(this@GrxxActivity, "Parse Failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs on the worker thread. It fills the option lists that the main thread reads only after
     * MSG_LOAD_SUCCESS has been posted.
     */
    internal fun initJsonData() { //解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         */
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据

        val jsonBean = parseData(JsonData)//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean

        // For each province, builds a city list and a parallel list of district lists. So
        // options3Items[i][c] always belongs to the city options2Items[i][c].
        for (i in jsonBean.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）

            for (c in 0 until jsonBean[i].cityList.size) {//遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)//添加城市
                val city_AreaList = ArrayList<String>()//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean[i].cityList[c].area == null || jsonBean[i].cityList[c].area.size == 0) {
                    city_AreaList.add("")
                } else {

                    for (d in jsonBean[i].cityList[c].area.indices) {//该城市对应地区所有数据
                        val AreaName = jsonBean[i].cityList[c].area[d]

                        city_AreaList.add(AreaName)//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList)//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList)

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList)
        }

        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)

    }


    /**
     * Reads the text as a JSON array and converts each element separately with Gson. On any
     * exception it posts MSG_LOAD_FAILED and returns the entries read so far.
     */
    fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }

        return detail
    }

    /**
     * Builds a new bottom dialog on each call, with the radios set from userInfo.gender. A radio
     * tap changes only the gender TextView, and the choice is sent only through tv_finish.
     */
    private fun showgender() {
        val layoutInflater = LayoutInflater.from(this@GrxxActivity)
        val view = layoutInflater.inflate(R.layout.pickerview_custom_options, null)
        genderDialog = Dialog(this@GrxxActivity, R.style.BottomDialog)

        radioNan = view.findViewById(R.id.radioNan)
        radioNv = view.findViewById(R.id.radioNv)
        if (userInfo.gender.equals("1")) {
            radioNan.setChecked(true)
            radioNv.setChecked(false)
        } else if (userInfo.gender.equals("男")) {
            radioNan.setChecked(true)
            radioNv.setChecked(false)
        } else {
            radioNan.setChecked(false)
            radioNv.setChecked(true)
        }
        radioNan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The two radios are unchecked by hand so that only one is ever marked.
                radioNan.setChecked(true)
                radioNv.setChecked(false)
                val gender_tv = findViewById(R.id.gender) as TextView
                gender_tv.text = "男"
            }
        })
        radioNv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                radioNan.setChecked(false)
                radioNv.setChecked(true)
                val gender_tv = findViewById(R.id.gender) as TextView
                gender_tv.text = "女"
            }
        })

        view.findViewById<View>(R.id.iv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cancel only hides the dialog. The gender TextView keeps whatever a radio tap
                // set.
                genderDialog.hide()
            }
        })
        //保存性别信息
        view.findViewById<View>(R.id.tv_finish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // saveProfileField reads the gender from the TextView that the radio handlers
                // update, not from the radios themselves.
                saveProfileField("gender")
                genderDialog.hide()
            }
        })
        genderDialog.setContentView(view)
        // The layout params exist only once setContentView has attached the view. The width is
        // then widened to the full screen.
        val params = view.layoutParams
        params.width = resources.displayMetrics.widthPixels
        view.layoutParams = params
        val window = genderDialog.window
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.BottomDialog_Animation)
        genderDialog.show()

    }


    /**
     * A bottom dialog 16dp narrower than the screen, with an 8dp bottom margin, dismissed by
     * tapping outside it.
     */
    private fun showBottomDialog() {
        val bottomDialog = Dialog(this@GrxxActivity, R.style.BottomDialog)
        val contentView = LayoutInflater.from(this@GrxxActivity).inflate(R.layout.dialog_content_circle, null)
        bottomDialog.setContentView(contentView)
        val layoutParams = contentView
                .layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = resources.displayMetrics.widthPixels - Tools.dp2px(this@GrxxActivity, 16f)
        layoutParams.bottomMargin = Tools.dp2px(this@GrxxActivity, 8f) // 设置margin，超出dialog范围显示效果更佳(需要布局文件配合)
        contentView.layoutParams = layoutParams
        bottomDialog.setCanceledOnTouchOutside(true) // 点击外部Dialog消失
        val window = bottomDialog.window
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.BottomDialog_Animation)
        bottomDialog.show()
    }

    /**
     * Offers cancel, camera and gallery. Both image paths end in the crop flow handled by
     * onActivityResult.
     */
    private fun showHeadEditDialog() {
        val layoutInflater = LayoutInflater.from(this@GrxxActivity)
        val view = layoutInflater.inflate(R.layout.dialog_grxx_headedit, null)
        headEditDialog = Dialog(this@GrxxActivity, R.style.BottomDialog)
        touxiang = view.findViewById(R.id.touxiang) as ImageView
        view.findViewById<View>(R.id.headcancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                headEditDialog.hide()
            }
        })
        view.findViewById<View>(R.id.headcamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                choseHeadImageFromCameraCapture()
            }
        })
        view.findViewById<View>(R.id.headphoto).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                choseHeadImageFromGallery()
            }
        })
        headEditDialog.setContentView(view)
        val params = view.layoutParams
        params.width = resources.displayMetrics.widthPixels
        view.layoutParams = params
        val window = headEditDialog.window
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.BottomDialog_Animation)
        headEditDialog.show()

    }


    /**
     * Handles replies to saveProfileField on the main thread. Case 3 carries the raw reply string.
     * Failures from saveProfileField are posted to getMemberHandler instead.
     */
    internal var saveResultHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    val jb = msg.obj as JSONObject
                    try {
                        if (jb.getInt("jg") != 0) {
                            Toast.makeText(this@GrxxActivity, "此用户名已经存在不能注册！", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                3 -> {
                    val jg = msg.obj.toString()
                    val gson = Gson()
                    // A body that is not valid JSON becomes null, so it takes the failure toast
                    // instead of crashing the handler.
                    val resTishi: ResTishi? = try { gson.fromJson(jg, ResTishi::class.java) } catch (e: JsonSyntaxException) { null }
                    if (resTishi == null) {
                        Toast.makeText(this@GrxxActivity, "修改失败！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    ToastUtils.show(this@GrxxActivity, resTishi.tishi)
                    // Persists the userInfo that saveProfileField already changed, whatever reply
                    // text was shown. loginType must be non-null here.
                    appData.saveUserInfo(userInfo, appData.loginType!!)
                }

                4 -> Toast.makeText(this@GrxxActivity, "修改失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 修改用户信息
     */
    private fun saveProfileField(fieldname: String) {
        object : Thread() {
            override fun run() {

                val params = HashMap<String, String>()
                params.put("uid", userInfo.uid.toString())
                params.put("state", "<profile-state-key>")
                params.put("password", userInfo.password)
                if (fieldname == "gender") {
                    val gender_tv = findViewById(R.id.gender) as TextView
                    // The displayed label is mapped to the server code: 男 to "1", 女 to "2",
                    // anything else to "0". userInfo keeps the text form, which the display checks
                    // also accept.
                    if (gender_tv.text == "男") {
                        params.put("gender", "1")
                        userInfo.gender = "男"
                    } else if (gender_tv.text == "女") {
                        params.put("gender", "2")
                        userInfo.gender = "女"
                    } else {
                        params.put("gender", "0")
                        userInfo.gender = "未选"
                    }
                } else if (fieldname == "residecity") {
                    val residecity_tv = findViewById(R.id.residecity) as TextView
                    params.put("residecity", residecity_tv.text.toString())
                    userInfo.residecity = residecity_tv.text.toString()
                } else if (fieldname == "resideprovince") {
                    val resideprovince_tv = findViewById(R.id.resideprovince) as TextView
                    params.put("resideprovince", resideprovince_tv.text.toString())
                    userInfo.resideprovince = resideprovince_tv.text.toString()
                } else if (fieldname == "birthyear") {
                    params.put("birthyear", birthyear)
                    userInfo.birthyear = birthyear
                } else if (fieldname == "birthmonth") {
                    params.put("birthmonth", birthmonth)
                    userInfo.birthmonth = birthmonth
                } else if (fieldname == "birthday") {
                    params.put("birthday", birthday)
                    userInfo.birthday = birthday
                }
                // Logs the request with password and state filtered out.
                System.out.print("canshu:" + params.filterKeys { it != "password" && it != "state" })
                val files = HashMap<String, File>()

                try {
                    // Any exception in the request is turned into message 4 below, so a network
                    // failure cannot crash the thread.
                    val result = UploadUtil.post("https://service.example/app/i/appeditprofile", params, files)
                    val message = Message()
                    message.what = 3
                    message.obj = result
                    saveResultHandler.sendMessage(message)
                } catch (e: Exception) {
                    System.out.println("上传失败$e")
                    val message = Message()
                    message.what = 4
                    // Posted to getMemberHandler, whose case 4 shows the failure toast.
                    getMemberHandler.sendMessage(message)
                }

            }

        }.start()

    }


    /**
     * Receives upload replies (5) and upload failures (6) from uploadFilenew, and failures (4)
     * from saveProfileField. Messages 1 and 0 from getMemberByUid match no branch.
     */
    internal var getMemberHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    val jb = msg.obj as JSONObject
                    try {
                        if (jb.getInt("jg") != 0) {
                            Toast.makeText(this@GrxxActivity, "此用户名已经存在不能注册！", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                3 -> Toast.makeText(this@GrxxActivity, "修改成功！", Toast.LENGTH_SHORT).show()

                4 -> Toast.makeText(this@GrxxActivity, "修改失败！", Toast.LENGTH_SHORT).show()

                5 -> {

                    val result = msg.obj.toString()
                    val gson = Gson()
                    val restishi: ResTishi? = try { gson.fromJson(result, ResTishi::class.java) } catch (e: JsonSyntaxException) { null }
                    if (restishi == null) {
                        Toast.makeText(this@GrxxActivity, "上传失败！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    Toast.makeText(this@GrxxActivity, restishi.tishi, Toast.LENGTH_SHORT).show()
                    // On status 1, the image is reloaded from uploadFile. Both caches are bypassed
                    // because the file keeps the same path for every new image, so a cached copy
                    // would show the old picture.
                    if (restishi.status == 1) {
                        val requestOptions: RequestOptions

                        requestOptions = RequestOptions()

                        val currentTime = System.currentTimeMillis().toString()

                        requestOptions.circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.ava)
                                .error(R.drawable.ava)

                        Glide.with(this@GrxxActivity)
                                .load(File(uploadFile))
                                .apply(requestOptions)
                                .into(findViewById(R.id.headImg) as ImageView)

                        headEditDialog.hide()
                    }
                }
                6 -> Toast.makeText(this@GrxxActivity, "上传失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Uses a new Volley queue for each call. Volley delivers the response or the error on the main
     * thread, and both are forwarded to getMemberHandler as messages 1 and 0.
     */
    fun getMemberByUid() {
        val mQueue = Volley.newRequestQueue(this@GrxxActivity)
        val str = "http://service.example/app/i/get_member_by_uid/uid/" + userInfo.uid + "/state/" +
                "<member-state-key>"

        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, str, null,
                Response.Listener<JSONObject> { response ->
                    System.out.println("response=$response")
                    val message = Message()
                    message.obj = response
                    message.what = 1
                    getMemberHandler.sendMessage(message)
                }, Response.ErrorListener { error ->
            System.out.println("有问题！$error")
            val message = Message()
            message.what = 0
            getMemberHandler.sendMessage(message)
        })
        mQueue.add(jsonObjectRequest)
        System.out.println("1111111111111111111")
    }


    /**
     * 头像上传
     */
    private val REQUEST_SMALL_IMAGE_CUTTING = 2
    /**
     * Request codes 2 and 3 are branches in onActivityResult. They are separate from 801–808 and
     * from the 0xa0–0xa2 codes below.
     */
    private val REQUEST_BIG_IMAGE_CUTTING = 3
    private val newName = "headimg.jpg"
    /**
     * A fixed path for the cropped head image. saveBitmapToFile writes it, uploadFilenew sends it,
     * and setHeadimg and getMemberHandler load it.
     */
    private val uploadFile = Environment.getExternalStorageDirectory().toString() + "/zhuixingzu/" + newName

    private val actionUrl = "http://service.example/app/i/editprofile"


    private val IMAGE_FILE_NAME = "temp_head_image.jpg"


    /**
     * 0xa0, 0xa1 and 0xa2 are 160, 161 and 162: gallery pick, camera shot and crop result.
     */
    private val CODE_GALLERY_REQUEST = 0xa0

    private val CODE_CAMERA_REQUEST = 0xa1
    private val CODE_RESULT_REQUEST = 0xa2


    //图片裁剪
    private val output_X = 88
    /**
     * The crop output size in pixels, 88 by 88, matching the 1:1 aspect passed to the cropper.
     */
    private val output_Y = 88


    /**
     * The picked image comes back as the result intent's data URI, and onActivityResult passes it
     * to the Uri overload of startBigPhotoZoom.
     */
    private fun choseHeadImageFromGallery() {
        val openAlbumIntent = Intent()
        openAlbumIntent.type = "image/*"
        openAlbumIntent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(openAlbumIntent, CODE_GALLERY_REQUEST)
    }


    /**
     * The camera writes to a temp file at the external storage root. onActivityResult rebuilds the
     * same path from IMAGE_FILE_NAME, because this path is not stored anywhere.
     */
    private fun choseHeadImageFromCameraCapture() {
        val intent: Intent
        val uri: Uri
        val file = File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)//返回 /temp_head_image.jpg
        //通过FileProvider创建一个content类型的Uri
        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            uri = FileProvider.getUriForFile(this, "com.renmeto.renmeto.fileprovider", file)
        } else {
            intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            uri = Uri.fromFile(file)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, CODE_CAMERA_REQUEST)
    }

    // 编辑页面、拍照、相册及裁剪返回到这里
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 801) {//昵称
            if (resultCode == 901) {
                val name = data?.getStringExtra("nickname") ?: ""
                val nickname_tv = findViewById(R.id.nickname) as TextView
                nickname_tv.text = name.toString()
            }

        } else if (requestCode == 802) {//qq
            if (resultCode == 902) {
                val name = data?.getStringExtra("qq") ?: ""
                val qq_tv = findViewById(R.id.qq) as TextView
                qq_tv.text = name.toString()
            }


        } else if (requestCode == 803) {

            if (resultCode == 903) {
                val name = data?.getStringExtra("realname") ?: ""
                val realname_tv = findViewById(R.id.realname) as TextView
                realname_tv.text = name.toString()
            }

        } else if (requestCode == 804) {

            if (resultCode == 904) {
                val name = data?.getStringExtra("email") ?: ""
                val email_tv = findViewById(R.id.email) as TextView
                email_tv.text = name.toString()
            }

        } else if (requestCode == 805) {
            if (resultCode == 905) {
                val name = data?.getStringExtra("company") ?: ""
                val company_tv = findViewById(R.id.company) as TextView
                company_tv.text = name.toString()
            }

        } else if (requestCode == 806) {
            if (resultCode == 906) {
                val name = data?.getStringExtra("position") ?: ""
                val position_tv = findViewById(R.id.position) as TextView
                position_tv.text = name.toString()
            }

        } else if (requestCode == 807) {
            if (resultCode == 907) {
                val name = data?.getStringExtra("bio") ?: ""
                val bio_tv = findViewById(R.id.bio) as TextView
                bio_tv.text = name.toString()
            }

        } else if (requestCode == 808) {
            if (resultCode == 908) {
                val name = data?.getStringExtra("interest") ?: ""
                val interest_tv = findViewById(R.id.interest) as TextView
                interest_tv.text = name.toString()
            }

        }

        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(this, "取消", Toast.LENGTH_LONG).show()
            return
        }
        if (requestCode == REQUEST_SMALL_IMAGE_CUTTING) {//小图截图
            if (data != null) {
                setPicToView(data)
            }
        } else if (requestCode == REQUEST_BIG_IMAGE_CUTTING) {
            // Reads the crop output from the path that startBigPhotoZoom stored in mImageUri.
            val bitmap = BitmapFactory.decodeFile(mImageUri!!.encodedPath)
            val circleImageView = findViewById(R.id.headImg) as ImageView
            circleImageView.setImageBitmap(bitmap)
        } else if (requestCode == CODE_GALLERY_REQUEST) {
            try {
                // A null result intent makes data!! throw, and the catch below turns that into a
                // logged no-op.
                startBigPhotoZoom(data!!.data)
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }

        } else if (requestCode == CODE_CAMERA_REQUEST) {
            val tempFile = File(Environment.getExternalStorageDirectory().toString() + "/" + IMAGE_FILE_NAME)
            // The File overload converts the photo path into a MediaStore content URI before the
            // crop activity is started.
            startBigPhotoZoom(tempFile)

        } else if (requestCode == CODE_RESULT_REQUEST) {
            if (data != null) {
                // The cropped image has already been written to mImageUri. setImageToHeadView
                // decodes it and starts the save and upload.
                setImageToHeadView(data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    // 判断URI里是否包含path所代表的File，有则返回相应更改过的URI，否则返回File生成的新的Uri
    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        val filePath: String = imageFile.absolutePath
        val cursor: Cursor? = context
                .getContentResolver()
                .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        arrayOf<String>(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
                        arrayOf<String>(filePath), null)
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/images/media")
            return Uri.withAppendedPath(baseUri, "" + id)
        } else {
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                return null
            }
        }
    }

    //头像显示在android中
    private fun setPicToView(picdata: Intent) {
        //小图
        val extras = picdata.extras
        if (extras != null) {
            val photo = extras.getParcelable<Bitmap>("data")
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val sdcardDir = Environment.getExternalStorageDirectory()
                val path = sdcardDir.path + "/" + "smallIcon"
                val file = File(path)

                if (!file.exists()) {
                    val mkdirs = file.mkdirs()
                    if (!mkdirs) {
                        Log.e("TAG", "文件夹创建失败")
                    } else {
                        Log.e("TAG", "文件夹创建成功")
                    }
                }
                val currentTime = System.currentTimeMillis()
                val imgdir = File(file, "$currentTime.jpg")

                try {
                    val fos = FileOutputStream(imgdir)
                    photo!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                    fos.close()

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            val circleImageView = findViewById(R.id.headImg) as ImageView
            circleImageView.setImageBitmap(photo)
        }
    }

    /**
     * The file URI of the current crop output. It is set only when storage is mounted, otherwise
     * it keeps its previous value, and it is read with !! after cropping.
     */
    private var mImageUri: Uri? = null

    /**
     * Names the crop output bigIcon/<millis>.jpg so each crop gets a new file. return-data false
     * makes the cropper write to EXTRA_OUTPUT instead of returning a bitmap in the extras.
     */
    fun startBigPhotoZoom(inputFile: File) {
        var file: File? = null
        var outputUri: Uri? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val sdcardDir = Environment.getExternalStorageDirectory()
            val path = sdcardDir.path + "/" + "bigIcon"
            file = File(path)
            if (!file.exists()) {
                val mkdirs = file.mkdirs()
                if (!mkdirs) {
                    Log.e("TAG", "文件夹创建失败")
                } else {
                    Log.e("TAG", "文件夹创建成功")
                }
            }
            val currenttime = System.currentTimeMillis()
            val imgdir = File(file, "$currenttime.jpg")


            outputUri = Uri.fromFile(imgdir)
            mImageUri = outputUri
        }


        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(getImageContentUri(this, inputFile), "image/*")
        // Assigning flags replaces any earlier flags with the read grant alone. The grant lets the
        // cropper open the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true")

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", output_X)
        intent.putExtra("outputY", output_Y)
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, CODE_RESULT_REQUEST)
    }

    /**
     * Same as the File overload, except the source URI from the gallery is passed through
     * unchanged.
     */
    fun startBigPhotoZoom(uri: Uri?) {
        var file: File? = null
        var outputUri: Uri? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val sdcardDir = Environment.getExternalStorageDirectory()
            val path = sdcardDir.path + "/" + "bigIcon"
            file = File(path)
            if (!file.exists()) {
                val mkdirs = file.mkdirs()

                if (!mkdirs) {
                    Log.e("TAG", "文件夹创建失败")
                } else {
                    Log.e("TAG", "文件夹创建成功")
                }
            }
            val currenttime = System.currentTimeMillis()
            val imgdir = File(file, "$currenttime.jpg")

            outputUri = Uri.fromFile(imgdir)
            mImageUri = outputUri

        }
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true")

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", output_X)
        intent.putExtra("outputY", output_Y)
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, CODE_RESULT_REQUEST)
    }

    /**
     * Decodes the cropped file, shows it, and copies it to uploadFile. That copy starts the
     * upload.
     */
    private fun setImageToHeadView(intent: Intent) {
        val extras = intent.extras
        val bitmap = BitmapFactory.decodeFile(mImageUri!!.encodedPath)
        val headImg = findViewById(R.id.headImg) as ImageView
        headImg.setImageBitmap(bitmap)
        //显然上面的方式将图片转换成Bitmap对象，下面还有几步保存至手机和上传至服务器的工作要做哦
        saveBitmapToFile(bitmap, uploadFile)
    }

    // 判断sdcard是否存在
    fun hasSdcard(): Boolean {
        // Reports whether external storage is mounted.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // 有存储的SDCard
            return true
        } else {
            return false
        }
    }


    /**
     * Uploads uploadFile as the "pic" part when it exists. The reply goes to getMemberHandler as
     * message 5, and IOException goes to it as message 6.
     */
    private fun uploadFilenew() {
        object : Thread() {
            override fun run() {
                val params = HashMap<String, String>()
                params.put("uid", userInfo.uid.toString())
                params.put("state", "<headimg-state-key>")
                params.put("password", userInfo.password)
                System.out.print("canshu:" + params.filterKeys { it != "password" && it != "state" })
                val files = HashMap<String, File>()
                val file = File(uploadFile)

                if (file.exists()) {
                    files.put("pic", file)
                }


                try {
                    val result = UploadUtil.post("https://service.example/app/i/appeditheaderimg", params, files)
                    val message = Message()
                    message.what = 5
                    message.obj = result
                    getMemberHandler.sendMessage(message)

                } catch (e: IOException) {
                    e.printStackTrace()
                    System.out.println("上传失败$e")
                    val message = Message()
                    message.what = 6
                    getMemberHandler.sendMessage(message)
                }

            }

        }.start()


    }

    /**
     * A one-button alert. The empty listener still dismisses the dialog, because AlertDialog
     * buttons close it by default.
     */
    private fun showDialog(mess: String) {
        AlertDialog.Builder(this).setTitle("Message")
                .setMessage(mess)
                .setNegativeButton("确定", DialogInterface.OnClickListener { dialog, which -> }).show()
    }


    /**
     * 保存方法
     */
    @Throws(IOException::class)
    fun saveBitmapToFile(bitmap: Bitmap?, filePath: String) {

        // Creates the parent directory from the text before the last separator, writes a JPEG at
        // quality 100, and starts the upload only if writing succeeded. The finally block closes
        // the stream again and ignores any error from that close.
        var bos: BufferedOutputStream? = null


        try {
            val file = File(filePath)
            val dir = File(filePath.substring(0,
                    filePath.lastIndexOf(File.separator)))
            if (!dir.exists()) {
                dir.mkdirs()
            }
            file.createNewFile()
            bos = BufferedOutputStream(FileOutputStream(file))
            //将位图压缩到指定文件中，100意味着不压缩
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.close()

            uploadFilenew()
        } finally {
            try {
                bos?.close()
            } catch (ignore: IOException) {
            }

        }
    }


    /**
     * Prefers the locally saved head image and bypasses caches so a replaced file shows. Otherwise
     * it loads the server avatar for the uid, using 0 when appData holds no user.
     */
    fun setHeadimg() {
        val file = File(uploadFile)
        if (file.exists()) {
            val requestOptions: RequestOptions

            requestOptions = RequestOptions()

            requestOptions.circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ava)
                    .error(R.drawable.ava)

            Glide.with(this@GrxxActivity)
                    .load(File(uploadFile))
                    .apply(requestOptions)
                    .into(findViewById(R.id.headImg) as ImageView)

        } else {

            val requestOptions: RequestOptions
            requestOptions = RequestOptions()
            requestOptions.circleCrop()
                    .placeholder(R.drawable.ava)
                    .error(R.drawable.ava)

            Glide.with(this)
                    .load("http://service.example/avatar.php?uid=" + (appData.userInfo?.uid
                            ?: 0)  + "&size=middle")
                    .apply(requestOptions)
                    .into(findViewById(R.id.headImg) as ImageView)
        }

    }


}
