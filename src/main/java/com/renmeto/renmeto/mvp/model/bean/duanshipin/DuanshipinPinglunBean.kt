/*
 * Holds one DuanshipinPinglunBean record with its content, nickname, zanshu and duanshipin_id; all
 * fields are non-null and mutable.
 */
package com.renmeto.renmeto.mvp.model.bean.duanshipin

import java.io.Serializable

data class DuanshipinPinglunBean(
        var id: Int,
        var pic: String,
        var uid: Int,
        var content: String,
        var addtime: Int,
        var duanshipin_id: Int,
        var nickname: String,
        var zanshu: Int) : Serializable
