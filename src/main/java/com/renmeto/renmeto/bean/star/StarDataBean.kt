package com.renmeto.renmeto.bean.star

import java.io.Serializable
import java.util.ArrayList

// 明星数据类
data class StarDataBean(
    var total: Int,
    var per_page: Int,
    var current_page: Int,
    var last_page: Int,
    var data: ArrayList<StarBean>
) : Serializable
