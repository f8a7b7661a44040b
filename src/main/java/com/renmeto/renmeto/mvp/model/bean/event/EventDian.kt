/*
 * Mutable serializable data holder pairing two integer fields with two string fields.
 */
package com.renmeto.renmeto.mvp.model.bean.event

import java.io.Serializable

data class EventDian(var status: Int, var num: Int, var type: String, var tishi: String) : Serializable {
}
