// Stand-in for the unserved library XBanner (com.stx.xhb.androidx), written from the project's call sites.
package com.stx.xhb.androidx.entity;

/** One banner entry: the image source (url, resource id, ...) and its title. */
public interface BaseBannerInfo {
    Object getXBannerUrl();

    String getXBannerTitle();
}
