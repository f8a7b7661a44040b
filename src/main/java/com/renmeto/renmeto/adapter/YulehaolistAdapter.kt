/*
 * Binds a list of RuzhuViewBean entries to rows that show a circular logo, the counts, the short
 * name, the intro and a follow button, and sends a follow toggle to the server when that button is
 * tapped. The button label comes from item.isfollow. The server reply rewrites that flag on the
 * same item before notifyDataSetChanged rebinds every row, so the label follows the server's
 * answer rather than the tap. Each tap builds its own Volley queue, and that queue stops itself
 * once its request finishes.
 */
package com.renmeto.renmeto.adapter

import android.widget.Button
import android.widget.ImageView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.bean.ruzhu.RuzhuViewBean
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.showToast
import org.json.JSONException
import org.json.JSONObject

class YulehaolistAdapter: BaseQuickAdapter<RuzhuViewBean, BaseViewHolder> {

    /**
     * Clears the old list, then adopts dataList itself as the backing list, so later changes the
     * caller makes to that list appear on the next rebind.
     */
    fun setData(dataList: ArrayList<RuzhuViewBean>) {
        this.mData.clear()
        this.mData = dataList
        notifyDataSetChanged()
    }

    /***
     * 构造方法
     *
     * @param layoutResId 布局文件
     * @param data        数据集合
     */
    constructor(layoutResId: Int, data: ArrayList<RuzhuViewBean>?) : super(
        layoutResId,
        data
    )

    /**
     * Set from the application context at the start of every convert, so it is ready before any
     * follow tap reads the user's uid and password from it.
     */
    lateinit var appData: MyApplication

    override fun convert(holder: BaseViewHolder, item: RuzhuViewBean?) {
        appData=mContext.applicationContext as MyApplication
        if (item != null) {
            val options =
                RequestOptions.bitmapTransform(RoundedCorners(33)).override(66, 66)
            GlideApp.with(mContext).load(item.ruzhuview.logo).circleCrop()
                .apply(options).placeholder(R.drawable.ic_jiaozhang_morentupian)
                .into(
                    holder.getView<ImageView>(R.id.liangfenhaolist_item_icon)
                )
            holder.setText(R.id.liangfenhaolist_item_jiancheng, item.ruzhuview.jiancheng)
            holder.setText(R.id.liangfenhaolist_item_followCount, item.ruzhuview.follow.toString())
            holder.setText(
                R.id.liangfenhaolist_item_zixun_count,
                item.ruzhuview.zixun_count.toString()
            )
            holder.setText(R.id.liangfenhaolist_item_jianjie, item.ruzhuview.jianjie)

            // An isfollow of 0 means the user already follows this entry, so the button shows the
            // followed label; any other value shows the follow label.
            if (item.isfollow == 0) {
                holder.setText(R.id.recomm_module_item_btn_guanzhu, "已关注")
            } else {
                holder.setText(R.id.recomm_module_item_btn_guanzhu, "关注")
            }

            holder.getView<Button>(R.id.recomm_module_item_btn_guanzhu).setOnClickListener {
                val url = "https://www.appserver.example/app/index/addruzhufollow/"
                //创建请求队列
                val requestQueue = Volley.newRequestQueue(mContext)
                // The queue is created per tap and stopped when its single request finishes,
                // whether it succeeds or fails.
                requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
                //发出一个post请求
                val stringRequest = object : StringRequest(
                    Method.POST,
                    url,
                    com.android.volley.Response.Listener {
                        System.out.println(it)
                        try {
                            val jsonObject = JSONObject(it)//把返回的结果转换成json对象
                            // Only status 1 changes state, and the tishi text picks the direction:
                            // the follow-success message sets isfollow to 0, and any other success
                            // text sets it to 1. The tishi toast below is shown for every reply
                            // that parses, whatever its status.
                            if (jsonObject.getInt("status") == 1) {
                                if (jsonObject.getString("tishi") == "关注成功！") {
                                    item.isfollow = 0
                                } else {
                                    item.isfollow = 1
                                }
                                notifyDataSetChanged()
                            } else {
                                val jsonmessage = jsonObject.getInt("status").toString()
                                System.out.print("" + jsonmessage!!)
                            }
                            mContext.showToast(jsonObject.getString("tishi"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    },
                    Response.ErrorListener { System.out.print(it.message) }
                ) {//该方法用来向服务器传入我们发出请求所携带的参数
                    // Volley calls this when it builds the POST body, which happens after the tap.
                    // The uid and password are read from appData at that moment, so a null
                    // userInfo throws here.
                    override fun getParams(): Map<String, String> {
                        val map = HashMap<String, String>()
                        map["uid"] = appData?.userInfo!!.uid.toString()
                        map["ruzhu_id"] = item!!.ruzhuview.id.toString()
                        map["password"] = appData?.userInfo!!.password
                        map["state"] = "STATE_KEY_PLACEHOLDER"
                        return map
                    }
                }
                requestQueue.add(stringRequest)
            }
        }
    }
}
