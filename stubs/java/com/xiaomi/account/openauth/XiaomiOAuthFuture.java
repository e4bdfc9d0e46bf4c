/*
 * Stand-in for the Xiaomi account open-auth SDK (a sign-in service that is not rebuilt): the answer
 * of a sign-in or of an open API call.
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {
    private final V result;

    XiaomiOAuthFuture(V result) {
        this.result = result;
    }

    public V getResult() throws IOException, OperationCanceledException, XMAuthericationException {
        return result;
    }
}
