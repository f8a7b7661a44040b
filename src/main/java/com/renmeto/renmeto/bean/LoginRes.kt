package com.renmeto.renmeto.bean

// 登录结果
data class LoginRes(var jg: Int, var tishi: String, var logininfo: UserInfo)
