/*
 * Carries the app's package name, the room address and the user id, as text, to the nickname step;
 * DuiaLivingKitProxy.duiaInit fills all three before running GetNameFilter.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

/** What the nickname step needs: the app, the room and the user. */
public class GetNamePlayerRequest extends PlayerRequest {
    private String packageName;
    private String urlAddress;
    private String userId;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getUrlAddress() { return urlAddress; }
    public void setUrlAddress(String urlAddress) { this.urlAddress = urlAddress; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
