/*
 * The bound TitleEntity ties binding and playback together. bindAnalysis stores it and sets the
 * bar from its currentProgress. togglePlay and the bar's release both read its desAudio, and the
 * player's progress callback writes progress back into it. The player is the single
 * VideoPlayerManager instance, so isPlayingUrl decides whether this view's audio is the one
 * playing.
 */
package com.evdanix.qbank.videoanswer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.evdanix.qbank.R
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.utils.VideoPlayerManager

/**
 * The analysis under a video answer's question (QbankVideoTitleFragment): the right answer and the
 * user's, and, when the question has an audio analysis (desAudio), its player on the shared
 * VideoPlayerManager: play and pause, the progress bar (dragging it seeks) and the time played.
 * How far it was played is kept in the question (currentProgress, per mille).
 */
class QbankVideoAnalyzeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val answerView: TextView
    private val userAnswerView: TextView
    private val audioLayout: View
    private val playView: TextView
    private val progressBar: SeekBar
    private val timeView: TextView
    /**
     * Null until bindAnalysis; both the play tap and the bar's release return early while it or
     * its desAudio is null.
     */
    private var titleEntity: TitleEntity? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.qbank_video_analyze_view, this, true)
        answerView = findViewById(R.id.qbank_vanalyze_tv_answer)
        userAnswerView = findViewById(R.id.qbank_vanalyze_tv_user_answer)
        audioLayout = findViewById(R.id.qbank_vanalyze_ll_audio)
        playView = findViewById(R.id.qbank_vanalyze_tv_play)
        progressBar = findViewById(R.id.qbank_vanalyze_sb_progress)
        timeView = findViewById(R.id.qbank_vanalyze_tv_time)
        playView.setOnClickListener { togglePlay() }
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Acts only when the drag ends. While this audio is playing, the player jumps to the
            // bar's per-mille position (500 is halfway); otherwise the value is only stored on the
            // question.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val url = titleEntity?.desAudio ?: return
                val player = VideoPlayerManager.getInstance()
                if (player.isPlayingUrl(url)) player.seekToPermille(seekBar.progress)
                else titleEntity?.currentProgress = seekBar.progress
            }
        })
    }

    fun bindAnalysis(titleEntity: TitleEntity, mode: Int) {
        this.titleEntity = titleEntity
        // A null answer list shows an empty right answer; letters are joined with no separator, so
        // A and C show as "AC".
        answerView.text = "正确答案：" + TextUtils.join("", titleEntity.answers ?: emptyList<String>())
        val picked = titleEntity.userAnswers
        userAnswerView.text = "你的答案：" + if (picked.isNullOrEmpty()) "未作答" else TextUtils.join("", picked)
        // Without audio the player row is hidden, and the bar and button keep whatever they last
        // showed.
        if (TextUtils.isEmpty(titleEntity.desAudio)) {
            audioLayout.visibility = View.GONE
            return
        }
        audioLayout.visibility = View.VISIBLE
        progressBar.progress = titleEntity.currentProgress
        // The button follows the shared player, so it shows 暂停 whenever the player is already on
        // this URL, whoever started it.
        showPlaying(VideoPlayerManager.getInstance().isPlayingUrl(titleEntity.desAudio))
    }

    /**
     * Pauses when the shared player is on this URL; otherwise it starts the URL with four
     * callbacks. The second shows 加载中 while loading is reported, and the last two both set the
     * button back to 播放.
     */
    private fun togglePlay() {
        val url = titleEntity?.desAudio ?: return
        val player = VideoPlayerManager.getInstance()
        if (player.isPlayingUrl(url)) {
            player.pause()
            showPlaying(false)
            return
        }
        player.play(url, { progress, position ->
            progressBar.progress = progress
            titleEntity?.currentProgress = progress
            // Reads position as seconds: 125 shows "02:05".
            timeView.text = String.format("%02d:%02d", position / 60, position % 60)
        }, { _, loading ->
            if (loading) playView.text = "加载中" else showPlaying(true)
        }, {
            showPlaying(false)
        }, { _, _, _ ->
            showPlaying(false)
        })
    }

    private fun showPlaying(playing: Boolean) {
        playView.text = if (playing) "暂停" else "播放"
    }
}
