package com.renmeto.renmeto.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Drops the input method manager's references to views of a closing screen. */
object CleanLeakUtils {
    fun fixInputMethodManagerLeak(destContext: Context?) {
        if (destContext == null) return
        val imm = destContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val view = field.get(imm) as? View ?: continue
                if (view.context === destContext) field.set(imm, null) else break
            } catch (t: Throwable) {
            }
        }
    }
}
