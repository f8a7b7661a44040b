package com.renmeto.renmeto.bean.star

// 明星圈一页
data class StarQuanDataBean(var current_page: Int, var data: ArrayList<StarQuanBean>)
