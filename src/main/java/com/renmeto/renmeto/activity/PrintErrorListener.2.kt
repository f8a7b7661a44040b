package com.renmeto.renmeto.activity

import com.android.volley.Response
import com.android.volley.VolleyError

internal object PrintErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        print(error!!.message)
    }
}
