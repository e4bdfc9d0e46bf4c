package exampicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.qbank.R;
import com.evdanix.qbank.bean.home.HomeExamInfosEntity;

import java.util.ArrayList;

/**
 * The choice of the city whose exam the home counts down to: a tap on a city tells the listener
 * its index, the cancel button (or back) tells it onCancel; either closes the dialog.
 */
public class ExamPickerDialog {

    public interface ExamPickerListener {
        void onSelected(int index);

        void onCancel();
    }

    private final Dialog dialog;

    public ExamPickerDialog(Context context, ArrayList<HomeExamInfosEntity> exams, ExamPickerListener listener) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.nqbank_dialog_exam_picker);
        LinearLayout list = dialog.findViewById(R.id.qbank_exam_picker_list);
        for (int i = 0; i < exams.size(); i++) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.nqbank_item_home_subject_popup, list, false);
            row.setText(exams.get(i).cityName);
            int index = i;
            row.setOnClickListener(v -> {
                listener.onSelected(index);
                dialog.dismiss();
            });
            list.addView(row);
        }
        dialog.setOnCancelListener(d -> listener.onCancel());
        dialog.findViewById(R.id.qbank_exam_picker_cancel).setOnClickListener(v -> dialog.cancel());
    }

    public void show() {
        dialog.show();
    }
}
