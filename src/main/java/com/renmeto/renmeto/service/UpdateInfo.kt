/*
 * Holds the four texts that Tools.getUpdateInfo reads from the version XML; any tag absent there
 * leaves its field null.
 */
package com.renmeto.renmeto.service

/**
 * version.xml 中的版本信息
 */
class UpdateInfo {
    var versionCode: String? = null
    var versionName: String? = null
    var url: String? = null
    var content: String? = null
}
