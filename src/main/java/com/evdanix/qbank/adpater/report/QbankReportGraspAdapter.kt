package com.evdanix.qbank.adpater.report

import adapter.QbankReportPointAdapter
import com.evdanix.qbank.bean.report.ReportEntity

/** A report's grasp list (the AI homework's exam points): each point with the questions got right of it. */
class QbankReportGraspAdapter : QbankReportPointAdapter() {

    fun setNewData(points: List<ReportEntity.PointInfo>?) = setPointInfos(points)

    override fun valueOf(point: ReportEntity.PointInfo): String = "掌握 ${point.rightCount}/${point.count}"
}
