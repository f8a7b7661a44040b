/*
 * Holds one immutable, serializable record: a name plus five Long fields.
 */
package com.renmeto.renmeto.mvp.model.bean

import java.io.Serializable

data class StarLeibieBean(
    val id: Long,
    val name: String,
    val up_id: Long,
    val addtime: Long,
    val paixu: Long,
    val status: Long) : Serializable
