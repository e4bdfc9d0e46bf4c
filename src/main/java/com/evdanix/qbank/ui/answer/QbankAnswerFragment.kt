/*
 * Shows one question of a paper as a pager page and keeps its views in step with the question
 * entity it edits. readArguments loads that entity, initData settles its status for some paper
 * types, and refreshAll then redraws every part of the page from the entity's typeModel, status
 * and analysisState together with the page's paperType and answerStatus. Clicks, the grade dialog,
 * the matching grid, fill-in edits and speech recognition write back into the entity, then redraw
 * or submit through answerViewModel. Visibility changes register or unregister the event bus and
 * audio listener and pause or resume audio, video and recognition, so only the page in view
 * reacts.
 */
package com.evdanix.qbank.ui.answer

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.QbankDlppAdapter
import com.evdanix.qbank.bean.KeyBoardStateEvent
import com.evdanix.qbank.bean.answer.TitleEntity
import com.evdanix.qbank.utils.AnswerChecker
import com.evdanix.qbank.utils.QbankTimerManager
import com.evdanix.qbank.utils.ScoreFormatter
import com.evdanix.qbank.utils.SpeechResultParser
import com.evdanix.qbank.view.QbankAnalyzeView
import com.evdanix.qbank.view.QbankAnswerVoiceView
import com.evdanix.qbank.view.QbankGradeDialog
import com.evdanix.qbank.view.QbankSelectLayout
import com.evdanix.qbank.view.QbankSizeChangeTextView
import com.evdanix.qbank.view.richtext.QbankRichTextView
import com.evdanix.qbank.view.richtext.QbankTianKongTextView
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 答题卡片fragment
 */
class QbankAnswerFragment : QbankBaseAnswerFragment(), View.OnClickListener, QbankTimerManager.AudioStateListener {

    /**
     * Root of the page body. It takes clicks only while the soft keyboard is up, when a tap hides
     * the keyboard; a finished paper (answerStatus 100) clears that handler.
     */
    lateinit var mainView: LinearLayout
    /**
     * Header bar. Its background and text colours switch between neutral colours and the status 1
     * or status 0 colours chosen in refreshHeader.
     */
    lateinit var paperLayout: RelativeLayout
    lateinit var paperNameText: QbankSizeChangeTextView
    lateinit var partText: QbankSizeChangeTextView
    lateinit var titleCountText: QbankSizeChangeTextView
    /**
     * Toggles the mark on this question. The icon follows titleEntity.hadMarked, which changes
     * only when viewModel.markResult reports 0 or 1.
     */
    lateinit var markIcon: ImageView
    lateinit var answerScrollView: NestedScrollView
    lateinit var questionTypesContainer: LinearLayout
    lateinit var questionTypesText: QbankSizeChangeTextView
    lateinit var questionTypesAppText: QbankSizeChangeTextView
    lateinit var questionsStems: QbankRichTextView
    lateinit var voiceView: QbankAnswerVoiceView
    lateinit var selectLayout: QbankSelectLayout
    /**
     * The only view field held as nullable; stopAnalyzeView checks it for null, which matters
     * because setUserVisibleHint can arrive before the view exists. The refresh methods use !! on
     * it, so they need initView to have run.
     */
    private var analyzeView: QbankAnalyzeView? = null
    lateinit var checkAnalyzeText: TextView
    lateinit var caViLayout: LinearLayout
    lateinit var speechInputLayout: LinearLayout
    /**
     * Switches between speech and keyboard entry. Its image shows the mode a tap would switch to,
     * not the current one.
     */
    lateinit var changeInputTypeIcon: ImageView
    /**
     * Starts or stops a recognition session. Taps are ignored while keyboard entry is active.
     */
    lateinit var speechInputBtn: LinearLayout
    lateinit var micIcon: ImageView
    lateinit var speechText: TextView
    lateinit var languageIcon: ImageView
    lateinit var zipingLayout: RelativeLayout
    /**
     * Holds the self-rating panel. It is hidden while the keyboard is up and redrawn by
     * refreshZipingPanel when the keyboard goes down.
     */
    lateinit var zipingView: View
    lateinit var zipingContainer: LinearLayout
    lateinit var panfenText: TextView
    lateinit var zhangwoText: TextView
    lateinit var buliaojieText: TextView
    /**
     * Opens the grade dialog. It is shown only in paper type 3 until a score exists.
     */
    lateinit var panfenView: TextView
    lateinit var yinyinView: View
    lateinit var zipingResultText: TextView
    lateinit var tijiaoView: View
    lateinit var fenLayout: LinearLayout
    lateinit var gradeFenText: TextView
    lateinit var submitAnswerText: TextView
    /**
     * Created once in initView and reused by every showGradeDialog call. The chosen grade comes
     * back through the listener set in initListener.
     */
    lateinit var gradeDialog: QbankGradeDialog
    /**
     * Six-column grid, shown only for type model 9 questions.
     */
    lateinit var dlppRecycler: RecyclerView
    lateinit var dlppAdapter: QbankDlppAdapter

    /**
     * Position of this question, read from arguments. On type page 1 it is the child's position
     * inside the parent at fatherIndex, and it is shown as index + 1.
     */
    private var index = 0
    /**
     * Value 1 means this page sits inside a QbankAnswerCaiLiaoVPFragment. It decides how the
     * entity is looked up, the header text, which FragmentManager dialogs use, and how the next
     * page is reached.
     */
    private var typePage = 0
    /**
     * Position of the parent question that holds this one. It can be read from outside but is set
     * only from arguments.
     */
    var fatherIndex = 0
        private set
    /**
     * When false, the app label above the stem is drawn.
     */
    private var isChild = false

    /**
     * Application meta-data key that gives the default recognition language when the user has not
     * chosen one.
     */
    private val asrLanguageKey = "ASR_LANGUAGE"
    private val chineseLanguage = "zh_cn" // 默认语言
    private val englishLanguage = "en_us"

