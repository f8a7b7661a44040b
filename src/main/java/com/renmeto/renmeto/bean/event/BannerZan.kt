package com.renmeto.renmeto.bean.event

// 广告点赞结果
data class BannerZan(var status: Int, var tishi: String, var zan: Int)
