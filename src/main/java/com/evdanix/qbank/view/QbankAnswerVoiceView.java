/*
 * One MediaPlayer per view, created lazily by resumePlay and kept in player until stopPlay
 * releases it; prepared keeps start() back until the asynchronous preparation ends. Progress moves
 * to and from the bound question: the prepared listener seeks to its currentProgress, pausePlay
 * stores the position back, and completion resets it to 0. Binding a new question only updates the
 * label and leaves any existing player as it is.
 */
package com.evdanix.qbank.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdanix.qbank.bean.answer.TitleEntity;

import java.io.IOException;

/**
 * The audio of a question's stem (desAudio): a tap plays or pauses it. How far it was played is
 * kept in the question (currentProgress, in thousandths), so it goes on from there when resumed.
 */
public class QbankAnswerVoiceView extends TextView {

    private TitleEntity title;
    private MediaPlayer player;
    private boolean prepared;

    public QbankAnswerVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Chooses by the player's actual state, so a paused player, or no player yet, leads to
        // resumePlay.
        setOnClickListener(v -> {
            if (player != null && player.isPlaying()) {
                pausePlay(title.desAudio);
            } else {
                resumePlay();
            }
        });
    }

    public void bind(TitleEntity title, int paperType, int answerStatus) {
        this.title = title;
        show(false);
    }

    public void bindTitle(TitleEntity title, int paperType, int answerStatus) {
        bind(title, paperType, answerStatus);
    }

    private void show(boolean playing) {
        // currentProgress is in thousandths, so dividing by 10 gives the percent shown: 375 shows
        // 37%.
        setText((playing ? "暂停" : "播放") + "音频  " + (title == null ? 0 : title.currentProgress / 10) + "%");
    }

    /** Plays the audio from where it was left. */
    public void resumePlay() {
        if (title == null || title.desAudio == null) {
            return;
        }
        if (player != null) {
            // Still preparing: the prepared listener will start playback, so a tap now does
            // nothing.
            if (!prepared) {
                return;
            }
            player.start();
            show(true);
            return;
        }
        MediaPlayer media = new MediaPlayer();
        try {
            media.setDataSource(title.desAudio);
        } catch (IOException e) {
            // A bad source leaves player null, so the next tap tries again from the start.
            media.release();
            return;
        }
        player = media;
        prepared = false;
        media.setOnPreparedListener(mp -> {
            prepared = true;
            // Converts per mille to milliseconds, done in long so the product cannot overflow: 250
            // of a 200000 ms track seeks to 50000.
            mp.seekTo((int) ((long) title.currentProgress * mp.getDuration() / 1000));
            mp.start();
            show(true);
        });
        media.setOnCompletionListener(mp -> {
            // Resets so the next play starts from the beginning; stopPlay drops the player, so
            // that play prepares a new one.
            title.currentProgress = 0;
            stopPlay();
        });
        media.prepareAsync();
    }

    public void resume() {
        resumePlay();
    }

    /** Pauses the audio if it is this one, keeping how far it was played. */
    public void pausePlay(String audio) {
        if (player != null && title != null && audio != null && audio.equals(title.desAudio)) {
            keepProgress();
            player.pause();
            show(false);
        }
    }

    private void keepProgress() {
        // With no positive duration, the stored progress is left unchanged.
        if (player.getDuration() > 0) {
            // 1000 × position / duration: 30000 of 120000 ms stores 250.
            title.currentProgress = (int) (1000L * player.getCurrentPosition() / player.getDuration());
        }
    }

    public void stopAudio(String audio) {
        if (title != null && audio != null && audio.equals(title.desAudio)) {
            stopPlay();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
        show(false);
    }
}
