/*
 * Holds one page of a paged list: total, page size, current and last page numbers, and an
 * ArrayList of Data entries. Only the page numbers can change after construction. Only the nested
 * Data implements Serializable, so a single entry can go through Java serialization but the outer
 * wrapper cannot.
 */
package com.renmeto.renmeto.mvp.model.bean

import java.io.Serializable

data class XingwenBean(
    val total: Int,
    val per_page: Int,
    var current_page: Int,
    var last_page: Int,
    val data: ArrayList<Data>
) {
    /**
     * Every property type here must stay serializable. Unlike the rest, cover_count, cover2 and
     * cover3 are var and can be reassigned.
     */
    data class Data(
        val aid: Long,
        val catid: Int,
        val bid: Int,
        val uid: Int,
        val username: String,
        val title: String,
        val highlight: String,
        val author: String,
        val from: String,
        val fromurl: String,
        val url: String,
        val summary: String,
        val pic: String,
        var cover_count: Int,
        var cover2: String,
        var cover3: String,
        val thumb: Int,
        val remote: Int,
        val id: Int,
        val idtype: String,
        val contents: Int,
        val allowcomment: Int,
        val owncomment: Int,
        val click1: Int,
        val click2: Int,
        val click3: Int,
        val click4: Int,
        val click5: Int,
        val click6: Int,
        val click7: Int,
        val click8: Int,
        val tag: Int,
        val dateline: Long,
        val status: Int,
        val showinnernav: Int,
        val preaid: Int,
        val nextaid: Int,
        val htmlmade: Int,
        val htmlname: String,
        val htmldir: String,
        val keywords: String,
        val viewnum: Int,
        val shipinurl: String

    ) : Serializable

}
