/*
 * Shows a ViewPager with a row of dots laid over its bottom edge. setBannerData keeps a copy of
 * the items, but the pages are rebuilt from that copy only when update is called. setAdapter must
 * be called before any page is made, because instantiateItem dereferences the adapter. start posts
 * a repeating runnable that advances one page and wraps around. Detaching from the window cancels
 * it, so start is needed again after reattaching.
 */
package com.example.ad_banner.widget.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.example.ad_banner.widget.banner.listener.OnBannerPageSelectedListener

/**
 * Pages that turn by themselves: the adapter makes each page's view from its item, dots at the
 * bottom tell which page shows (indicator style 1; 0 shows none), and a tap tells the listener
 * the position of the page that shows.
 */
class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private val dots = LinearLayout(context)
    private var adapter: BannerAdapter? = null
    private var indicatorStyle = 0
    private var listener: OnBannerPageSelectedListener? = null
    private var data: List<*> = emptyList<Any>()
    /**
     * The runnable reschedules itself only while there are at least two items. With zero or one
     * item it stops, and only start revives it.
     */
    private val turn = object : Runnable {
        override fun run() {
            if (data.size > 1) {
                // Wraps to the first page; with 3 items the order is 0, 1, 2, then 0 again.
                pager.currentItem = (pager.currentItem + 1) % data.size
                postDelayed(this, TURN_MILLIS)
            }
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        dots.gravity = Gravity.CENTER
        addView(dots, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Every page change, whether automatic or by swipe, moves the highlighted dot.
            override fun onPageSelected(position: Int) = showDot(position)
        })
    }

    fun setAdapter(adapter: BannerAdapter): Banner {
        this.adapter = adapter
        return this
    }

    fun setIndicatorStyle(style: Int): Banner {
        indicatorStyle = style
        return this
    }

    fun setOnBannerPageSelectedListener(listener: OnBannerPageSelectedListener): Banner {
        this.listener = listener
        return this
    }

    fun setBannerData(data: List<*>): Banner {
        // Copies the list, so later changes to the caller's list do not reach the pages.
        this.data = ArrayList(data)
        return this
    }

    /** Makes the pages and dots of the data set last, from the first page. */
    fun update() {
        // A fresh PagerAdapter is made on each call, so all pages are recreated from the current
        // data.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = data.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = adapter!!.createView(context, data[position])
                // Reports the pager's current page, which is the page the user tapped.
                page.setOnClickListener { listener?.onPageSelected(pager.currentItem) }
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        dots.removeAllViews()
        // Dots appear only for style 1 with two or more items; otherwise the row stays empty.
        if (indicatorStyle == 1 && data.size > 1) {
            // 6dp in pixels. At density 2 that is 12px, with 6px side margins and 12px top and
            // bottom margins.
            val size = (6 * resources.displayMetrics.density).toInt()
            for (i in data.indices) {
                dots.addView(View(context), LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) })
            }
        }
        // Highlights the first dot to match the new adapter's first page.
        showDot(0)
    }

    /** Turns to the next page every few seconds while there are more than one. */
    fun start() {
        // Removing the pending runnable first keeps repeated start calls from stacking several
        // timers.
        removeCallbacks(turn)
        postDelayed(turn, TURN_MILLIS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    private fun showDot(position: Int) {
        // With no dots this loop does nothing, so styles other than 1 are unaffected.
        for (i in 0 until dots.childCount) {
            dots.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else Color.argb(128, 128, 128, 128))
            }
        }
    }

    companion object {
        private const val TURN_MILLIS = 3000L
    }
}
