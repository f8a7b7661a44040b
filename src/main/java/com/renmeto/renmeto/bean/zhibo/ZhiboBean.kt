package com.renmeto.renmeto.bean.zhibo

// 直播
data class ZhiboBean(var pic: String, var name: String, var keywords: String, var starttime: Int, var endtime: Int, var view: Int, var zan: Int)
