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

    /**
     * Extra names of the older screens (ui/); the same strings as above where both versions pass
     * the same thing.
     */
    object ExtraKeys {
        const val STAR_LEIBIE_DATA = "star_leibie_data"
        fun getUrlKey(): String = getTiaoZhuanUrlKey()
        fun eventKey(): String = getEventDataKey()
        fun picListKey(): String = "pic_list"
        fun currentPicKey(): String = "current_pic"
    }
}
