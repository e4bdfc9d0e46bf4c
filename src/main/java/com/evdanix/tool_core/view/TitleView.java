package com.evdanix.tool_core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.tool_core.R;

/**
 * A title bar: an image on the left, a title in the middle and an image on the right, each image
 * with its click.
 */
public class TitleView extends RelativeLayout {

    private final ImageView leftImage;
    private final TextView middleText;
    private final ImageView rightImage;

    public interface OnTitleClickListener {
        void onClick(View v);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tool_core_view_title, this, true);
        leftImage = findViewById(R.id.iv_title_left);
        middleText = findViewById(R.id.tv_title_middle);
        rightImage = findViewById(R.id.iv_title_right);
    }

    public TitleView setBgColor(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
        return this;
    }

    public TitleView setMiddleTv(String title, int colorRes) {
        middleText.setText(title);
        middleText.setTextColor(getResources().getColor(colorRes));
        return this;
    }

    public TitleView setLeftImageView(int drawableRes, OnTitleClickListener listener) {
        return setImage(leftImage, drawableRes, listener);
    }

    public TitleView setRightImageView(int drawableRes, OnTitleClickListener listener) {
        return setImage(rightImage, drawableRes, listener);
    }

    private TitleView setImage(ImageView image, int drawableRes, final OnTitleClickListener listener) {
        image.setImageResource(drawableRes);
        image.setVisibility(VISIBLE);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }
}
