package callback;

import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.qbank.bean.points.TestingPointsEntity;

/**
 * The exam-point practice list (PointsAdapter): taps on a point's name, icon and practice buttons,
 * and a point opened (expanding) or closed, with the row that shows its sub-points.
 */
public interface PointsCallback {

    void onNameClick(TestingPointsEntity data);

    void onContinueClick(TestingPointsEntity data);

    void onRecordClick(TestingPointsEntity data);

    void onReportClick(TestingPointsEntity data);

    void onDetailClick(TestingPointsEntity data);

    void onIconClick(TestingPointsEntity data);

    void onExpand(long id, RecyclerView recyclerView, boolean expanding);
}
