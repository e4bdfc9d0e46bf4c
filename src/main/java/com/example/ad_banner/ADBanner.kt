package com.example.ad_banner

/**
 * An ad banner as the banner service sends it: its id, its order at its place, its picture.
 */
class ADBanner {
    var id: Long = 0
    var order: Int = 0
    var image: String? = null
}
