/*
 * Edits one profile field, chosen by whichever string extra the launching intent carries. It shows
 * only that field's input, and on the save click it uploads the change and hands the trimmed value
 * back to the caller. initView reads the extras and sets editType to a code from 901 to 908.
 * saveAndReturn maps that code back to a field name, starts submitProfileField's worker thread,
 * then uses the code as the result code and finishes. The worker copies the edit into the shared
 * userInfo and posts a Message to handler, where what 3 or 4 decides whether the server reply is
 * shown and userInfo is persisted through appData.
 */
package com.renmeto.renmeto.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.UserInfo
import com.renmeto.renmeto.chongxie.UploadUtil
import com.renmeto.renmeto.chongxie.city.ResTishi
import com.renmeto.renmeto.utils.StatusBarUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.android.synthetic.main.activity_edit_grxx.*
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class EditGrxxActivity : BaseActivity() {
    /**
     * Stays 0 when no recognised extra was passed; saveAndReturn then matches no branch, so the
     * save click does nothing and the screen stays open. Otherwise it doubles as the result code
     * sent back to the caller.
     */
    private var editType = 0
    lateinit var appData: MyApplication
    lateinit var userInfo: UserInfo
    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_edit_grxx
    }

    override fun initData() {

    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val bundle = Bundle()
        val extras = intent.extras
        tv_header_title.text = "个人信息"//设置标题
        appData = application as MyApplication
        //读取影咱账号数据
        userInfo = appData.userInfo!!
        // These checks run in a fixed order, and each later match overwrites editType and the
        // title. For example, an intent carrying both nickname and email ends with editType 904
        // and the email title, although both inputs become visible.
        if(extras?.getString("nickname")!=null){
            editType= 901
            tv_header_title.text = "修改昵称"//设置标题
            nickname.setText(extras?.getString("nickname"))
            nickname.visibility = View.VISIBLE
        }
        if(extras?.getString("qq")!=null){
            editType= 902
            tv_header_title.text = "修改QQ或微信"//设置标题
            qq.setText(extras?.getString("qq"))
            qq.visibility = View.VISIBLE
        }
        if(extras?.getString("realname")!=null){
            editType= 903
            tv_header_title.text = "修改真实姓名"//设置标题
            realname.setText(extras?.getString("realname"))
            realname.visibility = View.VISIBLE
        }
        if(extras?.getString("email")!=null){
            editType= 904
            tv_header_title.text = "修改email"//设置标题
            email.setText(extras?.getString("email"))
            email.visibility = View.VISIBLE
        }
        if(extras?.getString("company")!=null){
            editType= 905
            tv_header_title.text = "修改单位名称"//设置标题
            company.setText(extras?.getString("company"))
            company.visibility = View.VISIBLE
        }
        if(extras?.getString("position")!=null){
            editType= 906
            tv_header_title.text = "修改职位"//设置标题
            position.setText(extras?.getString("position"))
            position.visibility = View.VISIBLE
        }
        if(extras?.getString("bio")!=null){
            editType= 907
            tv_header_title.text = "修改一句话简介"//设置标题
            bio.setText(extras?.getString("bio"))
            bio.visibility = View.VISIBLE
        }
        if(extras?.getString("interest")!=null){
            editType= 908
            tv_header_title.text = "修改兴趣爱好"//设置标题
            interest.setText(extras?.getString("interest"))
            interest.visibility = View.VISIBLE
        }
        tv_fenxiang.setOnClickListener { saveAndReturn() }
    }
    /**
     * The caller tells the edited field apart by resultCode, for example 903 together with the
     * extra "realname". The returned value is trimmed, while submitProfileField sends the
     * untrimmed text.
     */
    fun saveAndReturn(){
        if (editType ==901){
            submitProfileField("nickname") //上传服务器
            val intent = Intent()
            intent.putExtra("nickname", nickname.text.toString().trim())
            setResult(editType, intent)
            // finish runs as soon as the thread is started and does not wait for the server reply.
            finish()
        }
        if (editType ==902){
            submitProfileField("qq") //上传服务器
            val intent = Intent()
            intent.putExtra("qq", qq.text.toString().trim())
            setResult(editType, intent)
            finish()
        }
        if (editType ==903){
            submitProfileField("realname") //上传服务器
            val intent = Intent()
            intent.putExtra("realname", realname.text.toString().trim())
            setResult(editType, intent)
            finish()
        }
        if (editType ==904){
            submitProfileField("email") //上传服务器
            val intent = Intent()
            intent.putExtra("email", email.text.toString().trim())
            setResult(editType, intent)
            finish()
        }
        if (editType ==905){
            submitProfileField("company") //上传服务器
            val intent = Intent()
            intent.putExtra("company", company.text.toString().trim())
            setResult(editType, intent)
            finish()
        }
        if (editType ==906){
            submitProfileField("position") //上传服务器
            val intent = Intent()
            intent.putExtra("position", position.text.toString().trim())
            setResult(editType, intent)
            finish()
        }
        if (editType ==907){
            submitProfileField("bio") //上传服务器
            val intent = Intent()
            intent.putExtra("bio", bio.text.toString().trim())
            setResult(editType, intent)
            finish()
        }
        if (editType ==908){
            submitProfileField("interest") //上传服务器
            val intent = Intent()
            intent.putExtra("interest", interest.text.toString().trim())
            setResult(editType, intent)
            finish()
        }
    }
    /**
     * what must be one of the eight field names; any other value sends only uid, state and
     * password and changes nothing in userInfo.
     */
    private fun submitProfileField(what: String) {

        //提交资料修改（在子线程中执行）
        object : Thread() {
            override fun run() {
                // The map is declared read-only and cast to HashMap on the next line. Because
                // canshu is a val, that cast smart-casts it, so the later put calls compile.
                val canshu: Map<String, String?> = HashMap()// 添加参数
                (canshu as HashMap<String, String?>).put("uid", userInfo.uid.toString())
                canshu.put("state", "YOUR_STATE_TOKEN")
                canshu.put("password", userInfo?.password)
                if( what == "nickname" ) {
                    canshu.put("nickname", nickname.text.toString())
                    // userInfo changes in memory here, before the server answers. It is saved to
                    // storage only when handler receives case 3.
                    userInfo.nickname = nickname.text.toString()
                } else if( what == "qq" ) {
                    canshu.put("qq", qq.text.toString())
                    userInfo.qq = qq.text.toString()
                } else if( what == "realname" ) {
                    canshu.put("realname", realname.text.toString())
                    userInfo.realname = realname.text.toString()
                } else if( what == "email" ) {
                    canshu.put("email", email.text.toString())
                    userInfo.email = email.text.toString()
                } else if( what == "company" ) {
                    canshu.put("company", company.text.toString())
                    userInfo.company = company.text.toString()
                } else if( what == "position" ) {
                    canshu.put("position", position.text.toString())
                    userInfo.position = position.text.toString()
                } else if( what == "bio" ) {
                    canshu.put("bio", bio.text.toString())
                    userInfo.bio = bio.text.toString()
                } else if( what == "interest" ) {
                    canshu.put("interest", interest.text.toString())
                    userInfo.interest = interest.text.toString()
                }

                // 日志中不输出密码和令牌
                print("canshu:"+canshu.filterKeys { it != "password" && it != "state" })
                // Empty file map, so the request carries only the text parameters.
                val fileparams: Map<String, File> = HashMap()
                try {
                    var result = ""
                    // Any exception thrown by the post, including a network failure, skips to the
                    // catch block and becomes message 4.
                    result = UploadUtil.post("https://www.example-app.example/app/i/appeditprofile", canshu, fileparams)
                    val msg = Message()
                    msg.what = 3
                    msg.obj = result
                    handler.sendMessage(msg)
                } catch (e: Exception) {
                    println("上传失败"+e)
                    val msg = Message()
                    msg.what = 4
                    handler.sendMessage(msg)
                }
            }
        }.start()
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread. That lets handleMessage show toasts for results posted from the worker
     * thread.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Expects a JSONObject in obj. A non-zero "jg" shows the toast, and a missing or
                // non-integer "jg" only prints the stack trace.
                2 -> {
                    val jsonObject = msg.obj as JSONObject
                    try {
                        if (jsonObject.getInt("jg") != 0) {
                            Toast.makeText(this@EditGrxxActivity, "此用户名已经存在不能注册！", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                4 -> {
                    Toast.makeText(this@EditGrxxActivity, "修改失败！", Toast.LENGTH_SHORT).show()
                }
                3 -> {
                    val responseText = msg.obj.toString()
                    val gson = Gson()
                    // Malformed JSON is caught and becomes null. Gson also returns null for an
                    // empty body, so both cases fall into the failure toast below.
                    val resposeResult: ResTishi? = try { gson.fromJson(responseText, ResTishi::class.java) } catch (e: JsonSyntaxException) { null }
                    if (resposeResult == null) {
                        Toast.makeText(this@EditGrxxActivity, "修改失败！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Any parsed reply counts as success here: its tishi text is shown whatever it
                    // says, and userInfo is then saved.
                    Toast.makeText(this@EditGrxxActivity, resposeResult.tishi, Toast.LENGTH_SHORT).show()
                    // loginType is asserted non-null and throws if the application has none. The
                    // userInfo saved here is the copy already changed by the worker thread.
                    appData.saveUserInfo(userInfo, appData.loginType!!)
                }
            }
        }
    }
    /**
     * Only delegates to the superclass; this screen launches no activity for a result itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
