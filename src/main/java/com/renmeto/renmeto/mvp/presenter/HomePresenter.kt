/*
 * Loads the home page's article list for one category, its banners, and further article pages.
 * requestHomeData records the category and, on success, derives nextPageUrl from the returned
 * current_page. loadMoreData fetches that URL and advances it again from each response; it does
 * nothing while no first page has loaded. Banner requests run on their own and leave the paging
 * state untouched.
 */
package com.renmeto.renmeto.mvp.presenter

import com.renmeto.renmeto.base.BasePresenter
import com.renmeto.renmeto.mvp.contract.HomeContract
import com.renmeto.renmeto.mvp.model.HomeModel
import com.renmeto.renmeto.mvp.model.bean.BannerBean
import com.renmeto.renmeto.mvp.model.bean.XingwenBean
import com.renmeto.renmeto.net.exception.ExceptionHandle

class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {
    private val homeModel by lazy { HomeModel() }
    // 下一页的 url
    private var nextPageUrl: String? = null
    //分类
    private var category_id:Int = 0

    override fun requestHomeData(category_id: Int) {
        this.category_id = category_id
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = homeModel.requestHomeData(category_id).subscribe({ xingwenBean: XingwenBean ->
            mRootView?.run {
                dismissLoading()
                // A response with current_page = 3 gives a URL ending in page=4.
                nextPageUrl = "index/articlelist/?category_id=$category_id&page=${xingwenBean.current_page + 1}"
                setHomeData(xingwenBean)
            }
        }, { t ->
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            }
        })
        addSubscription(disposable)
    }

    override fun requestBannerData(page: Int, size: Int, cate: Int) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = homeModel.requestBannerData(page, size, cate).subscribe({ bannerList: ArrayList<BannerBean> ->
            mRootView?.run {
                dismissLoading()
                setBannerData(bannerList)
            }
        }, { t ->
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            }
        })
        addSubscription(disposable)
    }

    override fun loadMoreData() {
        val disposable = nextPageUrl?.let {
            homeModel.loadMoreData(it).subscribe({ xingwenBean ->
                mRootView?.run {
                    nextPageUrl = "index/articlelist/?category_id=$category_id&page=${xingwenBean.current_page + 1}"
                    // Later pages pass only the data part of the response to setMoreData, while
                    // the first page hands the whole XingwenBean to setHomeData.
                    setMoreData(xingwenBean.data)
                }
            }, { t ->
                mRootView?.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        }
        disposable?.let { addSubscription(it) }
    }

}
