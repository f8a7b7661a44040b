/*
 * Base for screens: onCreate sets the status bar mode, inflates layoutId(), then calls initData,
 * initView and start in that order before wiring the retry listener. A subclass must therefore
 * assign mLayoutStatusView in one of those three steps for a tap on it to rerun start. It also
 * offers helpers to hide or show the soft keyboard for a given field.
 */
package com.renmeto.renmeto.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import com.renmeto.common.MultipleStatusView
import com.renmeto.renmeto.R
import com.renmeto.renmeto.utils.StatusBarUtil

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarMode(this, true, R.color.color_dark_theme)
        setContentView(layoutId())
        initData()
        initView()
        start()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    abstract fun layoutId(): Int
    abstract fun start()
    abstract fun initData()
    abstract fun initView()

    protected var mLayoutStatusView: MultipleStatusView? = null

    @StyleRes
    protected fun getDarkTheme(): Int {
        return R.style.MaterialDrawerDarkTheme
    }

    /**
     * Runs last in onCreate; if the status view is still null at that point, it gets no listener.
     */
    private fun initListener() {
        if (null != mLayoutStatusView) {
            mLayoutStatusView!!.setOnClickListener(mRetryClickListener)
        }
    }

    open val mRetryClickListener = View.OnClickListener { start() }

    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        // The given field's window token selects the window whose keyboard is hidden, and flag 0
        // hides it whether it was opened implicitly or not.
        val imm = mContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    fun openKeyBord(mEditText: EditText, mContext: Context) {
        val inputManager = mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
}
