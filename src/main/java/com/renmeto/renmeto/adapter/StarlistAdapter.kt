/*
 * Binds followable star entries into a BaseQuickAdapter list and lets the user follow a star from
 * its row. convert fills the avatar, name, counts and button label from the item's is_follow flag,
 * then attaches a click handler that checks the login state held in MyApplication and posts a
 * follow request through Volley. The server reply changes is_follow on the same StarBean object,
 * and a full refresh redraws every label, so the list's data is the only place follow state is
 * kept. Failures are printed through StarlistErrorListener.
 */
package com.renmeto.renmeto.adapter

import android.view.View
import android.widget.Button
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.bean.star.StarBean
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.showToast
import org.json.JSONException
import org.json.JSONObject

class StarlistAdapter(layoutResId: Int, data: ArrayList<StarBean>?):
        BaseQuickAdapter<StarBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Set from the application context on every bind, and a row can only be clicked after it has
     * been bound, so the click handler finds it already set.
     */
    lateinit var appData: MyApplication

    /**
     * 替换数据
     */
    fun replaceData(dataList: java.util.ArrayList<StarBean>) {
        // Empties the current list, then takes the caller's list by reference, so later changes
        // the caller makes to dataList show up after the next refresh.
        mData.clear()
        mData = dataList
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: StarBean?) {
        appData = mContext.applicationContext as MyApplication

        if (item != null) {
            GlideApp.with(mContext).load(item.touxiang)
                .circleCrop()
                .placeholder(R.drawable.gztouxiang)
                .into(holder.getView(R.id.touxiang))

            holder.setText(R.id.name, item.name)

            holder.setText(R.id.uid, item.is_follow.toString())

            holder.setText(R.id.follow_count, item.follow_count.toString())
            holder.setText(R.id.ziliao, item.ziliao)

            // Only 0 reads as not followed; any other value labels the button as followed.
            if(item.is_follow == 0) {
                holder.setText(R.id.btn_visit, "关注")
            }else {
                holder.setText(R.id.btn_visit, "已关注")
            }

            val button: Button = holder.getView(R.id.btn_visit)
            button.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    showToast(mContext, "关注")

                    // An empty loginType is taken as not logged in, and no request is sent.
                    if(appData.loginType == "") {
                        showToast(mContext, "没有有登陆，请登陆后关注！")
                    }else {
                        // Each click builds its own queue, and the finished listener stops that
                        // queue once its single request completes, whether it succeeded or failed.
                        val queue = Volley.newRequestQueue(mContext)
                        queue.addRequestFinishedListener<String> { queue.stop() }

                        val stringRequest =
                        object : StringRequest(Request.Method.POST,
                                "https://www.app-host.example/app/star/addfollow",
                                Response.Listener<String> { response ->
                                    println(response)
                                    val dataJson: JSONObject?

                                    try {
                                        dataJson = JSONObject(response)
                                        // Only status 1 changes the follow state: the exact
                                        // success text sets is_follow to 1, any other text sets it
                                        // to 0, and the full refresh redraws this row's button.
                                        if(dataJson.getInt("status") == 1) {
                                            val tishi = dataJson.getString("tishi")
                                            if(tishi == "关注成功！") {
                                                item.is_follow = 1
                                            }else {
                                                item.is_follow = 0
                                            }
                                            notifyDataSetChanged()
                                        }else {
                                            var status = "" + dataJson.getInt("status").toString()
                                            print(status)
                                        }
                                        // The tishi message is shown for every reply that parses;
                                        // if status or tishi is missing, the JSONException skips
                                        // the toast and leaves is_follow unchanged.
                                        val tishi = dataJson.getString("tishi")
                                        showToast(mContext, tishi)

                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                },
                                StarlistErrorListener) {

                            override fun getParams(): Map<String, String> {
                                val params = HashMap<String, String>()
                                // userInfo must be set whenever loginType is non-empty, otherwise
                                // the !! throws when Volley reads the params.
                                params["uid"] = appData.userInfo!!.uid.toString()
                                params["star_id"] = item.id.toString()
                                params["password"] = appData.userInfo!!.password
                                params["state"] = "YOUR_STATE_TOKEN"
                                return params
                            }
                        }
                        queue.add(stringRequest)
                    }
                }
            })
        }
    }
}
