/*
 * Handles unscored free-text questions: the option list is hidden, and the fragment shows either
 * an analysis view or a text box. For the shiwu type, the input box and commit area are hidden and
 * the analysis is shown through jiexi_info(null). Otherwise the box shows any stored answer, and a
 * watcher keeps userPaperAnswer in step with the trimmed text. A blank box removes the stored
 * answer.
 */
package com.example.duia.olqbank.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.duia.olqbank.api.Constants;
import com.example.duia.olqbank.utils.QbankUtils;
import com.evdanix.duiba.everyday_exercise.view.ListViewForScrollView;
import com.example.olqbankbase.R;

/**
 * 处理不判分的文字作答题
 */
public class Olqbank_noPanfen_AnswerFragment extends OlqbankBaseAnsFragment {
    /**
     * Hides the inherited field of the same name. The lookup in onCreateView fills only this
     * field.
     */
    ListViewForScrollView fenlu_listivew;
    EditText jianda_text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_olqbank_fenlu_answer, null, false);
        baseInjectView();

        fenlu_listivew = (ListViewForScrollView) LayoutView.findViewById(R.id.fenlu_listivew);
        jianda_text = (EditText) LayoutView.findViewById(R.id.jianda_text);

        initview();
        return LayoutView;
    }


    public void initview() {
        baseInitView();
        // The list is hidden because free-text questions have no options.
        fenlu_listivew.setVisibility(View.GONE);

        if (title_typeCode == Constants.TYPE_CODE_shiwu) {
            jianda_text.setVisibility(View.GONE);
            jiexi_layout.setVisibility(View.VISIBLE);
            rightAnser_yourAsnser.setVisibility(View.GONE);
            olqbank_commit_layout.setVisibility(View.GONE);
            jiexi_info(null);

        } else {
            // Jiexi and collect papers hide the input box. The text watcher below is still
            // attached.
            if (paperType.contains("jiexi") || paperType.contains("collect")) {
                fenlu_listivew.setCanTouch(false);
                jianda_text.setVisibility(View.GONE);
            } else {
                jianda_text.setVisibility(View.VISIBLE);
            }
            if (userPaperAnswer != null) {
                // The stored answer is restored before the watcher is added, so this setText does
                // not trigger afterTextChanged.
                jianda_text.setText(userPaperAnswer.getAnswer());
            }
            jianda_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable edit) {
                    // Stamps the end time only when an answer already exists. The first non-blank
                    // edit creates the answer below without stamping a time.
                    if (userPaperAnswer != null) {
                        userPaperAnswer.setEnd_time(QbankUtils.getNowTime());
                    }
                    String edText = jianda_text.getText().toString().trim();
                    // Whitespace-only text counts as empty and deletes any stored answer, so an
                    // emptied box leaves no answer behind.
                    if (TextUtils.isEmpty(edText)) {
                        if (userPaperAnswer != null) {
                            base_dele_answer();
                            userPaperAnswer = null;
                        }
                    } else {
                        String value = edText;
                        setUserpaper_anser(value);
                    }
                }
            });

        }


    }

    private void setUserpaper_anser(String answerString) {
        // Creates the answer lazily on the first non-blank input. Later edits then overwrite its
        // text in place.
        if (userPaperAnswer == null) {
            userPaperAnswer = init_answer();
        }
        userPaperAnswer.setAnswer(answerString);

    }


}
