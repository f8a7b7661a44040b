/*
 * Binds star rows showing the name, avatar, follow button, first article title and time, plus a
 * grid of article images. Taps on the title or on an image open XingwenViewActivity for the
 * matching aid. When a login type is set, the follow button posts a request through a Volley queue
 * made for that tap. The JSON reply updates the item's is_follow and rebinds the list, so convert
 * always derives the button label from is_follow. Every button tap also notifies the optional
 * OnShareItemClickListener.
 */
package com.renmeto.renmeto.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.renmeto.renmeto.activity.XingwenViewActivity
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.bean.star.StarArticleBean
import com.renmeto.renmeto.bean.star.StarQuanBean
import com.renmeto.renmeto.chongxie.FlowLayout
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.utils.ScreenUtil
import com.renmeto.renmeto.utils.Tools
import org.json.JSONException
import org.json.JSONObject

class StarQuanlistAdapter(layoutResId: Int, data: ArrayList<StarQuanBean>) :
    BaseQuickAdapter<StarQuanBean, BaseViewHolder>(layoutResId, data ) {

    /**
     * Null until setOnShareItemClickListener is called. Once set, it is called on every
     * follow-button tap, whether the user is logged in or not.
     */
    private var listener : OnShareItemClickListener? = null

    /**
     * Set from the application context in each convert; the follow click reads loginType and
     * userInfo from it.
     */
    lateinit var appData: MyApplication

    fun setOnShareItemClickListener(mOnShareItemClickLitener: OnShareItemClickListener) {
        listener = mOnShareItemClickLitener
    }

    fun refreshData(dataList: ArrayList<StarQuanBean>) {
        this.mData.clear()
        // Clearing first empties the list object held until now, so a caller still holding it sees
        // it emptied too.
        this.mData = dataList
        notifyDataSetChanged()
    }

    interface OnShareItemClickListener {
        fun onItemClick(view: View, data: StarQuanBean, position: Int)
    }

    override fun convert(helper: BaseViewHolder, item: StarQuanBean?) {
        appData = mContext.applicationContext as MyApplication
        if (item != null) {
//            对应id赋值相应数据
            helper.setText(R.id.fallow_info_name, item.name ?: "")
            // is_follow 0 shows 关注; any other value, including 1, shows 已关注.
            if (item.is_follow == 0){
                helper.setText(R.id.btnGuanzhu, "关注")
            }else{
                helper.setText(R.id.btnGuanzhu, "已关注")
            }
            GlideApp.with(mContext).load(item.touxiang).circleCrop().placeholder(R.drawable.empty_photo).into(helper.getView<ImageView>(R.id.logo))

            // The title, its click and the time all come from the first article, so article_list
            // needs at least one entry or get(0) throws.
            helper.setText(R.id.title, item.article_list.get(0).find_title.title)
            helper.getView<TextView>(R.id.title).setOnClickListener(View.OnClickListener {
                var activity = mContext as Activity;
                startArticle(activity,it,item.article_list.get(0).aid.toLong())
            })
            helper.setText(R.id.time, Tools.getDateToString(item.article_list.get(0).find_title.dateline * 1000))

            var activity = mContext as Activity;
            var flowLayout = helper.getView<FlowLayout>(R.id.ll_jiugongge)
            fillGrid(activity,flowLayout,item.article_list)

            helper.getView<Button>(R.id.btnGuanzhu).setOnClickListener(View.OnClickListener {

                var requestQueue = Volley.newRequestQueue(mContext)
                // Each tap gets its own queue, and this listener stops it after the request
                // finishes.
                requestQueue.addRequestFinishedListener<String> { requestQueue.stop() }
//             检测是否登录，没登录时提示登录
                val logineStatus = appData.loginType
                // An empty loginType counts as logged out. A toast asks the user to log in, and
                // the unused queue is stopped without sending anything.
                if (logineStatus == ""){
                    showToast(mContext,"没有有登陆，请登陆后关注！")
                    requestQueue.stop()
                }else {

                    var stringRequest = object : StringRequest(
                        Request.Method.POST, "https://www.server.example/app/star/addfollow",
                        Response.Listener { response ->
                            // 第一步 打印测试
                            println(response)

                            // 第二步 解析json 数据
                            try {
                                var jSonObject = JSONObject(response)
                                if(jSonObject.getInt("status")==1){
                                    //进入应用-根据返回值改变关注状态UI点击取消关注时，改按钮为“关注”，否则为“已关注”
                                    if(jSonObject.getString("tishi")=="关注成功！") {
                                        item.is_follow = 1
                                    }else{
                                        item.is_follow = 0
                                    }
                                    // Rebinding every row makes convert redraw the button label
                                    // from the updated is_follow.
                                    notifyDataSetChanged()
                                }else{
                                    // 拿到错误代码并打印
                                    var errorCode: String? = "" + jSonObject.getInt("status").toString()
                                    print(errorCode)
                                }

                                //    进入应用吐司进入结果
                                val tishi = jSonObject.getString("tishi")
                                // Shown for every reply that parses. A JSONException from a
                                // missing key is printed, and the toast is skipped.
                                showToast(mContext,tishi)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                return@Listener
                            }
                        }, StarQuanErrorListener
                    ) {
                        // Volley reads these as POST form fields; userInfo must be non-null here,
                        // since the !! throws otherwise.
                        override fun getParams(): MutableMap<String, String>? {
                            val param = HashMap<String, String>()
                            //发送参数给服务器
                            param["uid"] = appData.userInfo!!.uid.toString()
                            param["star_id"] = item.id.toString()
                            param["password"] = appData.userInfo!!.password
                            param["state"] = "STAR_STATE_KEY_PLACEHOLDER"
                            return param
                        }
                    }

                    // 第三步 将字符串进行请求 ---- 必须经过一个 RequestQueue 执行请求
                    requestQueue.add(stringRequest)
                }

                // This runs right after the request is queued, before any reply arrives, and also
                // on the logged-out path.
                listener?.onItemClick(it,item,helper.adapterPosition)
            })


        }
    }

    /**
     * Description:  以网格形式填充文章图片
     * @param lists
     */
    fun fillGrid(activity: Activity, flowLayout: FlowLayout, lists: ArrayList<StarArticleBean>) {
        // Old rows are removed first because a reused FlowLayout may still hold rows from an
        // earlier item.
        flowLayout.removeAllViews()
        val size = lists.size
        // Every index inflates a row view, but only indexes 0, 3 and 6 fill one and add it, each
        // holding items i, i+1 and i+2, so at most nine images show. With 5 articles, the row at 0
        // holds items 0 to 2 and the row at 3 holds items 3 and 4.
        for (i in 0 until size)  {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.children_findcontext, null)

            val person_item = view.findViewById<LinearLayout>(R.id.person_item)
            val person_1 = view.findViewById<ImageView>(R.id.person_1)
            val person_2 = view.findViewById<ImageView>(R.id.person_2)
            val person_3 = view.findViewById<ImageView>(R.id.person_3)

            var cornersTransform =  RoundedCorners(8);
            // Each cell is a third of the screen width minus 50 pixels; for example, a 1080-pixel
            // screen gives (1080 - 50) / 3 = 343 with integer division.
            var width: Int = (ScreenUtil.getScreenWidth(activity) - 50) / 3;

            // Glide rounds the corners by 8, center-crops the image and loads it at width by width
            // pixels.
            var options = RequestOptions.bitmapTransform(cornersTransform).centerCrop().override(width,width)

            // 每行三张图，从每行第一个下标开始填充一行
            if ( i== 0 || i == 3  || i == 6){

                if(lists[i]!=null){
                    GlideApp.with(mContext).load(lists[i].find_title.pic).apply(options).placeholder(R.drawable.empty_photo).into(person_1)
                    // 图片高度与宽度一致
                    val layoutParams = person_1.getLayoutParams() as ViewGroup.LayoutParams
                    // Setting the height to the layout width makes the cell as tall as it is
                    // declared wide.
                    layoutParams.height = layoutParams.width
                    person_1.setLayoutParams(layoutParams)
                    person_1.setOnClickListener(View.OnClickListener {
                        startArticle(activity,flowLayout,lists[i].aid.toLong())
                    })
                }
                // getOrNull returns null past the end of the list, so a short last row leaves
                // person_2 or person_3 with no image or click handler.
                if(lists.getOrNull(i+1)!=null){
                    GlideApp.with(mContext).load(lists[i+1].find_title.pic).apply(options).placeholder(R.drawable.empty_photo).into(person_2)
                    val layoutParams = person_2.getLayoutParams() as ViewGroup.LayoutParams
                    layoutParams.height = layoutParams.width
                    person_2.setLayoutParams(layoutParams)
                    person_2.setOnClickListener(View.OnClickListener {
                        startArticle(activity,flowLayout,lists[i+1].aid.toLong())
                    })
                }
                if(lists.getOrNull(i+2)!=null){
                    GlideApp.with(mContext).load(lists[i+2].find_title.pic).apply(options).placeholder(R.drawable.empty_photo).into(person_3)
                    val layoutParams = person_3.getLayoutParams() as ViewGroup.LayoutParams
                    layoutParams.height = layoutParams.width
                    person_3.setLayoutParams(layoutParams)
                    person_3.setOnClickListener(View.OnClickListener {
                        startArticle(activity,flowLayout,lists[i+2].aid.toLong())
                    })
                }

                flowLayout.addView(view);


            }
        }

    }

    private fun startArticle(activity: Activity, view: View, aid: Long) {
        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        // The article screen enters with slide_bottom_2_top while this screen exits with delay.
        activity.overridePendingTransition(R.anim.slide_bottom_2_top,
            R.anim.delay)
    }
}
