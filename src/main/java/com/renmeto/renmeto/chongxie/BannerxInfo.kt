/*
 * Wraps an ad so XBanner can show its picture and title.
 */
package com.renmeto.renmeto.chongxie

import com.renmeto.renmeto.bean.BannerBean
import com.stx.xhb.androidx.entity.BaseBannerInfo

/**
 * 广告图作为 XBanner 的一项
 */
class BannerxInfo(val banner: BannerBean) : BaseBannerInfo {
    /**
     * The picture URL is what XBanner loads as the slide image.
     */
    override fun getXBannerUrl(): Any = banner.pic

    override fun getXBannerTitle(): String = banner.title
}
