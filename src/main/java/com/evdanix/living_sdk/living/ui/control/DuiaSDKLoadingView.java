/*
 * Loading overlay that spins an image and offers a close button. Closing posts an
 * EventShuttingSDKMsg(true) on the default EventBus and finishes the hosting activity. The
 * rotation starts when the view is built from XML and is cancelled on detach.
 */
package com.evdanix.living_sdk.living.ui.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.EventShuttingSDKMsg;

import de.greenrobot.event.EventBus;

public class DuiaSDKLoadingView extends RelativeLayout {

    private ImageView loadinganim;

    private ImageView close_loading;
    private Animation mZlAnim;

    /**
     * This constructor inflates nothing, so the images and the animation stay null, and
     * onDetachedFromWindow skips the cancel because mZlAnim is null.
     */
    public DuiaSDKLoadingView(Context context) {
        super(context);

    }

    public DuiaSDKLoadingView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.duia_sdk_loading_view, this);
        loadinganim = (ImageView)findViewById(R.id.loadinganim);
        close_loading = (ImageView)findViewById(R.id.close_loading);
        mZlAnim = AnimationUtils.loadAnimation (context, R.anim.loading_rotate);

        //点击关闭loading
        close_loading.setOnClickListener(new OnClickListener() {
            // The context must be an Activity because it is cast for finish(). The shutdown
            // message is posted before the activity is finished.
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventShuttingSDKMsg(true));
                ((Activity)context).finish();
            }
        });
        //开始animation
        loadinganim.setAnimation(mZlAnim);
        mZlAnim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mZlAnim != null) {
            mZlAnim.cancel();
        }
    }


}
