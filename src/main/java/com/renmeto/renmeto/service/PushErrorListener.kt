/*
 * Volley error callback that prints each failed request's VolleyError to standard output, shared
 * through one instance held in the companion object.
 */
package com.renmeto.renmeto.service

import com.android.volley.Response
import com.android.volley.VolleyError

internal class PushErrorListener : Response.ErrorListener {

    companion object {

        val instance = PushErrorListener()
    }

    override fun onErrorResponse(error: VolleyError) {
        println("有问题！$error")
    }
}
