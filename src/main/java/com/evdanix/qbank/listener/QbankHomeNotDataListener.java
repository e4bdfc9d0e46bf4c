package com.evdanix.qbank.listener;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Handed to a list fragment in its arguments ("flistener"): told when the list has nothing to show.
 */
public interface QbankHomeNotDataListener extends Parcelable {
    void onNoData();

    /**
     * Parcelable's, declared again with a nullable parcel: the Android SDK build here marks it
     * non-null, where the implementations take a Parcel?.
     */
    @Override
    void writeToParcel(@Nullable Parcel dest, int flags);
}
