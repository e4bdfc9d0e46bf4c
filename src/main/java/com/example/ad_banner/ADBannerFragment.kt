/*
 * Shows a rotating ad banner for one placement: newInstance stores position, optional order, size
 * and placeholder in the arguments, onCreateView reads them back, and onActivityCreated sizes the
 * banner and then fetches ads off the main thread. Results are handled on the main thread, where
 * they either hide the banner or refill the shared banners list and start rotation. Hiding and
 * showing are reported to a parent view controller found on the host context or the parent
 * fragment. A selected page becomes a click event: it sends a detail request, passes the event to
 * a params setter, and then offers it to listeners by priority until one consumes it.
 */
package com.example.ad_banner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdanix.frame.FrameChecker
import com.evdanix.frame.FrameInfo
import com.example.ad_banner.event.ADBannerClickEvent
import com.example.ad_banner.widget.banner.Banner
import com.example.ad_banner.widget.banner.listener.OnBannerPageSelectedListener
import com.example.welcome_banner.BaseModle
import com.example.welcome_banner.BannerApi
import com.example.welcome_banner.R
import com.tencent.mars.xlog.Log
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 广告轮播图
 */
class ADBannerFragment : RxFragment() {

    private val tag = "ADBannerFragment"

    private lateinit var context: Context
    private lateinit var inflatedView: View
    private lateinit var banner: Banner
    private var position: Int = 0
    /**
     * A value of -1 means no filtering; only values above 0 make loadAdBanners pick a single ad.
     */
    private var order: Int = -1
    private var bannerHeight: Int = -1
    private var bannerWidth: Int = -1
    private var placeholderRes = R.drawable.ad_banner_placeholder

    /**
     * Holds the list last handed to the banner widget, so onBannerItemClicked can map a page index
     * back to its ad; updateBanners replaces it as a whole.
     */
    private val banners: MutableList<ADBanner> = mutableListOf()

    /**
     * Discards the detail response, because requestBannerDetail only needs the request to be sent.
     */
    private class EmptyResultConsumer : Consumer<BaseModle<String>> {
        override fun accept(m: BaseModle<String>) {
            // do nothing
        }
    }

