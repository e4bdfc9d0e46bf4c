package com.evdanix.qbank.listener;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Told when the user retries from a network-error page.
 */
public interface QbankNetWorkRetryListener extends Parcelable {
    void onRetry();

    /**
     * Parcelable's, declared again with a nullable parcel: the Android SDK build here marks it
     * non-null, where the implementations take a Parcel?.
     */
    @Override
    void writeToParcel(@Nullable Parcel dest, int flags);
}
