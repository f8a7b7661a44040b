/*
 * Collects a feedback message from the user and sends it, together with the current user id, as a
 * form POST through Volley. initView sets up the toolbar and version label, reads the user id, and
 * routes both the send button and the Enter key on the input field to tjyijian. tjyijian reads the
 * text once, and getParams of the request object supplies uid and yijian. A JSON reply with status
 * 1 opens a dialog that can close the screen. Any other status, an unparseable reply or a network
 * error shows a failure toast.
 */
package com.renmeto.renmeto.ui.activity

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.utils.AppUtils
import com.renmeto.renmeto.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_fan_kui.*
import org.json.JSONException
import org.json.JSONObject

class FanKuiActivity : BaseActivity() {

    /**
     * Filled in initView from the logged-in user. It stays 0 when no user info is present, and
     * that 0 is then posted as uid.
     */
    var uid :  Long= 0

    /**
     * Only the key-down of Enter acts, so one press submits once rather than twice. Returning
     * false leaves the event unconsumed, so the field still gets the key too.
     */
    internal var onKey: View.OnKeyListener=  View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            //隐藏软键盘
            val imm = v.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive) {
                imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
            }
            tjyijian()
        }
        false
    }

    override fun initView() {
        // A null userInfo or a null uid both fall through the elvis operator to 0.
        uid = (application as MyApplication).userInfo?.uid?.toLong() ?: 0
        //设置 Toolbar
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        tv_version_name.text = "v" + AppUtils.getVerName(MyApplication.context)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        editTextFanKui.setSelection(0)
        // Gaining focus while the field holds any text clears it.
        editTextFanKui.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && editTextFanKui.text.toString() != ""){
                editTextFanKui.setText("")
            }
        }

        editTextFanKui.setOnKeyListener(onKey)

        btnFanKui.setOnClickListener {
            tjyijian()
        }
    }

    fun tjyijian(){
        val text = editTextFanKui.text.toString()
        System.out.println(text)
        // getParams sends this captured value, so edits made after the tap do not change the
        // request already queued.
        val yijian = editTextFanKui.text.toString()
        // A new request queue is created on every submission.
        val queue = Volley.newRequestQueue(this)
        val stringRequest = object : StringRequest(Request.Method.POST, "http://www.sample.example/app/i/fankuiyijian/",
                Response.Listener { respo ->
                    System.out.println(respo)
                    try {
                        var jsonObject = JSONObject(respo)
                        // Only status 1 counts as success. The positive button closes the screen,
                        // and the negative button just dismisses the dialog so another opinion can
                        // be typed.
                        if (jsonObject.getInt("status")== 1){
                            AlertDialog.Builder(this).setTitle("系统提示")
                                    .setMessage("您的意见提交成功，感谢您提出的宝贵意见！")
                                    .setPositiveButton("Ok返回") { _, _ ->
                                        finish()
                                    }.setNegativeButton("再提一个意见！"){  _, _ -> }.show()
                        }else{
                            var msg ="";
                            msg =  msg + jsonObject.getInt("status")
                            System.out.print(msg)
                            ToastUtils.show(this, "提交失败！")
                        }
                    } catch (e: JSONException) {
                        // Reached when the reply is not JSON or has no integer "status" key.
                        e.printStackTrace()
                        ToastUtils.show(this, "提交失败！")
                    }
                }, Response.ErrorListener { error ->
            val msg = error.message
            System.out.print(msg)
            // Covers transport and HTTP failures, which show the same toast as a rejected
            // submission.
            ToastUtils.show(this, "提交失败！")
        })  {
            //Post提交java.util.Map的参数
            override fun getParams(): Map<String, String> {
                // Volley encodes this map as the form body of the POST.
                val params = HashMap<String, String>()
                params["uid"] = uid.toString()
                params["yijian"] = yijian
                return params
            }
        }
        queue.add(stringRequest)

    }

    override fun layoutId() = R.layout.activity_fan_kui

    override fun initData() {
    }

    override fun start() {
    }
}
