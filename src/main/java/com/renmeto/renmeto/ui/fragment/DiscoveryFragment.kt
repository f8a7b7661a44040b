/*
 * Hosts a tab bar and a pager of ranking pages, one for each type returned by ZhishuTypePresenter
 * for the type passed in. getInstance stores the title and type in the arguments, and onCreate
 * reads them back. initView sets up the status bar and header, attaches the presenter and requests
 * the types at once, which leaves lazyLoad empty. showZhishuType builds the tabs and pages, then
 * reworks the tab strip layout through reflection in setIndicator.
 */
package com.renmeto.renmeto.ui.fragment

import android.content.res.Resources
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout

import com.renmeto.renmeto.R
import com.renmeto.renmeto.ToastUtils
import com.renmeto.renmeto.base.BaseFragment
import com.renmeto.renmeto.base.BaseFragmentAdapter
import com.renmeto.renmeto.mvp.contract.ZhishuTypeContract
import com.renmeto.renmeto.mvp.model.bean.ZhishuTypeBean
import com.renmeto.renmeto.mvp.presenter.ZhishuTypePresenter
import com.renmeto.renmeto.net.exception.ErrorStatus
import com.renmeto.renmeto.utils.StatusBarUtil
import com.renmeto.renmeto.view.TabLayoutStyler
import kotlinx.android.synthetic.main.fragment_discovery.*

import java.lang.reflect.Field

/**
 * 发现
 */
class DiscoveryFragment : BaseFragment(), ZhishuTypeContract.View {

    private var mTitle: String? = null
    private var type : Int = 0
    private val tabList = arrayListOf<String>()
    private var zhishuTypeList: ArrayList<ZhishuTypeBean> = arrayListOf()
    private val fragments = ArrayList<Fragment>()
    private val mPresenter: ZhishuTypePresenter by lazy { ZhishuTypePresenter() }

    companion object {
        fun getInstance(title: String,type:Int): DiscoveryFragment {
            val fragment = DiscoveryFragment()
            fragment.arguments = Bundle()
            fragment.arguments!!.putString("title", title)
            fragment.arguments!!.putInt("type", type)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitle = arguments?.getString("title")
        // A missing arguments Bundle falls back to type 0.
        type = arguments?.getInt("type") ?: 0
    }

    override fun initView() {
        StatusBarUtil.darkMode(activity!!)
        StatusBarUtil.setPaddingSmart(activity!!, toolbar)
        tv_header_title.text = mTitle
        mPresenter.attachView(this)
        mPresenter.getZhishuTypeData(type)
    }
    /**
     * 显示分类
     */
    override fun showZhishuType(zhishuTypeList: ArrayList<ZhishuTypeBean>) {
       // Tab titles and pages are only appended, so a second call adds tabs after the existing
       // ones.
       for (zhishuTypeBean in zhishuTypeList){
           tabList.add(zhishuTypeBean.name)
           fragments.add(ZhishuBangFragment.getInstance(zhishuTypeBean.name,zhishuTypeBean))
       }
        mViewPager.adapter = BaseFragmentAdapter(childFragmentManager, fragments, tabList)
        mTabLayout.setupWithViewPager(mViewPager)
        // Posting runs setIndicator after setupWithViewPager has created the tabs and after the
        // TabLayoutStyler call below, so the padding and layout params set there are applied last.
        mTabLayout.post {
            setIndicator(mTabLayout, 0, 0)
        }
        TabLayoutStyler.style(mTabLayout)
    }

    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        val tabLayoutClass = tabs.javaClass
        var tabStrip: Field? = null
        try {
            // Reads the private mTabStrip field declared on the runtime TabLayout class; if the
            // lookup fails the stack trace is printed and the !! below throws.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        tabStrip!!.isAccessible = true
        var llTab: LinearLayout? = null
        try {
            llTab = tabStrip.get(tabs) as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // Dip values become pixels through the system display metrics: 10 dip at density 2.0 gives
        // 20 px, and the 0,0 call above yields no margins.
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip.toFloat(), Resources.getSystem().displayMetrics).toInt()
        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip.toFloat(), Resources.getSystem().displayMetrics).toInt()

        for (i in 0 until llTab!!.childCount) {
            val child = llTab.getChildAt(i)
            child.setPadding(0, 0, 0, 0)
            // Zero width with weight 1 makes every tab share the strip width equally, replacing
            // whatever layout params the tab had before.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            params.leftMargin = left
            params.rightMargin = right
            child.layoutParams = params
            child.invalidate()
        }
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        ToastUtils.showToast(this, errorMsg)
        // A network error code shows the no-network view and other codes show the generic error
        // view, after the toast either way.
        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            multipleStatusView?.showNoNetwork()
        } else {
            multipleStatusView?.showError()
        }
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in initView.
        mPresenter.detachView()
    }

    override fun lazyLoad() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_discovery
    }

}