    /**
     * Swallows detail-request errors, so a failure is handled here instead of reaching RxJava's
     * global error handler.
     */
    private class EmptyErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // do nothing
        }
    }

    private fun getClickListenerFromContext(): IOnADClickListener? =
        context.run { this as? IOnADClickListener }


    private fun getGlobalClickListener(): IOnADClickListener? {
        return ADClickListenerHolder.instance().listener()
    }

    /**
     * Checks the host context before the parent fragment, which is the reverse of the
     * click-listener priority.
     */
    private fun getCrmParamsSetter(): ICrmParamsSetter? =
        context.run { this as? ICrmParamsSetter } ?: (parentFragment as? ICrmParamsSetter)

    private fun getClickListenerFromParent(): IOnADClickListener? {
        return this.parentFragment?.run { this as? IOnADClickListener }
    }

    private fun getParentViewControl(): IParentViewControl? {
        return context.run { this as? IParentViewControl } ?: (parentFragment as? IParentViewControl)
    }

    companion object {
        /**
         * Used by newInstance as the default and by onCreateView as the fallback when the bundle
         * lacks BANNER_PLACEHOLDER.
         */
        private var defaultPlaceholderRes = R.drawable.ad_banner_placeholder

        fun getDefaultPlaceholder() = defaultPlaceholderRes

        /**
         * 创建Fragment
         * @param position 功能位置
         * @param order 指定order，默认-1 不指定
         */
        fun newInstance(
            position: Int,
            order: Int = -1,
            bannerWidth: Int = -1,
            bannerHeight: Int = -1,
            placeholderRes: Int = getDefaultPlaceholder()): ADBannerFragment =
            ADBannerFragment().apply {
                arguments = Bundle().apply {
                    putInt("POSITION_BUNDLE_KEY", position)
                    putInt("ORDER_BUNDLE_KEY", order)
                    putInt("BANNER_WIDTH", bannerWidth)
                    putInt("BANNER_HEIGHT", bannerHeight)
                    putInt("BANNER_PLACEHOLDER", placeholderRes)
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every later lookup of listeners, setters and the API client goes through this field, so
        // it must be set before onCreateView and onActivityCreated run.
        this.context = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        inflatedView = inflater.inflate(R.layout.cet_a_b_fragment_ad_banner, container, false)
        banner = inflatedView.findViewById(R.id.ab_banner)

        // Saved state that holds the keys wins over the arguments; either way the keys must match
        // those written in newInstance, and a missing key falls back to the same defaults used there.
        val parameterBundle = savedInstanceState?.takeIf { it.containsKey("POSITION_BUNDLE_KEY") } ?: arguments
        parameterBundle?.run {
            position = getInt("POSITION_BUNDLE_KEY", 0)
            order = getInt("ORDER_BUNDLE_KEY", -1)
            bannerHeight = getInt("BANNER_HEIGHT", -1)
            bannerWidth = getInt("BANNER_WIDTH", -1)
            placeholderRes = getInt("BANNER_PLACEHOLDER", defaultPlaceholderRes)
        }

        return inflatedView
    }

    private fun hideBanner() {
        banner.visibility = View.GONE
        getParentViewControl()?.onBannerHidden()
    }

    private fun showBanner() {
        banner.visibility = View.VISIBLE
        getParentViewControl()?.onBannerShown()
    }

    private fun setupBanner() {
        val layout = banner.layoutParams as ConstraintLayout.LayoutParams

        val adapter: ADBannerAdapter
        if (bannerWidth > 0 && bannerHeight > 0) {
            // Applies only when both sizes are positive; for example, 750 and 300 give the ratio
            // "750:300" and an adapter ratio of 2.5f.
            layout.dimensionRatio = "$bannerWidth:$bannerHeight"
            adapter = ADBannerAdapter(bannerWidth / bannerHeight.toFloat(), placeholderRes)
        } else {
            // Otherwise the raw values are used as layout sizes; for example, width 750 with
            // height -1 gives 750 px wide and MATCH_PARENT tall, and the adapter gets -1f.
            layout.width = bannerWidth
            layout.height = bannerHeight
            adapter = ADBannerAdapter(-1f, placeholderRes)
        }

        banner.layoutParams = layout

        banner.setAdapter(adapter)
            .setIndicatorStyle(1)

        // The page-selected callback, with its page index, is what drives onBannerItemClicked.
        banner.setOnBannerPageSelectedListener(OnBannerPageSelectedListener { position ->
            onBannerItemClicked(position)
        })
    }

    /**
     * 加载广告banner数据
     */
    private fun loadAdBanners() {
        val width = FrameInfo.getWidth(context).toInt()
        val att = if (FrameChecker.check(width)) 2 else 1
        // bindToLifecycle disposes this subscription at the matching teardown event of the
        // fragment, so results don't reach a destroyed view.
        BannerApi.create(context).getADBanners(width, position, att)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ modle ->
                if (modle == null) {
                    Log.d(tag, "ADBanner : 网络请求数据为空")
                    hideBanner()
                    return@subscribe
                }

                val bannerList = modle.resInfo
                if (bannerList == null || bannerList.isEmpty()) {
                    Log.d(tag, "ADBanner : 网络请求列表为空")
                    hideBanner()
                } else {
                    // When order is above 0, the first ad with a matching order is shown alone and
                    // the callback returns; if nothing matches, the banner is hidden, for example
                    // order 3 against ads with orders 1 and 2.
                    if (order > 0) {
                        bannerList.forEach { adBanner ->
                            if (adBanner.order == order) {
                                updateBanners(listOf(adBanner))
                                return@subscribe
                            }
                        }

                        Log.d(tag, "ADBanner : 没有找到position = $position order = $order 的广告")
                        hideBanner()
                    } else {
                        Log.d(tag, "ADBanner : 请求到广告数据显示广告\n${modle.resInfo.toString()}")
                        updateBanners(bannerList)
                    }
                }
            }, { e ->
                hideBanner()
                // Any request or parse error hides the banner just as empty data does.
                Log.e(tag, "ADBanner Net onError : ${e.message}")
            })
    }

    /**
     * The parameter shadows the field, so this.banners is the stored list; it is cleared before
     * the copy, so a reload replaces the ads instead of appending to them.
     */
    private fun updateBanners(banners: List<ADBanner>?) {
        if (banners == null || banners.isEmpty()) {
            hideBanner()
            return
        }
        // The banner is shown before the data is set, so the parent control hears onBannerShown on
        // every non-empty update.
        showBanner()
        this.banners.clear()
        this.banners += (banners)
        banner.setBannerData(banners)
        banner.update()
        banner.start()

    }

    private fun onBannerItemClicked(position: Int) {
        // Indexes past the stored list are ignored; for example, page index 3 with two stored ads
        // does nothing.
        if (position < banners.size) {
            val clickedBanner = ADBannerClickEvent(banners[position])
            requestBannerDetail(clickedBanner.banner.id)
            // Runs before dispatch, so any change the setter makes to the event is seen by every
            // listener.
            getCrmParamsSetter()?.setCrmParams(clickedBanner)
            dispatchClickEvent(clickedBanner)
        }
    }

    private fun requestBannerDetail(bannerId: Long) {
        // Not bound to the lifecycle; the two empty consumers ignore its outcome.
        BannerApi.create(context).getADBannerDetail(bannerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EmptyResultConsumer(), EmptyErrorConsumer())

    }

    /**
     * 分发广告点击事件
     */
    private fun dispatchClickEvent(clickEvent: ADBannerClickEvent) {
        // Listeners are gathered fresh on each click, in this order: parent fragment, then host
        // context, then the global holder.
        val allConsumers = mutableListOf<IOnADClickListener>()

        // 按照注册的优先级处理
        getClickListenerFromParent()?.run {
            allConsumers.add(this)
        }

        getClickListenerFromContext()?.run {
            allConsumers.add(this)
        }

        getGlobalClickListener()?.run {
            allConsumers.add(this)
        }

        // The first listener that returns true stops the chain; for example, if the parent returns
        // false and the host returns true, the global listener is never called.
        for (clickListener in allConsumers) {
            if (clickListener.onADClick(clickEvent)) {
                break
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before loadAdBanners, so the adapter and sizing are in place when results
        // arrive.
        setupBanner()

        loadAdBanners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
