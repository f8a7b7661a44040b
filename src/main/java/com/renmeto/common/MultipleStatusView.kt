/*
 * Keeps its own XML-inflated children as the content and shows at most one of four status views in
 * their place. Each status view is created and added as a centred child only the first time its
 * show method is called. Every show method goes through one private routine that records the
 * status code and sets each child to VISIBLE or GONE.
 */
package com.renmeto.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 多状态布局：内容（布局里的子视图）、加载中、空数据、出错、无网络，同一时间只显示一种
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /** 当前状态 */
    var viewStatus = STATUS_CONTENT
        private set

    /**
     * Filled once in onFinishInflate, so it holds only the children that came from XML. Views
     * added by code later are hidden by showContent.
     */
    private val contentViews = ArrayList<View>()
    /**
     * The lazy delegate runs as the argument to show() is evaluated, so a new status view is
     * already a child when show() walks the children.
     */
    private val loadingView by lazy { addStatusView(ProgressBar(context)) }
    private val emptyView by lazy { addStatusView(statusText("暂无数据")) }
    private val errorView by lazy { addStatusView(statusText("加载失败，点击重试")) }
    private val noNetworkView by lazy { addStatusView(statusText("网络异常，点击重试")) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The status views do not exist yet at this point, so they are never counted as content.
        for (i in 0 until childCount) contentViews.add(getChildAt(i))
    }

    private fun statusText(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.DKGRAY)
        gravity = Gravity.CENTER
        setPadding(32, 32, 32, 32)
    }

    private fun addStatusView(view: View): View {
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return view
    }

    fun showContent() = show(STATUS_CONTENT, null)

    fun showLoading() = show(STATUS_LOADING, loadingView)

    fun showEmpty() = show(STATUS_EMPTY, emptyView)

    fun showError() = show(STATUS_ERROR, errorView)

    fun showNoNetwork() = show(STATUS_NO_NETWORK, noNetworkView)

    private fun show(status: Int, statusView: View?) {
        viewStatus = status
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With no status view, the content children are visible; otherwise only the one status
            // view is, compared by identity. Status views never created are not children and are
            // skipped.
            val visible = if (statusView == null) child in contentViews else child === statusView
            child.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    companion object {
        const val STATUS_CONTENT = 0x00
        const val STATUS_LOADING = 0x01
        const val STATUS_EMPTY = 0x02
        const val STATUS_ERROR = 0x03
        const val STATUS_NO_NETWORK = 0x04
    }
}
