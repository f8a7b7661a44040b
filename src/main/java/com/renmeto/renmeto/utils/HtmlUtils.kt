package com.renmeto.renmeto.utils

/** Wraps an HTML fragment into a page that links the given stylesheets and scripts. */
object HtmlUtils {
    @JvmStatic
    fun structHtml(content: String?, cssList: List<String>?, jsList: List<String>?, charset: String): String {
        val html = StringBuilder()
        html.append("<!DOCTYPE html><html><head><meta charset=\"").append(charset).append("\">")
        html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
        cssList?.forEach { html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(it).append("\">") }
        html.append("</head><body>").append(content ?: "")
        jsList?.forEach { html.append("<script type=\"text/javascript\" src=\"").append(it).append("\"></script>") }
        html.append("</body></html>")
        return html.toString()
    }
}
