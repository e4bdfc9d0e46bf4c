/*
 * Serves a fixed set of five emoji pages, each a FaceFragment that receives its page index under
 * "facePageIndex" and the shared listener.
 */
package com.evdanix.duiba.kjb_lib.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evdanix.duiba.kjb_lib.fragment.FaceFragment;

/**
 * 表情适配器
 */
public class MyFacePagerAdapter extends FragmentPagerAdapter {
    FaceFragment.FaceFragmentListener faceFragmentListener;

    public MyFacePagerAdapter(FragmentManager fm, FaceFragment.FaceFragmentListener faceFragmentListener) {
        super(fm);
        this.faceFragmentListener = faceFragmentListener;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        // The base class calls this only when no fragment is stored for the position, and each
        // call builds a new fragment.
        FaceFragment faceFragment = new FaceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("facePageIndex", position);
        faceFragment.setArguments(bundle);
        faceFragment.setFaceFragmentListener(faceFragmentListener);
        return faceFragment;
    }
}
