/*
 * A Volley listener for JSON object responses that prints each response, shared through one
 * companion instance; reportPushReceived uses it.
 */
package com.renmeto.renmeto.service

import com.android.volley.Response
import org.json.JSONObject

class ResponseLogListener : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        println("response=$response")
    }

    companion object {
        val instance = ResponseLogListener()
    }
}
