package com.renmeto.renmeto.bean.zhibo

// 直播列表一页
data class ZhiboDataBean(var p: Int, var list: ArrayList<ZhiboBean>)
