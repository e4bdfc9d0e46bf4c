package com.evdanix.qbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A switch of two tabs side by side (its first child the left tab, its second the right); the
 * selected one shows selected. Its user switches it on a tap.
 */
public class TwoTabSwitchButton extends LinearLayout {

    public enum Tab {
        left, right
    }

    public interface OnTabSwitchListener {
        void onSwitch(Tab tab);
    }

    private Tab selected = Tab.left;

    public TwoTabSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setSelectedTab(selected);
    }

    public void setSelectedTab(Tab tab) {
        selected = tab;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab.ordinal());
        }
    }

    /** Selects the other tab and tells the listener which one is selected now. */
    public void switchTab(OnTabSwitchListener listener) {
        setSelectedTab(selected == Tab.left ? Tab.right : Tab.left);
        listener.onSwitch(selected);
    }
}
