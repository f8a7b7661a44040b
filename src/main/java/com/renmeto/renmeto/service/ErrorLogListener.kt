/*
 * A Volley error listener that prints only the error's message, shared through one companion
 * instance.
 */
package com.renmeto.renmeto.service

import com.android.volley.Response
import com.android.volley.VolleyError

class ErrorLogListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        val message = error.message
        print(message)
    }

    companion object {
        val instance = ErrorLogListener()
    }
}
