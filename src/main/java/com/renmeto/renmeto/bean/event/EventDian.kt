package com.renmeto.renmeto.bean.event

// 活动点赞、关注结果
data class EventDian(var status: Int, var num: Int, var type: String, var tishi: String)
