/*
 * Holds everything one version check needs, built only through Builder and Serializable so it can
 * travel in Intent extras between the service and the activity.
 */
package com.renmeto.renmeto.chongxie.version.core

import java.io.Serializable

/**
 * 版本检查的参数：版本信息地址、检查服务、失败后重试的间隔（秒）、弹窗界面、下载方式
 */
class VersionParams private constructor(builder: Builder) : Serializable {
    val requestUrl: String? = builder.requestUrl
    val service: Class<out AVersionService>? = builder.service
    /**
     * Given in seconds; AVersionService multiplies it by 1000 and skips retrying when it is 0.
     */
    val pauseRequestTime: Long = builder.pauseRequestTime
    val customDownloadActivityClass: Class<*> = builder.customDownloadActivityClass
    val isSilentDownload: Boolean = builder.silentDownload
    val isForceRedownload: Boolean = builder.forceRedownload

    class Builder {
        internal var requestUrl: String? = null
        internal var service: Class<out AVersionService>? = null
        internal var pauseRequestTime: Long = 0
        /**
         * Defaults to the built-in dialog; a replacement receives the same extras.
         */
        internal var customDownloadActivityClass: Class<*> = VersionDialogActivity::class.java
        internal var silentDownload = false
        internal var forceRedownload = false

        /**
         * Each setter returns the same Builder so calls chain; build copies the current values.
         */
        fun setRequestUrl(requestUrl: String) = apply { this.requestUrl = requestUrl }

        fun setService(service: Class<out AVersionService>) = apply { this.service = service }

        fun setPauseRequestTime(pauseRequestTime: Long) = apply { this.pauseRequestTime = pauseRequestTime }

        fun setCustomDownloadActivityClass(activityClass: Class<*>) = apply { this.customDownloadActivityClass = activityClass }

        fun setSilentDownload(silentDownload: Boolean) = apply { this.silentDownload = silentDownload }

        fun setForceRedownload(forceRedownload: Boolean) = apply { this.forceRedownload = forceRedownload }

        fun build() = VersionParams(this)
    }
}
