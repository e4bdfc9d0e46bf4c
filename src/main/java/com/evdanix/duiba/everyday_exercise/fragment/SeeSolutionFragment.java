/*
 * Shows the reviewed answer for one question of a finished paper: the question text, its options
 * with the user's pick marked, whether that pick was right, the correct answer, and an optional
 * text and voice explanation. Arguments are read in onCreate, so the question list and index exist
 * before onCreateView builds the view. initOpration then fills the view by calling initLvAdapter
 * and initResultExplain. The question's type code (1, 2 or 3) steers each step: the title label,
 * how options are listed and marked, and how correctness is judged. Tapping the voice area plays
 * the explanation audio from a local file or from a path given by HttpAsyncUtil through the one
 * MediaPlayer in MEDIA, with playState and an AnimationDrawable tracking it; pauseMedia and
 * onDestroy release that player.
 */
package com.evdanix.duiba.everyday_exercise.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.everyday_exercise.R;
import com.evdanix.duiba.everyday_exercise.entity.Question;
import com.evdanix.duiba.everyday_exercise.utils.HtmlRegexpUtil;
import com.evdanix.duiba.everyday_exercise.utils.KJBUtils;
import com.evdanix.duiba.everyday_exercise.view.ListViewForScrollView;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.fragment.BaseFragmentObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 答案解析
 */
public class SeeSolutionFragment extends BaseFragmentObject {

    /**
     * Root view inflated in initView and returned from onCreateView; every view field below is
     * looked up from it.
     */
    private View fragmentView;
    //************************************   引用、上下文 start
    //参加的试卷问题
    public List<Question> questions;
    //答案解析TextView
    private TextView seeSolutionFgTitleTv;
    /**
     * Lists the options through AnswerOptionAdapter, whose rows are built in getView.
     */
    private ListViewForScrollView seeSolutionFgOptionsLv;
    /**
     * Result header, together with the user's-answer label and value below it; initResultExplain
     * colours all three green or red together.
     */
    private TextView seeSolutionResultTieleTv;
    private TextView seeSolutionMyResultTextTv;
    private TextView seeSolutionMyResultTv;
    /**
     * Shows the correct answer text exactly as stored on the question.
     */
    private TextView seeSolutionConfirmResultTv;
    /**
     * Voice label; hidden together with seeSolutionVoiceRl when the question has no voice URL.
     */
    private TextView seeSolutionVoiceTv;
    private TextView seeSolutionTextExplanTitleTv;
    private TextView seeSolutionTextExplanTv;
    /**
     * midiaPlayerOpr sets this view's drawable and casts it to AnimationDrawable, so the
     * kjb_exe_voice1 resource must be an animation drawable or the cast throws.
     */
    private ImageView seeSolutionNewImgAni;
    /**
     * Clickable voice area; its click goes to onClickListener, which starts playback.
     */
    private RelativeLayout seeSolutionVoiceRl;
    //问题
    private Question question;
    //答案解析Adapter
    private AnswerOptionAdapter seeSolutionOptionAdapter;
    private int optionClickPosition = -1;
    /**
     * Full-screen popup created by openLoadingPop and dismissed by closeLoadingPop.
     */
    private PopupWindow loadingPop;
    /**
     * Cached in onCreate from context and used for the green and red result colours.
     */
    private Resources resources;
    //************************************   引用、上下文 end

