/*
 * Drives an article screen. It loads one article's content, a banner list, a keyword article
 * search and an article's comment list, and it pages the last two. Search and comment requests
 * keep their parameters in fields and, on success, build the relative URL of the next page as
 * current_page + 1. loadMoreData and loadMoreCommentData fetch that URL and rebuild it from each
 * response. Both pagers share nextPageUrl, so the most recent successful search or comment
 * response decides what either load-more method requests next.
 */
package com.renmeto.renmeto.mvp.presenter

import io.reactivex.functions.Consumer
import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.bean.BannerBean
import com.renmeto.renmeto.bean.zixun.CommentlistBean
import com.renmeto.renmeto.bean.zixun.XingwenBean
import com.renmeto.renmeto.bean.zixun.XingwenViewBean
import com.renmeto.renmeto.mvp.contract.XingwenViewContract
import com.renmeto.renmeto.mvp.model.XingwenViewModel
import com.renmeto.renmeto.net.exception.ExceptionHandle
import java.net.URLEncoder

class XingwenViewPresenter : BasePresenter<XingwenViewContract.View>(), XingwenViewContract.Presenter{

    private val xingwenViewModel: XingwenViewModel by lazy { XingwenViewModel() }
    /**
     * Null until a search or comment request succeeds; while null, both load-more methods send no
     * request.
     */
    private var nextPageUrl: String? = null

    /**
     * searchword, aid and pingtai hold the last comment request's parameters so the comment paging
     * URL can be rebuilt without the caller.
     */
    private var searchword : String = ""
    private var aid : Long=0
    private var uid : Long=0
    /**
     * Set by querySearchData before its request, so it is non-null by the time any search paging
     * URL exists.
     */
    private var words: String?=null
    private var pingtai : Int = 0
    private var type: Int = 0

    override fun loadMoreCommentData() {
        // let returns null when there is no next URL, and the null check below then skips
        // addSubscription.
        val disposable = nextPageUrl?.let {
            xingwenViewModel.loadMoreCommentData(it)
                .subscribe(
                    Consumer<CommentlistBean> { bean ->
                        mRootView?.apply {
                            // The URL is advanced from the response even when the page is empty,
                            // e.g. current_page 3 gives page=4. URLEncoder uses form encoding, so
                            // a search word "hot news" becomes "hot+news".
                            nextPageUrl = "index/commentlist?state=klsadseflaasdfasd121we223sch&searchword=" + URLEncoder.encode(searchword, "utf-8") + "&aid=" + aid + "&pingtai=" + pingtai + "&page=" + (bean.current_page + 1)
                            // Empty pages (total 0 or no data) are not passed to the view, so the
                            // list simply stops growing.
                            if (bean.total>0&&bean.data.size>0) {
                                setMoreCommentData(bean.data)
                            }
                        }
                    },
                    Consumer<Throwable> {
                        mRootView?.apply {
                            showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                        }
                    }
                )
        }
        if (disposable != null) {
            addSubscription(disposable)
        }
    }

    override fun loadMoreData() {
        checkViewAttached()
        // Unlike the comment pager, this one checks the view before deciding whether a next URL
        // exists.
        nextPageUrl?.let {
            addSubscription(
                xingwenViewModel.loadMoreData(it)
                    .subscribe(
                        Consumer<XingwenBean> {
                            mRootView?.apply {
                                // The URL is rebuilt from the stored words, not from the URL just
                                // fetched; unlike querySearchData, an empty page is still passed
                                // to setSearchResult.
                                nextPageUrl = "index/articlelist/?keyword="+URLEncoder.encode(words, "utf-8")+"&page=" + (it.current_page+1)
                                setSearchResult(it)
                            }
                        },
                        Consumer<Throwable> {
                            mRootView?.apply {
                                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                            }
                        }
                    )
            )
        }
    }



    /**
     * Neither aid nor uid is stored here, so loading content does not touch the paging state.
     */
    override fun loadViewcontent(aid : Long,uid : Long) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(xingwenViewModel.requestXingwenViewData(aid,uid)
            .subscribe(Consumer<XingwenViewBean> {
                mRootView?.apply {
                    dismissLoading()
                    setViewcontent(it)
                }
            }, Consumer<Throwable> {
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            }))
    }

    override fun querySearchData(searchWords: String) {
        // Stored before the request so loadMoreData can rebuild the keyword URL later.
        words = searchWords
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(xingwenViewModel.getSearchResult(searchWords)
            .subscribe(
                Consumer<XingwenBean> { bean ->
                    mRootView?.apply {
                        dismissLoading()
                        // Only a non-empty result sets nextPageUrl; an empty search shows the
                        // empty view and leaves any earlier nextPageUrl unchanged.
                        if (bean.total>0&&bean.data.size>0){
                            nextPageUrl = "index/articlelist/?keyword="+URLEncoder.encode(searchWords, "utf-8")+"&page=" + (bean.current_page+1)
                            setSearchResult(bean)
                        }else{
                            setEmptyView()
                        }
                    }
                },
                Consumer<Throwable> {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            )

        )
    }

    /**
     * Banner loading is independent of both pagers and changes no field.
     */
    override fun requestBannerData(bannerType: Int,page: Int,size: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(xingwenViewModel.requestBannerData(bannerType,page,size)
            .subscribe(Consumer<ArrayList<BannerBean>> { list ->
                mRootView?.apply {
                    dismissLoading()
                    setBannerData(list)
                }
            }, Consumer<Throwable> { e ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                }
            }))
    }

    override fun requestCommentlistData(searchword: String, aid: Long, pingtai: Int) {
        // Stored before the request so loadMoreCommentData can rebuild the same URL shape from
        // later responses.
        this.searchword = searchword
        this.aid = aid
        this.pingtai = pingtai
        this.type = type
        checkViewAttached()
        mRootView?.showLoading()
        addSubscription(xingwenViewModel.requestCommentlistData(searchword,aid,pingtai)
            .subscribe(
                Consumer<CommentlistBean> { bean ->
                    mRootView?.apply {
                        dismissLoading()
                        // The URL is set before the view is updated and regardless of whether the
                        // page has data, e.g. current_page 1 makes the first loadMoreCommentData
                        // fetch page=2.
                        nextPageUrl = "index/commentlist?state=klsadseflaasdfasd121we223sch&searchword=" + URLEncoder.encode(searchword, "utf-8") + "&aid=" + aid + "&pingtai=" + pingtai + "&page=" + (bean.current_page + 1)
                        setCommentlistData(bean)
                    }
                },
                Consumer<Throwable> {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            )

        )
    }



}
