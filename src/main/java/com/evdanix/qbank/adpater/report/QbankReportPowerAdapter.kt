package com.evdanix.qbank.adpater.report

import adapter.QbankReportPointAdapter
import com.evdanix.qbank.bean.report.ReportEntity
import com.evdanix.qbank.utils.AccuracyFormatter

/** A report's ability list: each exam point with the user's accuracy on it. */
class QbankReportPowerAdapter : QbankReportPointAdapter() {

    fun setNewData(points: List<ReportEntity.PointInfo>?) = setPointInfos(points)

    override fun valueOf(point: ReportEntity.PointInfo): String = "正确率 " + AccuracyFormatter.format(point.correct) + "%"
}
