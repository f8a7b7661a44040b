/*
 * Serializable, so it can be put into an Intent or Bundle. Every Viewcontent field is nullable, so
 * readers must handle missing title, content, css or js.
 */
package com.renmeto.renmeto.mvp.model.bean

import java.io.Serializable

/** An article's page: its content with the stylesheets and scripts it needs. */
data class XingwenViewBean(val viewcontent: Viewcontent) : Serializable {
    data class Viewcontent(
        val title: String?,
        val pic: String?,
        val summary: String?,
        val content: String?,
        val keywords: String?,
        val share_url: String?,
        val css: List<String>?,
        val js: List<String>?
    ) : Serializable
}
