/*
 * A full-width, wrap-height popup holding a white ListView of teacher names. A row reuses a
 * recycled view when one is given, otherwise it inflates the category item layout, and it shows
 * only the name. A tap dismisses the popup first, then sends the handler a message whose what is
 * MSG_TEACHER_SELECTED, arg1 the teacher's id and obj the name.
 */
package com.evdanix.duiba.kjb_lib.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.adapter.ArrayAdapter;
import com.evdanix.duiba.kjb_lib.entity.SelectByTeacher;

import java.util.List;

/**
 * The teacher filter: a drop-down list of teachers; a pick closes it and is posted to the handler
 * as message 273 with the teacher's id in arg1 and name in obj.
 */
public class ShaiXuanTeacerPop extends PopupWindow {

    /**
     * The code the handler's owner matches on; the receiver must use the same value.
     */
    public static final int MSG_TEACHER_SELECTED = 273;

    public ShaiXuanTeacerPop(final Context context, final List<SelectByTeacher> teachers, final Handler handler) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<SelectByTeacher>(teachers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuse keeps one inflated row per visible slot instead of one per teacher.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.kjb_lib_item_category, null);
                }
                ((android.widget.TextView) convertView.findViewById(R.id.kjb_item_category_tv)).setText(getItem(position).getTeacherName());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Reads the pick from the same list the adapter was built on; the list has no
                // header rows, so the position maps straight onto it.
                SelectByTeacher teacher = teachers.get(position);
                // arg2 is set to 0 and carries nothing; obtainMessage takes the Message from the
                // shared pool rather than allocating one.
                Message message = handler.obtainMessage(MSG_TEACHER_SELECTED, teacher.getId(), 0, teacher.getTeacherName());
                handler.sendMessage(message);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events; setting a background drawable lets touches
        // outside the popup dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
