package com.renmeto.renmeto.data.bean

/** The server's answer to a binding step: status, message (tishi) and the record's id. */
data class StatusBean(val status: Int, val tishi: String, val id: Int)
