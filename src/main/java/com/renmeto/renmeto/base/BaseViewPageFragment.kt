/*
 * Lazy-loading base like the plain fragment, but it keeps the first inflated view and returns it
 * from every later onCreateView, so the layout is inflated once per fragment instance.
 * onDestroyView detaches that cached view from its parent so it can be attached again when the
 * fragment's view is recreated. Subclasses also supply updateData and checkCanDoRefresh.
 */
package com.renmeto.renmeto.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.renmeto.common.MultipleStatusView

abstract class BaseViewPageFragment : Fragment() {
    private var isViewPrepare = false // 标识fragment视图已经初始化完毕
    private var hasLoadData = false // 标识已经触发过懒加载数据

    //避免重复加载
    private var mFragmentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(getLayoutId(), null)
        }
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        // initView runs on each onViewCreated with the same cached view, so it may act on views
        // that still hold state from a previous pass.
        initView()
        lazyLoadDataIfPrepared()
        if (null != mLayoutStatusView) {
            mLayoutStatusView!!.setOnClickListener(mRetryClickListener)
        }

    }

    private fun lazyLoadDataIfPrepared() {
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    protected var mLayoutStatusView: MultipleStatusView? = null

    open val mRetryClickListener = View.OnClickListener { lazyLoad() }

    override fun onDestroyView() {
        super.onDestroyView()
        // 将缓存的视图从父布局中移除
        if (mFragmentView != null) {
            // A view can have only one parent, and adding it again while it is still attached
            // would throw, so it is removed here first.
            val parent = mFragmentView!!.parent as ViewGroup?
            parent?.removeView(mFragmentView)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    abstract fun updateData()

    abstract fun checkCanDoRefresh(): Boolean

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()
}
