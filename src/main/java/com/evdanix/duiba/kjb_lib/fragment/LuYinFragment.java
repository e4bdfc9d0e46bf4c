/*
 * Records a voice clip while the user holds a button, then lets them play it back or discard it.
 * Pressing starts MyRecorder writing an .aac file and a background thread that ticks every 200 ms,
 * adding to recodeTime and posting messages to recordingHandler, which updates the level dialog
 * and stops at the time cap. Releasing, cancelling or dragging up calls VoiceStop, which keeps
 * clips of at least one second, switches to the playback panel and reports the LuYin to the
 * LuYinListener. Playback uses a MediaPlayer and a one-second Timer that counts the shown seconds
 * down through serverHandler.
 */
package com.evdanix.duiba.kjb_lib.fragment;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.entity.LuYin;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.MyRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LuYinFragment extends BaseFragmentObject implements View.OnClickListener {
    private MyRecorder recorder;
    /**
     * In seconds, the same unit as recodeTime; setting it to 0 turns off the cap in the timing
     * loop.
     */
    private int MAX_TIME = 120;// 语音最长录制时间
    private int MIX_TIME = 1;// 语音最短录制时间
    private Button recordBt;
    private Dialog dialog;
    private int RECORD_NO = 0; // 不在录音
    private int RECORD_ING = 1; // 正在录音
    private int RECODE_ED = 2; // 完成录音
    /**
     * Read by the timing thread as its loop condition and written on the main thread to stop it.
     */
    private int RECODE_STATE = 0; // 录音的状态
    private float recodeTime = 0.0f; // 录音的时间
    private double voiceValue = 0.0; // 麦克风获取的音量大小
    private ImageButton dialogImage;
    private TextView dialogTv;
    private Thread timeThread;
    private View view;
    private LinearLayout voiceLl;
    private LinearLayout voicePlayLl,btRepeat;
    private TextView voiceTimeTx;
    private TextView playBt;
    /**
     * Length of the current clip in whole seconds, shown when playback is idle and used to seed
     * the countdown.
     */
    private int voiceTime;
    private boolean playState = false;
    private MediaPlayer media;
    /**
     * Seconds left during playback, decremented by the Timer thread and shown through
     * serverHandler.
     */
    private int timerVoiceTime;
    private Timer playVoiceTimer;
    private LuYin luYin;
    private LuYinListener luYinListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kjb_lib_fragment_luyin, container, false);
        initView();
        initOpration();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (media != null && media.isPlaying()) {
            media.stop();
            playBt.setBackgroundResource(R.drawable.kjb_lib_speek_play);
            voiceTimeTx.setText(voiceTime + "″");
            cancelPlayVoiceTimer();
            playState = false;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && media != null && media.isPlaying()) {
            media.stop();
            playBt.setBackgroundResource(R.drawable.kjb_lib_speek_play);
            voiceTimeTx.setText(voiceTime + "″");
            cancelPlayVoiceTimer();
            playState = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback and its countdown are torn down before any recording in progress is ended.
        releseMedia();
        cancelPlayVoiceTimer();
        boolean recording = RECODE_STATE == RECORD_ING;
        // Any value other than RECORD_ING ends the timing thread's loop, so a recording in
        // progress stops counting before its recorder is stopped and released.
        RECODE_STATE = -1;
        if (recording) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (recorder != null) {
                recorder.stop();
            }
        }
    }

    private void initView() {
        voiceLl = (LinearLayout) view.findViewById(R.id.voice_ll);
        recordBt = (Button) view.findViewById(R.id.bt_recorder);
        voicePlayLl = (LinearLayout) view.findViewById(R.id.voice_play_ll);
        playBt = (TextView) view.findViewById(R.id.bt_play);
        voiceTimeTx = (TextView) view.findViewById(R.id.voice_time_tx);
        btRepeat = (LinearLayout) view.findViewById(R.id.bt_repeat_layout);
    }

    private void initOpration() {
        playBt.setOnClickListener(this);
        btRepeat.setOnClickListener(this);
        recordBt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下说话
                        VoiceStart();
                        break;
                    case MotionEvent.ACTION_UP: // 松开结束说话
                    case MotionEvent.ACTION_CANCEL:
                        VoiceStop();
                        break;
                    case MotionEvent.ACTION_MOVE: // 向上拖出按钮则结束
                        // getY is relative to the button's top, so this fires once the finger is
                        // dragged more than 100 px above the button.
                        if (event.getY() < -100.0f) {

                            VoiceStop();
                        }
                        break;
                }
                // Returning false lets the Button's own touch handling run, which keeps later
                // events of the gesture coming to this listener.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.bt_play) {
            playVedio();
        } else if (clickId == R.id.bt_repeat_layout) {
            ClickRepeatBt();
        }
    }

    public void ClickRepeatBt() {
        recordBt.setBackgroundResource(R.drawable.kjb_lib_speek_v_a);
        playBt.setBackgroundResource(R.drawable.kjb_lib_speek_play);
        // Discards the current clip: stops any playback, clears luYin so play taps do nothing, and
        // tells the listener that no clip is held.
        cancelPlayVoiceTimer();
        voiceTimeTx.setText("0″");
        if (media != null && media.isPlaying()) {
            media.stop();
        }
        playState = false;
        voicePlayLl.setVisibility(View.GONE);
        voiceLl.setVisibility(View.VISIBLE);
        luYin = null;
        if (luYinListener != null) {
            luYinListener.luYinListenrt(false, null);
        }
    }

    private void VoiceStart() {
        // A press while already recording ends that recording instead of starting another.
        if (RECODE_STATE != RECORD_ING) {
            recordBt.setBackgroundResource(R.drawable.kjb_lib_speekt_v_a);
            // 获取文件路径
            luYin = new LuYin();
            // A timestamp file name gives each recording its own file in the voice folder.
            String luYinSavePath = FileUtil.SAVE_VOICE_PATH_OtherApp(context) + System.currentTimeMillis() + ".aac";
            luYin.setLuYinSavePath(luYinSavePath);
            recorder = new MyRecorder(luYinSavePath, context);
            // The state must be set before the timing thread starts, or its loop condition would
            // be false at once and it would exit.
            RECODE_STATE = RECORD_ING;
            showVoiceDialog();// 显示录音对话框
            recorder.start();// 录音
            myThread();// 录音计时
        } else {
            VoiceStop();
        }
    }

    private void VoiceStop() {
        // Ignored unless recording, so an up event after the time cap or the drag-out stop does
        // nothing a second time.
        if (RECODE_STATE == RECORD_ING) {
            recordBt.setBackgroundResource(R.drawable.kjb_lib_speek_v_a);
            RECODE_STATE = RECODE_ED;// 完成录音
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (recorder != null) {
                recorder.stop();
            }
            voiceValue = 0.0;
            // Clips shorter than MIX_TIME leave the record panel showing and are not reported to
            // the listener.
            if (recodeTime < MIX_TIME) {
                Toast.makeText(context, context.getString(R.string.kjb_lib_text_time_short_record), Toast.LENGTH_SHORT).show();
            } else {
                if (recodeTime >= MAX_TIME) {
                    Toast.makeText(context, getString(R.string.kjb_lib_text_time_max_two_minute), Toast.LENGTH_SHORT).show();
                }
                voicePlayLl.setVisibility(View.VISIBLE);
                voiceLl.setVisibility(View.GONE);
                // Truncates to whole seconds, so 3.4 s of recording becomes a 3-second clip.
                voiceTime = (int) recodeTime;
                voiceTimeTx.setText(String.valueOf(voiceTime) + "″");
                luYin.setLuYinDurationn(voiceTime);
                if (luYinListener != null){
                    luYinListener.luYinListenrt(true, luYin);
                }
            }
        }
    }

    private void myThread() {
        timeThread = new Thread(ImageThread);
        timeThread.start();
    }

    private void showVoiceDialog() {
        dialog = new Dialog(activity, R.style.kjb_lib_DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.kjb_lib_talk_layout);
        dialogImage = (ImageButton) dialog.findViewById(R.id.talk_log);
        dialogTv = (TextView) dialog.findViewById(R.id.talk_tv);
        dialog.show();
    }

    private Runnable ImageThread = new Runnable() {
        @Override
        public void run() {
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING){
                // At the cap this branch skips the sleep and keeps posting message 16 until the
                // handler's VoiceStop changes the state.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    recordingHandler.sendEmptyMessage(16);
                } else {
                    try {
                        Thread.sleep(200);
                        // Counts sleep time rather than reading a clock, so recodeTime rises in
                        // 0.2 s steps.
                        recodeTime += 0.2;
                        // Rechecked after the sleep because the main thread may have stopped the
                        // recorder meanwhile.
                        if (RECODE_STATE == RECORD_ING) {
                            voiceValue = recorder.getAmplitude();
                            recordingHandler.sendEmptyMessage(17);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Built with the Looper of the thread that creates the fragment, so messages from the timing
     * thread are handled on that thread, where the views can be updated.
     */
    private Handler recordingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    if (recodeTime < 1.0) {
                        VoiceStop();
                    } else if (recodeTime >= MAX_TIME) {
                        VoiceStop();
                    }
                    break;
                case 17:
                    // Shows elapsed whole seconds, e.g. 7.6 s shows 7S.
                    dialogTv.setText((int) recodeTime + "S");
                    setDialogImage();
                    break;
            }
        }
    };

    private void setDialogImage() {

        // Amplitudes below 200 hide the icon; higher values pick one of seven level images by
        // band.
        if (voiceValue < 200.0) {
            dialogImage.setVisibility(View.INVISIBLE);
        } else {
            dialogImage.setVisibility(View.VISIBLE);
        }

        // Values exactly on a boundary such as 1600, or at 28000 and above, match no band and
        // leave the previous image showing.
        if (voiceValue > 200.0 && voiceValue < 1600) {
            dialogImage.setImageResource(R.drawable.kjb_lib_voipic1_v_1);
        } else if (voiceValue > 1600.0 && voiceValue < 3200) {
            dialogImage.setImageResource(R.drawable.kjb_lib_voipic2_v_1);
        } else if (voiceValue > 3200.0 && voiceValue < 7000) {
            dialogImage.setImageResource(R.drawable.kjb_lib_voipic3_v_1);
        } else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
            dialogImage.setImageResource(R.drawable.kjb_lib_voipic4_v_1);
        } else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
            dialogImage.setImageResource(R.drawable.kjb_lib_voipic5_v_1);
        } else if (voiceValue > 14000.0 && voiceValue < 20000.0) {
            dialogImage.setImageResource(R.drawable.kjb_lib_voipic6_v_1);
        } else if (voiceValue > 20000.0 && voiceValue < 28000.0) {
            dialogImage.setImageResource(R.drawable.kjb_lib_voipic7_v_1);
        }
    }

    private Handler serverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Integer currentPlayTime;
            switch (msg.what) {
                case 2222:
                    currentPlayTime = (Integer) msg.obj;
                    // When the countdown reaches 0 the label is left as is; the completion
                    // listener then puts the full duration back.
                    if (currentPlayTime != 0) {
                        voiceTimeTx.setText(currentPlayTime + "″");
                    }
                    break;
            }
        }
    };


    private void playVedio() {
        if (luYin != null) {
            // Not playing: starts a fresh player; playing: stops it and restores the idle label.
            if (!playState) {
                playBt.setBackgroundResource(R.drawable.kjb_lib_speek_stop);
                // Frees any earlier player before creating a new one for this play.
                releseMedia();
                media = new MediaPlayer();
                media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                File file = new File(luYin.getLuYinSavePath());
                try {
                    media.setDataSource(file.getAbsolutePath());
                    media.prepareAsync();
                    media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            // A daemon Timer so its thread does not keep the process alive; the
                            // first tick comes one second after playback starts.
                            playVoiceTimer = new Timer(true);
                            // For a 5-second clip the label shows 4, 3, 2, 1 at each second, and
                            // the tick that reaches 0 is not shown.
                            timerVoiceTime = voiceTime;
                            TimerTask timerTaskVoice = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = Message.obtain();
                                    message.what = 2222;
                                    if (timerVoiceTime > 0) {
                                        timerVoiceTime--;
                                    }
                                    message.obj = timerVoiceTime;
                                    serverHandler.sendMessage(message);
                                }
                            };
                            playVoiceTimer.schedule(timerTaskVoice, 1000, 1000);
                            // playState turns true only once preparation finishes and sound has
                            // started.
                            playState = true;
                        }
                    });
                    media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            cancelPlayVoiceTimer();
                            if (media != null) {
                                if (playState) {
                                    playState = false;
                                }
                                playBt.setBackgroundResource(R.drawable.kjb_lib_speek_play);
                                voiceTimeTx.setText(voiceTime + "″");
                            }
                        }
                    });
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    releseMedia();
                    playBt.setBackgroundResource(R.drawable.kjb_lib_speek_play);
                }
            } else {
                if (media != null && media.isPlaying()) {
                    media.stop();
                    cancelPlayVoiceTimer();
                    playBt.setBackgroundResource(R.drawable.kjb_lib_speek_play);
                    voiceTimeTx.setText(voiceTime + "″");
                }
                playState = false;
            }
        }
    }

    public void setLuYinListener(LuYinListener luYinListener) {
        this.luYinListener = luYinListener;
    }

    public LuYin getLuYin() {
        return luYin;
    }


    /**
     * Restores a saved clip into the playback panel, or with null returns to the record panel;
     * either way the listener hears the outcome.
     */
    public void setLuYin(LuYin luYin) {
        this.luYin = luYin;
        if (luYin == null) {
            voicePlayLl.setVisibility(View.GONE);
            voiceLl.setVisibility(View.VISIBLE);
            voiceTime=0;
            if (luYinListener != null) {
                luYinListener.luYinListenrt(false, null);
            }
        } else {
            voicePlayLl.setVisibility(View.VISIBLE);
            voiceLl.setVisibility(View.GONE);
            voiceTime = luYin.getLuYinDurationn();
            if (luYinListener != null) {
                luYinListener.luYinListenrt(true, luYin);
            }
        }
        // Marks recording as finished so the next press on the record button starts a new
        // recording.
        RECODE_STATE = RECODE_ED;
        voiceTimeTx.setText(String.valueOf(voiceTime) + "″");
    }

    private void cancelPlayVoiceTimer() {
        if (playVoiceTimer != null) {
            // A cancelled Timer cannot be reused, so the field is cleared and playVedio creates a
            // new one each time.
            playVoiceTimer.cancel();
            playVoiceTimer = null;
        }
    }

    private void releseMedia() {
        // Stops and releases the player and clears the field, so later isPlaying checks skip it.
        if (media != null) {
            if (media.isPlaying()) {
                media.stop();
            }
            media.release();
            media = null;
        }
    }

    public interface LuYinListener {
        void luYinListenrt(boolean isSuccess, LuYin luYin);
    }
}
