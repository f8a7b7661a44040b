/*
 * Feedback screen: initView wires up the text field and the button, and both the button and the
 * Enter key lead to submitFeedback. submitFeedback posts the entered text and the user id to the
 * server through Volley. The reply is parsed as JSON: status 1 opens a thank-you dialog, while any
 * other status, a parse failure or a network error shows a failure toast.
 */
package com.renmeto.renmeto.activity

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.AppUtils
import com.renmeto.renmeto.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_fankui.*

import org.json.JSONException
import org.json.JSONObject

class FanKuiActivity : BaseActivity() {

    /**
     * Stays 0 when the application holds no user info, and that 0 is still sent in the uid form
     * field.
     */
    var uid: Long = 0
        private set

    override fun initView() {
        val userInfo = (application as MyApplication).userInfo

        uid = userInfo?.uid ?: 0

        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        tv_version_name.text = "v" + AppUtils.getVerName(MyApplication.context)

        toolbar.setNavigationOnClickListener { finish() }

        editTextFanKui.setSelection(0)

        // Only the field's initial text is cleared when it takes focus; what the user typed stays.
        val initialText = editTextFanKui.text.toString()
        editTextFanKui.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus && initialText != "" && editTextFanKui.text.toString() == initialText){
                editTextFanKui.setText("")
            }
        }

        editTextFanKui.setOnKeyListener(onKey)
        btnFanKui.setOnClickListener {
            submitFeedback()
        }
    }

    /**
     * Always returns false, so the key event is not consumed and still reaches the field; only the
     * key-down of Enter submits, so one press sends one request rather than two.
     */
    internal var onKey = View.OnKeyListener { view, keyCode, keyEvent ->
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                val imm = view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                submitFeedback()
            }
        }
        false
    }

    override fun initData() {
    }

    fun submitFeedback() {
        println(editTextFanKui.text.toString())

        // Read once here; getParams below uses this captured value, not the field's later content.
        val yijian = editTextFanKui.text.toString()

        val urlStr = "http://www.app.example/app/i/fankuiyijian/"
        // A new request queue is built on every submission.
        val queue = Volley.newRequestQueue(this)

        val request = object : StringRequest(
            Request.Method.POST, urlStr,
            Response.Listener<String>{
                    response: String ->
                //post结果response与输出printLn(response)
                println(response)

                try {
                    val obj = JSONObject(response)
                    val result = obj.getInt("status")
                    // Only status 1 counts as success; a reply with no status key throws
                    // JSONException and ends in the catch branch's toast.
                    if(result == 1){
                        AlertDialog.Builder(this@FanKuiActivity)
                            .setTitle("系统提示")
                            .setMessage("您的意见提交成功，感谢您提出的宝贵意见！")
                            .setPositiveButton("确定"
                            ) { _, _ -> this@FanKuiActivity.finish() }
                            .setNegativeButton("再提一个意见！", DoNothingClickListener)
                            .show()
                    }
                    else{
                        var statusText = ""+obj.getInt("status").toString()
                        print(statusText)
                        showToast("提交失败！")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    showToast("提交失败！")
                }
            },
            Response.ErrorListener { PrintErrorListener.onErrorResponse(it); showToast("提交失败！") }
        ) {
            // Volley calls this while building the POST body and sends uid and yijian as form
            // fields.
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                //设置请求参数
                map["uid"] = this@FanKuiActivity.uid.toString()
                map["yijian"] = yijian
                return map
            }
        }
        queue.add<String>(request)

    }

    override fun layoutId(): Int  = R.layout.activity_fankui

    override fun start() {

    }
}
