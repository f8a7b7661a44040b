/*
 * Reads a whole asset file into a string.
 */
package com.renmeto.renmeto.bean.city

import android.content.Context

/**
 * 读出 assets 里的 json 文件
 */
class GetJsonDataUtil {
    fun getJson(context: Context, fileName: String): String {
        // Reads the text as UTF-8 and closes the stream; a missing file throws IOException.
        return context.assets.open(fileName).bufferedReader().use { it.readText() }
    }
}
