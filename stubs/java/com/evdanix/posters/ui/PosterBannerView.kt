/*
 * Stand-in for the maker's poster module (com.evdanix.posters), an ad service that is not
 * rebuilt: the home's banner of posters, which has no posters to show here and so stays hidden.
 */
package com.evdanix.posters.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PosterBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Loads the posters of that place (the home's is 1): none, so the banner hides. */
    fun loadPoster(type: Int) {
        visibility = GONE
    }
}
