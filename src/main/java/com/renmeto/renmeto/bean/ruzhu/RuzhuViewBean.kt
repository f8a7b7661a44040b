/*
 * Profile of a creator account, plus whether the current user follows it.
 */
package com.renmeto.renmeto.bean.ruzhu

// 入驻号主页
data class RuzhuViewBean(var ruzhuview: Ruzhuview, var isfollow: Int) {
    data class Ruzhuview(var id: Int, var logo: String, var jiancheng: String, var follow: Int, var zixun_count: Int, var jianjie: String)
}
