/*
 * Stand-in for ShareSDK (cn.sharesdk), a share service that is not rebuilt: a share target. Nothing is
 * sent anywhere: a share with a link or text completes at once and is kept as the platform's last
 * share; one with neither fails.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private PlatformActionListener listener;
    private ShareParams lastShare;
    private PlatformDb db = new PlatformDb();
    private PlatformDb account;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The account signed in on the device's app of this platform (none at first, nor with a null id). */
    public void signIn(String userId, String nickname, String email, String icon) {
        if (userId == null) {
            account = null;
            return;
        }
        account = new PlatformDb();
        account.userId = userId;
        account.token = "token-" + userId;
        account.icon = icon;
        account.values.put("nickname", nickname);
        account.values.put("email", email);
    }

    public void SSOSetting(boolean disable) {
    }

    /** Authorizes with the signed-in account: completes with its data, or fails without one. */
    public void authorize() {
        if (account == null) {
            if (listener != null) {
                listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException("no account signed in"));
            }
            return;
        }
        db = account;
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    /** The authorized account's data. */
    public PlatformDb getDb() {
        return db;
    }

    /** The last share that completed on this platform, or null. */
    public ShareParams getLastShare() {
        return lastShare;
    }

    public void share(ShareParams params) {
        boolean hasContent = params != null && (params.getUrl() != null || params.getText() != null);
        if (hasContent) {
            lastShare = params;
        }
        if (listener == null) {
            return;
        }
        if (hasContent) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("url", params.getUrl());
            listener.onComplete(this, ACTION_SHARE, res);
        } else {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
        }
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String titleUrl;
        private String imageUrl;
        private String url;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public int getShareType() { return shareType; }
        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setText(String text) { this.text = text; }
        public String getText() { return text; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setUrl(String url) { this.url = url; }
        public String getUrl() { return url; }
    }
}
