/*
 * Shows a pull-to-refresh, paged list of audio items with banners, and adds any tapped item to the
 * shared audio player's playlist. Loading is a chain: lazyLoad or a pull-to-refresh asks the
 * presenter for banners, setBannerData stores them and requests the list, and setShitinglistData
 * replaces the adapter contents and hands over the banners. Scrolling to the end calls
 * loadMoreData, whose page is appended by setMoreData, while showError switches the status view.
 * The loadingMore and isRefresh flags are shared by these callbacks and decide whether a next page
 * may be requested and whether the loading view appears.
 */
package com.renmeto.renmeto.ui.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.music.task.MusicTask
import com.renmeto.renmeto.music.model.MusicInfo
import com.renmeto.renmeto.music.model.MusicItem
import com.renmeto.renmeto.music.utils.MusicUtils
import com.renmeto.renmeto.music.service.AudioPlayer
import com.renmeto.renmeto.mvp.contract.ShitingContract
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.mvp.model.bean.shiting.ShitinglistBean
import com.renmeto.renmeto.mvp.model.bean.shiting.YinyueBean
import com.renmeto.renmeto.mvp.presenter.ShitingPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.activity.WebLiuLanActivity
import com.renmeto.renmeto.ui.activity.XingwenViewActivity
import com.renmeto.renmeto.ui.adapter.ShitinglistAdapter
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_shitinglist.*

class ShitinglistFragment : BaseViewPageFragment(), ShitingContract.View {

    // Set in initView from the hosting activity's application object.
    lateinit var appData: MyApplication
    // Filled in initView from the stored user info.
    private var uid: Long = 0
    // While false, showLoading shows the status view's loading state; a pull-to-refresh or the
    // first list result sets it to true.
    private var isRefresh: Boolean = false
    private var loadingMore: Boolean = false
    // Stored by setBannerData; setShitinglistData needs it non-null, which the banner-then-list
    // order provides.
    private var bannerlist: ArrayList<BannerBean>? = null

    private var itemList = ArrayList<YinyueBean>()

    private val mPresenter by lazy { ShitingPresenter() }

    private var progressDialog: ProgressDialog? = null

