/*
 * Shows short toasts from either a context or a fragment and returns the Toast it shows.
 */
package com.renmeto.renmeto

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Toasts for the older screens (ui/): show and showToast do the same, from a context or a fragment.
 */
object ToastUtils {
    @JvmStatic
    fun show(context: Context?, text: String?): Toast = showToast(context, text)

    @JvmStatic
    fun show(fragment: Fragment, text: String?): Toast = showToast(fragment.activity, text)

    @JvmStatic
    fun showToast(context: Context?, text: String?): Toast {
        // A null context falls back to MyApplication.context, and null text shows an empty toast.
        // A fragment that has no activity ends up here with a null context.
        val toast = Toast.makeText(context ?: MyApplication.context, text ?: "", Toast.LENGTH_SHORT)
        toast.show()
        return toast
    }

    @JvmStatic
    fun showToast(fragment: Fragment, text: String?): Toast = showToast(fragment.activity, text)
}
