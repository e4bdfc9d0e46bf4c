package com.example.welcome_banner;

/**
 * EventBus event of WelcomeBannerFragment: the banner was tapped (type and its target) or its time
 * is over (type 0).
 */
public class EvebtBusWelcomeBanner {

    private final int type;
    private final String url;
    private final int categoryId;
    private final int topicId;

    public EvebtBusWelcomeBanner(int type, String url, int categoryId, int topicId) {
        this.type = type;
        this.url = url;
        this.categoryId = categoryId;
        this.topicId = topicId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getTopicId() {
        return topicId;
    }
}
