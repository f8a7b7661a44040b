/*
 * Dialog that shows a fixed layout resource and cannot be dismissed by tapping outside it.
 */
package com.renmeto.renmeto.activity

import android.app.Dialog
import android.content.Context

class CustomDialog(context: Context, themeResId: Int, private val layoutRes: Int) : Dialog(context, themeResId) {
    init {
        setContentView(layoutRes) // 这里的layoutRes是你的布局资源ID
        setCanceledOnTouchOutside(false) // 避免点击外部而关闭
    }
}
