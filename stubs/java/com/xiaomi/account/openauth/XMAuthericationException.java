/*
 * Stand-in for the Xiaomi account open-auth SDK (a sign-in service that is not rebuilt): its error.
 */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
