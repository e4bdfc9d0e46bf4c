/*
 * Hosts the emoji picker: a ViewPager of emoji pages plus a RadioGroup whose buttons mark the
 * current page. onCreateView inflates the layout, looks up the pager and group, then builds a
 * MyFacePagerAdapter on the child fragment manager, handing it the face-click listener taken from
 * the host activity. Swiping to a page checks the radio button at that page's position.
 */
package com.evdanix.duiba.kjb_lib.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.activity.SendPicAccFaceBaseActivity;
import com.evdanix.duiba.kjb_lib.adapter.MyFacePagerAdapter;

public class BaseFaceFragment extends BaseFragmentObject {

    private View view;
    private ViewPager faceVp;
    private RadioGroup sendNewsFaceRadioGroup;
    private MyFacePagerAdapter myFacePagerAdapter;
    /**
     * Indexed by pager position, so the pager can show at most five pages; a sixth page would
     * index past this array when selected.
     */
    private int[] radioButtonID = {R.id.send_news_face_radio1, R.id.send_news_face_radio2,
            R.id.send_news_face_radio3, R.id.send_news_face_radio4, R.id.send_news_face_radio5};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initResulse();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kjb_lib_fragment_send_face, container, false);
        // Must run before initOpration, which sets the adapter and listener on the views found
        // here.
        initView();
        initOpration();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initResulse() {

    }

    private void initView() {
        faceVp = (ViewPager) view.findViewById(R.id.face_vp);
        sendNewsFaceRadioGroup = (RadioGroup) view.findViewById(R.id.send_news_face_radioGroup);
    }

    private void initOpration() {
        // The host activity must be a SendPicAccFaceBaseActivity, otherwise this cast throws
        // ClassCastException.
        SendPicAccFaceBaseActivity sendPicAccFaceBaseActivity = (SendPicAccFaceBaseActivity) activity;
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        myFacePagerAdapter = new MyFacePagerAdapter(getChildFragmentManager(), sendPicAccFaceBaseActivity.getFaceFragmentListener());
        faceVp.setAdapter(myFacePagerAdapter);
        faceVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the page indicator in step with swipes; position 2 checks the third
                // button.
                sendNewsFaceRadioGroup.check(radioButtonID[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {

    }
}
