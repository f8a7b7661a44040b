/*
 * Hosts the index tabs. initView attaches the presenter, requests the type list with argument 3,
 * and loads the user's avatar from their uid. showZhishuType turns the answer into one
 * ZhishuBangFragment page per type whose id is above 2. It then connects those pages to the
 * ViewPager and tab strip and sets up the search box, which opens SearchActivity with the trimmed
 * keyword. Loading and error states are shown through multipleStatusView.
 */
package com.renmeto.renmeto.fragment

import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.activity.SearchActivity
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.base.BaseViewPagerAdapter
import com.renmeto.renmeto.bean.zhishu.ZhishuTypeBean
import com.renmeto.renmeto.glide.GlideApp
import com.renmeto.renmeto.mvp.contract.ZhishuTypeContract
import com.renmeto.renmeto.mvp.presenter.ZhishuTypePresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.showToast
import kotlinx.android.synthetic.main.fragment_zhishu.*

class ZhishuFragment : BaseFragment(), ZhishuTypeContract.View {
    // 指数类型列表
    private var zhishuTypes = ArrayList<ZhishuTypeBean>()
    // 请求指数类型的列表
    private val presenter: ZhishuTypePresenter by lazy { ZhishuTypePresenter() }
    // 指数的标题
    private val titles = ArrayList<String>()
    // 指数的列表
    private val fragments = ArrayList<BaseViewPageFragment>()
    // Stays 0 until initView reads it from the application's user info.
    private var uid: Long = 0
    // Assigned only in showZhishuType, so it cannot be read before the first type list arrives.
    lateinit var viewPagerAdapter: BaseViewPagerAdapter

    lateinit var appData: MyApplication

    override fun getLayoutId(): Int {
        return R.layout.fragment_zhishu
    }

    override fun lazyLoad() {
        // do nothing
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun initView() {
        // registered preseneter
        presenter.attachView(this)
        // 刷新数据
        presenter.getZhishuTypeData(3)
        // Like the page fragments, this throws if the application has no user info.
        appData = activity!!.application as MyApplication
        // load avatar
        val userInfo = appData.userInfo
        uid = userInfo!!.uid
        // The avatar URL is built from the uid, and the placeholder drawable shows until the image
        // loads and is cropped to a circle.
        GlideApp.with(this).load("http://www.site.example/avatar.php?uid=" + uid + "&size=middle")
                .circleCrop()
                .placeholder(R.drawable.img_avatar)
                .into(iv_avatar)


    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops later answers from reaching a destroyed fragment.
        presenter.detachView()
    }

    override fun showError(errorMsg: String, errorStatus: Int) {
        showToast(context, errorMsg)
        if (errorStatus == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }

    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    // Titles and fragments are cleared first, so an answer that comes again (the view built
    // anew) replaces the tabs instead of adding a second set.
    override fun showZhishuType(zhishuTypeList: ArrayList<ZhishuTypeBean>) {
        zhishuTypes = zhishuTypeList
        titles.clear()
        fragments.clear()

        // 处理结果集合
        for (i in zhishuTypes.indices) {
            val zhishu = zhishuTypes.get(i)
            // Types with an id of 2 or less get no tab. For example, ids 1, 3 and 4 give two tabs.
            if (zhishu.id > 2) {
                // 指数类型，展示的是指数的列表
                titles.add(zhishu.name)
                fragments.add(ZhishuBangFragment.newInstance(zhishu.name, zhishu))
            }
        }

        // 设置ViewPager
        val fm = this.childFragmentManager
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPagerAdapter = BaseViewPagerAdapter(fm, fragments, titles)
        viewPagerAdapter.switchTo(0)
        mViewPager.adapter = viewPagerAdapter
        mViewPager.offscreenPageLimit = 0
        // The tab strip is bound after the pager has its adapter, so it sees the new set of pages.
        viewpagertab.setViewPager(mViewPager)

        // The listener is set again on every answer, and each new one replaces the last.
        et_search_view.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索框点击的功能
                    var key = et_search_view.text.toString()
                    key = key.trim()
                    // Blank or whitespace-only input shows a prompt toast and does not open a
                    // search.
                    if (key.isEmpty()) {
                        showToast(context, "请输入你感兴趣的关键词")
                        return false
                    } else {
                        doSearch(key)
                    }

                    // Every branch returns false, so the editor's own handling of the action still
                    // runs.
                    return false
                }
                return false
            }
        })
    }


    /**
     * 跳转到搜索页面
     *
     * @param keywords
     */
    private fun doSearch(keywords: String) {
        // The keyword travels to SearchActivity under the "keywords" extra.
        val intent = Intent(activity, SearchActivity::class.java)
        intent.putExtra("keywords", keywords)
        startActivity(intent)
    }
}
