/*
 * Sends a multipart/form-data POST with text fields and then files, and returns the response body.
 * Each part is framed by a random boundary, and the body closes with the final boundary marker.
 * The call blocks for the whole connect, upload and read, so it must run off the main thread.
 */
package com.renmeto.renmeto.chongxie

import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * multipart/form-data 上传：文本参数与文件，返回服务器的应答正文
 */
object UploadUtil {
    fun post(actionUrl: String, params: Map<String, String?>, files: Map<String, File>?): String {
        // A random UUID as the boundary makes it unlikely to appear inside the uploaded data.
        val boundary = UUID.randomUUID().toString()
        val conn = URL(actionUrl).openConnection() as HttpURLConnection
        // Connect and read each time out after 15 s, which shows up as an exception from this
        // method.
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        conn.doInput = true
        conn.doOutput = true
        conn.useCaches = false
        conn.requestMethod = "POST"
        conn.setRequestProperty("Charset", "UTF-8")
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // use() closes the request stream, which ends the upload before the response is read.
        DataOutputStream(conn.outputStream).use { out ->
            for ((key, value) in params) {
                // Each text part is UTF-8 encoded; a null value is sent as an empty field.
                out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"\r\n" +
                        "Content-Type: text/plain; charset=UTF-8\r\n\r\n${value ?: ""}\r\n").toByteArray(Charsets.UTF_8))
            }
            files?.forEach { (key, file) ->
                out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"; filename=\"${file.name}\"\r\n" +
                        "Content-Type: application/octet-stream\r\n\r\n").toByteArray(Charsets.UTF_8))
                // File bytes are copied unchanged after the part header, and the CRLF that follows
                // ends the part.
                file.inputStream().use { it.copyTo(out) }
                out.write("\r\n".toByteArray())
            }
            // The boundary followed by two dashes marks the end of the multipart body.
            out.write("--$boundary--\r\n".toByteArray())
            out.flush()
        }
        // Status 400 or higher reads the error stream instead; if that stream is null, the result
        // is an empty string.
        val body = (if (conn.responseCode < 400) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() } ?: ""
        conn.disconnect()
        return body
    }
}
