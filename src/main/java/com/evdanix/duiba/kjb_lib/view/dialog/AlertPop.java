/*
 * A confirm/cancel dialog built from a fixed layout. The constructor stores the texts and flags,
 * then init inflates the layout and fills in the title, the optional second line, the button
 * labels and the optional checkbox row. It then wires both buttons. Each button click is debounced
 * by one second, dismisses the dialog, and then reports to the listener whether the checkbox is
 * ticked. The listener may be null, in which case a click only dismisses.
 */
package com.evdanix.duiba.kjb_lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.api.ClickSubScribe;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class AlertPop extends Dialog {
	private Context context;
    private String popTitle;
    private String popBelowTitle;
    private String comfimStr;
    private String cancelStr;
    private boolean isShowWhetherAlertCB;
    
    private AlertPopListner alertPopListner;
    private CheckBox kjbDialogWhetherAlertCb;

	/**
	 * init() is called as the last step, so every field it reads must be assigned before that
	 * call; the dialog is fully built when construction returns.
	 */
	public AlertPop(Context context,String popTitle,String comfimStr,String cancelStr,String popBelowTitle,boolean isShowWhetherAlertCB,AlertPopListner alertPopListner) {
		super(context, R.style.KjbLibAlertDialogStyle);
		this.popTitle=popTitle;
		this.popBelowTitle=popBelowTitle;
		this.context=context;
		this.comfimStr=comfimStr;
		this.cancelStr=cancelStr;
		this.isShowWhetherAlertCB=isShowWhetherAlertCB;
		this.alertPopListner =alertPopListner;
		init();
	}

	private void init() {
		View popView = LayoutInflater.from(context).inflate(
				R.layout.kjb_lib_pop_answer_confirm_submit, null);
		TextView popTitleTv = (TextView) popView.findViewById(R.id.pop_title_tv);
		TextView popConfirmTv = (TextView) popView.findViewById(R.id.pop_confirm_tv);
		TextView popConcelTv = (TextView) popView.findViewById(R.id.pop_concel_tv);
		TextView popTitleTvBelow = (TextView) popView.findViewById(R.id.pop_title_tv_below);
		LinearLayout kjbAlertPopWhetherAlertLayout = (LinearLayout) popView.findViewById(R.id.kjb_alert_pop_whether_alert_layout);
		// The checkbox is kept in a field because both click handlers read its state later, long
		// after init has returned.
		kjbDialogWhetherAlertCb = (CheckBox) popView.findViewById(R.id.kjb_dialog_whether_alert_cb);
		setContentView(popView);
		popTitleTv.setText(popTitle);
		// A null or empty string leaves the layout's defaults in place: the second title line is
		// not made visible here, and each button keeps the text it was inflated with.
		if(!TextUtils.isEmpty(popBelowTitle)){
			popTitleTvBelow.setVisibility(View.VISIBLE);
			popTitleTvBelow.setText(popBelowTitle);
		}
		if(!TextUtils.isEmpty(comfimStr)){
			popConfirmTv.setText(comfimStr);
		}
		if(!TextUtils.isEmpty(cancelStr)){
			popConcelTv.setText(cancelStr);
		}
		// The row is only made visible on request, but the box is read on every click either way,
		// so a hidden box reports whatever state the layout gave it.
		if(isShowWhetherAlertCB){
			kjbAlertPopWhetherAlertLayout.setVisibility(View.VISIBLE);
		}
		// debounce(1000 ms) emits a click only after a full second with no further clicks, so a
		// double tap yields one callback, delivered about a second after the last tap. observeOn
		// brings that emission back to the main thread, where dismiss and the listener must run.
		RxView.clicks(popConfirmTv).debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new ClickSubScribe(context) {
			@Override
			public void onClickCall() {
				// The dialog is dismissed before the listener runs, so the callback always sees it
				// already closed.
				dismiss();
				if(alertPopListner!=null){
					alertPopListner.alertPopComfirmClick(kjbDialogWhetherAlertCb.isChecked());
				}
			}
		});
		RxView.clicks(popConcelTv).debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new ClickSubScribe(context) {
			@Override
			public void onClickCall() {
				dismiss();
				if(alertPopListner!=null){
					alertPopListner.alertPopConcelClick(kjbDialogWhetherAlertCb.isChecked());
				}
			}
		});
	}
	/**
	 * Each callback receives the checkbox state read at the moment of the click.
	 */
	public interface AlertPopListner{
		void alertPopComfirmClick(boolean whetherAlertChecked);
		void alertPopConcelClick(boolean whetherAlertChecked);
	}
}
