/*
 * Base for fragments that load data lazily: lazyLoad runs once, only when the view has been
 * created and the fragment is marked visible to the user, whichever of onViewCreated or
 * setUserVisibleHint(true) happens last. initView runs before that check. A status view assigned
 * there gets a listener that calls lazyLoad again on tap. Permission results are forwarded to
 * PermissionReq after the framework's own handling.
 */
package com.renmeto.renmeto.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.renmeto.common.MultipleStatusView
import com.renmeto.renmeto.utils.PermissionReq

abstract class BaseFragment : Fragment() {
    private var isViewPrepare = false // 标识fragment视图已经初始化完毕
    private var hasLoadData = false // 标识已经触发过懒加载数据

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        initView()
        lazyLoadDataIfPrepared()
        if (null != mLayoutStatusView) {
            mLayoutStatusView!!.setOnClickListener(mRetryClickListener)
        }
    }

    protected var mLayoutStatusView: MultipleStatusView? = null

    open val mRetryClickListener = View.OnClickListener { lazyLoad() }


    private fun lazyLoadDataIfPrepared() {
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            // hasLoadData is never reset, so a later view recreation or visibility change does not
            // reload; only the retry tap calls lazyLoad again.
            hasLoadData = true
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility hint that arrives before the view exists only records the flag;
        // onViewCreated then performs the load.
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
