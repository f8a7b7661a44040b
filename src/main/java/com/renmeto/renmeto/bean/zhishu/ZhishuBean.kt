package com.renmeto.renmeto.bean.zhishu

// 指数榜一项
data class ZhishuBean(var keyword: String, var zhishu: Int)
