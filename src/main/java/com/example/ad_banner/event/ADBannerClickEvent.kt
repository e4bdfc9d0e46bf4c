package com.example.ad_banner.event

import com.example.ad_banner.ADBanner

/**
 * A tap on a banner.
 */
class ADBannerClickEvent(val banner: ADBanner)
