package com.renmeto.renmeto.bean.event

import java.io.Serializable

// 活动
data class EventBean(
    var id: Int,
    var pic: String,
    var title: String,
    var start_date: Int,
    var joinend_date: Int,
    var city: String,
    var host: String,
    var uid: String,
    var duty_name: String,
    var join_num: Int?
) : Serializable
