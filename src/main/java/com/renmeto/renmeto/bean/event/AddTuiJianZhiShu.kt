package com.renmeto.renmeto.bean.event

// 推荐指数结果
data class AddTuiJianZhiShu(var status: Int, var tishi: String, var zhishu: Int)
