/*
 * Bar view shown during a mic link: it inflates living_audio_wave, starts a chronometer from zero,
 * animates a sound-wave image on request and forwards taps on the mic button to a
 * DuiaSDKMackBarInterface listener. Only the context-only constructor inflates the layout and
 * binds the child views; the AttributeSet constructors leave those fields null. The listener has
 * to be set through setDuiaSDKMackBarInterface before the mic button is tapped.
 */
package com.evdanix.living_sdk.living.ui.living.component.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdanix.living_sdk.R;

public class DuiaSDKMackBarView extends RelativeLayout implements View.OnClickListener {
    private ImageView iv_wave;
    /**
     * 连麦按钮
     */
    private ImageView ic_mic;
    /**
     * 计时器控件
     */
    private Chronometer tv_mic_time;
    private LinearLayout living_wave;
    /**
     * Receives the mic-button tap; CmackCommand implements this interface and answers with a
     * hang-up confirmation dialog.
     */
    public DuiaSDKMackBarInterface mackBarInterface;

    public DuiaSDKMackBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.living_audio_wave, this);
        living_wave = (LinearLayout) findViewById(R.id.living_wave);
        ic_mic = (ImageView) findViewById(R.id.ic_mic);
        iv_wave = (ImageView) findViewById(R.id.iv_wave);
        tv_mic_time = (Chronometer) findViewById(R.id.tv_mic_time);
        ic_mic.setOnClickListener(this);
        // Counting starts as soon as the view is constructed.
        setStartCount();
    }

    public DuiaSDKMackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuiaSDKMackBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 计时器工作
     */
    public void setStartCount() {
        living_wave.setVisibility(VISIBLE);
        // Setting the base to the current elapsed time makes the display start at zero.
        tv_mic_time.setBase(SystemClock.elapsedRealtime());
        tv_mic_time.setFormat("%s");// 设置显示时间的格式
        tv_mic_time.start();
    }

    /**
     * 设置音波动画
     *
     * @param type
     */
    public void setWaveAnim(int type) {
        // The animation drawable is reapplied on every call, because the stop branch swaps in a
        // static image and the cast below needs an AnimationDrawable.
        iv_wave.setBackgroundResource(R.drawable.living_waving);
        AnimationDrawable ad = (AnimationDrawable) iv_wave.getBackground();
        // For example, a type of 1 starts the wave; 0 or any negative value stops it and shows
        // living_volume_0.
        if (type > 0)
            ad.start();
        else {
            ad.stop();
            iv_wave.setBackgroundResource(R.drawable.living_volume_0);
        }
    }

    public void setDuiaSDKMackBarInterface(DuiaSDKMackBarInterface mackBarInterface) {
        this.mackBarInterface = mackBarInterface;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ic_mic) {
            // Passes the mic ImageView itself, since CmackCommand casts the view it receives to
            // ImageView.
            mackBarInterface.btnMackBar(ic_mic);

        }
    }


    public ImageView getIv_wave() {
        return iv_wave;
    }

    public void setIv_wave(ImageView iv_wave) {
        this.iv_wave = iv_wave;
    }

    public Chronometer getTv_mic_time() {
        return tv_mic_time;
    }


    public void visibleLiving_wave() {
        living_wave.setVisibility(VISIBLE);
    }

    public void goneLiving_wave() {
        living_wave.setVisibility(GONE);
    }

    public interface DuiaSDKMackBarInterface {
        void btnMackBar(View view);
    }
}
