package com.renmeto.renmeto

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

/**
 * activity is null once the fragment is detached; the toast then shows through the context held by
 * MyApplication. The shown toast is returned so callers can cancel it.
 */
fun Fragment.showToast(content: String): Toast {
    val toast = Toast.makeText(activity?.applicationContext ?: MyApplication.context, content, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

/**
 * This ignores the receiver and always uses the context held by MyApplication.
 */
fun Context.showToast(content: String): Toast {
    val toast = Toast.makeText(MyApplication.context, content, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

/**
 * Two-argument form used across the screens; shows through the same context as above.
 */
@JvmName("showToastIn")
fun showToast(context: Context?, content: String): Toast = MyApplication.context.showToast(content)
