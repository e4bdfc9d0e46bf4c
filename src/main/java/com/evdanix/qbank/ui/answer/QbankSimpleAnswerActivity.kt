/*
 * Runs a single-page answering screen on top of AnswerViewModel2: it loads the launch intent and
 * the paper into the view model, then shows the view model's title list in a RecyclerView.
 * QbankTimerManager's countdown is started on resume and on every paper emission, and stopped on
 * pause, each time from the view model's current paper, elapsed seconds and status. The submit
 * button, the back button and the back key all call into the view model. The view model answers
 * through the result, submitted-paper and dialog-code LiveData, and their handlers either report
 * and close the page or call commitPaper(3). Every callback reads the lateinit viewModel, so none
 * may run before initViewModel assigns it.
 */
package com.evdanix.qbank.ui.answer

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.QbankSimpleAnswerAdapter
import com.evdanix.qbank.api.AnswerSubmitBuilder
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseActivity
import com.evdanix.qbank.bean.answer.PaperEntity
import com.evdanix.qbank.ui.answer.viewmodel.AnswerViewModel2
import com.evdanix.qbank.utils.QbankTimeUtils
import com.evdanix.qbank.utils.QbankTimerManager
import com.evdanix.qbank.view.DismissDialog
import com.evdanix.qbank.view.QbankConfirmDialog
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 简洁模式的答题界面
 * 包含定时器、上传每次做题的答案功能
 */
class QbankSimpleAnswerActivity : QbankBaseActivity() {

