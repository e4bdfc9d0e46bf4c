package com.example.ad_banner

import com.example.ad_banner.event.ADBannerClickEvent

/**
 * Sets the app's customer-tracking values of a tapped banner.
 */
interface ICrmParamsSetter {
    fun setCrmParams(event: ADBannerClickEvent)
}
