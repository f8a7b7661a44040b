/*
 * A Volley error listener that prints a fixed prefix followed by the whole error, shared through
 * one companion instance.
 */
package com.renmeto.renmeto.service

import com.android.volley.Response
import com.android.volley.VolleyError

class ErrorPrintListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        println("有问题！"+error)
    }

    companion object {
        val instance = ErrorPrintListener()
    }
}