    //************************************   专用数据  start
    private AnimationDrawable anim;//执行动画操作的对象
    private int paperId;   //答题卡id
    /**
     * Index into questions from the exePaperIndex argument; it picks the question and is shown
     * one-based in the title, so index 4 of 10 displays as 5/10.
     */
    private int answerPosition;//试卷的问题位置，由此确定问题信息 然后通过问题信息来填充试卷信息
    /**
     * Created in initAnswerTimer; the no-argument Handler constructor binds it to the calling
     * thread, which must have a Looper.
     */
    private MyHandler handler ;//handler
    /**
     * Fires the handler task every 2000 ms once initAnswerTimer runs.
     */
    private Timer timer;//定时器
    private String optionsFlagStrs = "";//选项标志
    /**
     * The one player for the explanation audio; null until the first play and null again after
     * pauseMedia or onDestroy releases it.
     */
    public MediaPlayer MEDIA;
    /**
     * True from the moment the prepared player starts until completion, a stop in midiaPlayerOpr,
     * or a release; midiaPlayerOpr uses it to choose between building a new player and stopping
     * the current one.
     */
    private boolean playState = false;
    //************************************   专用数据  end

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because initOpration needs questions and
        // answerPosition.
        intResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("SeeSolutionFragment", "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the player so the audio does not keep playing
        // behind other screens.
        pauseMedia();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the icon animation and frees the player; MEDIA is cleared so no later call reaches
        // a released player.
        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
        if (MEDIA != null) {
            if (MEDIA.isPlaying()) {
                MEDIA.stop();
            }
            MEDIA.release();
            MEDIA = null;
            playState = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views must be bound before initOpration writes into them; initView inflates the layout
        // itself from context.
        initView();
        initOpration();
        return fragmentView;
    }


    /**
     * 1、Activity相关
     * 2、UI相关
     * 3、数据相关传输相关
     **/


    //************************************   Activity  start

    /**
     * init
     */
    private void intResources() {
        this.resources = context.getResources();
        //获取试卷信息、索引
        Bundle arguments = getArguments();
        // A missing int argument reads as 0, and a missing exePaperarray leaves questions null,
        // which initOpration handles by finishing the activity.
        answerPosition = arguments.getInt("exePaperIndex");
        paperId = arguments.getInt("exePaperId");
        questions = (List<Question>) arguments.getSerializable("exePaperarray");
    }
    //************************************   Activity  end





    /* -------------------------------------------------------------------   高贵的分割线，上面是Activity相关区域，下面数据及UI相关  ------------------------------------------------------------------------------------*/





    //************************************   UI、View 相关 start

    /**
     * 初始化view
     */
    private void initView() {
        // With a null parent the root's own layout_ attributes are not applied; the container
        // supplies its params when the fragment view is attached.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.kjb_exe_fragment_see_solution, null);
        seeSolutionFgTitleTv = (TextView) fragmentView.findViewById(R.id.see_solution_fg_title_tv);
        seeSolutionFgOptionsLv = (ListViewForScrollView) fragmentView.findViewById(R.id.see_solution_fg_options_lv);
        seeSolutionResultTieleTv = (TextView) fragmentView.findViewById(R.id.see_solution_result_tiele_tv);
        seeSolutionMyResultTextTv = (TextView) fragmentView.findViewById(R.id.see_solution_my_result_text_tv);
        seeSolutionMyResultTv = (TextView) fragmentView.findViewById(R.id.see_solution_my_result_tv);
        seeSolutionConfirmResultTv = (TextView) fragmentView.findViewById(R.id.see_solution_confirm_result_tv);
        seeSolutionVoiceTv = (TextView) fragmentView.findViewById(R.id.see_solution_voice_tv);
        seeSolutionVoiceRl = (RelativeLayout) fragmentView.findViewById(R.id.see_solution_voice_rl);
        seeSolutionNewImgAni = (ImageView) fragmentView.findViewById(R.id.see_solution_new_img_ani);
        seeSolutionTextExplanTitleTv = (TextView) fragmentView.findViewById(R.id.see_solution_text_explan_title_tv);
        seeSolutionTextExplanTv = (TextView) fragmentView.findViewById(R.id.see_solution_text_explan_tv);
    }


    /**
     * 初始  UI操作
     */
    private void initOpration() {
        // With no question list there is nothing to show, so the host activity is closed and the
        // views stay unfilled.
        if (questions == null) {
            activity.finish();
        } else {
            //一、初始化题目信息，显示选项及对应的答案
            question = questions.get(answerPosition);//通过问题标号来获取问题信息
            // Title is position/total, then the label for type code 1, 2 or 3, then the
            // description; any other code gets no label. For example, index 0 of 5 with code 2
            // starts with 1/5 followed by the code-2 label.
            String titleStr = "";
            if (question.getTypeCode() == 1) {//设置问题标题标签、以及题目描述内容赋值
                titleStr = (answerPosition + 1) + "/" + questions.size() + context.getString(R.string.kjb_exe_single_choice_questions);
            } else if (question.getTypeCode() == 2) {
                titleStr = (answerPosition + 1) + "/" + questions.size() + context.getString(R.string.kjb_exe_multiple_choice_questions);
            } else if (question.getTypeCode() == 3) {
                titleStr = (answerPosition + 1) + "/" + questions.size() + context.getString(R.string.kjb_exe_true_or_false_questions);
            }
            String desStr = question.getDes();
            // The description goes through HtmlRegexpUtil.filterHtml before being shown as plain
            // text.
            String noHtmldesStr = HtmlRegexpUtil.filterHtml(desStr);
            titleStr += " " + noHtmldesStr;
            SpannableStringBuilder builder = new SpannableStringBuilder(titleStr);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.kjb_exe_yello_l));
            // Colours the title up to and including its first ')'; with no ')' indexOf gives -1,
            // so the span end is 0.
            builder.setSpan(redSpan, 0, titleStr.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            seeSolutionFgTitleTv.setText(builder);
            // Only the voice area gets a click listener here; no click handler is set on the
            // options list.
            seeSolutionVoiceRl.setOnClickListener(onClickListener);//小语音按钮的监听器事件
            initLvAdapter();//ListView的Adapter选项、答案的处理
            // Both helpers read the question field, so they must run after it is assigned above.
            initResultExplain();//结果分析 语音、文本解释 显示与否

        }
    }


