/*
 * Loads a list of YulehaoCatBean categories through YulehaoPresenter and turns each one into a
 * ViewPager tab holding a YulehaolistFragment for that category. initView attaches the presenter,
 * requests the categories and loads the current user's avatar. showYulehaoCat then builds the
 * titles and fragments lists in the same order, gives them to a BaseViewPagerAdapter, and binds
 * the tab strip and search box. Loading, content and error states go to multipleStatusView, and a
 * search submitted from the box opens SearchActivity.
 */
package com.renmeto.renmeto.fragment

import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.SearchActivity
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.base.BaseViewPagerAdapter
import com.renmeto.renmeto.bean.ruzhu.YulehaoCatBean
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.YulehaoContract
import com.renmeto.renmeto.mvp.presenter.YulehaoPresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import kotlinx.android.synthetic.main.yulehao_catlist.*

class YulehaoFragment : BaseFragment(), YulehaoContract.View {
    override fun getLayoutId(): Int {
        return R.layout.yulehao_catlist
    }

    override fun lazyLoad() {
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun initView() {
        mPresenter.attachView(this)
        mPresenter.getYulehaoCatData()

        // The application must be a MyApplication with non-null userInfo; otherwise the cast or !!
        // throws before the avatar loads.
        appData = activity!!.application as MyApplication
        val info = appData.userInfo!!
        userId = info.uid;
        // The avatar is fetched for userId at middle size and cropped to a circle, with the
        // default avatar shown until it arrives.
        GlideApp
            .with(this)
            .load("http://www.avatars.example/avatar.php?uid=$userId&size=middle")
            .circleCrop()
            .placeholder(R.drawable.topic_friend_default_avatar)
            .into(iv_avatar)

    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(context, errorMsg)
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }


    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun showYulehaoCat(yulehaoCatList: ArrayList<YulehaoCatBean>) {
        // titles and fragments are only appended to and stay index-aligned: categories A and B
        // give tab 0 titled A with A's list and tab 1 titled B with B's list.
        catList = yulehaoCatList
        catList.forEach {
            titles.add(it.name)
            fragments.add(YulehaolistFragment.newInstance(it.name, it.id))
        }
        mViewPagerAdapter = BaseViewPagerAdapter(childFragmentManager, fragments, titles)

        mViewPagerAdapter.switchTo(0)
        mViewPager.adapter = mViewPagerAdapter
        // Keeps up to three pages on each side of the current one alive, so nearby category lists
        // are not recreated when swiping.
        mViewPager.offscreenPageLimit = 3
        viewpagertab.setViewPager(mViewPager)
        // Only the search action is handled; blank input such as "  " trims to empty and shows a
        // prompt instead. Returning false leaves the event unconsumed.
        et_search_view.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keywords = et_search_view.text.toString()
                if (keywords.trim().isEmpty()) {
                    showToast(context, "请输入你感兴趣的关键词")
                } else {
                    startSearch(keywords.trim())
                }
            }
            false
        }
    }

    // The trimmed keywords reach SearchActivity under the "keywords" extra.
    private fun startSearch(keywords: String) {
        val intent = Intent(activity, SearchActivity::class.java);
        intent.putExtra("keywords", keywords)
        startActivity(intent)
    }

    private val mPresenter by lazy { YulehaoPresenter() }
    lateinit var mViewPagerAdapter: BaseViewPagerAdapter
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<BaseViewPageFragment>()
    private var catList: ArrayList<YulehaoCatBean> = ArrayList()
    lateinit var appData: MyApplication
    // Set from userInfo.uid in initView; 0 before that.
    private var userId: Long = 0
}
