package listener;

import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.qbank.adpater.wrongset.WrongTopicAdapter;
import com.evdanix.qbank.adpater.wrongset.WrongTopicItemAdapter;
import com.evdanix.qbank.adpater.wrongset.WrongTopicPointAdapter;
import com.evdanix.qbank.bean.points.TestingPointsEntity;

import java.util.ArrayList;

/**
 * The exam-point tree of a question set (WrongTopicAdapter and its levels): a tap on a point of the
 * first, second or third level (with the level's points and adapter), a tap on a point's questions
 * at each level (the point's id), and an opened point's row of sub-points being ready.
 */
public interface WrongTopicListener {

    void onFirstLevelClick(int groupPosition, ArrayList<TestingPointsEntity> data, WrongTopicAdapter adapter);

    void onSecondLevelClick(int groupPosition, ArrayList<TestingPointsEntity> data, WrongTopicPointAdapter adapter);

    void onThirdLevelClick(int groupPosition, ArrayList<TestingPointsEntity> data, WrongTopicItemAdapter adapter);

    void onTopicQuestionClick(long topicId);

    void onPointQuestionClick(long topicId);

    void onItemQuestionClick(long topicId);

    void onChildRecyclerViewReady(long topicId, RecyclerView recyclerView);
}
