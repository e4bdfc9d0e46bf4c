/*
 * Shows a small popup menu with a collect toggle and a share entry for a question. The host calls
 * update_collectString to set the label, star icon, question, paper and handler. An empty label
 * hides the collect row and divider and shrinks the popup to a single 50dp row. Tapping collect
 * starts a background thread that sends message 1 to the handler, saves or deletes through the
 * Operation_db callback depending on the current label, and then sends message 2. The bundle of
 * message 2 holds the next label or a failure text under "collect_info_String".
 */
package com.example.duia.olqbank.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duia.olqbank.bean.Paper;
import com.example.duia.olqbank.bean.Title;
import com.example.duia.olqbank.utils.FrescoUtil;
import com.example.duia.olqbank.utils.OlqbankShareSDKUtils;
import com.example.duia.olqbank.utils.QbankUtils;
import com.example.olqbankbase.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 分享弹窗
 */
public class Olqbank_pop extends PopupWindow {

    /**
     * 收藏状态的title
     */
    TextView collect_string;
    View pop_layout;
    /**
     * 收藏部分
     */
    LinearLayout collectTitle;
    /**
     * 分享
     */
    LinearLayout shearsdk_Title;
    /**
     * 收藏的星标图标
     */
    SimpleDraweeView olqbank_circle_star;
    Context context;
    View olqbank_pop_line;
    /**
     * Starts at 133 by 100 dp, which leaves room for both rows.
     */
    public Olqbank_pop(Context context, Operation_db operation_db) {
        this.operation_db = operation_db;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pop_layout = inflater.inflate(R.layout.olqbank_pop_shearsdk, null);
        collect_string = (TextView) pop_layout.findViewById(R.id.collect_string);
        collectTitle = (LinearLayout) pop_layout.findViewById(R.id.collectTitle);
        shearsdk_Title = (LinearLayout) pop_layout.findViewById(R.id.shearsdk_Title);
        olqbank_circle_star = (SimpleDraweeView) pop_layout.findViewById(R.id.olqbank_circle_star);
        olqbank_pop_line = pop_layout.findViewById(R.id.olqbank_pop_line);
        shearsdk_Title.setOnClickListener(onclickListener);
        collectTitle.setOnClickListener(onclickListener);
        setContentView(pop_layout);
        setWidth(QbankUtils.dip2px(context, 133));
        setHeight(QbankUtils.dip2px(context, 100));
    }

    /**
     * 更新收藏的状态
     */
    public void update_collectString(String collectstring, int themes, Title title, Paper paper, Handler serverHandler) {
        // An empty or null label means no collect action, so only the share row stays visible.
        if (TextUtils.isEmpty(collectstring)) {
            collectTitle.setVisibility(View.GONE);
            setHeight(QbankUtils.dip2px(context, 50));
            olqbank_pop_line.setVisibility(View.GONE);
        } else {
            olqbank_pop_line.setVisibility(View.VISIBLE);
            collectTitle.setVisibility(View.VISIBLE);
            setHeight(QbankUtils.dip2px(context, 100));
        }
        collect_string.setText(collectstring);
        uodate_star(collectstring, themes);
        // Title, paper and handler are stored here, so this must run before the collect row is
        // tapped; the click thread uses all three.
        this.title = title;
        this.paper = paper;
        this.serverHandler = serverHandler;
    }

    public void update_CollectString(String collectstring, int themes) {
        // The failure text is replaced by a fixed prompt before it is shown. The star is then
        // chosen by comparing that text with the collect_title string.
        if (collectstring.equals("收藏失败"))
            collectstring = "收藏此题";
        collect_string.setText(collectstring);
        uodate_star(collectstring, themes);
    }

    /**
     * 更新收藏的图标
     *
     * @param collectstring 收藏的文字
     */
    public void uodate_star(String collectstring, int themes) {
        // Only the exact collect_title label shows the plain star; any other text shows the
        // selected star.
        if (collectstring.equals(context.getResources().getString(R.string.collect_title)))
            olqbank_circle_star.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_menu_collect_icon_daynight));
        else
            olqbank_circle_star.setImageURI(FrescoUtil.getUriByRes(R.drawable.olqbank_menu_collect_select_icon_daynight));
    }

    private final View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.collectTitle) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Message serverMessage = new Message();
                        serverMessage.what = 1;
                        /**
                         * 修改文字状态
                         */
                        Bundle bundle = new Bundle();
                        // Message 1 goes out before the database call, so the handler gets a start
                        // signal first and the result later.
                        serverHandler.sendMessage(serverMessage);
                        // The current label picks the operation. collect_title means save, and the
                        // next label is no_collect. no_collect means delete, and the next label is
                        // collect_title. If the label matches neither, nothing runs and soccsee
                        // keeps its previous value.
                        if (collect_string.getText().equals(context.getResources().getString(R.string.collect_title))) {
                            soccsee = operation_db.save_db(title, paper);
                            bundle.putString("collect_info_String", context.getResources().getString(R.string.no_collect));

                        } else if (collect_string.getText().equals(context.getResources().getString(R.string.no_collect))) {
                            soccsee = operation_db.delete_db(title, paper);
                            bundle.putString("collect_info_String", context.getResources().getString(R.string.collect_title));
                        }
                        if (soccsee) {
                            Message finishMessage = new Message();
                            finishMessage.what = 2;
                            finishMessage.setData(bundle);
                            serverHandler.sendMessage(finishMessage);
                        } else {
                            Bundle bundle_staue = new Bundle();
                            bundle_staue.putString("collect_info_String", "收藏失败");

                            Message finishMessage = new Message();
                            finishMessage.what = 2;
                            finishMessage.setData(bundle_staue);
                            serverHandler.sendMessage(finishMessage);
                        }

                    }
                }.start();
            } else if (v.getId() == R.id.shearsdk_Title) {
                // Share dismisses first, then opens the share dialog with a download link built
                // from this app's package name.
                dismiss();
                String sdktitle = "http://a.app.example/o/simple.jsp?pkgname=" + context.getPackageName();
                OlqbankShareSDKUtils.showShare(context, context.getResources().getString(R.string.sheak_string), context.getResources().getString(R.string.qbank_app_name), sdktitle);
            }
        }
    };
    public Operation_db operation_db;

    public interface Operation_db {
        /**
         * 保存数据库状态
         */
        boolean save_db(Title title, Paper paper);

        /**
         * 删除数据库状态
         */
        boolean delete_db(Title title, Paper paper);

    }

    /**
     * Holds the result of the last save or delete, written by the click thread and read in the
     * same run.
     */
    boolean soccsee;
    /**
     * 题目
     */
    Title title;
    Paper paper;
    Handler serverHandler;

}
