/*
 * Volley error callback that only prints the error's message to standard output.
 */
package com.renmeto.renmeto.adapter

import com.android.volley.Response
import com.android.volley.VolleyError

internal object RuzhuErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        val message = error.message
        print(message)
    }
}
