/*
 * Volley success callback for JSONObject responses: onResponse passes each response body to
 * logResponse, which prints it to standard output; one shared instance is kept in the companion
 * object.
 */
package com.renmeto.renmeto.service

import com.android.volley.Response
import org.json.JSONObject

internal class PushResponseListener<T> : Response.Listener<JSONObject> {
    companion object {
        val instance = PushResponseListener<Any>()
    }

    override fun onResponse(response: JSONObject) {
        logResponse(response)
    }

    fun logResponse(response: JSONObject) {
        println("response=" + response)
    }
}
