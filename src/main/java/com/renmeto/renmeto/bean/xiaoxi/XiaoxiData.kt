package com.renmeto.renmeto.bean.xiaoxi

// 消息列表一页
data class XiaoxiData(var p: Int, var list: ArrayList<Xiaoxi>)
