/*
 * Hands ViewPager the prebuilt view of each page, using the view itself as the page key.
 */
package com.example.duia.olqbank.ui.find;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of a records pager, each one's view. */
public class ScorePagerAdapter extends PagerAdapter {
    private final List<QlqbankBasePager> pagers;

    public ScorePagerAdapter(List<QlqbankBasePager> pagers) {
        this.pagers = pagers;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the view, so object identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is made once in the pager's constructor and added back each time ViewPager
        // brings the page in.
        View view = pagers.get(position).view;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
