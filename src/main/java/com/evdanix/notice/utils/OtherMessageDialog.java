/*
 * Shows a bitmap that is already prepared as a message image. A close button dismisses it, and a
 * tap on the image reports the JpushMessageEntity to an OnMessageClickListener. There is no
 * factory method and no resizing: callers set the bitmap, entity and listener through the chained
 * setters before showing it. A missing or recycled bitmap dismisses the dialog as soon as its view
 * is ready.
 */
package com.evdanix.notice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdanix.notice.R;
import com.evdanix.notice.listener.OnMessageClickListener;
import com.evdanix.notice.model.JpushMessageEntity;
import com.evdanix.tool_core.base.OnViewClickListener;
import com.evdanix.tool_core.helper.BaseDialogHelper;
import com.evdanix.tool_core.helper.ClickHelper;

/**
 * 描述:其他消息
 */
public class OtherMessageDialog extends BaseDialogHelper implements OnViewClickListener {
    private ImageView messageView;
    private Bitmap bitmap;
    private OnMessageClickListener listener;
    private JpushMessageEntity entity;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.notice_dialog_other_message, container, false);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // The bitmap is recycled on every dismissal path, so callers must pass in a bitmap they no
        // longer draw elsewhere.
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        messageView = view.findViewById(R.id.dv_message);
        if (null != bitmap && !bitmap.isRecycled()) {
            // The bitmap is set as it is; any fitting is left to the ImageView settings from the
            // layout.
            messageView.setImageBitmap(bitmap);
        } else {
            dismissAllowingStateLoss();
        }
        ClickHelper.setOnClickListener(view.findViewById(R.id.iv_close), this);
        ClickHelper.setOnClickListener(messageView, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dv_message) {
            if (null != listener) {
                // The entity is null if setEntity was never called, and it is passed through
                // unchanged.
                listener.onMessageClick(v, entity);
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No state is saved, so a recreated dialog has no bitmap and dismisses itself once its
        // view is created.
        super.onSaveInstanceState(outState);
    }

    public OtherMessageDialog setListener(OnMessageClickListener listener) {
        this.listener = listener;
        return this;
    }

    public OtherMessageDialog setEntity(JpushMessageEntity entity) {
        this.entity = entity;
        return this;
    }

    public OtherMessageDialog setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
}
