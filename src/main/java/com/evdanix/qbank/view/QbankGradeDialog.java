/*
 * Builds its view in code: a title that shows the full score, a decimal number field and a confirm
 * text. The confirm text parses the field, checks the range and either shows a toast or dismisses
 * the dialog and passes the score on as a string.
 */
package com.evdanix.qbank.view;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdanix.qbank.utils.ScoreFormatter;

/**
 * The score a user gives their own written answer: from 0 to the question's full score (argument
 * "max_num"); the listener hears the score given.
 */
public class QbankGradeDialog extends DialogFragment {

    public interface OnGradeBackListener {
        void onGradeBack(String num);
    }

    private OnGradeBackListener listener;

    public void setOnGradeBackListener(OnGradeBackListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments the full score is 0, so 0 is the only score accepted.
        double max = getArguments() == null ? 0 : getArguments().getDouble("max_num");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 20 dp converted to pixels with the screen density.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText("请为你的答案评分（满分" + ScoreFormatter.format(max) + "分）");
        root.addView(title);
        EditText score = new EditText(getContext());
        score.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(score);
        TextView confirm = new TextView(getContext());
        confirm.setText("确定");
        confirm.setTextColor(0xFF00C693);
        confirm.setPadding(0, padding / 2, 0, 0);
        confirm.setOnClickListener(v -> {
            double value;
            try {
                value = Double.parseDouble(score.getText().toString());
            } catch (NumberFormatException e) {
                // An empty or unparsable field becomes -1, so it fails the range check below.
                value = -1;
            }
            // Both ends are allowed: with a full score of 10, both 0 and 10 pass, and 10.5 shows
            // the toast.
            if (value < 0 || value > max) {
                Toast.makeText(getContext(), "请输入0到" + ScoreFormatter.format(max) + "之间的分数", Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            if (listener != null) {
                // The score is sent as a double's string, so typing "8" delivers "8.0".
                listener.onGradeBack(String.valueOf(value));
            }
        });
        root.addView(confirm);
        return root;
    }
}
