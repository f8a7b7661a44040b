/*
 * Has the same four fields as DuanshipinDianBean, but as a separate type its equals never matches
 * one.
 */
package com.renmeto.renmeto.mvp.model.bean.duanshipin

import java.io.Serializable

data class DuanshipinPinglunZanBean(
        var status: Int,
        var num: Int,
        var type: String,
        var tishi: String) : Serializable
