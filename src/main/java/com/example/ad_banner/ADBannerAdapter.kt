package com.example.ad_banner

import android.content.Context
import android.view.View
import com.example.ad_banner.widget.banner.BannerAdapter
import com.example.welcome_banner.FrescoUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A banner's page: its picture (Fresco, started by the app) at that width-to-height ratio (none
 * when not positive), the placeholder until it is in.
 */
class ADBannerAdapter(private val ratio: Float, private val placeholderRes: Int) : BannerAdapter {

    override fun createView(context: Context, item: Any?): View {
        val banner = item as ADBanner
        return SimpleDraweeView(context).apply {
            if (ratio > 0) {
                aspectRatio = ratio
            }
            hierarchy.setPlaceholderImage(placeholderRes)
            FrescoUtils.loadImg(this, FrescoUtils.getUriByNetUrl(context, banner.image), placeholderRes)
        }
    }
}
