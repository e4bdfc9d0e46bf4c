package com.evdanix.qbank.videoanswer.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.evdanix.qbank.R
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.utils.AnswerChecker

/**
 * The options of a video answer's question (QbankVideoTitleFragment), one row each: its letter
 * (the answers' value) and its text. While the result is hidden and taps are on, a tap answers a
 * single choice or true/false question (typeModel 1, 3); on a multiple choice one (typeModel 2) it
 * picks or drops the option, and "确认答案" under the options answers. An answer is graded at
 * once (status 1 right, 0 wrong) and the answer listener told. With the result shown, the right
 * options are green and the user's wrong ones red; else the user's picks show in the main colour.
 */
class QbankVideoSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var titleEntity: TitleEntity? = null
    private var onAnswerClick: (() -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnAnswerClickLis(listener: () -> Unit) {
        onAnswerClick = listener
    }

    fun bindTitle(titleEntity: TitleEntity, showResult: Boolean, clickable: Boolean = true) {
        this.titleEntity = titleEntity
        removeAllViews()
        val answers = titleEntity.answers ?: emptyList<String>()
        val picked = titleEntity.userAnswers ?: emptyList<String>()
        val answering = clickable && !showResult
        titleEntity.options?.forEachIndexed { index, option ->
            val letter = ('A' + index).toString()
            val row = TextView(context)
            row.text = Html.fromHtml("$letter. " + option, Html.FROM_HTML_MODE_LEGACY)
            row.textSize = 15f
            row.setPadding(dp(16), dp(12), dp(16), dp(12))
            val colour = when {
                showResult && letter in answers -> R.color.qbank_c_00c693
                showResult && letter in picked -> R.color.qbank_c_f5444b
                letter in picked -> R.color.qbank_color_main
                else -> R.color.qbank_c_303133
            }
            row.setTextColor(resources.getColor(colour))
            if (showResult && (letter in answers || letter in picked)) {
                row.setBackgroundColor(resources.getColor(if (letter in answers) R.color.qbank_c_e5f9f4 else R.color.qbank_c_fee3e4))
            }
            if (answering) {
                row.setOnClickListener { pick(letter) }
            }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        if (answering && titleEntity.typeModel == 2 && picked.isNotEmpty()) {
            val confirm = TextView(context)
            confirm.text = "确认答案"
            confirm.gravity = Gravity.CENTER
            confirm.setTextColor(resources.getColor(R.color.qbank_c_ffffff))
            confirm.setBackgroundColor(resources.getColor(R.color.qbank_color_main))
            confirm.setPadding(0, dp(10), 0, dp(10))
            confirm.setOnClickListener { answer() }
            addView(confirm, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun pick(letter: String) {
        val title = titleEntity ?: return
        if (title.typeModel == 2) {
            val picked = (title.userAnswers ?: emptyList<String>()).toMutableList()
            if (!picked.remove(letter)) picked.add(letter)
            picked.sort()
            title.userAnswers = picked
            bindTitle(title, false)
        } else {
            title.userAnswers = mutableListOf(letter)
            answer()
        }
    }

    private fun answer() {
        val title = titleEntity ?: return
        title.status = if (AnswerChecker.isCorrect(title.answers, title.userAnswers)) 1 else 0
        onAnswerClick?.invoke()
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
