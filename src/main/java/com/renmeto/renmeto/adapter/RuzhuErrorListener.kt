package com.renmeto.renmeto.adapter

import com.android.volley.Response
import com.android.volley.VolleyError

internal object RuzhuErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        val string = error.message
        print(string)
    }
}
