package com.renmeto.renmeto.bean.zixun

// 发表评论结果
data class AddCommentBean(var data: CommentBean)
