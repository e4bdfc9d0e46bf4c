package com.evdanix.qbank.utils;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.evdanix.qbank.view.QbankConfirmDialog;

/**
 * Tells a non-member, where the points shop offers membership, that the module is for VIP members
 * and can be had for points there. It offers no way past: the module stays closed to non-members.
 */
public class VipDialogUtils {

    public static void show(Context context, FragmentManager fragmentManager) {
        if (context == null) {
            return;
        }
        new QbankConfirmDialog(context)
                .setType(0)
                .setTitleText("VIP专享")
                .setContent("本项目只有VIP成员可以学习哈!\n可在积分商城用积分兑换VIP会员")
                .setConfirmText("我知道了")
                .show();
    }
}
