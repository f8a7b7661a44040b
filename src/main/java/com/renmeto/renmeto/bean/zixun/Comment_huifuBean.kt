package com.renmeto.renmeto.bean.zixun

// 评论的回复
data class Comment_huifuBean(
    var id: Int,
    var pinglun_id: Int,
    var content: String,
    var uid: Long,
    var nickname: String?,
    var pic: String,
    var addtime: Int,
    var status: Int
)
