/*
 * No-data listener that does nothing: onNoData is empty, nothing is written to the parcel, and
 * describeContents reports 0.
 */
package com.evdanix.qbank.ui.home

import android.os.Parcel
import com.evdanix.qbank.listener.QbankHomeNotDataListener

class NotDataListener : QbankHomeNotDataListener {
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun onNoData() {
    }
}
