package com.renmeto.renmeto.bean.zixun

// 评论列表一页
data class CommentlistBean(var total: Int, var current_page: Int, var data: ArrayList<CommentBean>)
