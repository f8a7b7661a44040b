/*
 * Binds each comment row of a list: avatar, name, text, time, like and reply counts, plus the
 * comment's replies drawn into a FlowLayout by showReplies. Buttons on the row post like, reply
 * and delete requests through Volley, each on a new request queue that stops itself once its
 * single request finishes. A reply to a status of 1 updates the screen in place: the displayed
 * like count goes up by one, a new reply is added to the comment's huifu_list and redrawn, or a
 * deleted comment or reply is removed and the list redrawn. convert sets appData before each bind,
 * and every handler reads the signed-in user from appData.userInfo, so it must be non-null.
 */
package com.renmeto.renmeto.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.bean.zixun.CommentBean
import com.renmeto.renmeto.bean.zixun.Comment_huifuBean
import com.renmeto.renmeto.chongxie.FlowLayout
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.Tools
import com.renmeto.renmeto.view.recyclerview.ViewHolder
import com.renmeto.renmeto.view.recyclerview.adapter.CommonAdapter
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Rows are bound through convert, inherited from CommonAdapter; mData and mContext are the list
 * and context held by that base class.
 */
class CommentlistAdapter(context: Context, dataList: ArrayList<CommentBean>, layoutId: Int)
    : CommonAdapter<CommentBean>(context, dataList, layoutId) {

    /**
     * Stays null until setItemClickListener is called, and row taps are ignored while it is null.
     */
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Assigned on every convert, so any read before the first row is bound throws for an
     * uninitialised lateinit property.
     */
    lateinit var appData: MyApplication

    /**
     * Appends to the list already held and redraws every row, not just the new ones.
     */
    fun addComments(dataList: ArrayList<CommentBean>) {
        this.mData.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * The old list object is emptied before the reference is swapped, so any other holder of that
     * object sees it empty too.
     */
    fun replaceComments(dataList: ArrayList<CommentBean>) {
        this.mData.clear()
        this.mData = dataList
        notifyDataSetChanged()
    }

    /**
     * Runs for every bind, so every listener is created again and captures this row's holder and
     * data.
     */
    private fun bindComment(holder: ViewHolder, data: CommentBean, position: Int) {
        GlideApp.with(mContext)
                .load(data.pic)
                .circleCrop()
                .placeholder(R.drawable.default_profile)
                .into((holder.getView(R.id.comment_avatar) as ImageView))

        // A null nickname or content is shown as an empty string.
        holder.setText(R.id.comment_username, data.nickname ?: "")
        holder.setText(R.id.comment_content_text, data.content ?: "")

        // addtime is in seconds. Multiplying by a Long gives milliseconds without Int overflow,
        // e.g. 1500000000 becomes 1500000000000.
        val stringTime = Tools.getDateToString(data.addtime * 1000L)
        holder.setText(R.id.comment_timestamp, stringTime)
        // The like handler later reads this text back to raise the count.
        holder.setText(R.id.comment_good_number, data.zan.toString())
        holder.setText(R.id.comment_reply_number, data.huifu.toString())

        (holder.getView(R.id.comment_show_reply_layout) as TextView)
                .setOnClickListener(ShowReplyClickListener(holder))

        (holder.getView(R.id.comment_reply_close_button) as Button).setOnClickListener(HideReplyClickListener(holder))

        (holder.getView(R.id.comment_good_icon) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new queue for each tap. The finished listener runs on success and on error, so
                // the queue always stops after its one request.
                val queue = Volley.newRequestQueue(mContext)
                queue.addRequestFinishedListener<String> { queue.stop() }
                val request = object : StringRequest(Request.Method.POST,
                        "https://www.app.example/app/index/addcommentzan/",
                        Response.Listener {
                            println(it)
                            try {
                                val dataJson = JSONObject(it)
                                // Only status 1 changes the row. Either way the server's tishi
                                // text is shown as a toast, and a missing key is caught below as a
                                // JSONException.
                                if (dataJson.getInt("status") == 1) {
                                    // Counts from the text on screen, e.g. "12" becomes "13";
                                    // data.zan is left unchanged, so a later bind shows the stored
                                    // count again.
                                    val number = (holder.getView(R.id.comment_good_number) as TextView).text.toString().toInt() + 1
                                    holder.setText(R.id.comment_good_number, number.toString())
                                } else {
                                    print("" + dataJson.getInt("status"))
                                }
                                mContext.showToast(dataJson.getString("tishi"))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        },
                        CommentZanErrorListener) {
                    // Volley calls this when it builds the body, so the reply box text and user
                    // fields are read at send time, not at tap time.
                    override fun getParams(): MutableMap<String, String> {
                        return HashMap<String, String>().apply {
                            put("uid", appData.userInfo!!.uid.toString())
                            put("content", (holder.getView(R.id.reply_edit_text) as EditText).text.toString())
                            put("comment_id", data.id.toString())
                            put("pingtai", data.pingtai.toString())
                            put("password", appData.userInfo!!.password)
                            put("state", "YOUR_STATE_TOKEN")
                        }
                    }
                }
                queue.add(request)
            }
        })
        // mContext must be an Activity here or the cast throws. Replies are drawn only when the
        // list is non-null.
        if (data.huifu_list != null) {
            showReplies((mContext as Activity), (holder.getView(R.id.comment_content_reply) as FlowLayout), data.huifu_list)
        }
        (holder.getView(R.id.comment_reply_send_text_button) as Button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Same one-request queue pattern as the like button.
                        val queue = Volley.newRequestQueue(mContext)
                        queue.addRequestFinishedListener<String> { queue.stop() }
                        val request = object : StringRequest(Request.Method.POST,
                                "https://www.app.example/app/index/addcommenthuifu/",
                                Response.Listener {
                                    println(it)
                                    try {
                                        val dataJson = JSONObject(it)
                                        if (dataJson.getInt("status") == 1) {
                                            // The reply is built locally from the returned id (0
                                            // if data or id is absent), the current user and the
                                            // current time in seconds, so the list updates without
                                            // fetching again.
                                            val newHuifu = Comment_huifuBean(id = dataJson.optJSONObject("data")?.optInt("id") ?: 0, pinglun_id = data.id,
                                                    content = (holder.getView(R.id.reply_edit_text) as EditText).text.toString(),
                                                    uid = appData.userInfo!!.uid, nickname = appData.userInfo!!.nickname, pic = appData.userInfo!!.headerurl,
                                                    addtime = (System.currentTimeMillis() / 1000).toInt(), status = data.status)
                                            // Adds to the comment's own list, so later binds of
                                            // this comment also show the new reply.
                                            data.huifu_list.add(newHuifu)
                                            showReplies(mContext as Activity, (holder.getView(R.id.comment_content_reply) as FlowLayout), data.huifu_list)
                                            // The input layout is hidden after a successful reply;
                                            // the text in the box is left as it is.
                                            holder.setViewVisibility(R.id.comment_input_reply_layout, View.GONE)
                                        } else {
                                            print("" + dataJson.getInt("status"))
                                        }
                                        mContext.showToast(dataJson.getString("tishi"))
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                },
                                CommentReplyErrorListener) {
                            override fun getParams(): MutableMap<String, String> {
                                return HashMap<String, String>().apply {
                                    put("uid", appData.userInfo!!.uid.toString())
                                    put("content", (holder.getView(R.id.reply_edit_text) as EditText).text.toString())
                                    put("comment_id", data.id.toString())
                                    put("pingtai", data.pingtai.toString())
                                    put("password", appData.userInfo!!.password)
                                    put("state", "YOUR_STATE_TOKEN")
                                }
                            }
                        }
                        // And add request to the request queue
                        queue.add(request)
                    }
                })

        // Only the comment's author sees the delete control, and the listener is set only in that
        // case.
        if (appData.userInfo!!.uid.equals(data.uid)) {
            holder.setViewVisibility(R.id.comment_delete_text, View.VISIBLE)

            (holder.getView(R.id.comment_delete_text) as TextView)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Ownership is checked again at tap time, because the signed-in user
                            // may have changed since the bind.
                            if (appData.userInfo!!.uid.equals(data.uid)) {
                                val queue = Volley.newRequestQueue(mContext)
                                queue.addRequestFinishedListener<String> { queue.stop() }
                                val request = object : StringRequest(Request.Method.POST,
                                        "https://www.app.example/app/index/delcomment/",
                                        Response.Listener {
                                            println(it)
                                            try {
                                                val dataJson = JSONObject(it)
                                                if (dataJson.getInt("status") == 1) {
                                                    // Removes the comment by equality and redraws, so
                                                    // the positions of the rows after it shift down by
                                                    // one.
                                                    mData.remove(data)
                                                    notifyDataSetChanged()
                                                } else {
                                                    print("" + dataJson.getInt("status"))
                                                }
                                                mContext.showToast(dataJson.getString("tishi"))
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                            }
                                        },
                                        CommentDeleteErrorListener) {
                                    override fun getParams(): MutableMap<String, String> {
                                        return HashMap<String, String>().apply {
                                            put("uid", appData.userInfo!!.uid.toString())
                                            put("id", data.id.toString())
                                            put("password", appData.userInfo!!.password)
                                            put("state", "YOUR_STATE_TOKEN")
                                        }
                                    }
                                }
                                // And add request to the request queue
                                queue.add(request)
                            }
                        }
                    })
        } else {
            holder.setViewVisibility(R.id.comment_delete_text, View.GONE)
        }
        // position is the one given at bind time and is passed unchanged to the listener.
        holder.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(v, data, position)
                }
            }
        })
    }

    /**
     * Shows the reply input for the row held, and HideReplyClickListener hides it again.
     */
    class ShowReplyClickListener(private val holder: ViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.setViewVisibility(R.id.comment_input_reply_layout, View.VISIBLE)
        }
    }

    class HideReplyClickListener(private val holder: ViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.setViewVisibility(R.id.comment_input_reply_layout, View.GONE)
        }
    }

    /**
     * appData is set before binding because bindComment and showReplies both read it.
     */
    override fun convert(holder: ViewHolder, data: CommentBean, position: Int) {
        appData = mContext.applicationContext as MyApplication
        bindComment(holder, data, position)
    }

    fun setItemClickListener(mOnItemClickLitener: OnItemClickListener) {
        this.itemClickListener = mOnItemClickLitener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, data: CommentBean, position: Int)
    }

    /**
     * Builds a new list with the comment first and the old items after it, so the previous list
     * object is left as it was.
     */
    fun prependComment(commentBean: CommentBean) {
        val list = ArrayList<CommentBean>()
        list.add(commentBean)
        list.addAll(mData)
        mData = list
        notifyDataSetChanged()
    }

    /**
     * Clears and rebuilds the whole FlowLayout each time. It runs on bind, after a reply is added
     * and after a reply is deleted.
     */
    fun showReplies(activity: Activity, view: FlowLayout, lists: ArrayList<Comment_huifuBean>) {
        view.removeAllViews()

        for (i in 0 until lists.size) {
            // Inflated with no parent, so the layout params of the XML root are not applied until
            // addView gives it default ones.
            val replyUnit = LayoutInflater.from(mContext).inflate(R.layout.item_comment_huifu, null)
            val usernameText = replyUnit.findViewById<TextView>(R.id.nickname)
            val contentText = replyUnit.findViewById<TextView>(R.id.comment_reply_content)
            val replyLayout = replyUnit.findViewById<LinearLayout>(R.id.comment_input_reply_layout)
            val replyTime = replyUnit.findViewById<TextView>(R.id.huifu_addtime)
            val deleteText = replyUnit.findViewById<TextView>(R.id.delhuifu)
            contentText.text = lists[i].content
            // Seconds to milliseconds, the same way as for the comment time.
            replyTime.text = Tools.getDateToString(lists[i].addtime * 1000L)


            // Each delete listener captures the index i, which stays correct only because every
            // change redraws the list and makes new listeners.
            if (appData.userInfo!!.uid.equals(lists[i].uid)) {
                deleteText.visibility = View.VISIBLE
                deleteText.setOnClickListener(DeleteHuifuClickListener(this@CommentlistAdapter,
                        lists, i, activity, view))
            } else {
                deleteText.visibility = View.GONE
            }

            usernameText.text = lists[i].nickname

            val profileImageView = replyUnit.findViewById<ImageView>(R.id.comment_avatar)
            GlideApp.with(mContext)
                    .load(lists[i].pic)
                    .circleCrop()
                    .placeholder(R.drawable.default_profile)
                    .into(profileImageView)

            view.addView(replyUnit)
        }
    }

    /**
     * Deletes one reply by its position in the comment's reply list, then redraws that FlowLayout
     * so the remaining replies get fresh indexes.
     */
    private class DeleteHuifuClickListener(
            private val adapter: CommentlistAdapter,
            private val list: ArrayList<Comment_huifuBean>,
            private val index: Int,
            private val activity: Activity,
            private val layout: FlowLayout) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Ownership is checked again at tap time, as for comment deletion.
            if ((adapter.appData).userInfo!!.uid.equals(list[index].uid)) {
                val queue = Volley.newRequestQueue((adapter.mContext))
                queue.addRequestFinishedListener<String> { queue.stop() }
                val request = HuifuDeleteRequest("https://www.app.example/app/index/delcommenthuifu/",
                        Request.Method.POST,
                        "https://www.app.example/app/index/delcommenthuifu/",
                        HuifuDeleteResponseListener(),
                        HuifuErrorListener)

                queue.add(request)
            }
        }

        private inner class HuifuDeleteResponseListener : Response.Listener<String> {
            override fun onResponse(response: String?) {
                println(response)
                try {
                    val dataJson = JSONObject(response)
                    if (dataJson.getInt("status") == 1) {
                        // Removes by the index captured when the reply was drawn, then redraws so
                        // the later replies get their new indexes.
                        list.removeAt(index)
                        adapter.showReplies(activity, layout, list)
                    } else {
                        print("" + dataJson.getInt("status"))
                    }
                    adapter.mContext.showToast(dataJson.getString("tishi"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The body is built at send time from list[index], so it sends the id of whatever reply is
         * at that index when Volley sends it.
         */
        private inner class HuifuDeleteRequest(firstUrl: String,
                                               method: Int,
                                               url: String,
                                               listener: Response.Listener<String>,
                                               errorListener: Response.ErrorListener)
            : StringRequest(method, url, listener, errorListener) {

            override fun getParams(): MutableMap<String, String> {
                return HashMap<String, String>().apply {
                    put("uid", adapter.appData.userInfo!!.uid.toString())
                    put("huifu_id", list[index].id.toString())
                    put("password", adapter.appData.userInfo!!.password)
                    put("state", "YOUR_STATE_TOKEN")
                }
            }
        }

        /**
         * Errors are only printed; the list and the screen are left unchanged.
         */
        private object HuifuErrorListener : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                print(error!!.message)
            }
        }
    }

    /**
     * As with the other error listeners, a failed request only prints its message and leaves the
     * row as it was.
     */
    private object CommentReplyErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            print(error!!.message)
        }
    }

    private object CommentZanErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            print(error!!.message)
        }
    }

    private object CommentDeleteErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            print(error!!.message)
        }
    }
}
