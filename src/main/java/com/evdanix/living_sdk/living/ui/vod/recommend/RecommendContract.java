/*
 * Links the recommended-lessons tab to the player: the current lesson message and index, and the
 * call that switches lessons.
 */
package com.evdanix.living_sdk.living.ui.vod.recommend;

/** The recommended-lessons tab and the player it switches. */
public interface RecommendContract {

    interface RecommendPlayChangListener {
        void recommendPlayChang(String vodMsg);
    }

    interface RCDataListener {
        String getVodMsg();

        void setVodMsg(String vodMsg);

        int getCurrentPlayIndex();

        void setCurrentPlayIndex(int index);

        void changeLessonPlay(int position, String vodMsg);
    }
}
