/*
 * Stand-in for Umeng's feedback SDK (a feedback service, not rebuilt): the user's contact details.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {
    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
