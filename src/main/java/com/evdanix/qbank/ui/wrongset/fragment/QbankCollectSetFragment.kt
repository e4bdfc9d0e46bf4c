/*
 * Lists the exam points that hold the user's collected questions, on a page that shares one
 * QbankWrongTopicSetViewModel with the rest of its activity. initViewModel subscribes to the view
 * model's points and delete results, and initView binds the list and asks for the top-level
 * points. Each points delivery rebuilds the adapter and shows or hides the no-data view. A tap on
 * a point row of level one to three asks the view model for that point's sub-points, and a tap on
 * a question entry starts answering through AnswerSubmitBuilder with the tapped id as the point
 * id.
 */
package com.evdanix.qbank.ui.wrongset.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.qbank.R
import com.evdanix.qbank.adpater.wrongset.WrongTopicAdapter
import com.evdanix.qbank.adpater.wrongset.WrongTopicItemAdapter
import com.evdanix.qbank.adpater.wrongset.WrongTopicPointAdapter
import com.evdanix.qbank.api.AnswerSubmitBuilder
import com.evdanix.qbank.api.QbankApi
import com.evdanix.qbank.base.BaseViewModel
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.bean.points.TestingPointsEntity
import listener.WrongTopicListener
import viewmodel.QbankWrongTopicSetViewModel

/**
 * The collection by exam point (QbankCollectSetActivity's second page): the points that hold
 * collected questions, opened a level at a time; "做题" answers a point's collected questions.
 */
class QbankCollectSetFragment : QbankBaseFragment() {

    private lateinit var viewModel: QbankWrongTopicSetViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var notData: View

    override fun getLayoutId(): Int = R.layout.nqbank_fragment_wrong_topic_set

    override fun getNoTitleLayoutId(): Int = R.layout.nqbank_fragment_not_title

    override fun initViewModel(): BaseViewModel {
        // Taken from the activity's ViewModelProviders store, so fragments of the same activity
        // get this same instance and its LiveData.
        viewModel = ViewModelProviders.of(activity!!).get(QbankWrongTopicSetViewModel::class.java)
        viewModel.getPointsLiveData().observe(this, Observer { showPoints(it) })
        // Both observers follow this fragment's lifecycle; only a delete result equal to the
        // success text reloads the top level, and any other result is ignored.
        viewModel.deleteResultLiveData().observe(this, Observer { if (it == "删除成功") loadPoints() })
        return viewModel
    }

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.qbank_list_wrong_rv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        notData = view.findViewById(R.id.qbank_not_data_wrong_set)
        // Needs viewModel to be set already, because it is lateinit and assigned only in
        // initViewModel; the list fills when the points LiveData answers.
        loadPoints()
    }

    private fun loadPoints() = viewModel.loadPoints(QbankApi.getUserId(), 0, 0, 0)

    private fun showPoints(points: ArrayList<TestingPointsEntity>?) {
        // Null and empty both show the no-data view, and a null list becomes an empty one so the
        // adapter never gets null; a new adapter replaces the old one on every delivery.
        notData.visibility = if (points.isNullOrEmpty()) View.VISIBLE else View.GONE
        recyclerView.adapter = WrongTopicAdapter(points ?: arrayListOf(), pointListener, 1) { _, _ -> }
    }

    /**
     * Passes the tapped point's id and the level of the row it came from, 1 to 3.
     */
    private fun open(point: TestingPointsEntity, level: Int) =
        viewModel.loadSubPoints(QbankApi.getUserId(), point.id, level, 0, 0, hashMapOf())

    /**
     * The id handed in is used as the point id, with the current user id as a string for the
     * target.
     */
    private fun answer(pointId: Long) =
        AnswerSubmitBuilder(activity!!, -445, -1).setTargetId(QbankApi.getUserId().toString()).withPointId(pointId).start()

    /**
     * Each level's click opens the entry at groupPosition of the list its adapter passes; the
     * three question clicks all go to answer with the id they carry.
     */
    private val pointListener = object : WrongTopicListener {
        override fun onFirstLevelClick(groupPosition: Int, data: ArrayList<TestingPointsEntity>, adapter: WrongTopicAdapter) =
            open(data[groupPosition], 1)

        override fun onSecondLevelClick(groupPosition: Int, data: ArrayList<TestingPointsEntity>, adapter: WrongTopicPointAdapter) =
            open(data[groupPosition], 2)

        override fun onThirdLevelClick(groupPosition: Int, data: ArrayList<TestingPointsEntity>, adapter: WrongTopicItemAdapter) =
            open(data[groupPosition], 3)

        override fun onTopicQuestionClick(topicId: Long) = answer(topicId)

        override fun onPointQuestionClick(topicId: Long) = answer(topicId)

        override fun onItemQuestionClick(topicId: Long) = answer(topicId)

        override fun onChildRecyclerViewReady(topicId: Long, recyclerView: RecyclerView) {}
    }
}
