package com.renmeto.renmeto

/**
 * Shared bundle key names, so the sender and receiver use the same string.
 */
class IntentKeys {

    companion object {
        private var eventDataKey = "event_data"
        fun getEventDataKey(): String {
            return eventDataKey
        }

        private var tiaoZhuanUrlKey = "tiao_zhuan_url"
        fun getTiaoZhuanUrlKey(): String {
            return tiaoZhuanUrlKey
        }

    }
}
