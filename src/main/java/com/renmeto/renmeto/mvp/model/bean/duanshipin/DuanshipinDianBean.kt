/*
 * Carries status, num, type and tishi as non-null, mutable fields that can be serialized.
 */
package com.renmeto.renmeto.mvp.model.bean.duanshipin

import java.io.Serializable

data class DuanshipinDianBean(
        var status: Int,
        var num: Int,
        var type: String,
        var tishi: String) : Serializable
