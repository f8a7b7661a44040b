package com.renmeto.renmeto.bean.zixun

// 评论
data class CommentBean(
    var id: Int,
    var uid: Long,
    var pic: String,
    var nickname: String?,
    var content: String?,
    var addtime: Int,
    var zan: Int,
    var huifu: Int,
    var pingtai: Int,
    var status: Int,
    var huifu_list: ArrayList<Comment_huifuBean>
)
