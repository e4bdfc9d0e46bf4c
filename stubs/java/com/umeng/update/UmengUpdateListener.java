/*
 * Stand-in for Umeng's discontinued update SDK (an update service, not rebuilt): the update check's listener.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
