package com.evdanix.qbank_transfer;

/**
 * The answer of a question the module asks the app it runs in.
 */
public interface QbankInitCallback<T> {
    void onSuccess(T result);

    void onError();
}
