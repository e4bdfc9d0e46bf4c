package com.example.ad_banner

import com.example.ad_banner.event.ADBannerClickEvent

/**
 * What the app does with a tapped banner; true when it has handled it.
 */
interface IOnADClickListener {
    fun onADClick(event: ADBannerClickEvent): Boolean
}