    /**
     * Assigned in initViewModel; because it is lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AnswerViewModel2
    private var titleList: RecyclerView? = null
    private var adapter: QbankSimpleAnswerAdapter? = null
    private var finishButton: ImageView? = null
    private var submitButton: TextView? = null

    /**
     * throttleFirst passes only the first click in each two-second window: taps at 0 s, 1 s and
     * 2.5 s yield clicks at 0 s and 2.5 s. The !! needs initView to have found both views first.
     * Submit clicks also pass through canSubmit, so a click while the view model reports not
     * submittable is dropped.
     */
    override fun initListener() {
        RxView.clicks(finishButton!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { onBackClicked(this, it) }
        RxView.clicks(submitButton!!)
            .throttleFirst(2, TimeUnit.SECONDS)
            .filter { canSubmit(this, it) }
            .subscribe { onSubmitClicked(this, it) }
    }

    /**
     * A missing id leaves the field null, and the later !! uses in initListener and initViews then
     * throw.
     */
    override fun initView(view: View?) {
        finishButton = findViewById(R.id.qbank_title_iv_finish)
        titleList = findViewById(R.id.qbank_answer_rv_title)
        submitButton = findViewById(R.id.qbank_answer_tv_submit)
    }

    /**
     * ViewModelProviders scopes the instance to this activity, so the same view model survives
     * configuration changes.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel =
            ViewModelProviders.of(this).get(AnswerViewModel2::class.java)
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qbank_simple_answer
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Launch parameters go into the view model before initViews calls loadPaper.
        viewModel.loadFromIntent(intent)
    }

    /**
     * With at least one answered question the back key does not close the page. It posts dialog
     * code 12, which onDialogRequested shows as a discard-answers confirmation. With nothing
     * answered the page closes at once.
     */
    override fun onBackPressed() {
        if (viewModel.answeredCount() > 0) {
            viewModel.dialogLiveData().postValue(12)
        } else {
            finishPage()
        }
    }

    /**
     * Observers are registered before loadPaper is called, and each is bound to this activity's
     * lifecycle.
     */
    override fun initViews() {
        titleList!!.layoutManager =
            LinearLayoutManager(this)
        adapter = QbankSimpleAnswerAdapter()
        titleList!!.adapter = adapter
        observeViewModel()
        viewModel.loadPaper()
    }

    /**
     * 停止倒计时功能
     */
    override fun onPause() {
        super.onPause()
        // Stops the shared timer singleton while the page is not in the foreground.
        QbankTimerManager.getInstance().stop()
    }

    /**
     * 开启倒计时功能
     */
    override fun onResume() {
        super.onResume()
        // Uses the same three view model values as restartTimer.
        QbankTimerManager.getInstance().start(
            viewModel.currentPaper(),
            viewModel.elapsedSeconds(),
            viewModel.paperStatus()
        )
    }

    /**
     * The dialog observer asserts non-null, so posting null to dialogLiveData would throw here.
     */
    private fun observeViewModel() {
        viewModel.titles().observe(this, Observer { onListChanged(this, it) })
        viewModel.paperLiveData().observe(this, Observer { restartTimer(this, it) })
        viewModel.submitResultLiveData().observe(this, Observer {
            onSubmitResult(
                this,
                it
            )
        })
        viewModel.submitPaperLiveData().observe(this, Observer { onPaperSubmitted(this, it) })
        viewModel.dialogLiveData().observe(this, Observer { onDialogRequested(this, it!!) })
    }



    /**
     * -------------------------------------------------------
     * Observers
     * -------------------------------------------------------
     */

    private fun onListChanged(activity: QbankSimpleAnswerActivity, titles: ArrayList<Any?>?) {
        // Replaces the adapter's whole list; before initViews the adapter is null and the update
        // is skipped.
        activity.adapter?.setNewData(titles)
    }

    /**
     * The emitted entity is ignored; the timer restarts from the view model's state.
     */
    private fun restartTimer(activity: QbankSimpleAnswerActivity, entity: PaperEntity?) {
        QbankTimerManager.getInstance().start(
            activity.viewModel.currentPaper(),
            activity.viewModel.elapsedSeconds(),
            activity.viewModel.paperStatus()
        )
    }

    /**
     * Clears the submitting flag, decides whether to send a report, and then closes the page on
     * every path.
     */
    private fun onSubmitResult(activity: QbankSimpleAnswerActivity, entity: PaperEntity?) {
        activity.viewModel.setSubmitting(false)
        // Trace: status 2 sends no report. Paper type 9 with now not past the deadline sends no
        // report. Paper type 4 sends no report. Otherwise, for example type 1 with status 0, a
        // report is built from the entity and the view model ids. A null entity gives status null,
        // which is not 2, so it reaches entity!! and throws unless one of the last two checks
        // stops it.
        if (entity?.status != 2) {
            if (activity.viewModel.paperType() != 9 ||
                QbankTimeUtils.now() > activity.viewModel.deadline()
            ) {
                //类型不是9，或当前时间已超过该时间时才上报做题结果
                if (activity.viewModel.paperType() != 4) {
                    AnswerSubmitBuilder(
                        activity.mContext,
                        activity.viewModel.paperType(),
                        entity!!.status
                    )
                        .setPaperId(entity.userPaperId)
                        .setUserId(activity.viewModel.userId())
                        .setExamId(activity.viewModel.examId())
                        .setCourseId(activity.viewModel.courseId())
                        .setClassId(activity.viewModel.classId())
                        .setSkuId(activity.viewModel.skuId())
                        .setDeadline(activity.viewModel.deadline())
                        .setSourceType(activity.viewModel.sourceType())
                        .setPaperName(entity.name)
                        .setParentId(activity.viewModel.parentId())
                        .setSourceId(activity.viewModel.sourceId())
                        .submit()
                }
            }
        }
        activity.finishPage()
    }

    private fun finishPage() {
        finish()
    }

    private fun onPaperSubmitted(activity: QbankSimpleAnswerActivity, paperId: String?) {
        // Always reports with the fixed status 100 and the paper id from submitPaperLiveData, then
        // closes the page. Unlike onSubmitResult it adds paperMode and timerSeed, and it sends no
        // sourceId or paper name.
        AnswerSubmitBuilder(activity, activity.viewModel.paperType(), 100)
            .setPaperType(activity.viewModel.paperMode())
            .setPaperId(paperId)
            .setTimer(activity.viewModel.timerSeed())
            .setUserId(activity.viewModel.userId())
            .setExamId(activity.viewModel.examId())
            .setCourseId(activity.viewModel.courseId())
            .setClassId(activity.viewModel.classId())
            .setSourceType(activity.viewModel.sourceType())
            .setSkuId(activity.viewModel.skuId())
            .setDeadline(activity.viewModel.deadline())
            .setParentId(activity.viewModel.parentId())
            .submit()
        activity.finishPage()
    }

    /**
     * A positive code opens at most one dialog; zero, negative and unlisted codes show nothing.
     * After any positive code it posts -1, so a re-delivered stored value, for example after
     * rotation, fails the code > 0 check instead of reopening the dialog.
     */
    private fun onDialogRequested(activity: QbankSimpleAnswerActivity, code: Int) {
        if (code > 0) {
            when (code) {
                1 -> {
                    // Code 1, nothing answered: the left button submits with commitPaper(3), and
                    // the right button keeps answering.
                    QbankConfirmDialog(activity)
                        .setTitle("您尚未作答，是否交卷？")
                        .setType(2)
                        .setLeftText("交卷")
                        .setCancelable(false)
                        .setRightText("继续做题")
                        .setButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                            override fun onLeftClick() {
                                viewModel.commitPaper(3)
                            }

                            override fun onRightClick() {

                            }
                        })
                        .show()
                }
                11 -> {
                    // Code 11 commits the paper whenever the dialog is dismissed, whatever caused
                    // the dismissal.
                    DismissDialog(activity)
                        .setDismissListener(object : DismissDialog.DismissListener {
                            override fun onDismiss(dialog: DialogInterface) {
                                activity.viewModel.commitPaper(3)
                            }
                        })
                        .show()
                }
                5 -> {
                    // Code 5, network failure while submitting: the left button abandons and
                    // closes the page, and the right button retries commitPaper(3).
                    QbankConfirmDialog(activity)
                        .setTitle("世界上最闹心的事情就是准备提交报告了，网络却断了。")
                        .setType(2)
                        .setLeftText("放弃练习")
                        .setCancelable(false)
                        .setRightText("再次提交")
                        .setButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                            override fun onLeftClick() {
                                activity.finishPage()
                            }

                            override fun onRightClick() {
                                viewModel.commitPaper(3)
                            }
                        })
                        .show()
                }
                3 -> {
                    // Code 3 swaps the sides used by codes 1 and 2: the left button ("check") only
                    // closes the dialog, and the right button submits.
                    QbankConfirmDialog(activity)
                        .setTitle("是否继续交卷？")
                        .setType(2)
                        .setLeftText("检查")
                        .setCancelable(false)
                        .setRightText("交卷")
                        .setButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                            override fun onLeftClick() {

                            }

                            override fun onRightClick() {
                                viewModel.commitPaper(3)
                            }

                        })
                        .show()
                }
                2 -> {
                    // Code 2, some questions unanswered: the buttons behave the same as for code
                    // 1.
                    QbankConfirmDialog(activity)
                        .setTitle("您还有试题尚未完成，是否交卷？")
                        .setType(2)
                        .setLeftText("交卷")
                        .setCancelable(false)
                        .setRightText("继续做题")
                        .setButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                            override fun onLeftClick() {
                                viewModel.commitPaper(3)
                            }

                            override fun onRightClick() {

                            }
                        })
                        .show()
                }
                8 -> {
                    // Code 8, duplicate submission: a single button closes the page.
                    QbankConfirmDialog(activity)
                        .setTitle("试卷重复提交!")
                        .setType(0)
                        .setConfirmText("确定")
                        .setCancelable(false)
                        .setOneButtonListener(object : QbankConfirmDialog.OneButtonListener {
                            override fun onClick() {
                                activity.finishPage()
                            }
                        })
                        .show()
                }
                12 -> {
                    // Code 12 comes from onBackPressed: the left button cancels, and the right
                    // button leaves without saving.
                    QbankConfirmDialog(activity)
                        .setTitle("不保存已录入的答案?")
                        .setType(2)
                        .setLeftText("取消")
                        .setCancelable(false)
                        .setRightText("不保存")
                        .setButtonListener(object : QbankConfirmDialog.QbankDialogButtonListener {
                            override fun onLeftClick() {

                            }

                            override fun onRightClick() {
                                activity.finishPage()
                            }

                        })
                        .show()
                }
            }
            activity.viewModel.dialogLiveData().postValue(-1)
        }
    }

    /**
     * v is the unused click event. The title-bar button goes through onBackPressed, so it gets the
     * same answered-count check as the back key.
     */
    private fun onBackClicked(
        activity: QbankSimpleAnswerActivity,
        v: Any
    ) {
        activity.onBackPressed()
    }

    private fun canSubmit(
        activity: QbankSimpleAnswerActivity,
        v: Any
    ): Boolean {
        // Used as the filter predicate for submit clicks in initListener.
        return activity.viewModel.isSubmittable()
    }

    private fun onSubmitClicked(activity: QbankSimpleAnswerActivity, v: Any) {
        // Only reached for throttled clicks that canSubmit let through.
        activity.viewModel.submitPaper()
    }
}
