/*
 * Pager adapter for forum tabs with one NewsFragment per CategoryAppType, each built up front with
 * its category in the arguments and the same topic-list listener. FragmentPagerAdapter finds
 * fragments again by a tag of the form android:switcher:<container id>:<item id>. instantiateItem
 * records each tag it sees and resets the page index of a fragment that already exists, and
 * update(item) uses those recorded tags to find a live fragment and refresh it.
 */
package com.evdanix.duiba.kjb_lib.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：论坛界面适配器
 */
public class LunTanVPAdapter extends FragmentPagerAdapter {
    /**
     * Only the three-argument constructor fills these fields; with the one-argument constructor
     * they stay null, yet getCount, getItem and update read them.
     */
    private List<NewsFragment> fragments;
    private List<CategoryAppType> categories;
    private FragmentManager fm;
    //纯粹的用来保存NewsFragment的tag
    ArrayList<String> tagList = null;


    public LunTanVPAdapter(FragmentManager fm) {
        super(fm);
    }

    public LunTanVPAdapter(FragmentManager fm, List<CategoryAppType> categories, NewsFragment.OnClickTopicListZanListnner returnModelsListener) {
        super(fm);
        this.categories = categories;
        this.fm = fm;
        tagList = new ArrayList<String>();
        if (categories != null && categories.size() > 0) {
            fragments = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                NewsFragment newsFragment = new NewsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", categories.get(i));
                newsFragment.setArguments(bundle);
                newsFragment.setonClickTopicListZanListnner(returnModelsListener);
                fragments.add(newsFragment);
            }
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategory();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 記錄fragment的tag並重置已存在fragment的頁碼
     *
     * @param container ViewPager自己
     * @param position  要显示的position的fragment
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The name matches FragmentPagerAdapter's own tag format, so findFragmentByTag below finds
        // the fragment the base class added.
        String tag = makeFragmentName(container.getId(), getItemId(position));
        // Tags are kept in the order they were first instantiated. update(item) looks a tag up by
        // its position suffix, so the creation order does not matter.
        if (tagList != null && !tagList.contains(tag)) {
            tagList.add(tag);
            Log.e("instantiateItem", tag);
        }
        NewsFragment newsFragment = (NewsFragment) fm.findFragmentByTag(tag);
        // A fragment found here is being reattached rather than created, so its page index goes
        // back to 1.
        if (newsFragment != null) {
            newsFragment.setPageIndex(1);
        }
        return super.instantiateItem(container, position);
    }

    public static String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * getItemId is not overridden here, so it returns the position: update(2) searches for the
     * suffix ":2", refreshes only the first matching fragment, and does nothing if that tab was
     * never instantiated.
     */
    public void update(int item) {
        String suffix = ":" + getItemId(item);
        for (String tag : tagList) {
            if (tag.endsWith(suffix)) {
                NewsFragment newsFragment = (NewsFragment) fm.findFragmentByTag(tag);
                if (newsFragment != null) {
                    newsFragment.onRefresh();
                }
                break;
            }
        }
    }
}
