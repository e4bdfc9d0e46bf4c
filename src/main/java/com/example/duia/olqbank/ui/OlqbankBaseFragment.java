/*
 * Abstract base for question-bank fragments that caches the host activity, loads three shared
 * typefaces and splits view and data setup into two abstract hooks. onCreateView returns what
 * initView builds and stores it in view. onActivityCreated then calls initData, so subclasses can
 * use view and the host activity there. The base also owns one loading dialog, which the show
 * method replaces and the dismiss method clears.
 */
package com.example.duia.olqbank.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.duia.olqbank.utils.FontCache;
import com.example.olqbankbase.R;

import duia.com.resources_library.api.Constants;

public abstract class OlqbankBaseFragment extends Fragment {	
    private Dialog fragment_progressDialog;
    /**
     * 上下文
     */
    public Context context;
    /**
     * 上下文，和context一样
     */
    public Activity mActivity;
    /**根布局*/
    public View view;    
	public Typeface mMainTf,mEnTf,mFineTf;
	private int themes;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// context must be set before the typeface calls below, because getTypefaceByName passes it
		// to FontCache.
		context = getActivity();
		mActivity = getActivity();
		mMainTf = getTypefaceByName(Constants.MAIN_FONT_PATH);
    	mEnTf = getTypefaceByName(Constants.EN_FONT_PATH);
    	mFineTf = getTypefaceByName(Constants.FINE_FONT_PATH);

	}

	public void initData_homework() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData runs before the superclass call, so it sees the views from initView but runs
		// ahead of the base Fragment's own activity-created handling.
		initData();
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 用于让子类初始化关联view
	 * @return
	 */
	public abstract View initView();
	
	/**
	 * 用于让子类进行初始化，获得数据
	 */
	public abstract void initData();
	
	
	/**
	 * 加载动画
	 * @param cxt 上下文
	 */
	public void fragment_showProgressDialog(Context cxt) {

		// Returning true consumes HOME and SEARCH so the dialog ignores them; every other key,
		// Back included, goes on to normal handling.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode ==KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		};
        // A dialog that is still showing is dismissed before it is replaced, so at most one is on
        // screen; one that is no longer showing is simply overwritten.
        if(fragment_progressDialog !=null){
        	if(fragment_progressDialog.isShowing()){
        		fragment_progressDialog.dismiss();
        		fragment_progressDialog =null;
        	}
        }
        fragment_progressDialog = new ProgressDialog(cxt,R.style.LoadingDialog);
        // Back cancels the dialog, but touches outside it do not.
        fragment_progressDialog.setCanceledOnTouchOutside(false);
        fragment_progressDialog.setOnKeyListener(keyListener);
        fragment_progressDialog.setCancelable(true);
        fragment_progressDialog.show(); 
	}
	
	/**
	 * 取消动画加载
	 */
	public void fragment_dismissProgressDialog() {
		// Does nothing when there is no dialog or it is already hidden. Clearing the reference
		// makes the next show build a new dialog.
		if (fragment_progressDialog != null&&fragment_progressDialog.isShowing()) {
			fragment_progressDialog.dismiss();
			fragment_progressDialog=null;
		}
	}
	
	
	/**
     * 设置字体
     * @param tf
     * @param vws
     */
    public void setTypefaceToTextView(Typeface tf,TextView ... vws){
    	// Every view passed must be non-null, because setTypeface is called on each one.
    	for(int i=0;i<vws.length;i++){
    		 vws[i].setTypeface(tf);
    	}
    }
    
    /**
     * 根据字体文件路径返回字体
     * 
     * @param fontFilePath
     *            字体文件的路径
     */
    public Typeface getTypefaceByName(String fontFilePath) {
    	return FontCache.get(fontFilePath, context);
    }
}
