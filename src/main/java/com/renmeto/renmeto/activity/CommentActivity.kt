/*
 * Shows an article's comments, with search, pull-to-refresh, load-more on scroll and a bar for
 * posting a new comment. The intent extras supply the article id and platform, which go with every
 * presenter request and with the comment post. The presenter answers through setCommentlistData,
 * which replaces the whole list, or setMoreCommentData, which appends a page. Posting skips the
 * presenter: a Volley POST whose parsed reply is put at the top of the list. Keyboard visibility
 * drives the comment bar, since hiding the keyboard also hides the bar.
 */
package com.renmeto.renmeto.activity

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.CommentlistAdapter
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.AddCommentBean
import com.renmeto.renmeto.bean.zixun.CommentBean
import com.renmeto.renmeto.bean.zixun.CommentlistBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenViewBean
import com.renmeto.renmeto.chongxie.SoftKeyBoardListener
import com.renmeto.renmeto.mvp.contract.XingwenViewContract
import com.renmeto.renmeto.mvp.presenter.XingwenViewPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.utils.StatusBarUtil
import com.google.gson.Gson
import com.scwang.smartrefresh.header.MaterialHeader
import kotlinx.android.synthetic.main.activity_comment.*
import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION")
class CommentActivity : BaseActivity(), XingwenViewContract.View {
    private var refreshHeader: MaterialHeader? = null
    lateinit var appData: MyApplication
    private var userId: Long = 0
    private var refreshing = false
    /**
     * Sent as the article id to the presenter and as the "aid" form field when posting.
     */
    var articleId:Long=0
    /**
     * Read from the "pingtai" extra and sent both as the presenter's platform argument and as the
     * "pingtai" form field.
     */
    private var platform:Int=0

    private val mPresenter by lazy { XingwenViewPresenter() }
    /**
     * Built lazily around the first list, so later changes pass through replaceComments,
     * addComments and prependComment rather than through commentListData.
     */
    private val mAdapter by lazy {
        CommentlistAdapter(this, commentListData, R.layout.item_comment)
    }
    private var commentListData = ArrayList<CommentBean>()

    /**
     * Set true just before loadMoreCommentData and cleared by either data callback, so a run of
     * scroll events at the bottom sends only one request until a reply arrives.
     */
    private var loading = false
    /**
     * Empty at first, so the first load is unfiltered. A search keeps its keyword for later
     * pull-to-refresh requests.
     */
    private var keyword = ""

    internal var onKey = View.OnKeyListener { v, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        false
    }

    override fun layoutId() = R.layout.activity_comment

