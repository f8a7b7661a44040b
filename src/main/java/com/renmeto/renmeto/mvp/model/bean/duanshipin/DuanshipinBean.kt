/*
 * Holds the id, uid, pic, title, url, shoucang_count, pinglun_count and addtime of one record as a
 * mutable, Serializable data class.
 */
package com.renmeto.renmeto.mvp.model.bean.duanshipin

import java.io.Serializable

data class DuanshipinBean(
        var id: Int,
        var pic: String,
        var uid: Int,
        var title: String,
        var url: String,
        var shoucang_count: Int,
        var pinglun_count: Int,
        var addtime: Int) : Serializable
