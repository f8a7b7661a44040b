package com.renmeto.renmeto.bean.ruzhu

// 娱乐号列表一页
data class YulehaoListBean(var total: Int, var current_page: Int, var data: ArrayList<RuzhuViewBean>)
