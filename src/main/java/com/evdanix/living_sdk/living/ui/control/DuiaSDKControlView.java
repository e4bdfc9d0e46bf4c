/*
 * Overlay of player controls that forwards button taps to the callback interfaces set on it and
 * hides itself after a timeout. setControlInterface uses the interface's subtype to decide which
 * of the mike and PPT buttons show, and onClick casts to that subtype. setSeekBarControlInterface
 * adds the pause, seek and speed group. A TimeCount, started on attach and on each showing touch,
 * hides the controls; a non-null timeCount means they are currently shown. While attached, the
 * view is registered with EventBus so that type 15 messages reset the mike icon.
 */
package com.evdanix.living_sdk.living.ui.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.View.CustomGSPPT;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaPlayerInterface;
import com.evdanix.living_sdk.living.util.TimeCount;
import com.gensee.media.PlaySpeed;

import de.greenrobot.event.EventBus;

/**
 * 类描述：直播控制层
 */
public class DuiaSDKControlView extends RelativeLayout implements View.OnClickListener, CustomGSPPT.DuiaControlResOtherInterface, View.OnTouchListener, TimeCount.onTimeListener, DuiaPlayerInterface.PPTSubject {
    private Context context;
    private ImageView living_back;
    private ImageView living_ppt;
    //提示tab切换
    private ImageView view_tab_tip_view;

    private ImageView living_mike;//话筒
    private ImageView living_full_screen;
    private RelativeLayout rl_control_others;

    private LinearLayout action_group;
    private ImageView stop_action_view, beisu_view;
    private SeekBar seekbarpalyviedo;
    private TextView nowtime_view;

    public DuiaSDKControlInterface controlInterface;
    public DuiaSDKSeekBarControlInterface seekBarControlInterface;

    private TimeCount timeCount;
    /**
     * With 1 the timer hides only rl_control_others. With 2, set by setSeekBarControlInterface, it
     * also hides action_group.
     */
    private int hidenKey = 1;
    /**
     * Speed step: 0 is normal, 1 is 1.25x, 2 is 1.5x.
     */
    int fastPlayIndex = 0;

    public DuiaSDKControlView(Context context) {
        this(context, null);
    }

