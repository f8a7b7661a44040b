/*
 * Lets the user edit one profile field, picked by which string extra the launching intent carries,
 * and shows its current value in the matching EditText. initView picks the field and stores its
 * code (901 to 908) in resultCode. On a tap of tv_fenxiang, saveAndReturn uses that code to call
 * submitProfileField, then at once sets the trimmed value as the result and finishes.
 * submitProfileField posts on a new thread and writes the value into userInfo. getMemberHandler
 * then reports the reply on the main thread and saves userInfo through appData.
 */
package com.renmeto.renmeto.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.chongxie.UploadUtil
import com.renmeto.renmeto.chongxie.city.ResTishi
import com.renmeto.renmeto.bean.UserInfo
import com.renmeto.renmeto.utils.StatusBarUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_grxx.*

import org.json.JSONException
import org.json.JSONObject

class EditGrxxActivity : BaseActivity() {

    private val actionUrl = "https://app.profile-service.example/app/i/appeditprofile"
    /**
     * Set in initView from appData.userInfo. submitProfileField writes the edited field into it,
     * and the what=3 branch saves it back through appData.
     */
    lateinit var userInfo: UserInfo

    lateinit var appData: MyApplication
    /**
     * Picks the field being edited and is also the Activity result code: 901 nickname, 902 qq, 903
     * realname, 904 email, 905 company, 906 position, 907 bio, 908 interest. It stays 0 when no
     * matching extra is given, and then saveAndReturn matches no branch and does nothing.
     */
    var resultCode: Int=0
    /**
     * Runs on the main thread. what=3 carries the raw server reply from submitProfileField, and
     * what=4 means the post threw. what=2 is never sent from this class.
     */
    internal var getMemberHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    var jieguoJson = msg.obj as JSONObject
                    try {
                        // Shows the toast only when the integer jg is nonzero. A missing or
                        // non-integer jg throws and ends in the catch without a toast.
                        if (jieguoJson.getInt("jg") != 0) {
                            Toast.makeText(this@EditGrxxActivity, "此用户名已经存在不能注册！", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                3 -> {
                    // msg.obj is whatever UploadUtil.post returned, and toString gives the text
                    // Gson parses.
                    var res=msg.obj.toString()
                    // A reply that is not valid JSON for ResTishi gives null here. An empty reply
                    // also makes fromJson return null. Both are reported like a failed post.
                    val jieguo: ResTishi? = try { Gson().fromJson(res, ResTishi::class.java) } catch (e: JsonSyntaxException) { null }
                    if (jieguo == null) {
                        Toast.makeText(this@EditGrxxActivity, "修改失败！", Toast.LENGTH_SHORT).show()
                        return
                    }

                    Toast.makeText(this@EditGrxxActivity, jieguo.tishi, Toast.LENGTH_SHORT).show()
                    // Runs whenever the post returned without throwing, whatever tishi says. It
                    // stores the userInfo that submitProfileField already changed on its thread.
                    // The !! throws if no client key is set.
                    appData.saveUserInfo(userInfo, appData.loginType!!)
                }
                // Carries no obj. By this point submitProfileField has already changed userInfo in
                // memory, but this branch does not save it.
                4 -> Toast.makeText(this@EditGrxxActivity, "修改失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_edit_grxx

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val bd = Bundle()  //声明Bundle对象
        val extras = intent.extras //由intent获取Bundle对象
        val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
        tv_header_title.setText("个人信息")
        appData = application as MyApplication
        // The !! throws unless appData.userInfo is set before this screen opens.
        userInfo = appData.userInfo!!

        // The launching intent must carry extras, since getString is called on them directly. The
        // checks run in order and none returns, so with several extras every one of those fields
        // is shown and the last one sets resultCode and the title. Example: extras nickname and
        // bio give resultCode 907 and the title 修改一句话简介, with both fields visible, but only bio is
        // submitted.
        if (extras.getString("nickname") != null) {
            resultCode=901
            val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
            tv_header_title.setText("修改昵称")
            val fieldEdit = findViewById(R.id.nickname) as EditText//获取TextView组件
            fieldEdit.setText(extras.getString("nickname"))
            val fieldEditToShow = findViewById(R.id.nickname) as EditText//获取TextView组件
            // Only the field chosen by this extra is made visible here.
            fieldEditToShow.setVisibility(View.VISIBLE)
        }
         if (extras.getString("qq") != null) {
            resultCode=902
            val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
            tv_header_title.setText("修改QQ或微信")
            val fieldEdit = findViewById(R.id.qq) as EditText//获取TextView组件
                     fieldEdit.setText(extras.getString("qq"))
            val fieldEditToShow = findViewById(R.id.qq) as EditText//获取TextView组件
            fieldEditToShow.setVisibility(View.VISIBLE)
        }
            if (extras.getString("realname") != null) {
                resultCode=903
                val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
                tv_header_title.setText("修改真实姓名")
                val fieldEdit = findViewById(R.id.realname) as EditText//获取TextView组件
                fieldEdit.setText(extras.getString("realname"))
                val fieldEditToShow = findViewById(R.id.realname) as EditText//获取TextView组件
                fieldEditToShow.setVisibility(View.VISIBLE)
            }
        if (extras.getString("email") != null) {
            resultCode=904
            val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
            tv_header_title.setText("修改email")
            val fieldEdit = findViewById(R.id.email) as EditText//获取TextView组件
            fieldEdit.setText(extras.getString("email"))
            val fieldEditToShow = findViewById(R.id.email) as EditText//获取TextView组件
            fieldEditToShow.setVisibility(View.VISIBLE)
        }
        if (extras.getString("company") != null) {
            resultCode=905
            val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
            tv_header_title.setText("修改单位名称")
            val fieldEdit = findViewById(R.id.company) as EditText//获取TextView组件
            fieldEdit.setText(extras.getString("company"))
            val fieldEditToShow = findViewById(R.id.company) as EditText//获取TextView组件
            fieldEditToShow.setVisibility(View.VISIBLE)
        }
        if (extras.getString("position") != null) {
            resultCode=906
            val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
            tv_header_title.setText("修改职位")
            val fieldEdit = findViewById(R.id.position) as EditText//获取TextView组件
            fieldEdit.setText(extras.getString("position"))
            val fieldEditToShow = findViewById(R.id.position) as EditText//获取TextView组件
            fieldEditToShow.setVisibility(View.VISIBLE)
        }
        if (extras.getString("bio") != null) {
            resultCode=907
            val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
            tv_header_title.setText("修改一句话简介")
            val fieldEdit = findViewById(R.id.bio) as EditText//获取TextView组件
            fieldEdit.setText(extras.getString("bio"))
            val fieldEditToShow = findViewById(R.id.bio) as EditText//获取TextView组件
            fieldEditToShow.setVisibility(View.VISIBLE)
        }
        if (extras.getString("interest") != null) {
            resultCode=908
            val tv_header_title = findViewById(R.id.tv_header_title) as TextView //获取TextView组件
            tv_header_title.setText("修改兴趣爱好")
            val fieldEdit = findViewById(R.id.interest) as EditText//获取TextView组件
            fieldEdit.setText(extras.getString("interest"))
            val fieldEditToShow = findViewById(R.id.interest) as EditText//获取TextView组件
            fieldEditToShow.setVisibility(View.VISIBLE)
        }
        // tv_fenxiang acts as the save button for whichever field was chosen.
        tv_fenxiang.setOnClickListener({
            saveAndReturn()
        })
    }

    override fun initData() {

    }

    override fun start() {
    }

    fun saveAndReturn(){
        // Each branch runs in the same order: start the post, read and trim the field, set the
        // result, finish. The Activity finishes without waiting for the server reply, so the
        // caller gets the new value even if the post later fails.
        if (resultCode == 901) {
        submitProfileField("nickname")

            val fieldEdit = findViewById(R.id.nickname) as EditText //获取EdittView组件
            var fieldValue = fieldEdit.getText().toString()//获取用户输入的内容
            // Only the value returned to the caller is trimmed. submitProfileField reads the
            // EditText itself and sends the text untrimmed.
            fieldValue = fieldValue.trim().toString()//去除字符串前后多余的字符
            val intent = Intent(); //声明Intent对象
            intent.putExtra("nickname", fieldValue)
            // The result code is the field code itself, for example 901, so the caller tells the
            // field by the code and reads the extra under the same key.
            setResult(resultCode, intent); //设置返回结果
            finish()

        } else if (resultCode == 902) {
           submitProfileField("qq")
            val fieldEdit = findViewById(R.id.qq) as EditText //获取EdittView组件
            var fieldValue = fieldEdit.getText().toString()//获取用户输入的内容
            fieldValue = fieldValue.trim().toString()//去除字符串前后多余的字符
            val intent = Intent(); //声明Intent对象
            intent.putExtra("qq", fieldValue)
            setResult(resultCode, intent); //设置返回结果
            finish()

        }else if (resultCode == 903) {
            submitProfileField("realname")
            val fieldEdit = findViewById(R.id.realname) as EditText //获取EdittView组件
            var realname = fieldEdit.getText().toString()//获取用户输入的内容
            realname = realname.trim().toString()//去除字符串前后多余的字符
            val intent = Intent(); //声明Intent对象
            intent.putExtra("realname", realname)
            setResult(resultCode, intent); //设置返回结果
            finish()

        }else if (resultCode == 904) {
            submitProfileField("email")
            val fieldEdit = findViewById(R.id.email) as EditText //获取EdittView组件
                          var fieldValue = fieldEdit.getText().toString()//获取用户输入的内容
            fieldValue = fieldValue.trim().toString()//去除字符串前后多余的字符
            val intent = Intent(); //声明Intent对象
            intent.putExtra("email", fieldValue)
            setResult(resultCode, intent); //设置返回结果
            finish()

        }else if (resultCode == 905) {
            submitProfileField("company")
            val fieldEdit = findViewById(R.id.company) as EditText //获取EdittView组件
            var fieldValue = fieldEdit.getText().toString()//获取用户输入的内容
            fieldValue = fieldValue.trim().toString()//去除字符串前后多余的字符
            val intent = Intent(); //声明Intent对象
            intent.putExtra("company", fieldValue)
            setResult(resultCode, intent); //设置返回结果
            finish()

        }
        else if (resultCode == 906) {
            submitProfileField("position")
            val intent = Intent(); //声明Intent对象
            val fieldEdit = findViewById(R.id.position) as EditText //获取EdittView组件
            var fieldValue = fieldEdit.getText().toString()//获取用户输入的内容
            fieldValue = fieldValue.trim().toString()//去除字符串前后多余的字符
            intent.putExtra("position", fieldValue)
            setResult(resultCode, intent); //设置返回结果
            finish()

        }

        else if (resultCode == 907) {
            submitProfileField("bio")
            val intent = Intent(); //声明Intent对象
            val fieldEdit = findViewById(R.id.bio) as EditText //获取EdittView组件
            var fieldValue = fieldEdit.getText().toString()//获取用户输入的内容
            fieldValue = fieldValue.trim().toString()//去除字符串前后多余的字符
            intent.putExtra("bio", fieldValue)
            setResult(resultCode, intent); //设置返回结果
            finish()

        }

        else if (resultCode == 908) {
            submitProfileField("interest")
            val intent = Intent(); //声明Intent对象
            val fieldEdit = findViewById(R.id.interest) as EditText //获取EdittView组件
            var fieldValue = fieldEdit.getText().toString()//获取用户输入的内容
            fieldValue = fieldValue.trim().toString()//去除字符串前后多余的字符
            intent.putExtra("interest", fieldValue)
            setResult(resultCode, intent); //设置返回结果
            finish()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

    }

    // 在后台线程中提交修改的资料字段，结果交给getMemberHandler处理
    private fun submitProfileField(fieldname: String) {

            object : Thread() {
                override fun run() {
                    // Every request carries uid, state and password besides the one edited field.
                    val params = HashMap<String, String>()

                        params.put("uid", userInfo.uid.toString())
                        params.put("state", "STATE_TOKEN_PLACEHOLDER")
                        params.put("password", userInfo.password)

                    // An unknown fieldname matches no branch. Then only the three base values are
                    // sent and userInfo is left unchanged.
                    if(fieldname=="nickname") {
                        params.put("nickname", (findViewById(R.id.nickname) as EditText).getText().toString())
                        // The same untrimmed text goes into userInfo, so the what=3 branch saves
                        // the value that was sent.
                        userInfo.nickname =(findViewById(R.id.nickname) as EditText).getText().toString()}
                    else  if(fieldname=="qq") {
                        params.put("qq", (findViewById(R.id.qq) as EditText).getText().toString())
                        userInfo.qq =(findViewById(R.id.qq) as EditText).getText().toString()}
                    else  if(fieldname=="realname") {
                        params.put("realname", (findViewById(R.id.realname) as EditText).getText().toString())
                        userInfo.realname =(findViewById(R.id.realname) as EditText).getText().toString()}
                    else  if(fieldname=="email") {
                        params.put("email", (findViewById(R.id.email) as EditText).getText().toString())
                        userInfo.email =(findViewById(R.id.email) as EditText).getText().toString()}
                    else  if(fieldname=="company") {
                        params.put("company", (findViewById(R.id.company) as EditText).getText().toString())
                        userInfo.company =(findViewById(R.id.company) as EditText).getText().toString()}
                    else  if(fieldname=="position") {
                        params.put("position", (findViewById(R.id.position) as EditText).getText().toString())
                        userInfo.position =(findViewById(R.id.position) as EditText).getText().toString()}
                    else if(fieldname=="bio") {
                        params.put("bio", (findViewById(R.id.bio) as EditText).getText().toString())
                        userInfo.bio =(findViewById(R.id.bio) as EditText).getText().toString()}
                    else if(fieldname=="interest") {
                        params.put("interest", (findViewById(R.id.interest) as EditText).getText().toString())
                        userInfo.interest =(findViewById(R.id.interest) as EditText).getText().toString()}

                    // Logs only the parameter names, not their values, for instance uid, state,
                    // password and nickname in whatever order the HashMap gives.
                    val str = "canshu:" + params.keys
                    System.out.print(str)
                    // The file map is empty, so the post carries only the text params.
                    val files = HashMap<String, File>()
                    try {
                        // The reply is passed on as is. Its parsing waits for the what=3 branch on
                        // the main thread.
                        val resu = UploadUtil.post(actionUrl, params,files)
                        val msg = Message()
                        msg.what = 3
                        msg.obj = resu
                        getMemberHandler.sendMessage(msg)
                    } catch (e: Exception) {
                        val str = "上传失败" + e
                        System.out.println(str)
                        val msg = Message()
                        msg.what = 4
                        getMemberHandler.sendMessage(msg)
                    }

                }

            }.start()
    }



}
