/*
 * Holds the push-message permission name as a constant inside the nested permission class.
 */
package com.example.duia.offlineqbank;

public final class  Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evdanix.offline_gk_qbank.permission.JPUSH_MESSAGE";
    }
}