    // Created on first use, in initView, so the fragment must be attached to an activity by then
    // or activity!! throws.
    private val mAdapter by lazy { ShitinglistAdapter(activity!!, itemList) }
    private val linearLayoutManager by lazy { LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false) }


    override fun checkCanDoRefresh(): Boolean {
        // -1 checks the upward direction, so pull-to-refresh is allowed only when the list is
        // already at its top.
        return !mRecyclerView.canScrollVertically(-1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_shitinglist
    }

    override fun onStart() {
        super.onStart()
    }

    override fun updateData() {

    }

    private var category_id = 0


    private var mTitle: String? = null
    private var mMaterialHeader: MaterialHeader? = null
    override fun initView() {
        mPresenter.attachView(this)
        appData = activity!!.getApplication() as MyApplication


        // With no user info stored, uid stays 0.
        val userInfo = appData.getUserInfo()
        uid = userInfo?.uid ?: 0


        mRefreshLayout.setEnableRefresh(true)
        // A refresh restarts the whole chain from banners, and the list request follows from
        // setBannerData.
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                mPresenter.requestBannerData(1,1,0)

            }

        })

        // The as MaterialHeader? cast throws if the layout's header is another type; when it is
        // null, the wave setting is skipped.
        mMaterialHeader = mRefreshLayout.getRefreshHeader() as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)
        // The spread operator passes the array as the vararg color ids.
        mRefreshLayout.setPrimaryColorsId(*intArrayOf(R.color.color_light_black, R.color.color_title_bg))


        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.setOnItemClickListener(object : ShitinglistAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: YinyueBean, position: Int) {
                // Builds the player item from the tapped row: its name fills name, albumName and
                // title, and the numeric id is turned into a string.
                val musicItem = MusicItem()


                // 音频
                musicItem.pic = (item.pic)
                musicItem.name = (item.name)
                musicItem.albumName = (item.name)
                musicItem.musicId = ("${item.id}")
                musicItem.path = (item.path)
                musicItem.duration = (item.duration)
                musicItem.title = (item.name)
                musicItem.name = (item.name)
                play(musicItem)

            }
        })


        // The listener does two jobs: paging when scrolling stops, and toolbar styling on every
        // scroll step.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Request the next page once the list has been scrolled to its end
                    val childCount = mRecyclerView.getChildCount()
                    val itemCount = mRecyclerView.layoutManager!!.getItemCount()
                    val firstVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // The last item is attached when the first visible position plus the attached
                    // child count equals the item count; for example, 15 + 5 = 20 with 20 items
                    // triggers a load. loadingMore blocks repeat requests until setMoreData,
                    // setShitinglistData or showError clears it.
                    if (firstVisibleItem + childCount == itemCount && !loadingMore) {
                        loadingMore = true
                        mPresenter.loadMoreData()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // At position 0, the header area is on screen, so the toolbar turns translucent
                // with a white search icon and no title.
                if (firstVisibleItemPosition == 0) {
                    toolbar.setBackgroundColor(getColor(R.color.color_translucent))
                    iv_search.setImageResource(R.mipmap.ic_action_search_white)
                    tv_header_title.text = ""
                } else if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    val data = mAdapter.getItems()
                    // With more than one item, the toolbar turns solid and its title shows the
                    // name of the item at the first visible position.
                    if (data.size > 1) {
                        toolbar.setBackgroundColor(getColor(R.color.color_title_bg))
                        iv_search.setImageResource(R.mipmap.ic_action_search_black)
                        val shitinglistBean = mAdapter.getItems().get(firstVisibleItemPosition)
                        tv_header_title.text = shitinglistBean.name
                    }

                }
            }
        })




        // Gives the inherited status-view field this layout's view, which showLoading then uses.
        mLayoutStatusView = multipleStatusView
    }


    fun showProgress() {
        showProgress(getString(R.string.loading))
    }


    // Reuses one non-cancelable dialog and only updates its message, so repeated calls never stack
    // dialogs.
    fun showProgress(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setCancelable(false)
        }

        progressDialog!!.setMessage(message)

        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }


    // Does nothing when the dialog was never created or is already hidden.
    fun cancelProgress() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.cancel()
            }
        }
    }


    // The task shows the progress dialog in onPrepare; success or failure both hide it, and only
    // success adds the resolved MusicInfo to the AudioPlayer playlist.
    private fun play(musicItem: MusicItem) {
        val task = object : MusicTask(activity, musicItem) {
            override fun onPrepare() {
                showProgress()
            }

            override fun onExecuteSuccess(music: MusicInfo) {
                cancelProgress()
                AudioPlayer.getInstance().addToPlaylist(music)
                MusicUtils.showToast("已添加到播放列表")
            }

            override fun onExecuteFail(e: Exception) {
                cancelProgress()
                MusicUtils.showToast(R.string.unable_to_play)
            }
        }
        task.execute()
    }

    // The first visible load starts the banner request, which then leads to the list request.
    override fun lazyLoad() {
        mPresenter.requestBannerData(1013,0,0)

    }

    override fun showLoading() {
        if (!isRefresh) {
            isRefresh = false
            mLayoutStatusView?.showLoading()
        }
    }

    // Called when a request ends, to swap the loading state for the content.
    override fun dismissLoading() {
        multipleStatusView.showContent()
    }


    // Replaces the adapter's items rather than appending, clears loadingMore so paging works
    // again, ends the refresh animation and passes on the banners stored by setBannerData.
    override fun setShitinglistData(shitinglist: ShitinglistBean) {
        itemList = shitinglist.data
        loadingMore = false
        mAdapter.mData.clear()
        mAdapter.addItems(itemList)
        mAdapter.setBannerCount(bannerlist!!.size)
        mAdapter.setBanners(bannerlist!!)
        mRefreshLayout.finishRefresh()
        // Later loads no longer show the full-screen loading state.
        isRefresh = true
    }
    // Only after the banners arrive is the list requested, so the banner list is always set before
    // setShitinglistData reads it.
    override fun setBannerData(bannerlist: ArrayList<BannerBean>) {
        this.bannerlist = bannerlist
        mPresenter.requestShitinglistData()
    }



    // Appends the next page to the existing items and allows another page request.
    override fun setMoreData(itemList: ArrayList<YinyueBean>) {
        loadingMore = false
        mAdapter.addItems(itemList)
    }


    // Clearing loadingMore lets another scroll to the end retry the request; a network error code
    // shows the no-network view, and any other code shows the generic error view.
    override fun showError(errorMsg: String, errorCode: Int) {
        loadingMore = false
        ToastUtils.show(this, errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    // Resolves a color resource through the fragment's resources, so the fragment must be
    // attached.
    fun getColor(colorRes: Int): Int {
        return resources.getColor(colorRes)
    }


    companion object {
        /**
         * The arguments bundle stays empty; the title is kept only in the mTitle field of this
         * instance.
         */
        fun getInstance(title: String): ShitinglistFragment {
            val fragment = ShitinglistFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }

    private fun goToWebliulanqi(activity: Activity,view: View,bean: BannerBean) {
        System.out.println(bean)
        // For "zixun" banners, murl is read as a numeric article id, and toLong throws
        // NumberFormatException if it is not a number; any other type opens the web page view with
        // the banner's url, image, title and description.
        if (bean.urltype == "zixun"){
            goToXingwenView(activity, view, bean.murl.toLong())
        }else{
            val intent = Intent(activity, WebLiuLanActivity::class.java)
            intent.putExtra("url", bean.murl)
            intent.putExtra("imageUrl", bean.pic)
            intent.putExtra("title", bean.title)
            intent.putExtra("description",bean.description)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)

        }
    }

    // Opens the article screen for the given id, with the same enter and exit animations as the
    // web view.
    private fun goToXingwenView(activity: Activity,view: View,aid: Long) {

        val intent = Intent(activity, XingwenViewActivity::class.java)
        intent.putExtra("aid", aid)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out)

    }


}
