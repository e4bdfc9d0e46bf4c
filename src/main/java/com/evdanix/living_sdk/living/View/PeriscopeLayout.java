/*
 * Shows floating heart images and drives a simulated viewer count in a bound TextView. addHeart
 * adds an image at the bottom centre, scales it, moves it along a random cubic Bezier path while
 * fading it, and removes it when its animator set ends. The count runs as a chain of Handler
 * messages: startPlay picks a phase, each tick reschedules itself, and the end of a phase calls
 * startPlay again. The result is two rising phases followed by one falling phase. stopPlay,
 * reduce2over, pausePlay and destroyPlay set flags that end or replace the chain.
 */
package com.evdanix.living_sdk.living.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.living_sdk.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

/**
 * 这是个自定义控件，是一个ViewGroup
 * 功能是点赞第三种风格的实现
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final String TAG = "PeriscopeLayout";

    // 动画效果
    private Interpolator line = new LinearInterpolator(); // 线性
    private Interpolator acc = new AccelerateInterpolator(); // 加速
    private Interpolator dce = new DecelerateInterpolator(); // 减速
    private Interpolator accdec = new AccelerateDecelerateInterpolator(); // 先加速后减速
    /**
     * getAnimator indexes this array with random.nextInt(4), so it must keep exactly four entries.
     */
    private Interpolator[] interpolators; // 装载上面的四种动画效果
    // 放我们的图片组
    private Bitmap[] bitmaps;
    private Bitmap[] bitmapsTypes;

    // 宽高(x,y)
    private int mWidth;
    /**
     * Measured size, recorded in onMeasure and used for the path start and the control points;
     * both are 0 before the first measure.
     */
    private int mHeight;
    // 图片的宽高
    private int dWidth;
    /**
     * Size of the image most recently passed to addHeart. addHeart sets these before building the
     * animator, because the path's start point subtracts them.
     */
    private int dHeight;

    private Random random = new Random();
    // 用来把心形图片放到最底部,这里的layoutParams是相对布局里的布局参数
    private android.widget.RelativeLayout.LayoutParams lp;
    private Context mContext;
    /**
     * While this is true, addPlay and reducePlay schedule nothing, which ends the rising and
     * falling chains; reduceStopPlayS schedules only while it is true.
     */
    private boolean stopPlay;//一起开始和暂停
    private int peopleNum1;//增长到那个点
    private int peopleNum2;
    private boolean network=true;//网络
    private ArrayList<Timer> timers=new ArrayList<>();
    private ArrayList<Timer> timersReduce=new ArrayList<>();
    private TextView textView;//数字框
    /**
     * The displayed count, seeded at a random 250 to 349 and changed by every handler step.
     */
    private int startPeopleNum;





    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PeriscopeLayout(Context context) {
        super(context);
        init(context);
    }





    private int timeSpace=250;
    /**
     * 开始人数变化和点赞动画
     * @param t
     */
    public void startPlay(TextView t,boolean again) {
        if (textView == null&&t!=null){
            // The count is seeded only once, on the first call that passes a view; later calls
            // from the handler pass null and keep the running value.
            startPeopleNum = (int) (250+Math.random()*100);
            textView=t;
            textView.setText(startPeopleNum + "");
        }
        // The first tick of a phase waits 1 s on a fresh start and 6 s when chained from a
        // finished phase; later ticks come every 250 ms.
        if (again) {
            timeSpace = 6000;
        } else {
            timeSpace=1000;
        }
        // xunhuanNum counts finished rising phases. After two, it resets and a falling phase of 10
        // to 19 steps runs, so the phases go rise, rise, fall, rise, rise, fall.
        if (xunhuanNum==2){
            xunhuanNum=0;

            peopleNum1 = 1;
            peopleNum2 = (int) (Math.random()*10)+10;
            reducePlay(true);
        }else {
            peopleNum2=0;
            peopleNum1 = (int) (Math.random() * 30)+30;//30-59之间
            addPlay(true);
        }
    }
    private int xunhuanNum;


    public void addPlay(boolean first) {
            if (!stopPlay) {
                // Only the first call of a phase keeps the longer delay from startPlay; each
                // rescheduling tick drops back to 250 ms.
                if (!first) {
                    if (timeSpace != 250)
                        timeSpace = 250;
                }
                hand.sendEmptyMessageDelayed(1, timeSpace);
            }
    }

    public void reducePlay(boolean first) {
            if (!stopPlay) {
                if (!first) {
                    if (timeSpace != 250)
                        timeSpace = 250;
                }
                hand.sendEmptyMessageDelayed(3, timeSpace);
            }
    }

    /**
     * 是否结束计数
     */
    boolean over=false;
    /**
     * Sets over, which silences message types 1, 3 and 4, then starts the fast drop handled by
     * message 5, which does not check over.
     */
    public void reduce2over(boolean over){
        this.over=over;
        hand.sendEmptyMessageDelayed(5, 200);
    }
    public void reduceStopPlayS(boolean first) {
        if (stopPlay) {
            if (!first) {
                if (timeSpace != 250)
                    timeSpace = 250;
            }
            hand.sendEmptyMessageDelayed(4, timeSpace);
        }
    }
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the view. Type 1 is a rising tick, 3 a falling tick, 4 a stop-countdown step
     * and 5 a fast drop.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (over) return;
                if (network) {
                    peopleNum1 = peopleNum1 - 1;
                    startPeopleNum = startPeopleNum + 1;
                    // Keeps the count under 10000: reaching exactly 10000 drops it to 7866.
                    if (startPeopleNum >= 10000) {
                        startPeopleNum -= 2134;
                    }
                    addHeart(-1);
                    if (textView != null) textView.setText(startPeopleNum + "");
                }
                // The tick reschedules even when network is false, but addPlay does nothing while
                // stopPlay is set, so a pause ends the chain.
                if (peopleNum1 <= 0) {
                    xunhuanNum = xunhuanNum + 1;
                    startPlay(null, true);
                } else {
                    addPlay(false);
                }
            }else if (msg.what==3){
                if (over) return;
                if (network) {
                    peopleNum2 = peopleNum2 - 1;
                    startPeopleNum = startPeopleNum - 1;
                    // A count below zero ends the falling chain without updating the view or
                    // starting a new phase.
                    if (startPeopleNum < 0) {
                        return;
                    }
                    if (textView != null)
                        textView.setText(startPeopleNum + "");
                }
                if (peopleNum2 <= 0) {
                    startPlay(null, true);
                } else {
                    reducePlay(false);
                }
            }else if (msg.what==4){
                if (over) return;
                startPeopleNum = startPeopleNum - 1;
                // The count steps down by one every 250 ms until stopPeopleNum reaches zero; a
                // count below zero ends the chain with no further display.
                if (startPeopleNum >= 0) {
                    if (textView != null)
                        textView.setText(startPeopleNum + "");
                    stopPeopleNum = stopPeopleNum - 1;
                    if (stopPeopleNum == 0) {
                        // Re-entering stopPlay picks a new random step count from the shown number
                        // and waits 6 s, so the number keeps falling in bursts.
                        stopPlay(null);
                    } else {
                        reduceStopPlayS(false);
                    }
                }

            }else if (msg.what==5){
                // Subtracts 30–59 every 200 ms. For example, 100 minus 45 gives 55, which is below
                // 60, so 1 is shown and the chain stops. Any other result is shown and the step
                // repeats.
                startPeopleNum = startPeopleNum - (int) (Math.random() * 30+30);
                if (startPeopleNum<60){
                    if (textView != null)
                        textView.setText(1 + "");
                    return;
                }

                    if (textView != null)
                        textView.setText(startPeopleNum + "");
                    reduce2over(true);
            }
        }
    };
    public void pausePlay(){
        network=false;
        //stopPlay让网络开关生效
        stopPlay=true;

    }
    public void resumePlay(){
        // pausePlay and resumePlay only flip flags; resumePlay schedules nothing, so counting
        // restarts only through startPlay, addPlay or reducePlay.
        network=true;
        stopPlay=false;
    }
    //停止的时候的数字走完和现在的数字差值
    private int stopPeopleNum;
    private int stopPoi;
    public void stopPlay(TextView t){
        network=false;



        stopPlay=true;

        if (textView == null&&t!=null) {
            textView=t;
        }
        stopPlay=true;
        if (textView!=null) {
            // The view text must parse as an int, or this throws NumberFormatException. The number
            // of steps to drop is random, from 0 up to one below the shown number.
            stopPoi = Integer.parseInt(textView.getText().toString());
            stopPeopleNum = (int) (Math.random() * stopPoi);
        }

        // The stop countdown's first step waits 6 s; the later steps come every 250 ms.
        timeSpace = 6000;
        reduceStopPlayS(true);
    }

    public void destroyPlay() {
        network=false;
        stopPlay=true;
        // Detaching the text view keeps later steps from writing to it; the stop countdown ends
        // with the view.
        textView=null;
        // Rising or falling ticks that are already pending still run once, but with these flags
        // they change no displayed count and schedule nothing.
        hand.removeMessages(4);

    }
    //初始化动画
    private void init(Context c) {
        // Decodes all ten images once per instance, so addHeart reuses the same bitmaps for every
        // heart.
        mContext=c;
        // 第一步 初始化 bitmap和Interpolator
        // 初始化bitmap
        bitmaps = new Bitmap[5]; // 装5种不同的图片
        //五张图
        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_6);
        Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_7);
        Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_8);
        Bitmap b4 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_9);
        Bitmap b5 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_10);
        bitmaps[0] = b1;
        bitmaps[1] = b2;
        bitmaps[2] = b3;
        bitmaps[3] = b4;
        bitmaps[4] = b5;
        bitmapsTypes=new Bitmap[5];
        Bitmap bt1 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_1);
        Bitmap bt2 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_2);
        Bitmap bt3 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_3);
        Bitmap bt4 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_4);
        Bitmap bt5 = BitmapFactory.decodeResource(getResources(), R.drawable.duia_zb_5);
        bitmapsTypes[0] = bt1;
        bitmapsTypes[1] = bt2;
        bitmapsTypes[2] = bt3;
        bitmapsTypes[3] = bt4;
        bitmapsTypes[4] = bt5;
        //初始化插值器
        interpolators = new Interpolator[4];//四种动画效果
        interpolators[0] = line; // 装载一下变量
        interpolators[1] = acc;
        interpolators[2] = dce;
        interpolators[3] = accdec;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽高
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }



    /**
     * 向PeroscopeLayout添加一颗心
     */
    public void addHeart(int type) {
        ImageView imageView = new ImageView(getContext());
        Bitmap b;
        // Type -1 picks one of the five bitmaps at random; any other value indexes bitmapsTypes,
        // so it must be 0 to 4.
        if (type==-1) {
            //随意控制添加的初始图纸
            int randI = random.nextInt(5);
             b = bitmaps[randI];
        }else {
            b = bitmapsTypes[type];
        }
        imageView.setImageBitmap(b);
        dHeight = b.getHeight();
        dWidth = b.getWidth();
        // 大小
        lp = new android.widget.RelativeLayout.LayoutParams(dWidth,
                dHeight);
        // 居中底部
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(lp);

        addView(imageView);

        // 有了imageView,开始设置动画
        Animator set = getAnimator(imageView);
        // Removing the image when the set ends keeps finished hearts from piling up in the layout.
        set.addListener(new AnimEndListener(imageView));
        set.start();
    }

    /**
     * @return 返回一个AnimatorSet,用于处理心 从底部到顶部的整个过程
     *
     *         先从小变大,然后在返回小
     */
    private Animator getAnimator(View target) {
        AnimatorSet set = getEnterAnimtor(target); // view渐变放大缩小的set
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(set);
        finalSet.playSequentially(bezierValueAnimator);
        // Both parts go into one set with one interpolator drawn at random from the four, so
        // hearts differ in pace.
        finalSet.setInterpolator(interpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    /**
     *
     * @param target
     * @return 放大缩小的动画,时长2.5秒
     */
    private AnimatorSet getEnterAnimtor(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA,
                new float[] { 0.3f, 1F });
        // 放大缩小,两个方向
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X,
                new float[] { 0.3f, 1.1f, 0.9f });
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y,
                new float[] { 0.3f, 1.1f, 0.9f });

        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(2500);
        enter.setInterpolator(line);
        enter.playTogether(scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    /**
     * 
     * @param target
     * @return 贝塞尔曲线动画
     */
    private ValueAnimator getBezierValueAnimator(View target) {
        /**
         * A,D是动画的x,y轴 B,C是控制点的x,y轴
         */
        // 随机产生B,C两点的坐标
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(2),
                getPointF(1));

        // 动画效果,贝塞尔曲线数值改变,加上随机坐标(都在底部),顶部也是随机的,所以形成曲线
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(
                (mWidth - dWidth) / 2, mHeight - dHeight), new PointF(
                random.nextInt(getWidth() > 0 ? getWidth() : 5), 0));
        // The path runs from the bottom centre, ((mWidth - dWidth) / 2, mHeight - dHeight), to a
        // random x at y 0. getWidth falls back to 5 before layout, because nextInt needs a
        // positive bound.
        animator.addUpdateListener(new BezierListenr(target));

        animator.setTarget(target);
        // For example, in a 600 by 800 layout with a 100 px square image, the path starts at (250,
        // 700).
        animator.setDuration(3000);
        return animator;
    }

    /**
     * @return 控制点的坐标信息
     */
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        if (mWidth <= 0 || mHeight <= 0) {
            pointF.x = 0;//
            pointF.y = 0;//
        }
        //宽度或者高度不为正数时nextInt会抛出异常
        try {
            // x falls in 0 to mWidth - 1 and y in 0 to mHeight / scale; with mHeight 800 and scale
            // 2, y falls in 0 to 399. The catch below leaves (0, 0) when a size is not positive.
            pointF.x = random.nextInt((mWidth + 0));
            pointF.y = random.nextInt((mHeight + 0)) / scale;
        } catch (IllegalArgumentException e) {
        }
        return pointF;
    }

    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListenr(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // 这里获取到贝塞尔曲线计算出来的的x y值 赋值给 view
            PointF pointF = (PointF) animation.getAnimatedValue();
            // Coordinates are absolute within this layout, so they override the bottom-centre
            // rules set in addHeart.
            target.setX(pointF.x);
            target.setY(pointF.y);
            // 这里顺便做一个alpha动画,透明度从1到0
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {

        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (target != null) {
                removeView(target);
            }
        }
    }

}