    /**
     * Language passed to the recognizer. The language icon toggles it only between the two
     * constants and saves it under asrLanguageByUser.
     */
    private var currentLanguage: String? = chineseLanguage // 默认语言
    private var settingsMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Created on the first listening tap. It is destroyed when a session ends or fails, when the
     * mode switches to keyboard, or when the page is hidden or paused; null means there is no
     * session.
     */
    private var speechRecognizer: SpeechRecognizer? = null  // 语音识别对象
    /**
     * Reads arguments and ignores the bundle parameter, so arguments must be set. newInstance sets
     * only index, so typePage, fatherIndex and isChild then default to 0, 0 and false.
     */
    override fun readArguments(bundle: Bundle?) {
        //题的位置
        index = arguments!!.getInt("index")
        typePage = arguments!!.getInt("typePage")

        fatherIndex = arguments!!.getInt("fatherIndex")
        isChild = arguments!!.getBoolean("isChild", false)
        // A type page 1 entity is looked up inside its parent at fatherIndex. Every other page
        // looks up its entity by index alone.
        if (1 == typePage) {
            initTitleEntity(index, fatherIndex, typePage)
        } else {
            initTitleEntity(index)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.nqbank_fragment_answer
    }

    /**
     * Binds every view field and builds the matching grid. All lateinit fields are set here, so no
     * refresh method may run before this.
     */
    override fun initView(view: View?) {
        mainView = view!!.findViewById<View>(R.id.ll_main_view) as LinearLayout
        paperLayout = view.findViewById<View>(R.id.rl_paper) as RelativeLayout
        paperNameText = view.findViewById<View>(R.id.tv_papername) as QbankSizeChangeTextView
        partText = view.findViewById<View>(R.id.tv_part) as QbankSizeChangeTextView
        titleCountText = view.findViewById<View>(R.id.tv_title_count) as QbankSizeChangeTextView
        markIcon = view.findViewById<View>(R.id.iv_mark) as ImageView
        answerScrollView = view.findViewById<View>(R.id.qbank_answer_sv) as NestedScrollView
        questionTypesContainer = view.findViewById<View>(R.id.tv_question_types_container) as LinearLayout
        questionTypesText = view.findViewById<View>(R.id.tv_question_types) as QbankSizeChangeTextView
        questionTypesAppText = view.findViewById<View>(R.id.tv_question_types_app) as QbankSizeChangeTextView
        questionsStems = view.findViewById<View>(R.id.tv_questions_stems) as QbankRichTextView
        voiceView = view.findViewById<View>(R.id.qbank_video) as QbankAnswerVoiceView
        selectLayout = view.findViewById<View>(R.id.select_layout) as QbankSelectLayout
        analyzeView = view.findViewById<View>(R.id.qbank_analyze_view) as QbankAnalyzeView?
        checkAnalyzeText = view.findViewById<View>(R.id.tv_check_Analyze) as TextView
        caViLayout = view.findViewById<View>(R.id.rl_ca_vi) as LinearLayout
        speechInputLayout = view.findViewById<View>(R.id.ll_speech_input_layout) as LinearLayout
        changeInputTypeIcon = view.findViewById<View>(R.id.iv_change_input_type) as ImageView
        speechInputBtn = view.findViewById<View>(R.id.ll_speech_input_btn) as LinearLayout
        micIcon = view.findViewById<View>(R.id.iv_mk) as ImageView
        speechText = view.findViewById<View>(R.id.tv_speech_text) as TextView
        languageIcon = view.findViewById<View>(R.id.iv_language_type) as ImageView
        zipingLayout = view.findViewById<View>(R.id.rl_ziping) as RelativeLayout
        panfenText = view.findViewById<View>(R.id.tv_panfen_text) as TextView
        zipingContainer = view.findViewById<View>(R.id.ll_ziping) as LinearLayout
        zhangwoText = view.findViewById<View>(R.id.tv_zhangwo) as TextView
        buliaojieText = view.findViewById<View>(R.id.tv_buliaojie) as TextView
        panfenView = view.findViewById<View>(R.id.tv_panfen) as TextView
        yinyinView = view.findViewById(R.id.v_yinyin)
        zipingResultText = view.findViewById<View>(R.id.tv_ziping_result) as TextView
        gradeDialog = QbankGradeDialog()
        fenLayout = view.findViewById<View>(R.id.ll_fen) as LinearLayout
        gradeFenText = view.findViewById<View>(R.id.tv_grade_fen) as TextView
        zipingView = view.findViewById(R.id.v_ziping)
        tijiaoView = view.findViewById(R.id.v_tijiao)
        submitAnswerText = view.findViewById<View>(R.id.tv_submit_answer) as TextView
        dlppRecycler = view.findViewById<View>(R.id.rcv_dlpp) as RecyclerView
        dlppRecycler.layoutManager = GridLayoutManager(context, 6)
        dlppAdapter = QbankDlppAdapter()
        dlppRecycler.adapter = dlppAdapter
    }

    /**
     * 销毁语音识别对象
     */
    fun destroySpeechRecognizer() {
        if (speechRecognizer != null) {
            speechRecognizer!!.destroy()
            speechRecognizer = null
        }
    }

    /**
     * 初始化设置相关
     */
    private fun initInputMode() {
        //        读取用户选择的识别语言
        val userLanguage = SPUtils.getInstance("qbank-setting").getString("asrLanguageByUser", "")

        // Order of choice: the user's saved language, then the app meta-data, then Chinese. If the
        // package info or its meta-data bundle is missing, currentLanguage keeps its value, which
        // starts as chineseLanguage.
        if (TextUtils.isEmpty(userLanguage)) {
            var appInfo: ApplicationInfo? = null
            try {
                appInfo = activity!!.packageManager
                    .getApplicationInfo(activity!!.packageName, PackageManager.GET_META_DATA)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            if (appInfo != null) {
                val bundle = appInfo.metaData
                if (bundle != null) {
                    currentLanguage = bundle.getString(asrLanguageKey)
                    if (TextUtils.isEmpty(currentLanguage)) {
                        currentLanguage = chineseLanguage
                    }
                }
            }
        } else {
            currentLanguage = userLanguage
        }

        if (currentLanguage == englishLanguage) {
            languageIcon.setImageResource(R.drawable.nqbank_language_en_daynight)
        } else {
            languageIcon.setImageResource(R.drawable.nqbank_language_ch_daynight)
        }
//        点击切换中英文
        languageIcon.setOnClickListener {
            if (speechRecognizer != null && speechRecognizer!!.isListening) {
                speechRecognizer!!.stopListening()
            }
            if (currentLanguage == englishLanguage) {
                currentLanguage = chineseLanguage
                languageIcon.setImageResource(R.drawable.nqbank_language_ch_daynight)
            } else if (currentLanguage == chineseLanguage) {
                currentLanguage = englishLanguage
                languageIcon.setImageResource(R.drawable.nqbank_language_en_daynight)
            }
            SPUtils.getInstance("qbank-setting").put("asrLanguageByUser", currentLanguage)
        }
        // The mode is stored on titleEntity rather than in the fragment, so each redraw restores
        // the mode last chosen for this question.
        if (titleEntity!!.speechInputState) {
            // 语音输入
            selectLayout.editState = false
            changeInputTypeIcon.setImageResource(R.drawable.nqbank_change_keyboard_daynight)
            showVoiceInputUi()
        } else {
            // 键盘输入
            selectLayout.editState = true
            changeInputTypeIcon.setImageResource(R.drawable.nqbank_change_seppch_daynight)
            // In keyboard mode the speech button becomes a plain hint with no mic icon.
            speechInputBtn.setBackground(context?.resources?.getDrawable(R.drawable.nqbank_transparent_bg))
            micIcon.visibility = View.GONE
            speechText.text = "请在输入框内填写答案"
            speechText.setTextColor(context?.resources?.getColor(R.color.nqbank_daynight_group15)!!)
        }
//        切换键盘按钮的点击事件
        changeInputTypeIcon.setOnClickListener {
            if (titleEntity!!.speechInputState) {
                // 当前语音输入切换为键盘输入
                titleEntity!!.speechInputState = false
                selectLayout.editState = true
                selectLayout.etFocus = true
                changeInputTypeIcon.setImageResource(R.drawable.nqbank_change_seppch_daynight)
                destroySpeechRecognizer()
                speechInputBtn.setBackground(context?.resources?.getDrawable(R.drawable.nqbank_transparent_bg))
                micIcon.visibility = View.GONE
                speechText.text = "请在输入框内填写答案"
                speechText.setTextColor(context?.resources?.getColor(R.color.nqbank_daynight_group15)!!)
            } else {
                // 键盘输入切换为语音输入
                titleEntity!!.speechInputState = true
                changeInputTypeIcon.setImageResource(R.drawable.nqbank_change_keyboard_daynight)
                selectLayout.editState = false
                selectLayout.etFocus = false
                showVoiceInputUi()
            }
        }
        //        语音输入按钮的点击事件
        speechInputBtn.setOnClickListener(View.OnClickListener {
            if (!titleEntity!!.speechInputState) {
                return@OnClickListener
            }
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(context, getString(R.string.qbank_no_network), Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            RxPermissions(activity!!).request(Manifest.permission.RECORD_AUDIO)
                .subscribe { b ->
                    if (!b) {
                        Toast.makeText(
                            context, "拒绝了怎么录音啊，亲。如果您点击了不再提示，需要在设置里打开权限开关噢",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // 停止语音输入
                        if (speechRecognizer != null && speechRecognizer!!.isListening) {
                            speechRecognizer!!.stopListening()
                            return@subscribe
                        }

                        // A recognizer that was stopped but not destroyed is reused here.
                        if (speechRecognizer == null) {
                            // 1.创建SpeechRecognizer对象，第二个参数：本地识别时传InitListener
                            speechRecognizer = SpeechRecognizer.createRecognizer(activity, null)
                        }

                        showListeningUi()

                        // 2.设置听写参数
                        speechRecognizer?.setParameter("cloud_grammar", null)
                        speechRecognizer?.setParameter("subject", null)
                        // 设置听写引擎
                        speechRecognizer?.setParameter("engine_type", "cloud")
                        // 设置返回结果格式
                        speechRecognizer?.setParameter("result_type", "json")
                        // 设置语音后端点:静音超时时间
                        speechRecognizer?.setParameter("vad_eos", "10000")

                        // Read each time listening starts, so a language toggle applies from the
                        // next session.
                        speechRecognizer?.setParameter("language", currentLanguage)

                        speechRecognizer?.setParameter("asr_ptt", "1")

                        speechRecognizer?.setParameter("engine_mode", null)

                        // 3.开始听写
                        speechRecognizer?.startListening(object : RecognizerListener {
                            override fun onBeginOfSpeech() {
                                Log.e("SpeechRecognizer", "onBeginOfSpeech")
                            }

                            override fun onEndOfSpeech() {
                                Log.e("SpeechRecognizer", "onEndOfSpeech")
                            }

                            override fun onError(speechError: SpeechError?) {
                                Toast.makeText(this@QbankAnswerFragment.context, "语音识别失败，请重试", Toast.LENGTH_SHORT).show()
                                showVoiceInputUi()
                                destroySpeechRecognizer()
                                Log.e("SpeechRecognizer", "onError" + speechError?.errorCode + ',' + speechError?.errorDescription + " , " + speechError?.message)
                            }

                            override fun onEvent(i: Int, i1: Int, i2: Int, bundle: Bundle?) {
                                Log.e("SpeechRecognizer", "onEvent i=" + i + ", i1 = " + i1 + " , i2 = " + i2)
                            }

                            override fun onResult(recognizerResult: RecognizerResult?, b: Boolean) {
                                // Each parsed result is appended to the edit text and the cursor
                                // moved to its end. Text from successive results and sessions
                                // builds up instead of being replaced; for example, a 12-character
                                // field puts the cursor at 12.
                                val result = SpeechResultParser.parse(recognizerResult?.resultString)
                                Log.e("SpeechRecognizer", result)
                                selectLayout.et.append(result)
                                selectLayout.et.setSelection(selectLayout.et.text.toString().length)

                                if (b) {
                                    showVoiceInputUi()
                                    destroySpeechRecognizer()
                                }
                            }

                            override fun onVolumeChanged(i: Int, bytes: ByteArray?) {
                                Log.e("SpeechRecognizer", "onVolumeChanged i = $i")
                            }
                        })
                    }
                }
        })
    }

    /**
     * 开始语音输入后的按钮界面
     */
    private fun showListeningUi() {
        speechInputBtn.setBackground(context?.resources?.getDrawable(R.drawable.nqbank_speech_input_btn_select_bg))
        micIcon.setImageResource(R.drawable.nqbank_mk2)
        speechText.text = "点击按钮，暂停输入"
        speechText.setTextColor(context?.resources?.getColor(R.color.qbank_c_ffffff)!!)
    }

    /**
     * 不是听写状态界面
     */
    private fun showVoiceInputUi() {
        micIcon.visibility = View.VISIBLE
        speechInputBtn.setBackground(context?.resources?.getDrawable(R.drawable.nqbank_speech_input_btn_bg))
        micIcon.setImageResource(R.drawable.nqbank_mk)
        speechText.text = "点击按钮，语音输入"
        speechText.setTextColor(context?.resources?.getColor(R.color.nqbank_daynight_group40)!!)
    }

    /**
     * Draws the app label, observes mark results, settles the entity's status for paper types 1
     * and 3, then calls refreshAll.
     */
    override fun initData() {
//        根据isChild显示或隐藏题库标签
        if (!isChild) {
            questionTypesAppText.visibility = View.VISIBLE
            val typeface = Typeface.createFromAsset(activity!!.assets, "fonts/dinpro_midium.otf")
            SpanUtils.with(questionTypesAppText)
                .append("示例学院APP")
                .setTypeface(typeface)
                .append("-")
                .appendLine()
                .append("题库")
                .setTypeface(typeface)
                .append("-")
                .appendLine()
                .create()
        } else {
            questionTypesAppText.visibility = View.GONE
        }

//        单题收藏
        viewModel!!.markResult.observe(this, Observer { integer ->
            if (integer == 0) {
                titleEntity?.hadMarked = 0
                markIcon.setImageResource(R.drawable.nqbank_bj_wxz_daynight)
            } else if (integer == 1) {
                titleEntity?.hadMarked = 1
                markIcon.setImageResource(R.drawable.nqbank_bj_xz_daynight)
            }
        })
        // For paper type 1 with type models 1 or 3, status 5 (which this class's answer listeners
        // set) is graded and the analysis opened. Correct gives 1; wrong or no answer gives 0.
        // Example: answers [A] with user answers [A] gives 1, and null user answers give 0.
        if (paperType == 1 && (titleEntity!!.typeModel == 1 || titleEntity!!.typeModel == 3)) {
            if (titleEntity!!.status == 5) {
                if (titleEntity!!.userAnswers != null) {
                    if (AnswerChecker.isAnswerCorrect(titleEntity!!.answers, titleEntity!!.userAnswers)) {
                        titleEntity!!.status = 1
                    } else {
                        titleEntity!!.status = 0
                    }
                } else {
                    titleEntity!!.status = 0
                }
                titleEntity!!.analysisState = true
            }
        }
        // Paper type 3 settles status only for type models 6, 7 and 10, from the self-given score:
        // equal to the full score gives 1, anything else 0. A userScore of -1 or lower means no
        // grade yet and leaves status as it is. Example: score 5.0 with userScore 3.0 gives 0.
        if (paperType == 3) {
            val typeModel = titleEntity!!.typeModel
            if (typeModel != 10 &&
                typeModel != 6 &&
                typeModel != 7
            ) {
                refreshAll()
                return
            }
            if (titleEntity!!.userScore > -1) {
                if (titleEntity?.score == titleEntity!!.userScore) {
                    titleEntity?.status = 1
                } else {
                    titleEntity?.status = 0
                }
            }
        }
//        刷新页面
        refreshAll()
    }

    /**
     * 刷新页面
     */
    private fun refreshAll() {
        refreshHeader()
        refreshStems()
        refreshAudio()
        refreshSelectLayout()
        refreshBottomButtons()
        refreshZipingButtons()
        refreshAnalysis()
        refreshZipingPanel()
        refreshDlpp()
        refreshTijiaoButton()
    }

    /**
     * 刷新解析
     */
    private fun refreshAnalysis() {
        // The analysis shows once answerStatus is 100 or analysisState is set. Child pages pass
        // childFragmentManager because they sit inside the pager fragment; other pages pass the
        // host's manager.
        if (answerStatus == 100 || titleEntity!!.analysisState) {
            analyzeView!!.visibility = View.VISIBLE
            analyzeView!!.bind(titleEntity!!, answerStatus, paperType, paperMode)
            if (typePage == 1) {
                analyzeView!!.setFragmentManager(childFragmentManager)
            } else {
                analyzeView!!.setFragmentManager(fragmentManager!!)
            }
        } else {
            analyzeView!!.visibility = View.GONE
        }
    }

    /**
     * 刷新题干
     */
    private fun refreshStems() {
        // On child pages, type model 9 has no type label.
        if (typePage == 1) {
            if (titleEntity?.typeModel == 9) {
                questionTypesContainer.visibility = View.GONE
            } else {
                questionTypesContainer.visibility = View.VISIBLE
                questionTypesText.text = titleEntity?.typeName
            }
        } else {
            questionTypesContainer.visibility = View.VISIBLE
            questionTypesText.text = titleEntity?.typeName
        }
        // Type models 7 and 8 draw the stem with inline answer fields. Once analysis is on, they
        // show the user's answers, or the correct ones if there are none, with the last flag true.
        if (titleEntity?.typeModel == 8 || titleEntity?.typeModel == 7) {
            if (titleEntity!!.analysisState) {
                questionsStems.showQuestion(
                    titleEntity!!.des,
                    titleEntity?.options,
                    titleEntity?.answers,
                    if (titleEntity?.userAnswers != null) titleEntity?.userAnswers else titleEntity?.answers,
                    titleEntity!!.typeModel,
                    true
                )
            } else {
                // True once the question has an outcome: answerStatus 100, status 1 or 0, or a
                // grade above -1. Example: status 5 with userScore -1 gives false.
                val isDefault =
                    ((answerStatus == 100) || (titleEntity!!.status == 1) || (titleEntity!!.status == 0) || titleEntity!!.userScore > -1)
                questionsStems.showQuestion(
                    titleEntity!!.des,
                    titleEntity?.options,
                    titleEntity?.answers,
                    titleEntity?.userAnswers,
                    titleEntity!!.typeModel,
                    isDefault
                )
            }
        } else {
            // Other type models draw only the stem text.
            questionsStems.showQuestion(titleEntity!!.des)
        }
    }

    /**
     * Single handler for the views wired in initListener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_check_Analyze -> markAnalysisState()
            // The two self-rating buttons set status 1 or 0 and redraw. Only paper type 4 submits
            // at once; other paper types keep the rating on the entity.
            R.id.tv_zhangwo -> {
                titleEntity?.status = 1
                refreshAll()
                if (paperType == 4) {
                    answerViewModel!!.submitAnswer(titleEntity!!)
                }
            }
            R.id.tv_buliaojie -> {
                titleEntity?.status = 0
                refreshAll()
                if (paperType == 4) {
                    answerViewModel!!.submitAnswer(titleEntity!!)
                }
            }
            R.id.tv_panfen -> {
                showGradeDialog()
            }
            R.id.tv_submit_answer -> {
                // A type model 9 child submits its parent. The parent's userAnswers is rebuilt
                // from each child's first answer, with an empty entry for a child with none, then
                // graded as a whole, and every child gets that status with analysis open. Example:
                // children answered B, nothing, D gives [B, empty, D].
                if (titleEntity!!.typeModel == 9) {
                    val fatherTitle: TitleEntity = answerViewModel!!.getTitle(fatherIndex)
                    val danTitles = fatherTitle.childTitles
                    fatherTitle.userAnswers = ArrayList()

                    for (j in danTitles.indices) {
                        fatherTitle.userAnswers.add(
                            j, danTitles[j].userAnswers?.firstOrNull() ?: ""
                        )
                    }
                    answerViewModel!!.submitAnswer(fatherTitle)
                    if (AnswerChecker.isAnswerCorrect(
                            fatherTitle.answers,
                            fatherTitle.userAnswers
                        )
                    ) {
                        for (jj in danTitles.indices) {
                            danTitles[jj].status = 1
                            danTitles[jj].analysisState = true
                        }
                    } else {
                        for (jj in danTitles.indices) {
                            danTitles[jj].status = 0
                            danTitles[jj].analysisState = true
                        }
                    }
                } else {
                    answerViewModel!!.submitAnswer(titleEntity!!)
                }
                // Type model 2 is graded here after submitting; other type models keep the status
                // they already had.
                if (titleEntity!!.typeModel == 2) {
                    if (AnswerChecker.isAnswerCorrect(
                            titleEntity!!.answers,
                            titleEntity!!.userAnswers
                        )
                    ) {
                        titleEntity!!.status = 1
                    } else {
                        titleEntity!!.status = 0
                    }
                }

                // The redraw inside still sees danTiSubmitState as false and would leave the
                // submit button shown. The explicit hide on the next line removes it, and the flag
                // set after that keeps it hidden on later redraws.
                markAnalysisState()
                tijiaoView.visibility = View.GONE
                titleEntity!!.danTiSubmitState = true
            }
            // Sends the opposite of the current mark. The icon changes only when markResult
            // reports back.
            R.id.iv_mark -> if (titleEntity!!.hadMarked == 1) {
                viewModel!!.markQuestion(titleEntity!!.titleId, 0, paperEntity.userPaperId)
            } else {
                viewModel!!.markQuestion(titleEntity!!.titleId, 1, paperEntity.userPaperId)
            }
        }
    }

    /**
     * 标记解析状态
     */
    private fun markAnalysisState() {
        titleEntity?.analysisState = true
        refreshAll()
    }

    /**
     * 刷新标题栏
     */
    private fun refreshHeader() {
        if (typePage == 1) {
            // Child pages title the header with the child count. Type model 9 shows its own
            // 1-based position out of childCount (index 2 of 5 shows 3 and 5) and never shows the
            // mark icon.
            paperNameText.text = "本大题共${childCount}小题"
            if (titleEntity!!.typeModel == 9) {
                partText.text = (index + 1).toString()
                titleCountText.text = childCount.toString()
                markIcon.visibility = View.GONE
            } else {
                partText.text = answerViewModel!!.getTitlePosition(titleEntity!!.titleId).toString()
                titleCountText.text = answerViewModel!!.getTitleCount().toString()
                // Paper types 4, 5 and 6 and answerStatus 100 have no mark icon.
                if (paperType == 6 || answerStatus == 100 || paperType == 5 || paperType == 4) {
                    markIcon.visibility = View.GONE
                } else {
                    markIcon.visibility = View.VISIBLE
                    updateMarkIcon()
                }
            }

        } else {
            paperNameText.text = answerViewModel!!.getPaper()?.name
            partText.text = answerViewModel!!.getTitlePosition(titleEntity!!.titleId).toString()
            titleCountText.text = answerViewModel!!.getTitleCount().toString()
            if (paperType == 6 || answerStatus == 100 || paperType == 5 || paperType == 4) {
                markIcon.visibility = View.GONE
            } else {
                markIcon.visibility = View.VISIBLE
                updateMarkIcon()
            }
        }


        if (answerStatus != 100) {
            answerScrollView.setBackgroundColor(activity!!.resources.getColor(R.color.nqbank_daynight_group11))
            // Paper type 1 uses status colours once analysis is on, or for type models 1 and 3
            // with any status but -1. Type models 6, 7 and 10 with status 0 or 1 fall through to
            // the status colours at the end; every other case gets neutral colours.
            if (1 == paperType) {
                if (titleEntity!!.analysisState && titleEntity!!.status != -1) {
                    refreshHeaderStatusColor()
                    return
                }
                if ((titleEntity!!.typeModel == 1 || titleEntity!!.typeModel == 3) && titleEntity!!.status != -1) {
                    refreshHeaderStatusColor()
                    return
                }
                val typeModel = titleEntity!!.typeModel
                if ((typeModel != 6 && typeModel != 7 && typeModel != 10) || (titleEntity!!.status != 0 && titleEntity!!.status != 1)) {
                    paperLayout.setBackgroundColor(resources.getColor(R.color.nqbank_daynight_group11))
                    paperNameText.setTextColor(resources.getColor(R.color.qbank_c_909399))
                    partText.setTextColor(resources.getColor(R.color.nqbank_daynight_group22))
                    return
                }
            } else {
                // Paper types other than 1 and 4 always get neutral colours. Type 4 applies status
                // colours when analysis is on, and again at the end for type models 6, 7 and 10
                // with status 0 or 1.
                if (4 != paperType) {
                    paperLayout.setBackgroundColor(resources.getColor(R.color.nqbank_daynight_group11))
                    paperNameText.setTextColor(resources.getColor(R.color.qbank_c_909399))
                    partText.setTextColor(resources.getColor(R.color.nqbank_daynight_group22))
                    return
                }
                if (titleEntity!!.analysisState) {
                    refreshHeaderStatusColor()
                }
                val typeModel = titleEntity!!.typeModel
                if ((typeModel != 6 && typeModel != 7 && typeModel != 10) || (titleEntity!!.status != 0 && titleEntity!!.status != 1)) {
                    return
                }
            }
        } else {
            // With answerStatus 100 only the background changes here, and the status colours
            // follow.
            answerScrollView.setBackgroundColor(activity!!.resources.getColor(R.color.nqbank_daynight_group33))
        }
        refreshHeaderStatusColor()
    }

    /**
     * 按题目状态设置标题栏颜色
     */
    private fun refreshHeaderStatusColor() {
        // Only status 1 and 0 change the colours. Any other status leaves whatever colours the
        // header already had.
        if (titleEntity?.status == 1) {
            paperLayout.setBackgroundColor(resources.getColor(R.color.nqbank_daynight_group4))
            paperNameText.setTextColor(resources.getColor(R.color.nqbank_daynight_group13))
            partText.setTextColor(resources.getColor(R.color.nqbank_daynight_group13))
        } else if (titleEntity?.status == 0) {
            paperLayout.setBackgroundColor(resources.getColor(R.color.nqbank_daynight_group5))
            paperNameText.setTextColor(resources.getColor(R.color.nqbank_daynight_group19))
            partText.setTextColor(resources.getColor(R.color.nqbank_daynight_group19))
        }
    }

    /**
     * 更新标记
     */
    private fun updateMarkIcon() {
        if (titleEntity!!.hadMarked == 1) {
            markIcon.setImageResource(R.drawable.nqbank_bj_xz_daynight)
        } else {
            markIcon.setImageResource(R.drawable.nqbank_bj_wxz_daynight)
        }
    }

    /**
     * 刷新音频控件
     */
    private fun refreshAudio() {
        // Stem audio appears only on pages that are not child pages and whose entity has desAudio.
        if (1 != typePage && !TextUtils.isEmpty(titleEntity?.desAudio)) {
            voiceView.visibility = View.VISIBLE
            voiceView.bind(titleEntity!!, paperType, answerStatus)
        } else {
            voiceView.visibility = View.GONE
        }

    }

    /**
     * 刷新选项布局
     */
    private fun refreshSelectLayout() {
        val type = titleEntity?.typeModel
        // Type models 7, 8 and 9 have no option list; they answer in the stem or the matching
        // grid.
        if (type == 8 || type == 7 || type == 9) {
            selectLayout.visibility = View.GONE
        } else {
            selectLayout.visibility = View.VISIBLE
            if (answerStatus == 100) {
                selectLayout.bind(titleEntity!!, paperType, true)
                // A finished paper has no keyboard, so the tap-to-hide handler on the page body is
                // removed.
                mainView.setOnClickListener(null)
                mainView.isClickable = false
            } else if (titleEntity!!.status == 1 || titleEntity!!.status == 0 || titleEntity!!.userScore > -1) {
                //                已选择
                if (paperType == 1) {
                    selectLayout.bind(titleEntity!!, paperType, true)
                } else {
                    val hasAnswer =
                        paperType == 4 && (titleEntity!!.typeModel != 2 || titleEntity!!.typeModel != 1 || titleEntity!!.typeModel != 9) && titleEntity!!.analysisState
                    if (hasAnswer) {
                        selectLayout.bind(titleEntity!!, paperType, true)
                    } else if (titleEntity!!.typeModel == 6 || titleEntity!!.typeModel == 10) {
                        // Type models 6 and 10 show the result form only once analysis is on;
                        // before that they bind with an extra false argument.
                        if (titleEntity!!.analysisState) {
                            selectLayout.bind(titleEntity!!, paperType, true)
                        } else {
                            selectLayout.bind(titleEntity!!, paperType, false, false)
                        }
                    } else {
                        //                直接作答
                        selectLayout.bind(titleEntity!!, paperType, false)
                    }
                }
            } else {
                //                未选择
                if (paperType == 1 && titleEntity!!.analysisState) {
                    // An unanswered question in paper type 1 shows the result form only once
                    // analysis is on.
                    selectLayout.bind(titleEntity!!, paperType, true)
                } else {
                    selectLayout.bind(titleEntity!!, paperType, false)
                }

            }


        }
    }

    /**
     * 刷新底部按钮
     */
    private fun refreshBottomButtons() {
        // The analysis button shows for type models 6, 7 and 10 and for every question in paper
        // type 1. It is then hidden whenever the analysis is already visible.
        val typeModel = titleEntity?.typeModel
        checkAnalyzeText.visibility =
            if (typeModel == 6 || typeModel == 7 || typeModel == 10) View.VISIBLE else View.GONE

        if (paperType == 1) {
            checkAnalyzeText.visibility = View.VISIBLE
        }
        if (answerStatus == 100 || titleEntity!!.analysisState) {
            checkAnalyzeText.visibility = View.GONE
        }
    }

    /**
     * caViLayout follows checkAnalyzeText, so this must run after refreshBottomButtons. The speech
     * row is for type models 6 and 10 only, before status 0 or 1 and outside answerStatus 100;
     * showing it reruns initInputMode.
     */
    private fun refreshZipingButtons() {
        val typeModel = titleEntity?.typeModel
        if (typeModel == 6 || typeModel == 10 || checkAnalyzeText.visibility == View.VISIBLE) {
            caViLayout.visibility = if (answerStatus != 100) View.VISIBLE else View.GONE
        } else {
            caViLayout.visibility = View.GONE
        }

        if (typeModel == 6 || typeModel == 10) {
            if (titleEntity!!.status == 1 || titleEntity!!.status == 0 || answerStatus == 100) {
                speechInputLayout.visibility = View.GONE
            } else {
                speechInputLayout.visibility = View.VISIBLE
                initInputMode()
            }
        } else {
            speechInputLayout.visibility = View.GONE
        }
    }

    /**
     * 刷新答题状态
     */
    private fun refreshZipingPanel() {
        // Paper type 3 replaces the two self-rating buttons with a grade button, or with the score
        // once userScore is above -1. Other paper types keep the buttons until status is 1 or 0,
        // when a result label replaces them.
        val typeModel = titleEntity?.typeModel

        if (typeModel == 6 || typeModel == 10 || typeModel == 7) {
            if (answerStatus != 100) {
                zipingView.visibility = View.VISIBLE
                if (paperType == 3) {
                    //                    隐藏 "掌握","不了解"
                    zipingContainer.visibility = View.VISIBLE
                    zhangwoText.visibility = View.GONE
                    buliaojieText.visibility = View.GONE
                    panfenView.visibility = View.VISIBLE
                    if (titleEntity!!.userScore > -1) {
                        showScore()
                    } else {
                        fenLayout.visibility = View.GONE
                        panfenView.visibility = View.VISIBLE
                    }

                } else {
                    zipingContainer.visibility = View.VISIBLE
                    zhangwoText.visibility = View.VISIBLE
                    buliaojieText.visibility = View.VISIBLE
                    panfenView.visibility = View.GONE
                    if (titleEntity?.status == 1) {
                        showMastered()
                    } else if (titleEntity?.status == 0) {
                        showUnderstood()
                    }

                }
            } else {
                zipingView.visibility = View.GONE
            }
        } else {
            zipingView.visibility = View.GONE
        }
    }

    /**
     * 不了解
     */
    private fun showUnderstood() {
        // Result label for status 0. Both buttons are hidden, so the rating cannot be changed from
        // this panel.
        zipingResultText.text = "不了解"
        zipingResultText.visibility = View.VISIBLE
        buliaojieText.visibility = View.GONE
        zhangwoText.visibility = View.GONE
    }

    /**
     * 掌握
     */
    private fun showMastered() {
        // Result label for status 1. It hides both buttons, as showUnderstood does.
        zipingResultText.text = "掌握"
        zipingResultText.visibility = View.VISIBLE
        buliaojieText.visibility = View.GONE
        zhangwoText.visibility = View.GONE
    }

    private fun showScore() {
        // Swaps the grade button for the score, formatted by ScoreFormatter.
        fenLayout.visibility = View.VISIBLE
        panfenView.visibility = View.GONE
        gradeFenText.text = ScoreFormatter.format(titleEntity!!.userScore)
    }

    /**
     * 展示用户评分的弹窗
     */
    private fun showGradeDialog() {
        // Passes the question's full score as max_num. The chosen grade returns through
        // onGradeBack.
        val bundle = Bundle()
        bundle.putDouble("max_num", titleEntity!!.score)
        gradeDialog.arguments = bundle
        gradeDialog.show(if (typePage == 1) childFragmentManager else fragmentManager!!, "data_grade_dialog")
    }

    private fun refreshDlpp() {
        // Analysis mode is only ever switched on here, never off, so the adapter keeps it once
        // set.
        if (answerStatus == 100 || titleEntity!!.analysisState) {
            dlppAdapter.setAnalysisMode(true)
        }
        // Type model 9 loads its matching items and, when user answers exist, both the user
        // answers and the correct answers.
        if (titleEntity?.typeModel == 9) {
            dlppRecycler.visibility = View.VISIBLE
            dlppAdapter.setNewData(titleEntity?.paragraphMatchs)
            if (!titleEntity?.userAnswers.isNullOrEmpty()) {
                dlppAdapter.setAnswerData(titleEntity!!.userAnswers, titleEntity!!.answers)
            }
        } else {
            dlppRecycler.visibility = View.GONE
        }
    }

    /**
     * 刷新提交按钮
     */
    private fun refreshTijiaoButton() {
        // Only paper type 4 has a submit button. It shows for type models 1, 2, 3, 8 and 9 that
        // are not yet submitted; on child pages, type model 9 shows it only on the last child
        // (childCount 4 shows it at index 3).
        if (paperType != 4) {
            tijiaoView.visibility = View.GONE
            return
        }

        if ((titleEntity!!.typeModel == 1 || titleEntity!!.typeModel == 2 || titleEntity!!.typeModel == 3 || titleEntity!!.typeModel == 8 || titleEntity!!.typeModel == 9)
            && !titleEntity!!.danTiSubmitState && (typePage != 1 || titleEntity!!.typeModel != 9 || childCount == index + 1)
        ) {
            tijiaoView.visibility = View.VISIBLE
        } else {
            tijiaoView.visibility = View.GONE
        }
    }

    override fun initListener() {
        checkAnalyzeText.setOnClickListener(this)
        // In paper type 1 a choice opens the analysis at once. Elsewhere it moves to the next page
        // unless status is still -1.
        selectLayout.setOnAnswerClickLis {
            if (paperType == 1) {
                markAnalysisState()
            } else {
                if (titleEntity != null && titleEntity!!.status == -1) {
                    return@setOnAnswerClickLis
                }
                navigateBackToParent()
            }
        }
        zhangwoText.setOnClickListener(this)
        buliaojieText.setOnClickListener(this)
        panfenView.setOnClickListener(this)
        gradeDialog.setOnGradeBackListener(object : QbankGradeDialog.OnGradeBackListener {
            override fun onGradeBack(num: String) {
                if (titleEntity?.score == num.toDouble()) {
                    titleEntity?.status = 1
                } else {
                    titleEntity?.status = 0
                }
                titleEntity?.userScore = num.toDouble()
                refreshAll()
            }

        })
        dlppAdapter.setAnswerCallback {
            // Type model 9 keeps a single answer in slot 0, replaced on each pick. This question
            // and its parent both get status 5, and the grid redraws with the new answer.
            if (titleEntity?.userAnswers.isNullOrEmpty()) {
                titleEntity?.userAnswers = mutableListOf(it)
            } else {
                titleEntity!!.userAnswers[0] = it
            }
            titleEntity!!.status = 5
            answerViewModel!!.getTitle(fatherIndex).status = 5
            dlppAdapter.setAnswerData(titleEntity!!.userAnswers, titleEntity!!.answers)
        }
        questionsStems.setOnUserAnswerChangeListener(object : QbankTianKongTextView.OnUserAnswerChangeListener {
            // Fill-in answers replace userAnswers as a whole and set status 5. Nothing is redrawn
            // here.
            override fun onUserAnswerChange(answers: MutableList<String>) {
                titleEntity!!.status = 5
                titleEntity!!.userAnswers = answers
            }

        })
        submitAnswerText.setOnClickListener(this)
        markIcon.setOnClickListener(this)
    }

    /**
     * 跳转到父级fragment
     */
    private fun navigateBackToParent() {
        // Paper type 4 stays on the page. Child pages advance inside their parent pager and others
        // ask the activity for the next page; the casts throw if the parent or activity is of
        // another type.
        if (paperType == 4) {
            return
        }
        if (typePage == 1) {
            val vpFragment = parentFragment as QbankAnswerCaiLiaoVPFragment
            vpFragment.goToNextPage()
        } else {
            (activity as QbankAnswerActivity).nextPage()
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visible page registers for keyboard events and audio state and resumes stem audio. A
        // page leaving view unregisters and stops the analysis video, stem audio and recognition.
        // Child type 9 questions in paper type 4 with analysis on are redrawn whenever they come
        // into view.
        if (isVisibleToUser) {
            EventBus.getDefault().register(this)
            QbankTimerManager.getInstance().addAudioStateListener(this)
            resumeVoice()
            if (titleEntity != null && typePage == 1 && paperType == 4) {
                if (titleEntity!!.analysisState) {
                    if (titleEntity!!.typeModel == 9) {
                        refreshAll()
                    }
                }
            }
        } else {
            EventBus.getDefault().unregister(this)
            stopAnalyzeView()
            stopVoice()
            destroySpeechRecognizer()
        }
    }

    fun stopAnalyzeView() {
        // Stops playback only when the analysis view exists and is shown.
        if (analyzeView != null) {
            if (analyzeView!!.visibility == View.VISIBLE) {
                analyzeView!!.stopPlayback()
            }
        }
    }

    private fun stopVoice() {
        if (titleEntity != null && !TextUtils.isEmpty(titleEntity!!.desAudio)) {
            voiceView.stopAudio(titleEntity!!.desAudio)
        }
    }

    private fun resumeVoice() {
        if (titleEntity != null && !TextUtils.isEmpty(titleEntity!!.desAudio)) {
            // Stem audio resumes only in paper type 3 with answerStatus -1, 0 or 2, and only when
            // saved progress is strictly between 0 and 1000; both 0 and 1000 leave it stopped.
            if (titleEntity!!.currentProgress > 0 && titleEntity!!.currentProgress < 1000) {
                if (paperType == 3) {
                    if (answerStatus == -1 || answerStatus == 2 || answerStatus == 0) {
                        voiceView.resume()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyBoardStateChange(state: KeyBoardStateEvent) {
        // Only the page in view reacts, and only for type models 6, 7 and 10 outside answerStatus
        // 100.
        if (userVisibleHint && titleEntity != null && answerStatus != 100) {
            val typeModel = titleEntity!!.typeModel
            if (typeModel == 7 || typeModel == 10 || typeModel == 6) {
                // While the keyboard is up, the panel is hidden and a tap on the page body hides
                // the keyboard. When it goes down, the panel is rebuilt and the tap handler removed.
                if (state.isState) {
                    zipingView.visibility = View.GONE
                    mainView.isClickable = true
                    mainView.setOnClickListener {
                        KeyboardUtils.hideSoftInput(activity!!)
                    }
                } else {
                    refreshZipingPanel()
                    mainView.setOnClickListener(null)
                    mainView.isClickable = false
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the page in view resumes audio, matching setUserVisibleHint.
        if (userVisibleHint) {
            resumeVoice()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The registration check is needed because a page that never came into view, or was last
        // hidden, is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops media and recognition as the hide branch of setUserVisibleHint does, but keeps the
        // event-bus and audio listener registrations.
        if (userVisibleHint) {
            stopAnalyzeView()
            stopVoice()
            destroySpeechRecognizer()
        }
    }

    override fun countUseTime() {
        // Adds one to useTime per call. Before the entity is loaded it does nothing.
        if (titleEntity != null) {
            titleEntity!!.useTime = titleEntity!!.useTime + 1
        }
    }


    companion object {

        /**
         * Builds a page whose other arguments fall back to readArguments' defaults, so it never
         * yields a child page.
         */
        fun newInstance(index: Int): QbankAnswerFragment {
            val qbankAnswerFragment = QbankAnswerFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            qbankAnswerFragment.arguments = bundle
            return qbankAnswerFragment
        }
    }
}
