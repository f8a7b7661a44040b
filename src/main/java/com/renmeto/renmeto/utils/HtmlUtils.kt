/*
 * Wraps a body fragment in a full HTML page whose head declares the charset and a device-width
 * viewport, then links each css entry and each js script in list order.
 */
package com.renmeto.renmeto.utils

/**
 * 把正文片段与其 css、js 拼成完整的 HTML 页面
 */
object HtmlUtils {
    fun structHtml(content: String?, css: List<String>?, js: List<String>?, charset: String): String {
        val sb = StringBuilder()
        sb.append("<!DOCTYPE html><html><head><meta charset=\"").append(charset).append("\"/>")
        sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>")
        css?.forEach { sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(it).append("\"/>") }
        js?.forEach { sb.append("<script type=\"text/javascript\" src=\"").append(it).append("\"></script>") }
        // Null lists add no tags, and null content gives an empty body.
        sb.append("</head><body>").append(content ?: "").append("</body></html>")
        return sb.toString()
    }
}
