/*
 * Shows a pageable list of cards fetched through WeiboZongHePresenter, which is attached when the
 * fragment is constructed and detached in onDestroy. The first request starts in lazyLoad and
 * pull-to-refresh repeats it, while reaching the list bottom asks the presenter for more. Results
 * come back through the contract callbacks: setWeiboZongHeData replaces the adapter contents and
 * setWeiboZongHeDatamore appends to them. Both callbacks keep only cards of type 11 whose group
 * still has entries of type 8 or 9 after filtering. The loadingMore and isRefresh flags link the
 * scroll listener and the loading UI to those callbacks.
 */
package com.renmeto.renmeto.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.mvp.contract.WeiboZongHeContract
import com.renmeto.renmeto.mvp.model.bean.weibo.WeiboZongHeBean
import com.renmeto.renmeto.mvp.presenter.WeiboZongHePresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.ui.adapter.WeiboZongHeAdapter
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_eventlist.*

class WeiboZongHeFragment : BaseFragment(),WeiboZongHeContract.View {

    private var jinxingjieshu= ""
    private var mTitle : String? = null
    private var query : String = ""

    //分页
    private var pageIndex : Int = 0
    private var loadingMore : Boolean = false

    private var mMaterialHeader : MaterialHeader? = null
    private var isRefresh : Boolean = false

    var mapMutable :  HashMap<Int,Int> = HashMap<Int,Int>()

    companion object {
        fun getInstance(title : String,query:String): WeiboZongHeFragment {
            val fragment = WeiboZongHeFragment()
            val bundle = Bundle()
            // The query goes into the bundle, so a recreated fragment reads it back in onCreate.
            // The title is kept only on this instance's field.
            fragment.arguments = bundle
            fragment.mTitle = title
            bundle.putString("query", query)


            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments hold no "query" entry, the field keeps its current value, which is
        // empty unless set earlier.
        query = arguments?.getString("query") ?: query
    }

    private var itemList : ArrayList<WeiboZongHeBean.Data.Cards> = ArrayList()

    private val mPresenter by lazy{ WeiboZongHePresenter() }
    private val mAdapter by lazy {
        // Created lazily on first use, which is in initView, so the activity must be attached by
        // then or the !! throws.
        WeiboZongHeAdapter(activity!!,itemList,R.layout.item_weibo_zonghe_list)
    }


    override fun getLayoutId(): Int {
    return R.layout.fragment_eventlist
    }

    // Runs during construction, so the presenter is created and attached before any view exists.
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {

        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            //当下拉刷新时
            override fun onRefresh(refreshLayout : RefreshLayout) {
                isRefresh=true
                // Sends the same arguments as lazyLoad, so a refresh reloads the first page and
                // its result replaces the list.
                mPresenter.requestWeiboZongHeData("100103type=1",query,1)

            }
        })
        mMaterialHeader = mRefreshLayout.refreshHeader as MaterialHeader?
        mMaterialHeader?.setShowBezierWave(true)
        //设置颜色
        mRefreshLayout.setPrimaryColorsId(R.color.color_light_black, R.color.color_title_bg)

        // The click handler only prints the card title, and long clicks do nothing.
        mAdapter.setOnItemClickListener (object : WeiboZongHeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, item: WeiboZongHeBean.Data.Cards, position: Int) {
                println("点击了"+item.getTitle())
            }

            override fun onItemLongClick(view: View, item: WeiboZongHeBean.Data.Cards, position: Int) {

            }

        })
        //底部自动加载
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // This runs on every scroll state change. It fires once the last visible position
            // equals the last adapter index, for example index 19 of 20 items.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = mRecyclerView.layoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                // loadingMore stops repeat requests while a page is in flight. Both data callbacks
                // and showError clear it.
                if (!loadingMore && lastVisibleItem == totalItemCount - 1) {
                    loadingMore = true

                    // The fragment passes no page number, and its own pageIndex field is not used
                    // here.
                    mPresenter.requestWeiboZongHeDatamore()



                }
            }
        })
        // Hands the status view to the base class field, which showLoading, setWeiboZongHeData and
        // setEmptyView use.
        mLayoutStatusView = multipleStatusView

}

    override fun lazyLoad() {

        mPresenter.requestWeiboZongHeData("100103type=1",query,1)
    }

    override fun showLoading() {
       // The status spinner only shows while isRefresh is false. That is true before the first
       // data set arrives and before any pull-to-refresh.
       if (!isRefresh){
           isRefresh = false

           mLayoutStatusView?.showLoading()
       }
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()

    }

    override fun setWeiboZongHeData(itemList: ArrayList<WeiboZongHeBean.Data.Cards>) {
    mLayoutStatusView?.showContent()

    // The empty-data toast checks the unfiltered list, so results that the filter empties out show
    // no toast.
    if (itemList.size<1){
        ToastUtils.showToast(this,"暂时没有数据")
    }
    mRecyclerView.layoutManager = LinearLayoutManager(activity)
    mRecyclerView.adapter = mAdapter
    loadingMore=false
    var mCards = ArrayList<WeiboZongHeBean.Data.Cards>()
    for (card in itemList){
        // Filter trace: a type 11 card with groups of types 8, 4 and 9 keeps 8 and 9. A type 11
        // card with only a type 4 group is dropped, and so is any card not of type 11.
        if (card.getCard_type()==11){
            var list = ArrayList<WeiboZongHeBean.Data.Cards.Card_group>()
            if (card.getCard_group()!=null){
                for (items in card.getCard_group()) {
                    if (items.getCard_type() == 9 || items.getCard_type() == 8) {
                        list.add(items)
                    }
                }
                // Replaces the group on the bean itself, so the filtered group is what the adapter
                // later sees.
                card.setCard_group(list)
                if (card.getCard_group().size>0){
                    mCards.add(card)
                }
            }
        }
    }
    this.itemList = mCards

    mAdapter.setData( mCards )

    mRefreshLayout.finishRefresh()
    // After the first load, this keeps showLoading from covering the list on later requests.
    isRefresh = true


}

    override fun setWeiboZongHeDatamore(itemList: ArrayList<WeiboZongHeBean.Data.Cards>) {
        loadingMore=false
        var mCards = ArrayList<WeiboZongHeBean.Data.Cards>()
        for (card in itemList){
            if (card.getCard_type()==11){
                var list = ArrayList<WeiboZongHeBean.Data.Cards.Card_group>()
                if (card.getCard_group()!=null){
                    for (items in card.getCard_group()){
                        if (items.getCard_type()==9||items.getCard_type()==8){
                        list.add(items)
                        }
                    }
                    card.setCard_group(list)
                    if (card.getCard_group().size>0){
                        mCards.add(card)
                    }
                }

            }
        }
        this.itemList = mCards
               // Appends with the same filter as a full load. The itemList field then holds only
               // this latest page.
               mAdapter.addData(mCards)

    }

    override fun setEmptyView() {
       mLayoutStatusView?.showEmpty()
    }

    override fun showError(errorMsg: String, status: Int) {
        // Clearing the flag lets the next bottom scroll retry after a failed request.
        loadingMore = false
        ToastUtils.showToast(this, errorMsg)
        if (status== ErrorStatus.NETWORK_ERROR){
            multipleStatusView.showNoNetwork()
        }else{
            multipleStatusView.showError()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()

    }





}
