/*
 * A two-button tip dialog is built on DialogAlarm. getView inflates the layout into the parent,
 * and onViewCreated sets the title, the message and both button labels from string resources, then
 * wires the clicks. Each button calls the matching OnOperatorListener method when a listener is
 * set, then dismisses, so the callback runs before the dialog closes. The listener is read at
 * click time, so it may be set at any point before a button is pressed.
 */
package com.example.duia.olqbank.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanix.living_sdk.living.dialog.DialogAlarm;
import com.example.duia.olqbank.R;

public class RemainTipDialog extends DialogAlarm {
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mPositivewView;
    private TextView mNagetiveView;
    private OnOperatorListener operatorListener;
    public RemainTipDialog(Context context) {
        super(context);
    }
    @Override
    public View getView(ViewGroup parent) {
        // With attachToRoot set to true, inflate attaches the layout to parent and returns parent
        // itself, not the layout's root view.
        return LayoutInflater.from(getContext()).inflate(R.layout.duia_dialog_tip234g,parent,true);
    }

    @Override
    public void onViewCreated(View view) {
        mTitleView = (TextView)view.findViewById(R.id.view_title);
        mTitleView.setText(R.string.un_setting_title);
        mContentView = (TextView)view.findViewById(R.id.view_content);
        mContentView.setText(R.string.un_setting_msg);
        mPositivewView = (TextView)view.findViewById(R.id.view_posivite);
        mPositivewView.setText(R.string.open_warn_soon);
        mNagetiveView = (TextView)view.findViewById(R.id.view_nagetive);
        mNagetiveView.setText(R.string.un_open_warn);
        mPositivewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click only dismisses the dialog.
                if(operatorListener!=null){
                    operatorListener.onPositiveListener();
                }
                dismiss();
            }
        });
        mNagetiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operatorListener!=null){
                    operatorListener.onNagetiveListener();
                }
                dismiss();
            }
        });

    }

    public void setOnOperatorListener(OnOperatorListener operatorListener){
        this.operatorListener = operatorListener;
    }

}
