package com.evdanix.xn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.xiaoneng.xnchatui.R;

/**
 * The half-screen chat window: the full one, laid at the bottom of the screen below the
 * "margintop" that XiaoNengUtil saved, sliding out when closed.
 */
public class XNActivity extends XNFullActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("xnsetting", MODE_PRIVATE);
        int marginTop = sp.getInt("margintop", -1);
        if (marginTop >= 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.height = getResources().getDisplayMetrics().heightPixels - marginTop;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
    }
}
