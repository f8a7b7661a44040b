package com.renmeto.renmeto.bean.ruzhu

// 我关注的入驻号一页
data class RuzhuListBean(var current_page: Int, var data: ArrayList<RuzhuViewBean>)
