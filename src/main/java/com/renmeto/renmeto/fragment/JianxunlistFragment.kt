/*
 * Shows a paged list of news items inside a view-pager page and lets the user share one of them.
 * initView attaches the presenter and asks for the page stored in the arguments. The presenter
 * answers through setZixunlistData for a first load or a pull-to-refresh, through setMoreData for
 * each next page, and through showLoading, dismissLoading and showError around requests.
 * dataLoaded records that a list is on screen, so later loading or errors leave it visible instead
 * of switching to status views. Tapping an item's share control stores its link, title, picture
 * and summary in fields and opens the ll_share panel, whose buttons read those fields and the
 * picture in img.
 */
package com.renmeto.renmeto.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.adapter.JianxunlistAdapter
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.ZixunlistContract
import com.renmeto.renmeto.mvp.presenter.ZixunlistPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import com.renmeto.renmeto.wxapi.ShareUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_zixunlist.*

class JianxunlistFragment :BaseViewPageFragment(), ZixunlistContract.View {


    companion object {
        /**
         * page is the value sent to the presenter on every first load and every refresh.
         */
        fun newInstance(title: String,page:Int): JianxunlistFragment {
            val fragment = JianxunlistFragment()
            val bundle = Bundle()
            // Title and page are kept in the arguments, so a fragment the system recreates still
            // has them.
            bundle.putString("title", title)
            bundle.putInt("page", page)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var appData:MyApplication
    // Falls back to 0 when the fragment has no arguments.
    private val page: Int by lazy { arguments?.getInt("page") ?: 0 }
    private var dataList =ArrayList<XingwenBean.Data>()
    private  var loadingMore = false //是否正在加载更多数据
    // Set once the first page arrives or a refresh starts; after that, showLoading and showError
    // no longer cover the list.
    private var dataLoaded = false //本地时候数据(只需要加载一次全量数据)
    private val shareText: String? by lazy { arguments?.getString("title") }
    private var mRefreshHeader : MaterialHeader?=null
    // These four fields are filled from the last item whose share control was tapped and stay null
    // until then.
    private var shareUrl:String?=null
    private var title:String?=null
    private var picUrl:String?=null
    private var summary:String?=null

    override fun getLayoutId(): Int = R.layout.fragment_zixunlist


    private val mPresenter: ZixunlistPresenter by lazy { ZixunlistPresenter() }

    private val mAdapter: JianxunlistAdapter by lazy { JianxunlistAdapter(R.layout.item_zixunlist,dataList) }


    // Pull-to-refresh is allowed only at the top of the list, where canScrollVertically(-1) is
    // false.
    override fun checkCanDoRefresh(): Boolean {
        return !mRecyclerView.canScrollVertically(-1)
    }



    // Left empty; the first request is made in initView.
    override fun lazyLoad() {

    }


    override fun initView() {

        // Both !! operators throw if the fragment has no activity or no user info is set when
        // initView runs.
        appData = activity!!.application as MyApplication
        val uid = appData.userInfo!!.uid

        // The view is attached before the first request, so the presenter has a view to answer.
        mPresenter.attachView(this)
        mPresenter.requestZixunlistData(page)

        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(OnRefreshListener {
            // Set before the request so that showLoading does not cover the list during a pull.
            dataLoaded = true
            mPresenter.requestZixunlistData(page)
        })
        mRefreshHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mRefreshHeader?.setShowBezierWave(true)

        mRefreshLayout.setPrimaryColorsId(R.color.main_color, R.color.orange)

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter

        // Stores the tapped item's share fields, loads its picture into img and shows the share
        // panel.
        mAdapter.setOnShareItemClickListener(object :JianxunlistAdapter.OnShareItemClickListener{
            override fun onItemClick(view: View, item: XingwenBean.Data, pos: Int) {
                println("点击了${pos}名字为： ${item.title}")
                shareUrl="http://www.newshub.example/index/index/view/aid/${item.aid}/act/jianxun.html"
                title = item.title
                picUrl = item.pic
                summary = item.summary

                // Corner radius 6, with a 300 by 200 target size.
                var options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(6)).override(300,200)

                GlideApp.with(this@JianxunlistFragment)
                    .load(item.pic)
                    .apply(options)
                    .into(img)
                ll_share.visibility=View.VISIBLE
            }

        })

        // Row taps do nothing; only the share control reacts.
        mAdapter.setOnItemClickListener(EmptyItemClickListener)

        //上拉加载更多
        mAdapter.setOnLoadMoreListener({
            loadingMore = true
            // No page number is passed here; the result comes back through setMoreData or
            // showError.
            mPresenter.loadMoreData()
            checkCanDoRefresh()
        }, mRecyclerView)


        // showLoading reaches the status view through this field.
        mLayoutStatusView = multipleStatusView
        setupShareButtons()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun updateData() {
        // Re-attaches the presenter without requesting data.
        mPresenter.attachView(this)
    }

    override fun setZixunlistData(xingwenBean: XingwenBean) {

        // Replaces the shown items, so the same path serves both a first load and a refresh.
        mAdapter.refreshData(xingwenBean.data)
        mRefreshLayout.finishRefresh()
        dataLoaded = true

    }



    override fun setMoreData(itemList: ArrayList<XingwenBean.Data>) {
        // A non-empty page is appended and paging re-armed; an empty one calls loadMoreEnd, which
        // stops further load-more calls.
        if (itemList.size > 0) {
            mAdapter.addData(itemList)
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    override fun showLoading() {
        // Only a first load shows the loading view; later requests keep the list visible.
        if (!dataLoaded) {
            dataLoaded = false
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
        multipleStatusView.showContent()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(context, errorMsg)
        // Ends a pending refresh and next page as their results would, so both can be tried again.
        mRefreshLayout.finishRefresh()
        mAdapter.loadMoreComplete()
        // Once a list is shown, a failed refresh or next page keeps it; the status views, which
        // cover the list, are for a first load that failed.
        if (dataLoaded) return
        // NETWORK_ERROR selects the no-network view; any other code gets the generic error view.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the link made in initView and updateData.
        mPresenter.detachView()

    }


    fun setupShareButtons(){

        // Cancel only hides the panel; the stored share fields are kept for the next share.
        tv_quxiao.setOnClickListener {
            ll_share.visibility=View.GONE

        }


        //复制链接到剪贴板
        iv_sharefuzhilianjie.setOnClickListener {
            // shareUrl is still null here if no item's share control has been tapped.
            ShareUtils.copyLink(shareUrl,context)

            showToast(context, "已复制链接")
        }
        //分享到微博
        iv_shareweibo.setOnClickListener {

            // Two images are shared: the picture as drawn in img and the launcher icon, with the
            // summary as text.
            val img1 = ShareUtils.imageViewToUri(context as Activity, img)
            val bitmap = BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_launcher
            )
            val img2 = ShareUtils.bitmapToUri(context as Activity, bitmap)
            val list = ArrayList<Uri>()
            list.add(img1)
            list.add(img2)
            // The app is looked up by package name; if it is not installed, only a toast is shown.
            if (ShareUtils.isAppInstalled(context as Activity, "com.sina.weibo")) {
                ShareUtils.shareToWeibo(context as Activity, list,summary)
            } else {
                showToast(context, "没有安装微博！")
            }

        }
        //分享到微信朋友圈
        iv_sharewxpyq.setOnClickListener {
            // img is drawn at its on-screen size and scaled to a 60 by 60 thumbnail, and the
            // full-size bitmap is recycled once the thumbnail exists.
            val bit = img.drawToBitmap(Bitmap.Config.ARGB_8888)
            val sharebitmap = Bitmap.createScaledBitmap(bit,60,60,true)
            bit.recycle()
            // The last argument, "pyq" here and "py" below, is the only difference between the two
            // share buttons.
            ShareUtils.shareToWechat(sharebitmap,shareUrl,title,summary,context as Activity,"pyq")

        }
        //分享到微信
        iv_sharewxpy.setOnClickListener {

            // Same thumbnail steps as the button above.
            val bit = img.drawToBitmap(Bitmap.Config.ARGB_8888)
            val sharebitmap = Bitmap.createScaledBitmap(bit,60,60,true)
            bit.recycle()
            ShareUtils.shareToWechat(sharebitmap,shareUrl,title,summary,context as Activity,"py")

        }


    }

    // Banner data is part of the contract, but this list shows none.
    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {

    }
}