    override fun initData() {
        // Callers must put "aid" as a Long and "type" and "pingtai" as Ints. A missing or
        // differently typed extra makes these casts throw.
        articleId = intent.getSerializableExtra("aid") as Long
        val type = intent.getSerializableExtra("type") as Int
        platform = intent.getSerializableExtra("pingtai") as Int

    }
    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this, false)   //状态栏设置
        StatusBarUtil.setPaddingSmart(this, toolbar) //纯改高度

        toolbar.setNavigationOnClickListener {
            finish()
        }

        mPresenter.attachView(this)
        // This runs before appData is assigned, which is fine because only posting and userId need
        // appData.
        mPresenter.requestCommentlistData(keyword, articleId ,platform)

        appData = application as MyApplication

        // Needs a logged-in user: the `!!` throws if userInfo is null.
        userId = appData.userInfo!!.uid
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener {

            refreshing = true
            mPresenter.requestCommentlistData(keyword, articleId ,platform)

        }

        refreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        refreshHeader?.setShowBezierWave(true)
        //设置刷新状态颜色
        mRefreshLayout.setPrimaryColorsId(R.color.primary_text_dark, R.color.primary_text_red)

        mLayoutStatusView = multipleStatusView
        et_search_view.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId== EditorInfo.IME_ACTION_SEARCH ) {
                    closeSoftKeyboard()
                    // The keyword is stored before the empty check. An empty search toasts and
                    // leaves the old results on screen, but the next refresh is then unfiltered.
                    keyword = et_search_view.text.toString().trim()

                    if (keyword.isEmpty()) {
                        showToast(this@CommentActivity, "请输入关键词")
                    } else {
                        mPresenter.requestCommentlistData(keyword, articleId ,platform)
                    }



                }
                // Returning false leaves the editor's own handling of the action in place.
                return false
            }
        })
           mAdapter.setItemClickListener(object : CommentlistAdapter.OnItemClickListener{
                override fun onItemClick(
                    view: View,
                    item: CommentBean,
                    position: Int
                ) {
                        System.out.println("点击了" + item.nickname)
                    }

                })



        with(mRecyclerViewPinglun) {
            layoutManager = LinearLayoutManager(this@CommentActivity)
            adapter = mAdapter
        }
        //滚动到底部时加载更多评论
        mRecyclerViewPinglun.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This runs on every scroll-state change. With 20 items and position 19 visible,
                // 19 == 20 - 1, so the next page is requested.
                val totalItemCount = mRecyclerViewPinglun.layoutManager!!.itemCount
                val lastVisibleItem = (mRecyclerViewPinglun.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (!loading && lastVisibleItem == totalItemCount - 1) {
                    loading = true
                    mPresenter.loadMoreCommentData()
                } }
        })

        //键盘监听事件
        setupSoftKeyboardListener()
        //点击编辑这
        tv_huanying.setOnClickListener {
            showCommentInput()
        }
        //点击回复
        iv_comment.setOnClickListener {
            showCommentInput()
        }
        //点击发送评论
        btn_fasong.setOnClickListener {
            sendComment()
        }

        et_content.setOnKeyListener(onKey)








    }

    override fun setEmptyView() {
    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops presenter callbacks from reaching views after the activity is gone.
        mPresenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key finishes the activity straight away, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   //点击回退键
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {
    }

    override fun setSearchResult(xingwenBean: XingwenBean) {
    }

    override fun setViewcontent(viewcontent: XingwenViewBean) {

    }


    /**
     * Used for the first load, for refresh and for search, and always replaces the list. The count
     * shows the server's total, not the size of this page, and finishRefresh ends the pull
     * animation.
     */
    override fun setCommentlistData(list: CommentlistBean) {
        mLayoutStatusView?.showContent()
        list.data.size
        tv_comment_count.text = list.total.toString()        //评论数量
        loading = false
        mAdapter.replaceComments(list.data)
        mRefreshLayout.finishRefresh()

    }

    /**
     * An empty page is read as the end of the list, so the user gets a toast and the adapter is
     * left alone.
     */
    override fun setMoreCommentData(itemList: ArrayList<CommentBean>) {
        //加载更多
        loading = false
        if (itemList.size > 0) {

            commentListData = itemList
            mAdapter.addComments(itemList)
        } else {
            showToast(this, "没有更多数据！")
        }


    }
    /**
     * Loading and content states are shown through the multiple-status view. Its safe-call means
     * nothing happens before that view exists.
     */
    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // 此页面不显示错误
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
        }
    }

    //关闭软键盘
    fun closeSoftKeyboard() {
        closeKeyBord(et_search_view,applicationContext)
    }

    //发送评论
    fun sendComment() {




         val content = et_content.text.toString()
        // Only an exactly empty string is refused here, so text made only of spaces is still sent.
        if (content=="") {
            showToast(this, "发送内容不能为空")
        }else {
          System.out.print("sdfasdfasdfasdf")
            System.out.print("\n")
          System.out.print("\n")
            // A new request queue is made for every send.
            val queue= Volley.newRequestQueue(this)
            // 定义url接口
            val url ="https://www.community-site.example/app/index/addcomment/"

            // post请求
            val stringRequest: StringRequest = object : StringRequest(
                Method.POST, url,
                Response.Listener<String> { response ->
                    println(response)
                    try {
                        // Parsing json object response response will be a json object
                        val jsonObject = JSONObject(response)
                        // Only status 1 counts as success. The full response is then parsed into
                        // AddCommentBean, its data is put at the top of the list, and the input
                        // bar and keyboard are hidden.
                        val status = jsonObject.getInt("status")
                        if (status == 1) {
                            //发送成功
                            val gson = Gson()
                            val addcommentinfo = gson.fromJson(
                                response,
                                AddCommentBean::class.java
                            )
                            //转成实体类。返回成功
                            mAdapter.prependComment(addcommentinfo.data)
                            ff_comment_send.visibility = View.GONE
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(et_content.windowToken, 0)


                        } else {
                            val error = "" + jsonObject.getInt("status")
                            System.out.print(error)
                        }
                        //获取反馈
                        val tishi = jsonObject.getString("tishi")
                        showToast(this,tishi)




                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    // error
                    val s = error.message
                    System.out.print(s)
                }) {
                // Volley sends these pairs as a form-encoded POST body. The content is the text
                // captured when send was tapped.
                override fun getParams(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["uid"] = userId.toString()
                    params["content"] = content
                    params["aid"] = articleId.toString()
                    params["pingtai"] = platform.toString()
                    params["password"] = appData.userInfo!!.password
                    params["state"] = "YOUR_STATE_TOKEN"
                    return params
                }
            }

            // 将请求加入全局队列中
            queue.add(stringRequest)

        }
    }

    //显示评论输入框
    fun showCommentInput() {
        // The bar is made visible and focused before the keyboard is asked for, because
        // showSoftInput needs a focused view.
        ff_comment_send.visibility = View.VISIBLE
        et_content.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT)
    }

    fun setupSoftKeyboardListener() {
        // Closing the keyboard hides the comment bar, so a draft is hidden whenever the keyboard
        // goes away, while showing the keyboard changes nothing.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(height: Int) {
                Log.e("软键盘", "键盘隐藏 高度" + height)
                ff_comment_send.visibility = View.GONE

            }

            override fun keyBoardShow(height: Int) {
                Log.e("软键盘", "键盘显示 高度" + height)


            }
        })
    }

}
