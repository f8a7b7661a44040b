/*
 * Maps a request failure to a user-facing message and an ErrorStatus code. It checks the exception
 * type in a fixed order, and the first match wins. The result is kept in two shared fields that
 * every call overwrites, so a caller should read errorCode straight after handleException returns.
 */
package com.renmeto.renmeto.net.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * 把请求异常转成给用户看的提示，errorCode 为对应的 ErrorStatus
 */
object ExceptionHandle {

    /**
     * Shared by all callers; it holds the code from the latest handleException call, not from any
     * particular request.
     */
    var errorCode = ErrorStatus.UNKNOWN_ERROR
    var errorMsg = "请求失败，请稍后重试"

    fun handleException(e: Throwable): String {
        e.printStackTrace()
        if (e is SocketTimeoutException || e is ConnectException || e is UnknownHostException) {
            errorMsg = "网络连接异常"
            errorCode = ErrorStatus.NETWORK_ERROR
        } else if (e is JsonParseException || e is JSONException || e is ParseException) {
            errorMsg = "数据解析异常"
            errorCode = ErrorStatus.SERVER_ERROR
        } else if (e is HttpException) {
            errorMsg = "服务器异常"
            errorCode = ErrorStatus.SERVER_ERROR
        } else if (e is ApiException) {
            errorMsg = e.message.toString()
            errorCode = ErrorStatus.SERVER_ERROR
        } else if (e is IllegalArgumentException) {
            errorMsg = "参数错误"
            errorCode = ErrorStatus.SERVER_ERROR
        } else {
            errorMsg = "未知错误，可能抛锚了吧~"
            errorCode = ErrorStatus.UNKNOWN_ERROR
        }
        return errorMsg
    }
}
