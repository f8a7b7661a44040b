package com.renmeto.renmeto.bean.event

// 广告反对结果
data class BannerFanZan(var status: Int, var tishi: String, var fanzan: Int)
