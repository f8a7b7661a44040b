/*
 * Shared Volley error listener for the follow requests; it only prints the error message, which
 * may be null, to standard output.
 */
package com.renmeto.renmeto.adapter

import com.android.volley.Response
import com.android.volley.VolleyError

internal object StarlistErrorListener : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        val errorStr = error.message
        System.out.print(errorStr)
    }
}
