package com.example.ad_banner

/**
 * The app-wide listener of banner taps, which the app sets.
 */
class ADClickListenerHolder private constructor() {

    private var listener: IOnADClickListener? = null

    fun listener(): IOnADClickListener? = listener

    fun setListener(listener: IOnADClickListener?) {
        this.listener = listener
    }

    companion object {
        private val INSTANCE = ADClickListenerHolder()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
