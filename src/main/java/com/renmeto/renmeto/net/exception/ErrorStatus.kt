/*
 * Holds numeric request status codes. SUCCESS and API_ERROR are compile-time constants, while the
 * @JvmField vars are static fields that can be reassigned.
 */
package com.renmeto.renmeto.net.exception

object ErrorStatus {
    /**
     * 请求成功
     */
    const val SUCCESS = 0
    /**
     * 未知错误
     */
    @JvmField
    var UNKNOWN_ERROR = 1002
    /**
     * 服务器错误
     */
    @JvmField
    var SERVER_ERROR = 1003
    /**
     * 网络连接错误
     */
    @JvmField
    var NETWORK_ERROR = 1004
    /**
     * API错误
     */
    const val API_ERROR = 1005
}
