/*
 * An AlertDialog whose content is a view inflated from a layout resource in the constructor and
 * installed in onCreate. The public view field lets callers reach child widgets before and after
 * show.
 */
package com.evdanix.nps_sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class NpsProgressSelfDialog extends AlertDialog{

	Context context;
	int layoutRes;
	public View view;
	public NpsProgressSelfDialog(Context context) {
        super(context);
        this.context = context;
    }
 
    public NpsProgressSelfDialog getInstance(){
        return this;
    }

    public NpsProgressSelfDialog(Context context, int resLayout) {  
        super(context);  
        this.context = context;  
        this.layoutRes=resLayout; 
        // Inflated with no parent, so the root's layout attributes are ignored. Inflating here,
        // not in onCreate, means the view exists before show and callers can fill it early.
        view=LayoutInflater.from(context).inflate(resLayout, null);
        
    }  
  
    public NpsProgressSelfDialog(Context context, int theme, int resLayout) {  
        super(context, theme);  
        this.context = context;  
        this.layoutRes=resLayout;  
        view=LayoutInflater.from(context).inflate(resLayout, null);
    }  
  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        // The context-only constructor leaves view null, and then the dialog keeps the content
        // AlertDialog builds itself.
        if (view != null) {
            setContentView(view); 
        }
    }

}
