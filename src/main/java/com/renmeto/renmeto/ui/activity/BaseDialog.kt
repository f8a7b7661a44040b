/*
 * Dialog using the given theme, whose content is the layout resource res set at construction, and
 * which stays open on touches outside it.
 */
package com.renmeto.renmeto.ui.activity

import android.app.Dialog
import android.content.Context
import androidx.annotation.StyleRes

class BaseDialog(context : Context,@StyleRes themeResId : Int,res : Int) : Dialog(context, themeResId){
    //dialog的布局View
    private val res = res
    init {
        setContentView(res)
        setCanceledOnTouchOutside(false)
    }
}
