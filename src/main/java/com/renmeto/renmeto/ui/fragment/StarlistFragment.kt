/*
 * Shows a list of StarBean rows that StarlistPresenter fetches, with pull-to-refresh and load-more
 * on scroll, and lets the user toggle following each row in the application's shared guanzhuList.
 * lazyLoad and a pull-down call requestStarlist(mId, mkeyword), and scrolling to the last row
 * calls loadMoreData. The presenter answers through setStarlist or showError. The isRefresh and
 * loadingMore flags link those callbacks to the loading view and to whether rows are replaced or
 * appended. After a follow change, the host activity picked by preactivity is asked to
 * updatebottomview.
 */
package com.renmeto.renmeto.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.contract.StarlistContract
import com.renmeto.renmeto.mvp.model.bean.StarBean
import com.renmeto.renmeto.mvp.presenter.StarlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.activity.StarActivity
import com.renmeto.renmeto.ui.activity.StarSearchActivity
import com.renmeto.renmeto.ui.adapter.StarlistAdapter
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_starlist.*

class StarlistFragment : BaseFragment(), StarlistContract.View {

    private var mTitle: String? = null
    private var mMaterialHeader: MaterialHeader? = null
    // Set true by a pull-down and after every delivered list; while true, showLoading skips the
    // full-screen loading view.
    private var isRefresh = false
    // True from a load-more trigger until setStarlist or showError clears it; it blocks repeated
    // triggers and makes setStarlist append rather than replace.
    private var loadingMore = false
    private var mId:String = ""
    private var mkeyword:String = ""
    // Maps a followed star's id to its row position; follow adds an entry and unfollow removes it.
    var mapMutable: HashMap<Int, Int> = hashMapOf()
    private var itemList: ArrayList<StarBean> = arrayListOf()
    // "star" routes follow updates to StarActivity and "starsearch" to StarSearchActivity; any
    // other value skips the host update.
    var preactivity: String = "star"
    private var uid:Long = 0
    lateinit var appData:MyApplication

