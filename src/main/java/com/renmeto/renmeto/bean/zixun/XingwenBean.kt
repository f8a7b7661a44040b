package com.renmeto.renmeto.bean.zixun

import java.io.Serializable

// 资讯列表一页
data class XingwenBean(var total: Int, var current_page: Int, var data: ArrayList<Data>) : Serializable {
    // 资讯
    data class Data(
        var aid: Long,
        var title: String?,
        var dateline: Long,
        var commentcount: Int,
        var zancount: Int,
        var summary: String,
        var type: Int,
        var pingtai: Int,
        var pic: String,
        var cover_count: Int,
        var cover2: String,
        var cover3: String
    ) : Serializable
}
