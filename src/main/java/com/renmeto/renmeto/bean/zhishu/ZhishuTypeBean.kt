package com.renmeto.renmeto.bean.zhishu

// 指数类型
data class ZhishuTypeBean(var id: Int, var name: String)