    /**
     * ListView Adapter 选项、答案处理 start
     */
    private void initLvAdapter() {
        // For codes other than 3, options come from items A to D with empty ones skipped. A
        // skipped item moves the later ones up, and getView letters rows by position, so with B
        // empty, item C is shown as B.
        List<String> options = new ArrayList<>();
        String selectAnsewer = question.getSelectAnswer();
        if (question.getTypeCode() != 3) {
            String optionA = question.getItemA();
            String optionB = question.getItemB();
            String optionC = question.getItemC();
            String optionD = question.getItemD();
            if (!TextUtils.isEmpty(optionA)) {
                options.add(optionA);
            }
            if (!TextUtils.isEmpty(optionB)) {
                options.add(optionB);
            }
            if (!TextUtils.isEmpty(optionC)) {
                options.add(optionC);
            }
            if (!TextUtils.isEmpty(optionD)) {
                options.add(optionD);
            }
        } else {
            // Code 3 always has two rows, the true text then the false text, so the selection
            // letters A and B map to rows 0 and 1.
            options.add(context.getString(R.string.kjb_exe_ture_text));
            options.add(context.getString(R.string.kjb_exe_false_text));
        }
        // The adapter also receives the user's stored selection so that getView can mark the
        // chosen rows.
        seeSolutionOptionAdapter = new AnswerOptionAdapter(options, context, selectAnsewer);
        seeSolutionFgOptionsLv.setAdapter(seeSolutionOptionAdapter);


    }

