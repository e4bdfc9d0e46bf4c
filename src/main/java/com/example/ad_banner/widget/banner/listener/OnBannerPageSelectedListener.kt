package com.example.ad_banner.widget.banner.listener

/**
 * A tap on the banner's page that shows, by its position.
 */
fun interface OnBannerPageSelectedListener {
    fun onPageSelected(position: Int)
}
