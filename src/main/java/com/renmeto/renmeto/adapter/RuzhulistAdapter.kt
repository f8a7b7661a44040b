/*
 * Binds followable account rows (logo, jiancheng, follower and zixun counts, jianjie) and turns
 * each row's button into a follow toggle. Every button tap builds a fresh Volley queue and posts
 * uid, ruzhu_id, password and a fixed state value as form fields. The queue stops once that one
 * request finishes. The JSON reply decides the button label, and its tishi text is shown as a
 * toast. Network failures go to RuzhuErrorListener.
 */
package com.renmeto.renmeto.adapter

import android.widget.Button
import android.widget.ImageView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean.Ruzhuview
import com.renmeto.renmeto.glide.GlideApp
import org.json.JSONException
import org.json.JSONObject

class RuzhulistAdapter protected constructor() :
    BaseQuickAdapter<Ruzhuview, BaseViewHolder>(0) {

    /**
     * Assigned from the application context on every bind; the click handler later reads userInfo
     * from it.
     */
    lateinit var appData: MyApplication

    override fun convert(helper: BaseViewHolder, item: Ruzhuview?) {
        appData = mContext.applicationContext as MyApplication
        if (item != null) {
//            对应id赋值相应数据
            val logoView = helper.getView<ImageView>(R.id.logo)
            // The logo is loaded with circleCrop plus these options at 66 by 66 pixels, and
            // empty_photo is shown until the image arrives.
            val options = RequestOptions
                .bitmapTransform(RoundedCorners(33))
                .override(66,66)
            GlideApp.with(mContext).load(item.logo)
                .circleCrop()
                .apply(options)
                .placeholder(R.drawable.empty_photo)
                .into(logoView)
            helper.setText(R.id.jiancheng, item.jiancheng)
            helper.setText(R.id.fensishu, item.follow.toString())
            helper.setText(R.id.zixunshu, item.zixun_count.toString())
            helper.setText(R.id.jianjie, item.jianjie)

            // The label starts as 已关注 on every bind and only changes after a server reply.
            helper.setText(R.id.btnGuanzhu, "已关注")

            helper.getView<Button>(R.id.btnGuanzhu).setOnClickListener {

                var requestQueue = Volley.newRequestQueue(mContext)
                // A new queue is made for each tap, and this listener stops it after its single
                // request completes so its threads do not keep running.
                requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }

                var stringRequest = object : StringRequest(
                    Request.Method.POST, "https://www.server.example/app/index/addruzhufollow/",
                    Response.Listener { response ->
                        // 第一步 打印测试
                        println(response)

                        // 第二步 解析json 数据
                        try {
                            var jSonObject = JSONObject(response)
                            // Only status 1 changes the label: a tishi equal to 关注成功！ gives 已关注,
                            // and any other tishi gives 关注. Any other status just prints the code.
                            if (jSonObject.getInt("status") == 1) {
                                //进入应用-根据返回值改变关注状态UI点击取消关注时，改按钮为“关注”，否则为“已关注”
                                if (jSonObject.getString("tishi") == "关注成功！") {
                                    helper.setText(R.id.btnGuanzhu, "已关注")
                                } else {
                                    helper.setText(R.id.btnGuanzhu, "关注")
                                }
                            } else {
                                // 拿到错误代码并打印
                                val status = "" + jSonObject.getInt("status").toString()
                                print(status)
                            }
                            //    进入应用吐司进入结果
                            val tishi = jSonObject.getString("tishi")
                            // The toast appears for every reply that parses, success or not. A
                            // missing status or tishi key throws a JSONException, which is
                            // printed, and then no toast appears.
                            showToast(mContext,tishi)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            return@Listener
                        }
                    }, RuzhuErrorListener
                ) {
                    // Volley calls this to build the POST form body. userInfo must be set, because
                    // the !! throws a NullPointerException otherwise.
                    override fun getParams(): MutableMap<String, String>? {
                        val param = HashMap<String, String>()
                        //发送参数给服务器
                        param["uid"] = appData.userInfo!!.uid.toString()
                        param["ruzhu_id"] = item.id.toString()

                        param["password"] = appData.userInfo!!.password
                        param["state"] = "RUZHU_STATE_KEY_PLACEHOLDER"
                        return param
                    }
                }

                // 第三步 将字符串进行请求 ---- 必须经过一个 RequestQueue 执行请求
                requestQueue.add(stringRequest)
            }



        }
    }



}