    public DuiaSDKControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.duia_sdk_control_view, this);
        rl_control_others = (RelativeLayout) findViewById(R.id.rl_control_others);
        living_back = (ImageView) findViewById(R.id.living_back);
        living_ppt = (ImageView) findViewById(R.id.living_ppt);
        //提示当前可进行tab切换
        view_tab_tip_view = (ImageView) findViewById(R.id.view_tab_tip_view);
        living_mike = (ImageView) findViewById(R.id.living_mike);
        living_full_screen = (ImageView) findViewById(R.id.living_full_screen);
        action_group = (LinearLayout) findViewById(R.id.action_group);
        stop_action_view = (ImageView) findViewById(R.id.stop_action_view);
        seekbarpalyviedo = (SeekBar) findViewById(R.id.seekbarpalyviedo);
        nowtime_view = (TextView) findViewById(R.id.nowtime_view);
        beisu_view = (ImageView) findViewById(R.id.beisu_view);
        living_back.setOnClickListener(this);
        living_ppt.setOnClickListener(this);
        living_mike.setOnClickListener(this);
        living_full_screen.setOnClickListener(this);
        stop_action_view.setOnClickListener(this);
        beisu_view.setOnClickListener(this);
        // Touches anywhere on the overlay go to onTouch, which toggles visibility.
        setOnTouchListener(this);

    }

    public ImageView getLiving_ppt() {
        return living_ppt;
    }

    public void restorePPTBg() {
        // Skipped when the button is hidden. runOnUiThread lets the call come from any thread, but
        // getContext must be an Activity or the cast throws.
        if (living_ppt.getVisibility() == VISIBLE) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    living_ppt.setImageResource(R.drawable.duia_change_window);
                }
            });
        }
    }

    public ImageView getLiving_mike() {
        return living_mike;
    }

    public ImageView getLiving_full_screen() {
        return living_full_screen;
    }

    public void setControlInterface(DuiaSDKControlInterface controlInterface) {
        // The subtype sets button visibility: All shows both buttons, Mack shows only PPT,
        // PPTControl shows only mike, and a plain interface shows neither.
        if (controlInterface instanceof DuiaSDKAllInterface) {
            living_mike.setVisibility(VISIBLE);
            living_ppt.setVisibility(VISIBLE);
        } else if (controlInterface instanceof DuiaSDKMackInterface) {
            living_mike.setVisibility(GONE);
            living_ppt.setVisibility(VISIBLE);
        } else if (controlInterface instanceof DuiaSDKPPTControlInterface) {
            living_mike.setVisibility(VISIBLE);
            living_ppt.setVisibility(GONE);
        } else {
            living_mike.setVisibility(GONE);
            living_ppt.setVisibility(GONE);
        }
        this.controlInterface = controlInterface;
    }

    /**
     * A SCREEN_ORIENTATION of 1 hides the speed button; any other value leaves its visibility as
     * it is.
     */
    public void setSeekBarControlInterface(DuiaSDKSeekBarControlInterface seekBarControlInterface, int SCREEN_ORIENTATION) {
        this.seekBarControlInterface = seekBarControlInterface;
        action_group.setVisibility(VISIBLE);
        if (SCREEN_ORIENTATION == 1) {
            beisu_view.setVisibility(GONE);
        }
        // From here on, the auto-hide timer also hides action_group.
        hidenKey = 2;
        seekbarpalyviedo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                // Seeking is reported only when the user releases the thumb, not while dragging.
                seekBarControlInterface.onStopTrackingTouch(seek);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.living_back) {
            // controlInterface must be set before any tap, or this throws NullPointerException.
            controlInterface.btnFinish();
        } else if (id == R.id.living_ppt) {
            //changeStatus
            if (controlInterface instanceof DuiaSDKAllInterface) {
                ((DuiaSDKAllInterface) controlInterface).btnChangeStatus(living_ppt);
            } else if (controlInterface instanceof DuiaSDKMackInterface) {
                ((DuiaSDKMackInterface) controlInterface).btnChangeStatus(living_ppt);
            }
        } else if (id == R.id.living_full_screen) {
            controlInterface.btnFullScreen(living_full_screen);
        } else if (id == R.id.living_mike) {
            // The mike is visible only for All and PPTControl interfaces, so taps that reach the
            // else branch come with an All interface.
            if (controlInterface instanceof DuiaSDKPPTControlInterface) {
                ((DuiaSDKPPTControlInterface) controlInterface).btnMack(living_mike);
            } else {
                ((DuiaSDKAllInterface) controlInterface).btnMack(living_mike);
            }
        } else if (id == R.id.stop_action_view) {
            // Requires setSeekBarControlInterface to have run, since that call is what shows
            // action_group.
            seekBarControlInterface.btnControl(stop_action_view);
        } else if (id == R.id.beisu_view) {
            resetSpeedControlCallBack();
        }
    }

    /**
     * 循环切换倍速并分发
     */
    private void resetSpeedControlCallBack() {
        // Each tap advances one step and wraps after 2. From index 2 the increment gives 3, which
        // resets to 0 and normal speed. The first tap after creation selects 1.25x.
        PlaySpeed speed = PlaySpeed.SPEED_NORMAL;
        ++fastPlayIndex;
        if (fastPlayIndex >= 3) {
            fastPlayIndex = 0;
        }
        switch (fastPlayIndex) {
            case 0: {
                //1.0
                speed = PlaySpeed.SPEED_NORMAL;
                beisu_view.setImageDrawable(context.getResources().getDrawable(R.drawable.kuaifang1));
            }
            break;
            case 1: {
                //1.25
                speed = PlaySpeed.SPEED_125;
                beisu_view.setImageDrawable(context.getResources().getDrawable(R.drawable.kuaifang125));
            }
            break;
            case 2: {
                //1.5
                speed = PlaySpeed.SPEED_150;
                beisu_view.setImageDrawable(context.getResources().getDrawable(R.drawable.kuaifang15));
            }
            break;
        }
        // The callback receives the new speed on every tap, together with the icon change.
        seekBarControlInterface.speedControl(speed);
    }

    /**
     * 监听ppt，按主视图状态更新切换按钮图标
     */
    @Override
    public void fromPPT() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The icon comes from the main view callback; until setMainViewInterface is
                // called, PPT notifications are ignored.
                if (mainViewInterface == null)
                    return;
                living_ppt.setImageResource(mainViewInterface.getMainThirdView());
            }
        });
    }

    public DuiaGetMainViewInterface mainViewInterface;

    public void setMainViewInterface(DuiaGetMainViewInterface mainViewInterface) {
        this.mainViewInterface = mainViewInterface;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A running timer means the controls are shown, so a touch cancels it and hides them at
        // once with the current key.
        if (timeCount != null) {
            timeCount.cancel();
            //执行
            itsTimeToDo(hidenKey);
        } else {
            // No timer means the controls are hidden, so they are shown again and a new 5 second
            // timer starts.
            rl_control_others.setVisibility(VISIBLE);
            if (hidenKey == 2 && action_group.getVisibility() == GONE)
                action_group.setVisibility(VISIBLE);
            countHiden(hidenKey);
            //如果ppt的提示显示
            if (view_tab_tip_view.getVisibility() == VISIBLE) {
                // Seeing the tab tip once is enough: the flag is saved, and onAttachedToWindow
                // will not show the tip again.
                SharedPreferences sp = context.getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE);
                sp.edit().putBoolean("tip_to_change_ppt", true).commit();
                view_tab_tip_view.setVisibility(GONE);
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    private EventBus eventBus;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        // The tip shows only when the flag is unset and the PPT button is visible, so the result
        // depends on setControlInterface having run before attach.
        boolean istip = context.getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE).getBoolean("tip_to_change_ppt", false);
        if (!istip) {
            if (living_ppt.getVisibility() == VISIBLE)
                view_tab_tip_view.setVisibility(VISIBLE);
        } else {
            view_tab_tip_view.setVisibility(GONE);
        }
        // Starts the auto-hide countdown as soon as the view is attached.
        countHiden(hidenKey);
    }

    //5秒后自动隐藏
    private void countHiden(int type) {
        // Replaces timeCount with a new timer of 5000 ms total and 1000 ms step, and registers
        // this view and the hide key with it. Each caller reaches here with the previous timer
        // cancelled or already null.
        timeCount = new TimeCount(5 * 1000, 1000);
        timeCount.setOnTimeFinish(DuiaSDKControlView.this, type);
        timeCount.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the register call in onAttachedToWindow. Cancelling the timer keeps
        // itsTimeToDo from running after detach.
        if (eventBus != null)
            eventBus.unregister(this);
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Supplies the drawable resource that fromPPT sets as the PPT button icon.
     */
    public interface DuiaGetMainViewInterface {
        @DrawableRes
        int getMainThirdView();
    }

    public interface DuiaSDKControlInterface {
        void btnFinish();

        void btnFullScreen(View view);
    }

    /**
     * Replay callbacks, used only after setSeekBarControlInterface.
     */
    public interface DuiaSDKSeekBarControlInterface {
        void btnControl(View view);

        void onStopTrackingTouch(SeekBar seekBar);

        /**
         * 倍速播放
         */
        void speedControl(PlaySpeed speed);
    }

    public ImageView getPlayActionView() {
        return stop_action_view;
    }

    public SeekBar getPlaySeekBarView() {
        return seekbarpalyviedo;
    }

    public TextView getPlayNowTime() {
        return nowtime_view;
    }

    public ImageView getBeisu_view() {
        return beisu_view;
    }

    public LinearLayout getAction_group() {
        return action_group;
    }

    //定时器隐藏
    @Override
    public void itsTimeToDo(int timeT) {
        rl_control_others.setVisibility(GONE);
        if (timeT == 2)
            action_group.setVisibility(GONE);
        // A null timeCount marks the controls as hidden, so the next touch shows them again.
        timeCount = null;
    }

    @Override
    public void accept(DuiaPlayerInterface.PPTVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void getPPTSubject(boolean status) {
        // true shows the PPT switch button and false hides it.
        if (status) {
            living_ppt.setVisibility(VISIBLE);
        } else {
            living_ppt.setVisibility(GONE);
        }
    }

    /**
     * 收到类型为15的消息时重置话筒图标
     *
     * @param duiaSDKMsg
     */
    public void onEventMainThread(final EventDuiaSDKMsg duiaSDKMsg) {
        // Messages of any other type are ignored here.
        if (duiaSDKMsg.getType() == 15) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    living_mike.setImageResource(R.drawable.js_status0);
                }
            });
        }
    }

    /**
     * Full control: both the PPT switch and mike buttons are shown.
     */
    public interface DuiaSDKAllInterface extends DuiaSDKControlInterface {
        void btnChangeStatus(View view);

        void btnMack(View view);
    }

    /**
     * Shows only the PPT switch button.
     */
    public interface DuiaSDKMackInterface extends DuiaSDKControlInterface {
        void btnChangeStatus(View view);
    }

    /**
     * Shows only the mike button.
     */
    public interface DuiaSDKPPTControlInterface extends DuiaSDKControlInterface {
        void btnMack(View view);
    }
}
