package com.example.ad_banner.widget.banner

import android.content.Context
import android.view.View

/**
 * Makes the view of a banner's page from its item.
 */
interface BannerAdapter {
    fun createView(context: Context, item: Any?): View
}
