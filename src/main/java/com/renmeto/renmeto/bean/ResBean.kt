package com.renmeto.renmeto.bean

// 通用结果：状态与提示
data class ResBean(var status: Int, var tishi: String)
