package com.example.ad_banner

/**
 * The screen around a banner, told when the banner shows and when it hides.
 */
interface IParentViewControl {
    fun onBannerShown()

    fun onBannerHidden()
}
