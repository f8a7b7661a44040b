/*
 * Collects a title, a category tag and content from three text fields, checks that each is
 * non-blank, and POSTs them with the current user's uid through Volley. initView reads uid from
 * the application's userInfo and wires three triggers to the same submit routine tjyijian: the
 * toolbar back arrow closes the screen, while the submit button and the Enter key of the content
 * field both send. The reply is parsed as JSON, and a status of 1 opens a dialog that either
 * closes the screen or keeps it open for another entry.
 */
package com.renmeto.renmeto.ui.activity

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.utils.StatusBarUtil
import org.json.JSONException
import org.json.JSONObject

class AddSharContentActivity : BaseActivity(){
    /**
     * Stays 0 when the application has no userInfo, and is sent as the "uid" form field either
     * way.
     */
    var uid:Long =0

    override fun start() {
    }

    override fun initView() {
        val myApp = application as MyApplication
        val userInfoLoc = myApp.userInfo
        if (userInfoLoc != null) {
            uid = userInfoLoc.uid
        }
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this.finish() }

        //实现键盘中的enter键，紧接着发送信息
        findViewById<EditText>(R.id.editTextFanKui).setOnKeyListener(onKey)

        findViewById<Button>(R.id.btnFanKui).setOnClickListener {
            tjyijian()
        }
    }

    override fun initData() {
    }


    /**
     * Acts only on the Enter key-down, so one press submits once rather than again on key-up; the
     * soft keyboard is hidden before sending. Returning false leaves the event unconsumed, so the
     * EditText still handles the key itself.
     */
    internal var onKey: View.OnKeyListener = object : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            // 如果点击了enter之后就开始发送信息
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val imm = v.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                }
                tjyijian()
            }
            return false
        }
    }
    override fun layoutId(): Int = R.layout.activity_add_shar_content

    /**
     * Checks run in the order content, title, tag, and the first blank one stops with a toast, so
     * only one message shows at a time. Input made only of whitespace counts as blank because of
     * trim().
     */
    fun tjyijian(){
        val yijian=findViewById<EditText>(R.id.editTextFanKui).text.toString()

        if(yijian.trim()==""){
            ToastUtils.show(this,"内容不能为空！")
            return
        }

        val title=findViewById<EditText>(R.id.editTextTitle).text.toString()

        if(title.trim()==""){
            ToastUtils.show(this,"标题不能为空！")
            return
        }

        val typeTag=findViewById<EditText>(R.id.editTextTypeTag).text.toString()

        if(typeTag.trim()==""){
            ToastUtils.show(this,"分类标签不能为空！")
            return
        }


        val userFankui=findViewById<EditText>(R.id.editTextFanKui).text.toString()
        println(userFankui)

        // A fresh request queue is created on every submit.
        val queue = Volley.newRequestQueue(this)
        val url="http://www.shared-community.example/app/shequc/appaddshequcontent/"
        // Volley delivers both listeners on the main thread, so the dialog can be built directly
        // inside the response callback.
        val request= object :StringRequest(Request.Method.POST, url,
                Response.Listener<String> { s->
                    println(s)
                    try {
                        var jsonObject=JSONObject(s)
                        val status=jsonObject.getInt("status")
                        // Any status other than 1 is only printed, and the user sees nothing.
                        if (status==1)
                        {
                            // "Ok返回" finishes the activity. The other button only dismisses the
                            // dialog and leaves the filled fields in place.
                            AlertDialog.Builder(this).setTitle("系统提示").
                                    setMessage("提交成功，感谢您提交分享！")
                                    .setPositiveButton("Ok返回") { _, _ -> finish() }.setNegativeButton("再添加一个！") {              dialog,      which ->  }
                                    .show()

                        }
                        else{
                            print(""+jsonObject.getInt("status"))
                        }
                    }
                    catch (e: JSONException)
                    {
                        // Reached when the reply is not JSON or has no integer "status" key.
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    var msg=error.message
                    print(msg)
                }){
            // Volley calls this when it builds the POST body, so title and tag are re-read at send
            // time and trimmed. Content is the untrimmed value captured when tjyijian ran; for
            // example, "  hi " is sent as "  hi ".
            override fun getParams(): MutableMap<String, String> {
                val maps= HashMap<String, String>()
                maps.put("uid",uid.toString())
                val etTitle=findViewById<EditText>(R.id.editTextTitle)
                maps.put("title",etTitle.text.toString().trim())
                val etTypeTag=findViewById<EditText>(R.id.editTextTypeTag)
                maps.put("typetag",etTypeTag.text.toString().trim())
                maps.put("content",yijian)
                // The same constant value goes with every submission.
                maps.put("state","STATE_TOKEN_PLACEHOLDER")
                return maps          }
        }
        queue.add(request)
    }

}
