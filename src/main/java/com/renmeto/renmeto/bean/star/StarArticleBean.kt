/*
 * Serializable record tying a star and platform to an article, with nested XingwenBean.Data.
 */
package com.renmeto.renmeto.bean.star

import com.renmeto.renmeto.bean.zixun.XingwenBean
import java.io.Serializable

/**
 * Java serialization also requires XingwenBean.Data to be Serializable, or writing this object
 * fails.
 */
data class StarArticleBean(
    var id: Int, //id
    var star_id: Int,//明星id
    var aid: Int, //文章id
    var pingtai_id: Int, //平台id
    var star_name: String, //明星名称
    var find_title: XingwenBean.Data
) : Serializable
