/*
 * Builds one row of a list of live sessions from a shared List<VedioList>. The constructor
 * inflates R.layout.jinzhio into this LinearLayout, and bind(position) fills the views from the
 * item at that position. Consecutive rows with equal getRightDate() form a group: the upper and
 * lower marker images are hidden inside a group, and the divider is dropped under the last row.
 * The booking button calls ZhiBoUtil.yuYueZhiBo, changes the item's people count from the result,
 * and asks the owner to refresh through AdapterControl. The view fields are filled only by the
 * JinqiItemView_ subclass, so instances should come from its build methods.
 */
package com.evdanix.zhibo.zhiboadapter.itemview;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.zhibo.R;
import com.evdanix.zhibo.bean.VedioList;
import com.evdanix.zhibo.utlis.HttpAsyncUtil;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public class JinqiItemView extends LinearLayout {
    /**
     * Kept by reference, so bind reads the caller's current list, and position must be below
     * list.size().
     */
    private List<VedioList> list;
    private Context mContext;

    @ViewById
    TextView jinqi_divider;
    @ViewById
    TextView jin_item_endtime;
    @ViewById
    TextView jin_item_starttime;
    @ViewById
    TextView jin_item_person;
    @ViewById
    SimpleDraweeView jin_item_photo;
    @ViewById
    TextView jin_itemname;
    @ViewById
    TextView jin_item_title;
    @ViewById
    Button jin_item_zhuangtai;
    @ViewById
    ImageView jin_shangyuan;
    @ViewById
    ImageView jin_xiayuan;
    /**
     * Only the three-argument constructor sets this. Both booking click handlers call it without a
     * null check, so rows that can show the booking button need that constructor.
     */
    private AdapterControl mAdapterControl;

    public JinqiItemView(Context context, List<VedioList> list, AdapterControl l) {
        this(context,list);
        mAdapterControl = l;
    }

    /**
     * The layout is inflated here, before JinqiItemView_ registers its listener, so the child
     * views already exist when it later looks them up by id.
     */
    public JinqiItemView(Context context, List<VedioList> list) {
        super(context);
        inflate(context, R.layout.jinzhio, this);
        this.list = list;
        mContext = context;
    }

    public void bind(int position) {
        final VedioList vedio = list.get(position);

        final String currentRightTime = list.get(position).getRightDate();
        //位置+1
        final int p1 = position + 1;
        //位置-1
        final int p2 = position - 1;
        // The empty defaults stay only when a neighbour is missing, which happens at position 0
        // and at the last position. The checks below settle both cases before comparing, so these
        // defaults are never compared.
        String p2RightTime = "";
        String p1RightTime = "";
        if (p2 >= 0) {//p2小于0时没有上一项,不做判断会越界
            p2RightTime = list.get(p2).getRightDate();
        }
        // This guards the next item the way p2 >= 0 guards the previous one; on the last row p1
        // equals list.size(), and get would throw.
        if (p1 < list.size()) {
            p1RightTime = list.get(p1).getRightDate();
        }

        if (position == list.size() - 1) {
            jinqi_divider.setVisibility(View.GONE);
        } else {
            jinqi_divider.setVisibility(View.VISIBLE);
        }
        // The upper marker shows where a date group starts and the lower one where it ends. For
        // right dates A, A, B: row 0 shows upper only, row 1 shows lower only, and row 2 shows
        // both. equals is called on the current row's date, so that date must be non-null wherever
        // a neighbour exists on that side.
        if (position == 0) {
            jin_shangyuan.setVisibility(View.VISIBLE);
        } else {
            if (currentRightTime.equals(p2RightTime)) {
                jin_shangyuan.setVisibility(View.GONE);
            } else {
                jin_shangyuan.setVisibility(View.VISIBLE);
            }
        }
        if (position == list.size() - 1) {
            jin_xiayuan.setVisibility(View.VISIBLE);
        } else {
            if (currentRightTime.equals(p1RightTime)) {
                jin_xiayuan.setVisibility(View.GONE);
            } else {
                jin_xiayuan.setVisibility(View.VISIBLE);
            }
        }

        // The teacher picture value is resolved through HttpAsyncUtil.getCurrentFilepath and
        // parsed into a Uri for the Fresco drawee.
        Uri url = Uri.parse(HttpAsyncUtil.getCurrentFilepath(mContext,vedio.getPicTeacher(),""));
        jin_item_photo.setImageURI(url);
        jin_item_title.setText(vedio.getTitle());
        jin_itemname.setText(vedio.getTeacherName());
        // The booking branch writes this text again at its end; states 0 and 2 keep this value.
        jin_item_person.setText(vedio.getPeopleNum() + "人已约");
        jin_item_starttime.setText(vedio.getStartTime());
        jin_item_endtime.setText(vedio.getEndTime());
        // States 0 and 2 pick an image and clear the click listener here. Any other value shows the
        // booking button, whose image follows Getisyuyue().
        int states = vedio.getStates();
        if (states == 0) {
            jin_item_zhuangtai.setBackgroundResource(R.drawable.zhibo_list_zhibozhongnow);
            jin_item_zhuangtai.setOnClickListener(null);
        } else if(states == 2){
            jin_item_zhuangtai.setBackgroundResource(R.drawable.jieshu);
            jin_item_zhuangtai.setOnClickListener(null);
        }else {
            if (vedio.Getisyuyue()) {
                jin_item_zhuangtai.setBackgroundResource(R.drawable.yiyuyue);

                // The two booking handlers are identical apart from this log line. Result 3 adds
                // one to the people count and result 2 removes one; any other result only shows
                // the failure toast. A refresh is requested right after the call is started and
                // again inside the callback, so the changed count gets rebound.
                jin_item_zhuangtai.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("ZhiBoList",vedio.toString());
                        ZhiBoUtil.yuYueZhiBo(mContext,vedio,new ZhiBoUtil.OnYuYueZhiBoListenner() {
                            @Override
                            public void onYuYueZhiBoListenner(int yuyueState) {
                                if (yuyueState == 3) {
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_succsess), Toast.LENGTH_SHORT).show();
                                    vedio.setPeopleNum(vedio.getPeopleNum() + 1);
                                } else if (yuyueState == 2){
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_quxiao), Toast.LENGTH_SHORT).show();
                                    vedio.setPeopleNum(vedio.getPeopleNum() - 1);
                                }else{
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_fail), Toast.LENGTH_SHORT).show();
                                }
                                mAdapterControl.mNotifyDataSetChanged();
                            }
                        });
                        mAdapterControl.mNotifyDataSetChanged();
                    }
                });


            } else {
                jin_item_zhuangtai.setBackgroundResource(R.drawable.zhibo_list_weiyuyue);

                jin_item_zhuangtai.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhiBoUtil.yuYueZhiBo(mContext,vedio,new ZhiBoUtil.OnYuYueZhiBoListenner() {
                            @Override
                            public void onYuYueZhiBoListenner(int yuyueState) {
                                if (yuyueState == 3) {
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_succsess), Toast.LENGTH_SHORT).show();
                                    vedio.setPeopleNum(vedio.getPeopleNum() + 1);
                                } else if (yuyueState == 2){
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_quxiao), Toast.LENGTH_SHORT).show();
                                    vedio.setPeopleNum(vedio.getPeopleNum() - 1);
                                }else{
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_fail), Toast.LENGTH_SHORT).show();
                                }
                                mAdapterControl.mNotifyDataSetChanged();
                            }
                        });
                        mAdapterControl.mNotifyDataSetChanged();
                    }
                });
            }
            jin_item_person.setText(vedio.getPeopleNum() + "人已约");
        }
    }


    /**
     * The owner of the list implements this; the click handlers in bind call it after a booking
     * call may have changed an item.
     */
    public interface AdapterControl {
        void mNotifyDataSetChanged();
    }
}
