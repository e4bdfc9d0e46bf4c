package com.evdanix.xn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaoneng.xnchatui.R;

import cn.xiaoneng.uiapi.Ntalker;

/**
 * The full-screen chat window that Ntalker.startChat opens: its title bar takes the colours and
 * images that XiaoNengUtil saved in the "xnsetting" preferences, its title the chat's group.
 */
public class XNFullActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_chat_activity);
        SharedPreferences sp = getSharedPreferences("xnsetting", MODE_PRIVATE);
        findViewById(R.id.xn_title_bar).setBackgroundColor(sp.getInt("barlayoutcolor", 0xFF000000));
        TextView title = (TextView) findViewById(R.id.xn_title);
        title.setTextColor(sp.getInt("bartitlecolor", 0xFFFFFFFF));
        title.setText(getIntent().getStringExtra(Ntalker.EXTRA_GROUP_NAME));
        ImageView back = (ImageView) findViewById(R.id.xn_back);
        ImageView over = (ImageView) findViewById(R.id.xn_over);
        if (sp.contains("barbackimg")) {
            back.setImageResource(sp.getInt("barbackimg", 0));
            over.setImageResource(sp.getInt("baroverimg", 0));
        }
        over.setVisibility(sp.getBoolean("baroverimgvisible", true) ? View.VISIBLE : View.GONE);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        back.setOnClickListener(close);
        over.setOnClickListener(close);
    }
}
