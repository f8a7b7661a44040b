/*
 * Gives activities one place to forward permission request results to.
 */
package com.renmeto.renmeto.utils

/**
 * 权限申请结果的转发入口；应用内尚无经由它发起的申请
 */
object PermissionReq {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }
}
