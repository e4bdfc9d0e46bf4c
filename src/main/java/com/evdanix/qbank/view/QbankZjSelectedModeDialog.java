package com.evdanix.qbank.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evdanix.qbank.R;
import com.evdanix.qbank.ui.list.QbankPSCListActivity;
import com.evdanix.qbank.utils.QbankModeHelper;
import com.evdanix.qbank.utils.ZjModeUtils;

/**
 * Asked before the chapter practice is opened the first time: how to answer (QbankModeHelper's
 * modes, which the home's switch changes later). The choice is kept (ZjModeUtils) and the
 * chapters open (QbankPSCListActivity, code 2, titled with the module's name).
 */
public class QbankZjSelectedModeDialog extends DialogFragment {

    public static QbankZjSelectedModeDialog newInstance(String title) {
        QbankZjSelectedModeDialog dialog = new QbankZjSelectedModeDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.nqbank_dialog_zj_mode);
        ((TextView) dialog.findViewById(R.id.qbank_zj_mode_title)).setText(requireArguments().getString("title"));
        dialog.findViewById(R.id.qbank_zj_mode_paged).setOnClickListener(v -> choose(QbankModeHelper.MODE_PAGED));
        dialog.findViewById(R.id.qbank_zj_mode_simple).setOnClickListener(v -> choose(QbankModeHelper.MODE_SIMPLE));
        return dialog;
    }

    private void choose(int mode) {
        QbankModeHelper.get(getContext()).setMode(mode);
        ZjModeUtils.setSelectedMode();
        startActivity(new Intent(getContext(), QbankPSCListActivity.class)
                .putExtra("code", 2).putExtra("title", requireArguments().getString("title")));
        dismiss();
    }
}
