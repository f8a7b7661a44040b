package com.renmeto.renmeto.bean.xiaoxi

import java.io.Serializable

// 消息
data class Xiaoxi(
    var id: Int,
    var title: String?,
    var content: String,
    var typename: String,
    var addtime: Int,
    var isnew: Int,
    var nickname: String?,
    var f_uid: Int
) : Serializable