    /**
     * 结果分析 语音、文本解释 显示与否 start
     */
    private void initResultExplain() {
        // Colours the result area green for a correct answer and red otherwise, then fills in the
        // answer texts and hides the voice and text explanation parts when they are empty.
        if (question != null) {
            //显示结果分析区域
            String selectByUser = question.getSelectAnswer();//用户的选择
            String confirmResult = question.getAnswer();//正确答案
            String voiceUrl = question.getAnalyzeVoiceUrl();
            // <br /> becomes a newline before filterHtml runs and &nbsp; is removed afterwards;
            // getAnalyzeText must not return null here.
            String noHtmlTextExplain = HtmlRegexpUtil.filterHtml(question.getAnalyzeText().replace("<br />","\n")).replace("&nbsp;","");
            int typeCode = question.getTypeCode();
            //    - 判定是否正确
            if (typeCode == 2) {
                int selectByUserNum = 0;//用户选择进行求和得到的数值
                int confirmResultNum = 0;//正确选择进行求和得到的数值
                if (!TextUtils.isEmpty(selectByUser)) {
                    char[] selectByUserArr = selectByUser.toCharArray();
                    for (int i = 0; i < selectByUserArr.length; i++) {
                        selectByUserNum += selectByUserArr[i];
                    }
                }
                if (!TextUtils.isEmpty(confirmResult)) {
                    char[] confirmResultArr = confirmResult.toCharArray();
                    for (int i = 0; i < confirmResultArr.length; i++) {
                        if (' ' != confirmResultArr[i]) {
                            confirmResultNum += confirmResultArr[i];
                        }
                    }
                }
                if (MCQConfirm(confirmResult, selectByUser)) {
                    seeSolutionResultTieleTv.setBackgroundColor(resources.getColor(R.color.kjb_exe_green_l));
                    seeSolutionMyResultTextTv.setTextColor(resources.getColor(R.color.kjb_exe_green_l));
                    seeSolutionMyResultTv.setTextColor(resources.getColor(R.color.kjb_exe_green_l));
                } else {
                    seeSolutionResultTieleTv.setBackgroundColor(resources.getColor(R.color.kjb_lib_red_l));
                    seeSolutionMyResultTextTv.setTextColor(resources.getColor(R.color.kjb_lib_red_l));
                    seeSolutionMyResultTv.setTextColor(resources.getColor(R.color.kjb_lib_red_l));
                }

            } else if (typeCode == 1) {
                // Single choice counts only when both answers are non-empty and equal after
                // trimming, so " B" matches "B".
                if (!TextUtils.isEmpty(confirmResult) && !TextUtils.isEmpty(selectByUser) && confirmResult.trim().equals(selectByUser.trim())) {
                    seeSolutionResultTieleTv.setBackgroundColor(resources.getColor(R.color.kjb_exe_green_l));
                    seeSolutionMyResultTextTv.setTextColor(resources.getColor(R.color.kjb_exe_green_l));
                    seeSolutionMyResultTv.setTextColor(resources.getColor(R.color.kjb_exe_green_l));
                } else {
                    seeSolutionResultTieleTv.setBackgroundColor(resources.getColor(R.color.kjb_lib_red_l));
                    seeSolutionMyResultTextTv.setTextColor(resources.getColor(R.color.kjb_lib_red_l));
                    seeSolutionMyResultTv.setTextColor(resources.getColor(R.color.kjb_lib_red_l));
                }
            } else if (typeCode == 3) {
                // The user's pick is a letter, while the correct answer is compared against the
                // true or false text itself, so A or B is first turned into that text; any other
                // pick stays wrong.
                boolean flag = false;
                if ("A".equals(selectByUser)) {
                    flag = (context.getString(R.string.kjb_exe_ture_text).equals(confirmResult));
                } else if ("B".equals(selectByUser)) {
                    flag = (context.getString(R.string.kjb_exe_false_text).equals(confirmResult));
                }
                if (flag) {
                    seeSolutionResultTieleTv.setBackgroundColor(resources.getColor(R.color.kjb_exe_green_l));
                    seeSolutionMyResultTextTv.setTextColor(resources.getColor(R.color.kjb_exe_green_l));
                    seeSolutionMyResultTv.setTextColor(resources.getColor(R.color.kjb_exe_green_l));
                } else {
                    seeSolutionResultTieleTv.setBackgroundColor(resources.getColor(R.color.kjb_lib_red_l));
                    seeSolutionMyResultTextTv.setTextColor(resources.getColor(R.color.kjb_lib_red_l));
                    seeSolutionMyResultTv.setTextColor(resources.getColor(R.color.kjb_lib_red_l));
                }
            }

            //    - 展示结果、解析、解析中的音频
            if (!TextUtils.isEmpty(selectByUser)) {
                if (typeCode == 3) {
                    if ("A".equals(selectByUser)) {
                        seeSolutionMyResultTv.setText(context.getString(R.string.kjb_exe_ture_text));
                    } else if ("B".equals(selectByUser)) {
                        seeSolutionMyResultTv.setText(context.getString(R.string.kjb_exe_false_text));
                    }
                } else if (typeCode == 1) {
                    seeSolutionMyResultTv.setText(selectByUser);
                } else if (typeCode == 2) {
                    seeSolutionMyResultTv.setText(KJBUtils.sortCharByStr(selectByUser.toCharArray()));
                }

            } else {
                seeSolutionMyResultTv.setText(" ");
            }

            // Both branches set the same text, so the stored correct answer is shown whether or
            // not it is empty.
            if (!TextUtils.isEmpty(confirmResult)) {
                seeSolutionConfirmResultTv.setText(confirmResult);
            } else {
                seeSolutionConfirmResultTv.setText(confirmResult);
            }
            // - 我们应该考虑要用不要显示语音的item区域和文字解析区域
            if (!TextUtils.isEmpty(voiceUrl)) {
                seeSolutionVoiceTv.setVisibility(View.VISIBLE);
                seeSolutionVoiceRl.setVisibility(View.VISIBLE);
            } else {
                seeSolutionVoiceTv.setVisibility(View.GONE);
                seeSolutionVoiceRl.setVisibility(View.GONE);
            }

            // With no text explanation, both its title and body are hidden; otherwise their
            // visibility is left as the layout sets it.
            if (!TextUtils.isEmpty(noHtmlTextExplain)) {
                seeSolutionTextExplanTv.setText(noHtmlTextExplain);
            } else {
                seeSolutionTextExplanTv.setVisibility(View.GONE);
                seeSolutionTextExplanTitleTv.setVisibility(View.GONE);
            }

        }

    }


//************************************   UI/Layout End


//************************************   专用Method Start