    companion object {
        /**
         * Id, keyword and host name go into the arguments bundle, which onCreate reads back, so a
         * recreated fragment keeps them; the title lives only in its field.
         */
        fun getInstance(title: String, mid:String, keyword:String, mpreactivity:String): StarlistFragment {
            val fragment = StarlistFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            bundle.putString("keyword", keyword)
            bundle.putString("id", mid)
            bundle.putString("preactivity", mpreactivity)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each field keeps its default when the arguments lack the key.
        mId = arguments?.getString("id") ?: mId
        mkeyword = arguments?.getString("keyword") ?: mkeyword
        preactivity = arguments?.getString("preactivity") ?: preactivity
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_starlist
    }

    private val mPresenter: StarlistPresenter by lazy {
        StarlistPresenter()
    }

    private val mStarlistAdapter: StarlistAdapter by lazy {
        // Built on first use, so an activity must be attached by then; it is given itemList as its
        // data.
        StarlistAdapter(activity!!, itemList, R.layout.item_starlist)
    }

    init {
        // Runs at construction, so the presenter has its view before any lifecycle callback;
        // onDestroy detaches it.
        mPresenter.attachView(this)
    }

    override fun onStart() {
        super.onStart()

        appData = activity!!.application as MyApplication
        // A null or empty loginType counts as not logged in, and uid then keeps whatever initView
        // set.
        if (appData.loginType.orEmpty() == "") {
            ToastUtils.showToast(this,"您还没有登录哦！")
        }else{
            val info = appData.userInfo!!
            uid = info.uid
        }
    }

    override fun initView() {
        appData = activity!!.application as MyApplication
        var info = appData.userInfo
        // Without user info uid falls back to 0.
        uid = info?.uid ?: 0
        //下拉刷新
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                mPresenter.requestStarlist(mId, mkeyword)
            }
        })

        // The cast requires the layout's refresh header to be a MaterialHeader.
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader
        mMaterialHeader?.setShowBezierWave(true)
        mRefreshLayout.setPrimaryColorsId(*intArrayOf(R.color.color_light_black, R.color.color_title_bg))


        //RecyclerView列表
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mStarlistAdapter


        //点击事件
        mStarlistAdapter.setOnItemClickListener(object :
            StarlistAdapter.OnItemClickListener {
            override fun onItemClick(view: View, data: StarBean, position: Int) {

                System.out.println("点击了" + data.screen_name)

                val tv_follow = view.findViewById<TextView>(R.id.btn_follow)
                // The button's own text holds the row's follow state; "+ 关注" means not yet
                // followed.
                if(tv_follow.text== "+ 关注") {
                    // A star already in the shared list only has its row relabelled, with no add
                    // and no host update.
                    if (appData.guanzhuList.contains(data)) {
                        mapMutable[data.id] = position
                        view.findViewById<TextView>(R.id.btn_follow).text = "已关注"
                    }else if(appData.guanzhuList.size<10) {
                        view.findViewById<TextView>(R.id.btn_follow).text = "已关注"
                        appData.guanzhuList.add(data)
                        mapMutable[data.id] = position

                        if(preactivity=="star") {
                            (activity as StarActivity).updatebottomview()
                        }else if(preactivity=="starsearch"){
                            (activity as StarSearchActivity).updatebottomview()
                        }
                    }else{
                        ToastUtils.showToast(this@StarlistFragment,"最多只能关注九个明星哦！")
                    }
                }else{
                    view.findViewById<TextView>(R.id.btn_follow).text = "+ 关注"
                    // Removal happens only while more than one star is followed; with exactly one,
                    // the toast is shown instead.
                    if(appData.guanzhuList.contains(data) && appData.guanzhuList.size>1) {
                        appData.guanzhuList.remove(data)
                        mapMutable.remove(data.id)

                        if(preactivity=="star") {
                            (activity as StarActivity).updatebottomview()
                        }else if(preactivity=="starsearch"){
                            (activity as StarSearchActivity).updatebottomview()
                        }

                    }else{
                        ToastUtils.showToast(this@StarlistFragment,"至少关注一个明星哦")
                    }

                }

            }

            fun onItemLongClick(view: View, data: StarBean, position: Int) {
            }
        })


        //上拉加载
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = mRecyclerView.layoutManager!!.itemCount
                val lastVisibleItemPosition =
                    (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Runs on every scroll-state change. With 20 rows and row 19 visible it loads
                // more; an empty list also matches, since -1 equals 0 - 1.
                if (!loadingMore && lastVisibleItemPosition == totalItemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }
            }
        })



        // Assigned so that showLoading reaches the status view through the base class field.
        mLayoutStatusView = multipleStatusView
    }

    override fun lazyLoad() {
        mPresenter.requestStarlist(mId, mkeyword)
    }

    override fun showLoading() {
        // The full-screen loading view appears only before the first delivery and never during a
        // pull-down.
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
    }

    override fun setStarlist(itemList: ArrayList<StarBean>) {
        // A list that arrives while no further page is loading is a first page or a refresh, so
        // it replaces the rows shown.
        if (!loadingMore) mStarlistAdapter.mData.clear()
        loadingMore = false
        mStarlistAdapter.addItems(itemList)
        // The empty view is shown only when the adapter holds no rows after appending.
        if (mStarlistAdapter.itemCount == 0) multipleStatusView.showEmpty()
        mRefreshLayout.finishRefresh()
        // From here on, showLoading leaves the current content in place.
        isRefresh = true
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // Clearing the flag lets the next scroll to the bottom retry the load.
        loadingMore = false
        ToastUtils.showToast(this, errorMsg)
        // NETWORK_ERROR gets the no-network view; every other code gets the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here matches the attach in init.
        mPresenter.detachView()
    }
}
