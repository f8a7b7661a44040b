package com.renmeto.renmeto.data.bean

/** The server's answer to an action: status 1 = done, tishi = the message to show. */
data class ResultBean(val status: Int, val tishi: String)