    /**
     * 处理多媒体播放操作
     */
    private void midiaPlayerOpr() {
        // Starts the speaker animation, then either builds a fresh player and prepares it
        // asynchronously, or, when playState is already true, stops the current one along with the
        // animation. The drawable is set first because the cast below reads the current drawable.
        seeSolutionNewImgAni.setImageResource(R.drawable.kjb_exe_voice1);
        anim = (AnimationDrawable) seeSolutionNewImgAni.getDrawable();
        anim.start();
        //播放动画  // 1、这是首次进来的播放，创建MEDIA
        if (!playState) {
            if (MEDIA != null) {
                MEDIA.release();
            }
            MEDIA = new MediaPlayer();
            try {
                // A local file path on the question takes priority; otherwise the URI comes from
                // HttpAsyncUtil.getCurrentFilepath for the voice URL.
                if (!TextUtils.isEmpty(question.getAnalyzeVideoLocalAddress())) {
                    File file = new File(question.getAnalyzeVideoLocalAddress());
                    MEDIA.setDataSource(file.getAbsolutePath());
                } else {
                    MEDIA.setDataSource(context, Uri.parse(HttpAsyncUtil.getCurrentFilepath(context, question.getAnalyzeVoiceUrl(), "")));
                }
                // Preparing asynchronously keeps the main thread free; playback starts only in
                // onPrepared, which also sets playState.
                MEDIA.prepareAsync();
                MEDIA.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        MEDIA.start();
                        playState = true;
                    }
                });
                // On completion the flag is cleared and the animation stopped; the player itself
                // is kept until pauseMedia or onDestroy releases it.
                MEDIA.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (playState) {
                            playState = false;
                            anim.stop();
                        }
                    }
                });
                // Returning false leaves the error unhandled, and by the MediaPlayer contract the
                // completion listener then runs.
                MEDIA.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                // Any failure while setting the source or preparing goes through pauseMedia, which
                // stops a running animation and releases the half-built player.
                e.printStackTrace();
                pauseMedia();
            } catch (SecurityException e) {
                e.printStackTrace();
                pauseMedia();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                pauseMedia();
            } catch (IOException e) {
                e.printStackTrace();
                pauseMedia();
            }
        } else {  //不是首次进入，这是后面的进入，不用重新new一个播放器，但是要处理完整播放后进入的情况
            // Reached while playState is still true: a playing player is stopped, the flag is
            // cleared either way and the animation stops, so the next click builds a new player.
            if (MEDIA != null && MEDIA.isPlaying()) {
                MEDIA.stop();
                playState = false;
            } else {
                playState = false;
            }
            if (anim != null) {
                anim.stop();
            }

        }

    }

    /**
     * 将相应的选项,用数字来表示 ABCD对应-》0123
     */
    private int formatSelectAnswerToNum(String selectAnswer) {
        // Maps one letter to a row index, A=0 through D=3; anything else, including multi-letter
        // strings such as AB and empty ones, gives -1, which matches no row.
        int num = -1;
        if (!TextUtils.isEmpty(selectAnswer) && selectAnswer.length() == 1) {
            if ("A".equals(selectAnswer)) {
                num = 0;
            } else if ("B".equals(selectAnswer)) {
                num = 1;
            } else if ("C".equals(selectAnswer)) {
                num = 2;
            } else if ("D".equals(selectAnswer)) {
                num = 3;
            }
        }
        return num;
    }

    /**
     * 多选题 这边用户选择的答案用 ABCD及其组合形式给出的  转化成对应的HashSet
     */
    private HashSet<Integer> formatSelectAnswerToSet(String selectAnswer) {
        // Each A to D character adds its row index and other characters are skipped; repeats
        // collapse, so ACA gives {0, 2}. The argument must not be null.
        HashSet<Integer> hashSet = new HashSet<>();
        char[] selectArr = selectAnswer.toCharArray();
        for (int i = 0; i < selectArr.length; i++) {
            char currSele = selectArr[i];
            if ('A' == currSele) {
                hashSet.add(0);
            } else if ('B' == currSele) {
                hashSet.add(1);
            } else if ('C' == currSele) {
                hashSet.add(2);
            } else if ('D' == currSele) {
                hashSet.add(3);
            }
        }
        return hashSet;
    }

    /**
     * 创建加载弹窗  loading
     */
    private void openLoadingPop() {
        // Builds a full-screen popup that is focusable and outside-touchable; this method does not
        // show it.
        View view = LayoutInflater.from(context).inflate(R.layout.kjb_exe_pop_vice_loading, null);
        loadingPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingPop.setFocusable(true);
        loadingPop.setOutsideTouchable(true);
    }

    /**
     * 关闭加载弹窗  loading
     */
    private void closeLoadingPop() {
        // Dismisses the popup only when it exists and is showing, so a call before openLoadingPop
        // does nothing.
        if (loadingPop != null && loadingPop.isShowing()) {
            loadingPop.dismiss();
        }
    }

    /**
     * 定时器：作用---每隔一段时间通过handler的sendEmptyMessage方法发送一个主线程的消息
     */
    private void initAnswerTimer() {
        // The handler is created before scheduling because the task first runs at once (delay 0)
        // on the Timer's thread and must find it set; after that it repeats every 2000 ms.
        handler = new MyHandler();
        TimerTask timerTas = new TimerTask() {
            @Override
            public void run() {
                // Message 1 is passed from the Timer thread to the handler's thread.
                handler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(timerTas, 0, 2000);
    }

    /**
     * 多选题正确与否判定
     */
    private boolean MCQConfirm(String rightAnswer, String selectAnswer) {
        // Correct only if both answers are non-empty, the user's string is as long as the right
        // answer with spaces removed, and each user letter occurs in that right answer. Example:
        // right "A C D" becomes "ACD"; "DCA" counts 3 of 3 and passes, "AB" fails on length, and
        // "ACB" counts 2 and fails.
        String rightAnswerCastBlank = KJBUtils.replaceSpaceCharacter(rightAnswer);  //去掉空格后的正确答案
        boolean confirm = false;
        if (!TextUtils.isEmpty(selectAnswer) && !TextUtils.isEmpty(rightAnswerCastBlank)) {
            if (selectAnswer.length() == rightAnswerCastBlank.length()) {
                int comfirmNum = 0;//等于选中个数的时候说明是正确的
                char[] selectByUserArr = selectAnswer.toCharArray();
                for (int i = 0; i < selectByUserArr.length; i++) {
                    char selectChar = selectByUserArr[i];
                    String selectStr = String.valueOf(selectChar);
                    if (rightAnswerCastBlank.contains(selectStr)) {
                        comfirmNum++;
                    }
                }
                if (comfirmNum == rightAnswerCastBlank.length()) { //说明用户选择的个数以及对应要选的答案个数完成相同的话则回答正确，否则回答错误
                    confirm = true;
                }

            }
        }
        return confirm;
    }

    /**
     * 暂停媒体
     */
    public void pauseMedia() {
        // The animation stop and the switch to the kjb_exe_play3 icon happen only while the
        // animation is running.
        if (anim != null && anim.isRunning()) {
            anim.stop();
            seeSolutionNewImgAni.setImageResource(R.drawable.kjb_exe_play3);
        }
        // The player is released whenever one exists, and MEDIA is set to null so a later
        // click builds a new one.
        if (MEDIA != null) {
            if (MEDIA.isPlaying()) {
                MEDIA.stop();
            }
            MEDIA.release();
            MEDIA = null;
            playState = false;
        }
    }



//************************************   专用Method end

//************************************  handler：music   内部类 start

    class MyHandler extends Handler {

        /**
         * The no-argument constructor binds to the current thread's Looper; the other one takes a
         * Looper explicitly.
         */
        MyHandler() {
            super();
        }

        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the one the timer task sends.
            if (msg.what == 1) {
            }
        }
    }
    //************************************  handler：music   内部类 end

    private class AnswerOptionAdapter extends BaseAdapter {
        /**
         * Option texts in row order, as built by initLvAdapter.
         */
        private List<String> options;
        private Context context;
        /**
         * The user's stored selection: one letter for codes 1 and 3, one or more letters for code
         * 2.
         */
        private String selectAnsewer;

        public AnswerOptionAdapter(List<String> options, Context context, String selectAnsewer) {
            this.options = options;
            this.context = context;
            this.selectAnsewer = selectAnsewer;
        }

        public AnswerOptionAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // Row count equals the option list size: up to four, or two for code 3.
            return options.size();
        }

        @Override
        public Object getItem(int i) {
            return options.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Each call resets the icon to the unselected drawable for its type before marking the
         * selected row, so a recycled row never keeps an old mark.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // For a recycled row the holder is replaced by the one in the view's tag; the new one
            // made here is kept only when a row is inflated.
            AnswerOptionAdapter.ViewHolder viewHolder = new AnswerOptionAdapter.ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.kjb_exe_item_lv_answer_option, null);
                viewHolder.optionTypeIv = (ImageView) view.findViewById(R.id.answer_fg_optios_iv);
                viewHolder.optionDescTv = (TextView) view.findViewById(R.id.answer_fg_optios_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (AnswerOptionAdapter.ViewHolder) view.getTag();
            }
            // Reads the fragment's current question, so the adapter can only be used after
            // initOpration assigns it.
            int typeCode = question.getTypeCode();
            if (typeCode == 2) {
                viewHolder.optionTypeIv.setImageResource(R.drawable.kjb_exe_answer_option_c1);
            } else if (typeCode == 1 || typeCode == 3) {
                viewHolder.optionTypeIv.setImageResource(R.drawable.kjb_exe_answer_option_s1);
            }
            //这边用户选择的答案用 ABCD再组合成对应的HashSet
            if (typeCode == 2) {
                // Each row checks the whole selection set; for example, "BD" marks rows 1 and 3
                // with kjb_exe_answer_option_c2.
                if (!TextUtils.isEmpty(selectAnsewer)) {
                    HashSet<Integer> optionClickPositions = formatSelectAnswerToSet(selectAnsewer);
                    Iterator<Integer> iterator = optionClickPositions.iterator();
                    while (iterator.hasNext()) {
                        Integer optionClickPos = iterator.next();
                        if (i == optionClickPos) {
                            viewHolder.optionTypeIv.setImageResource(R.drawable.kjb_exe_answer_option_c2);
                        }
                    }
                }

            } else if (typeCode == 1 || typeCode == 3) {
                viewHolder.optionTypeIv.setImageResource(R.drawable.kjb_exe_answer_option_s1);
                // A single letter maps to one row; a selection of more than one letter maps to -1
                // and marks nothing.
                if (!TextUtils.isEmpty(selectAnsewer)) {
                    int optionClickPos = formatSelectAnswerToNum(selectAnsewer);
                    if (i == optionClickPos) {
                        viewHolder.optionTypeIv.setImageResource(R.drawable.kjb_exe_answer_option_s2);
                    }
                }

            }
            // Codes 1 and 2 prefix rows 0 to 3 with A to D by position; code 3 rows show the true
            // or false text alone.
            if (typeCode == 1 || typeCode == 2) {
                switch (i) {
                    case 0:
                        viewHolder.optionDescTv.setText("A  " + options.get(i));
                        break;
                    case 1:
                        viewHolder.optionDescTv.setText("B  " + options.get(i));
                        break;
                    case 2:
                        viewHolder.optionDescTv.setText("C  " + options.get(i));
                        break;
                    case 3:
                        viewHolder.optionDescTv.setText("D  " + options.get(i));
                        break;
                }

            } else {
                viewHolder.optionDescTv.setText(options.get(i));
            }
            return view;
        }

        /**
         * Kept in the row's tag so that findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            ImageView optionTypeIv;
            TextView optionDescTv;
        }
    }

    /**
     * Handles only the voice area: a tap while the player is playing is ignored; otherwise a toast
     * shows and midiaPlayerOpr starts playback.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int clicId = view.getId();
            if (clicId == R.id.see_solution_voice_rl) {
                if (MEDIA == null || !MEDIA.isPlaying()) {
                    Toast.makeText(context, context.getString(R.string.kjb_exe_voice_playing), Toast.LENGTH_LONG).show();
                    midiaPlayerOpr();
                }
            }
        }
    };

}
