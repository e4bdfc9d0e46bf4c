/*
 * Chooses which control implementation a player screen gets from keywords in a decision string,
 * and sizes the central player container for the current orientation. produceImpl maps the
 * presence of "removePPT" and "removeMack" to one of four implementations. configureImpl makes
 * view_center2 fill the screen in landscape. In portrait it restores the draggable group and gives
 * view_center2 the full width with a 16:10 height.
 */
package com.evdanix.living_sdk.living.ui.control.click;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.ui.control.DuiaSDKControlView;
import com.evdanix.living_sdk.living.ui.control.impl.DuiaSDKAllImpl;
import com.evdanix.living_sdk.living.ui.control.impl.DuiaSDKBaseImpl;
import com.evdanix.living_sdk.living.ui.control.impl.DuiaSDKCommonImpl;
import com.evdanix.living_sdk.living.ui.control.impl.DuiaSDKNoPPTImpl;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;

/**
 * 对外提供的能去掉画笔的类
 */

public class DuiaChooseInterface implements DuiaLivingInterface.IDuiaChooseProvider {

    /**
     * produceImpl matches this by substring, so it must be non-null; other text around the
     * keywords does not change the choice.
     */
    private String decisionAction;

    public DuiaChooseInterface(String decisionAction) {
        this.decisionAction = decisionAction;
    }

    @Override
    public DuiaSDKControlView.DuiaSDKControlInterface produceImpl(Activity activity,
                                                                  DuiaPlayerInterface.IPlayerComponentInterface expandView,
                                                                  CustomGSPPT view_can_drag_group,
                                                                  int ClassID) {

        // Both keywords together give the base implementation, which receives neither expandView
        // nor ClassID. This check comes first because each single-keyword branch below would also
        // match such a string. For example, "removePPT,removeMack" yields DuiaSDKBaseImpl, while
        // "removePPT" alone yields DuiaSDKNoPPTImpl.
        if (decisionAction.contains("removePPT") && decisionAction.contains("removeMack")) {
            return new DuiaSDKBaseImpl(activity, view_can_drag_group);
        } else if (decisionAction.contains("removePPT")) {
            return new DuiaSDKNoPPTImpl(activity, expandView, ClassID, view_can_drag_group);
        } else if (decisionAction.contains("removeMack")) {
            return new DuiaSDKCommonImpl(activity, expandView, view_can_drag_group);
        } else {
            return new DuiaSDKAllImpl(activity, expandView, view_can_drag_group, ClassID);
        }

    }

    public void configureImpl(Activity activity, int refer_con, ViewGroup view_center2, CustomGSPPT view_can_drag_group, String funcstring, int media_control_top) {
        boolean opporeset = false;

        // 横屏
        if (refer_con == Configuration.ORIENTATION_LANDSCAPE) {

            ViewGroup.LayoutParams lp = null;

            if (!opporeset) {

                int W;

                // For the two brands named here, the width comes from LivingUtils.getDpi with 0,
                // while other devices use the default display width. The height always comes from
                // the display height.
                if (Build.BRAND.equalsIgnoreCase("Meizu") || Build.BRAND.equalsIgnoreCase("oppo")) {
                    W = LivingUtils.getDpi(activity, 0);// 魅族去掉导航栏
                } else {
                    W = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();// 三星去掉导航栏
                }

                int H = activity.getWindow().getWindowManager().getDefaultDisplay().getHeight();

                // The existing params object is changed in place and then set back, so the view
                // lays itself out again with the new size.
                lp = view_center2.getLayoutParams();

                lp.width = W;
                lp.height = H;

            }

            view_center2.setLayoutParams(lp);

            //竖屏
        } else {

            // The draggable group is shown and reset to media_control_top only when both values
            // are non-null and funcstring lacks "zmgx"; otherwise its visibility is left as it
            // was.
            if ((view_can_drag_group != null) && (funcstring != null)) {
                if (!funcstring.contains("zmgx")) {
                    view_can_drag_group.getGsviewgroup_small().setVisibility(View.VISIBLE);
                    view_can_drag_group.setVisibility(View.VISIBLE);
                    view_can_drag_group.reset(media_control_top);
                }

            }

            if (!opporeset) {

                // In portrait only the width comes from the display, and the height is derived
                // from it below.
                int W = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();

                ViewGroup.LayoutParams lp = view_center2.getLayoutParams();

                lp.width = W;
                // W * 10 / 16 is divided as a double before ceil, so the height rounds up. For W =
                // 1081: 10810 / 16 = 675.625, giving 676.
                lp.height = (int) Math.ceil(W * 10 / 16.0);

                view_center2.setLayoutParams(lp);
            }

        }
    }
}
