/*
 * Builds a three-page tab screen for the home discover section. initView fills two parallel lists,
 * one of tab titles and one of page fragments. It then wraps them in a BaseViewPagerAdapter,
 * attaches that adapter to the pager and binds the tab strip to the pager. The lists must be
 * filled before the adapter is built, and the pager needs its adapter before the strip is bound.
 */
package com.renmeto.renmeto.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.base.BaseViewPagerAdapter
import kotlinx.android.synthetic.main.fragment_faxian.*
import java.util.ArrayList

/**
 * 首页发现
 */
class FaxianFragment : BaseFragment() {

    lateinit var mViewPagerAdapter: BaseViewPagerAdapter

    lateinit var appData: MyApplication

    //Fragment的标题
    private var title: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The Bundle is attached empty, and the title goes only into the field.
         */
        fun newInstance(title: String): FaxianFragment {

            val fragment = FaxianFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.title = title
            return fragment
        }
    }

    /**
     * Index i of titles labels page i of fragments, so both lists are always appended together.
     */
    private val titles = ArrayList<String>()

    private val fragments = ArrayList<BaseViewPageFragment>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_faxian
    }

    @SuppressLint("SetTextI18n")

    override fun lazyLoad() {}// 网络请求一般在这个函数里

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Both !! calls throw if the fragment has no activity or the application has no userInfo.
        appData = activity!!.application as MyApplication
        val uid = appData.userInfo!!.uid

        titles.add("朋友圈")
        fragments.add(StarQuanFragment.newInstance("朋友圈", ""))

        titles.add("人气明星")
        fragments.add(StarFragment.newInstance("人气明星", "renqi"))

        titles.add("推荐明星")
        fragments.add(StarFragment.newInstance("推荐明星", "tuijian"))

        // The adapter receives the filled lists, so pages added after this line are not part of
        // the first layout.
        mViewPagerAdapter = BaseViewPagerAdapter(childFragmentManager, fragments, titles)
        mViewPagerAdapter.switchTo(0)
        mViewPager.adapter = mViewPagerAdapter
        mViewPager.offscreenPageLimit = 0
        // Bound last, once the pager already has its adapter.
        viewpagertab.setViewPager(mViewPager)

    }
}
