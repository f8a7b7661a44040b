package com.renmeto.renmeto.bean

import java.io.Serializable

/**
 * 广告图（闪屏、文章页、活动页）
 */
data class BannerBean(
    val id: Int,
    val pic: String,
    val title: String,
    val url: String,
    val murl: String,
    val urltype: String,
    val description: String,
    val status: Int,
    val zan: Int,
    val fanzan: Int
) : Serializable
