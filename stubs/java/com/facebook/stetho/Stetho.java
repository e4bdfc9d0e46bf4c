/*
 * Stand-in for Stetho, which no registry serves. The real one opens the app to Chrome's developer
 * tools; there are none here, so starting it does nothing.
 */
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
