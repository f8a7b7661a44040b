package com.renmeto.renmeto.bean

import java.io.Serializable

/**
 * 登录用户的资料；uid 为 0 表示未登录
 */
data class UserInfo(
    var uid: Long,
    var resideprovince: String,
    var residecity: String,
    var username: String,
    var bio: String,
    var nickname: String,
    var interest: String,
    var gender: String,
    var headerurl: String,
    var qq: String,
    var mobile: String,
    var email: String,
    var realname: String,
    var company: String,
    var position: String,
    var password: String,
    var birthyear: String,
    var birthmonth: String,
    var birthday: String
) : Serializable
