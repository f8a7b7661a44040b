/*
 * Builds a single-page tab screen for short news. initView puts one title and its matching
 * JianxunlistFragment into parallel lists. It then wraps the lists in a BaseViewPagerAdapter, sets
 * that adapter on the pager and binds the tab strip to the pager. The lists must be filled before
 * the adapter is built, and the pager needs its adapter before the strip is bound.
 */
package com.renmeto.renmeto.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import com.renmeto.renmeto.MyApplication
import com.renmeto.renmeto.R
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.base.BaseViewPageFragment
import com.renmeto.renmeto.base.BaseViewPagerAdapter
import kotlinx.android.synthetic.main.fragment_jianxun.*
import java.util.ArrayList

/**
 * 简讯
 */
class JianxunFragment : BaseFragment() {

    lateinit var mViewPagerAdapter: BaseViewPagerAdapter

    lateinit var appData: MyApplication

    //Fragment的标题
    private var title: String? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The Bundle is attached empty, and the title goes only into the field.
         */
        fun newInstance(title: String): JianxunFragment {

            val fragment = JianxunFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.title = title
            return fragment
        }
    }

    /**
     * Index i of titles labels page i of fragments, so both lists are appended together.
     */
    private val titles = ArrayList<String>()

    private val fragments = ArrayList<BaseViewPageFragment>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_jianxun
    }

    @SuppressLint("SetTextI18n")

    override fun lazyLoad() {}// 网络请求一般在这个函数里

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Both !! calls throw if the fragment has no activity or the application has no userInfo.
        appData = activity!!.application as MyApplication
        val uid = appData.userInfo!!.uid

        titles.add("简讯")
        fragments.add(JianxunlistFragment.newInstance("简讯", 17))

        // Built only after both lists hold their single entry.
        mViewPagerAdapter = BaseViewPagerAdapter(childFragmentManager, fragments, titles)
        mViewPagerAdapter.switchTo(0)
        mViewPager.adapter = mViewPagerAdapter
        mViewPager.offscreenPageLimit = 0
        // Bound last, after the pager has its adapter.
        viewpagertab.setViewPager(mViewPager)

    }
}
