/*
 * Full article payload wrapped in viewcontent: the body content, share link, counts, favourite
 * flag, and optional extra js and css lists.
 */
package com.renmeto.renmeto.bean.zixun

// 资讯正文
data class XingwenViewBean(var viewcontent: Viewcontent) {
    /**
     * js and css may be absent in the response, so they are nullable.
     */
    data class Viewcontent(
        var share_url: String,
        var pic: String,
        var title: String,
        var summary: String,
        var ruzhu_id: Int,
        var commentcount: Int,
        var zancount: Int,
        var pingtai: Int,
        var isshoucang: Int,
        var keywords: String,
        var type: Int,
        var js: ArrayList<String>?,
        var css: ArrayList<String>?,
        var content: String
    )
}
