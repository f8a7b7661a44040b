package com.renmeto.renmeto.bean.event

import com.renmeto.renmeto.bean.BannerBean

// 活动详情
data class EventDetail(
    var event_id: Int,
    var share_url: String,
    var isend: Int,
    var isjoin: Int,
    var follow: Int,
    var like_num: Int,
    var join_num: Int,
    var is_like_num: Int,
    var is_follow: Int,
    var introduction: String,
    var css: ArrayList<String>?,
    var js: ArrayList<String>?,
    var bmxz: String?,
    var banner_id: Int,
    var banner: BannerBean?
)
