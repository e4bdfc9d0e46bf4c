/*
 * Shows a push-message image in a dialog and forwards a tap on it, with the message entity, to an
 * OnMessageClickListener. newInstance fills in the entity and bitmap before the dialog is shown.
 * onActivityCreated then sizes and scales the bitmap into the image view, or dismisses at once
 * when there is no usable bitmap. Every close path goes through dismissAllowingStateLoss, which
 * also recycles the bitmap, so a bitmap handed in must not be drawn anywhere else afterwards.
 */
package com.evdanix.notice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdanix.notice.R;
import com.evdanix.notice.listener.OnMessageClickListener;
import com.evdanix.notice.model.JpushMessageEntity;
import com.evdanix.tool_core.base.OnViewClickListener;
import com.evdanix.tool_core.helper.BaseDialogHelper;
import com.evdanix.tool_core.helper.ClickHelper;
import com.evdanix.tool_core.utils.ScreenUtils;

/**
 * 描述:推送消息dialog
 */
public class JpushMessageDialog extends BaseDialogHelper implements OnViewClickListener {

    private ImageView messageView;
    private Bitmap bitmap;
    private OnMessageClickListener listener;
    private JpushMessageEntity entity;

    public static JpushMessageDialog newInstance(boolean cancelable, boolean touchOutside, int gravity, JpushMessageEntity entity, Bitmap bitmap) {
        JpushMessageDialog dialog = new JpushMessageDialog();
        dialog.setCanceledBack(cancelable);
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.setGravity(gravity);
        dialog.setEntity(entity);
        dialog.setBitmap(bitmap);
        return dialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.notice_dialog_jpush_message, container, false);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // Recycling after dismissal releases the pixel memory, and nulling the field makes a
        // second call skip this block.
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
        // A recycled bitmap cannot be drawn, so it is handled the same way as a missing one.
        if (null != bitmap && !bitmap.isRecycled()) {
            int width = ScreenUtils.getScreenWidth();
            // The view is made two thirds of the screen width: on a 1080 px screen, lp.width
            // becomes (int)(1080 * 0.6667) = 720.
            float ratio = 500 / 750f;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) messageView.getLayoutParams();
            lp.width = (int) (width * ratio);
            // Height in dp that keeps the aspect ratio at a 250 dp width, using integer division.
            // For example, a 1000 x 800 bitmap gives 800 * 250 / 1000 = 200, so it is scaled to
            // dpToPx(250) by dpToPx(200).
            int height = bitmap.getHeight() * 250 / bitmap.getWidth();
            bitmap = BitmapScaler.scale(bitmap, ScreenUtils.dpToPx(250), ScreenUtils.dpToPx(height));
            messageView.setImageBitmap(bitmap);
        } else {
            // The click listeners below are still set on the views after this early dismissal.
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
                listener.onMessageClick(v, entity);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Nothing extra is saved, so after recreation the bitmap, entity and listener are null and
     * onActivityCreated dismisses the dialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public JpushMessageDialog setListener(OnMessageClickListener listener) {
        this.listener = listener;
        return this;
    }

    public JpushMessageDialog setEntity(JpushMessageEntity entity) {
        this.entity = entity;
        return this;
    }

    public JpushMessageDialog setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
}
