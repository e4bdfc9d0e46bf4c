package subjectpopup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.home.HomeSubjectEntity;

import java.util.ArrayList;

/**
 * The list of subjects that drops below the home's title: the selected one (selectedIndex, -1 for
 * none) shows selected; a tap tells the listener its index and closes the list. However the list
 * closes, the dismiss listener hears it.
 */
public class SubjectPopup {

    public interface OnItemClickListener {
        void onClick(int index);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final PopupWindow window;

    public SubjectPopup(Context context, ArrayList<HomeSubjectEntity> subjects, int selectedIndex,
                        OnItemClickListener clickListener, OnDismissListener dismissListener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setOnDismissListener(dismissListener::onDismiss);
        for (int i = 0; i < subjects.size(); i++) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.nqbank_item_home_subject_popup, list, false);
            row.setText(subjects.get(i).subName);
            row.setSelected(i == selectedIndex);
            int index = i;
            row.setOnClickListener(v -> {
                clickListener.onClick(index);
                window.dismiss();
            });
            list.addView(row);
        }
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
