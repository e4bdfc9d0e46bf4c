package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.qbank.R
import com.evdanix.qbank.bean.report.ReportEntity
import com.evdanix.qbank.utils.AccuracyFormatter

/**
 * The exam points of a report, one row each: the point's name and how it went, the right answers
 * of its questions on a paper with scores (paperType 3, 5, 16), else its accuracy. For a share
 * picture (setForShare) the names are written in full, else on one line.
 */
open class QbankReportPointAdapter : RecyclerView.Adapter<QbankReportPointAdapter.ViewHolder>() {

    private var points: List<ReportEntity.PointInfo> = emptyList()
    private var forShare = false
    private var paperType = 0

    fun setForShare(forShare: Boolean) {
        this.forShare = forShare
        notifyDataSetChanged()
    }

    fun setPaperType(paperType: Int) {
        this.paperType = paperType
        notifyDataSetChanged()
    }

    fun setPointInfos(points: List<ReportEntity.PointInfo>?) {
        this.points = points ?: emptyList()
        notifyDataSetChanged()
    }

    /** What the row of a point says beside its name. */
    protected open fun valueOf(point: ReportEntity.PointInfo): String =
            if (paperType == 3 || paperType == 5 || paperType == 16) "答对 ${point.rightCount}/${point.count}"
            else "正确率 " + AccuracyFormatter.format(point.correct) + "%"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.qbank_item_report_point, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val point = points[position]
        holder.nameView.text = point.name
        holder.nameView.maxLines = if (forShare) Int.MAX_VALUE else 1
        holder.valueView.text = valueOf(point)
    }

    override fun getItemCount(): Int = points.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.qbank_report_point_tv_name)
        val valueView: TextView = view.findViewById(R.id.qbank_report_point_tv_value)
    }
}
