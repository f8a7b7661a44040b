/*
 * Shows one star category: a collapsing header with its image and name, and a list of FollowBean
 * items loaded through StarLeibieDetailPresenter. The category arrives as a serializable intent
 * extra. initData reads it and requests the first page, and initView uses it for the header, so
 * initData must run first. A scroll listener asks the presenter for more items when the end of the
 * list is reached, and loadingMore blocks repeat requests until a result or an error arrives.
 */
package com.renmeto.renmeto.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeto.renmeto.IntentKeys
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseActivity
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.StarLeibieDetailContract
import com.renmeto.renmeto.mvp.model.bean.FollowBean
import com.renmeto.renmeto.mvp.model.bean.StarLeibieBean
import com.renmeto.renmeto.mvp.presenter.StarLeibieDetailPresenter
import com.renmeto.renmeto.ui.adapter.FollowAdapter
import com.renmeto.renmeto.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_starleibie_detail.*

import java.util.ArrayList

class StarLeibieDetailActivity : BaseActivity() , StarLeibieDetailContract.View{



    private var starLeibieData: StarLeibieBean? = null
    private var itemList = arrayListOf<FollowBean>()

    private val mPresenter by lazy {
        StarLeibieDetailPresenter()
    }

    /**
     * Created on first use and bound to itemList; new results come in through
     * setStarLeibieDetailList.
     */
    private val mAdapter by lazy {
        FollowAdapter(this, itemList)
    }


    /**
     * Set from the moment a load-more request is sent until setStarLeibieDetailList or showError
     * clears it.
     */
    private var loadingMore = false


    /**
     * The view is attached when the activity object is constructed, before any lifecycle method,
     * so the request sent in initData already has a view to report to.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_starleibie_detail
    }

    override fun initData() {
        // If the extra is missing, starLeibieData is null and the !! in the next call throws a
        // NullPointerException; the same happens if the id is null.
        starLeibieData = intent.getSerializableExtra(IntentKeys.ExtraKeys.STAR_LEIBIE_DATA) as StarLeibieBean?
        mPresenter.getStarLeibieDetailList( starLeibieData?.id!!)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }


        GlideApp.with(this)
                .load("http://app.starfans.example/static/images/leibie/" + (starLeibieData?.id) + ".jpg")
                .placeholder(R.color.color_darker_gray)
                .into(imageView)
        tv_category_desc.text = "" + starLeibieData?.name
        collapsing_toolbar_layout.title = starLeibieData?.name

        collapsing_toolbar_layout.setExpandedTitleColor(Color.WHITE)
        collapsing_toolbar_layout.setCollapsedTitleTextColor(Color.BLACK)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // This runs on each scroll-state change. With 20 items, position 19 visible and no
                // request pending, loadMoreData is called once, and later state changes are
                // ignored until loadingMore is reset.
                val totalItemCount = mRecyclerView.layoutManager.itemCount
                val lastVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                if (!loadingMore && lastVisibleItem == totalItemCount - 1) {
                    loadingMore = true
                    mPresenter.loadMoreData()
                }


            }
        })


        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)

        mLayoutStatusView = multipleStatusView
    }

    override fun start() {
    }

    override fun showLoading() {
        multipleStatusView.showLoading()

    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
    }

    /**
     * The load-more flag is cleared first so the next scroll to the end can request again; then
     * the list goes to the adapter.
     */
    override fun setStarLeibieDetailList(itemList: ArrayList<FollowBean>) {
        loadingMore = false
        mAdapter.replaceItems(itemList)

    }

    override fun showError(msg: String, errorCode: Int) {
        loadingMore = false
        multipleStatusView.showError()
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
