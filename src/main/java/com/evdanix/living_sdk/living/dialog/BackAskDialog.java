/*
 * Shows a leave-confirmation dialog with three choices: continue, leave, or ask the teacher. The
 * choice is reported through an optional OnOperatorListener. getView inflates the layout.
 * onViewCreated finds the three click areas, hides the ask area when the constructor asked for
 * that, and wires each area to dismiss the dialog before calling the matching listener method.
 */
package com.evdanix.living_sdk.living.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanix.living_sdk.R;

public class BackAskDialog extends DialogAlarm {

    private boolean isVip;
    private ViewGroup mGoOnView,mBackView,mAskView;
    private TextView mAskText;

    private Context context;
    /**
     * Defaults to true, but the only constructor overwrites it, so the ask area's visibility
     * depends only on the isToShowAsk argument.
     */
    private boolean isShowAsk = true;

    public BackAskDialog (Context context, boolean isVip, boolean isToShowAsk){
        super(context);
        this.isVip = isVip;
        this.context=context;
        this.isShowAsk = isToShowAsk;
    }

    @Override
    public View getView(ViewGroup parent) {
        // Because attachToRoot is true, inflate adds the layout to parent and returns parent
        // itself, not the layout's own root view.
        return LayoutInflater.from(getContext()).inflate(R.layout.living_dialog_backask, parent, true);
    }

    @Override
    public void onViewCreated(View view) {
        mGoOnView = (ViewGroup) view.findViewById(R.id.view_goon);
        mBackView = (ViewGroup) view.findViewById(R.id.view_leave);
        mAskView = (ViewGroup) view.findViewById(R.id.view_ask);
        mAskText = (TextView) view.findViewById(R.id.ask_tv);

        if(!isShowAsk){//不显示提问老师
            // GONE rather than INVISIBLE, so the hidden ask area takes no space in the layout.
            mAskView.setVisibility(View.GONE);
        }


        mGoOnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, and when no listener was set
                // the click only dismisses.
                dismiss();
                if (operatorListener != null) {
                    operatorListener.goOn();
                }
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (operatorListener != null) {
                    operatorListener.backSure();
                }
            }
        });
        mAskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (operatorListener != null) {
                    operatorListener.askTeacher();
                }
            }
        });
    }

    /**
     * Stays null until setOnOperatorListener is called, which is why each click handler checks it.
     */
    private OnOperatorListener operatorListener;

    public void setOnOperatorListener(OnOperatorListener operatorListener) {
        this.operatorListener = operatorListener;
    }

    public interface OnOperatorListener {
        void goOn();

        void backSure();

        void askTeacher();
    }

}
