/*
 * Starts the service class named in the params and passes the params under VERSION_PARAMS, the key
 * that the service and the dialog activity both read back.
 */
package com.renmeto.renmeto.chongxie.version.core

import android.content.Context
import android.content.Intent

/**
 * 版本检查入口：启动参数里的检查服务
 */
object AllenChecker {
    const val VERSION_PARAMS = "VERSION_PARAMS"

    fun startVersionCheck(context: Context, versionParams: VersionParams) {
        val intent = Intent(context, versionParams.service)
        intent.putExtra(VERSION_PARAMS, versionParams)
        context.startService(intent)
    }
}
