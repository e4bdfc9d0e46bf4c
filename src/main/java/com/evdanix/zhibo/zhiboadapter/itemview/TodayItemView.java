/*
 * Builds one row of a list of live sessions from a shared List<VedioList>. The constructor
 * inflates R.layout.todaylvitem into this LinearLayout, and bind(position) copies the item's
 * picture, title, teacher, times and people count into the views. The item's state picks the
 * button image and tap action: 0 opens the live session, 2 shows an ended toast or opens the
 * recording when there is one, and any other value starts a booking call and then asks
 * AdapterControl to refresh. The fields are filled by the TodayItemView_ subclass.
 */
package com.evdanix.zhibo.zhiboadapter.itemview;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.evdanix.zhibo.utlis.MyToast;
import com.evdanix.zhibo.zhibo.today.TodayContract;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public class TodayItemView extends LinearLayout {
    private Context mContext;
    private List<VedioList> list;

    @ViewById
    TextView kauiji_item_endtime;
    @ViewById
    TextView kauiji_item_starttime;
    @ViewById
    ImageView kauiji_item_timeimg;
    @ViewById
    TextView kauiji_itemname;
    @ViewById
    TextView kauji_item_title;
    @ViewById
    TextView kuaiji_item_person;
    @ViewById
    Button kuaiji_item_zhuangtai;
    @ViewById
    ImageView today_item_photo;
    /**
     * The three- and four-argument constructors set this. The booking handlers call it with no
     * null check, so rows that can show the booking button need one of those constructors.
     */
    private AdapterControl mAdapterControl;
    private OnStateClickListener mOnStateClickListener;
    /**
     * Only the four-argument constructor sets this. The live and record handlers check it for
     * null, so without it those taps do nothing.
     */
    private TodayContract.View mTodayView;

    public TodayItemView(Context context, List<VedioList> list, AdapterControl l) {
        this(context,list);
        mAdapterControl = l;
    }

    public TodayItemView(Context context, List<VedioList> list, AdapterControl l, TodayContract.View todayView) {
        this(context,list);
        mAdapterControl = l;
        mTodayView = todayView;
    }

    public TodayItemView(Context context, List<VedioList> list) {
        super(context);
        mContext = context;
        inflate(context, R.layout.todaylvitem, this);
        this.list = list;
    }

    public void setOnStateClickListener(OnStateClickListener onStateClickListener) {
        mOnStateClickListener = onStateClickListener;
    }


    public void bind(int position) {
        // position must be below list.size(); the list is the caller's and is read as it stands at
        // bind time.
        final VedioList vedio = list.get(position);

        // The photo is made visible on every bind, which overrides whatever visibility the layout
        // or an earlier bind left.
        Uri url = Uri.parse(HttpAsyncUtil.getCurrentFilepath(mContext,vedio.getPicTeacher(),""));
        today_item_photo.setImageURI(url);
        today_item_photo.setVisibility(View.VISIBLE);

        kauji_item_title.setText(vedio.getTitle());
        kauiji_itemname.setText(vedio.getTeacherName());
        kauiji_item_starttime.setText(vedio.getStartTime());
        kauiji_item_endtime.setText(vedio.getEndTime());
        int states = vedio.getStates();
        // Opens a private preferences file whose name is the item's skuId turned into a string by
        // "" +.
        SharedPreferences mySharedPreferences = mContext.getSharedPreferences("" + vedio.getSkuId(),
                Context.MODE_PRIVATE);
        mySharedPreferences.edit();
        // State 0 sends the tap to gotoLiving with this view's context and the item.
        if (states == 0) {
            kuaiji_item_zhuangtai.setBackgroundResource(R.drawable.zhibo_list_zhibozhongnow);
            kuaiji_item_person.setText(vedio.getPeopleNum() + "人已约");
            kuaiji_item_zhuangtai.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTodayView!=null){
                        mTodayView.gotoLiving(mContext,vedio);
                    }
                }
            });
        } else if (states == 2){
            // The ended image and toast are set first. A recording replaces them below, because
            // the last setBackgroundResource and setOnClickListener calls win.
            kuaiji_item_zhuangtai.setBackgroundResource(R.drawable.jieshu);
            kuaiji_item_zhuangtai.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyToast.showToast(mContext,"直播已结束",Toast.LENGTH_SHORT);
                }
            });
            kuaiji_item_person.setText(vedio.getPeopleNum() + "人已约");
            // Putting "".equals first means a null id cannot throw. For a null id that test
            // passes, the null check then fails, and the row keeps the ended image and toast.
            if (!"".equals(vedio.getRecordRoomId()) && vedio.getRecordRoomId()!=null){
                kuaiji_item_zhuangtai.setBackgroundResource(R.drawable.zhibo_list_record);
                kuaiji_item_zhuangtai.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTodayView!=null){
                            mTodayView.gotoRecord(vedio);
                        }
                    }
                });

            }
        } else {
            // Both booking handlers call yuYueZhiBo and differ only in where the ids are logged:
            // before the call here, inside the callback in the other branch. Result 3 adds one to
            // the people count, 2 removes one, and anything else shows the failure toast.
            if (vedio.Getisyuyue()) {
                kuaiji_item_zhuangtai.setBackgroundResource(R.drawable.yiyuyue);
                kuaiji_item_zhuangtai.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("ZhiBoList","ID:"+vedio.getId()+"\nCourseId:"+vedio.getCourseId()+"\nLiveId:"+vedio.getLiveId());
                        ZhiBoUtil.yuYueZhiBo(mContext, vedio, new ZhiBoUtil.OnYuYueZhiBoListenner() {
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
                            }
                        });

                        // The refresh is requested as soon as yuYueZhiBo has been called. Unlike
                        // JinqiItemView, the callback asks for none itself, so the count it
                        // changes appears on whichever bind comes next.
                        mAdapterControl.mNotifyDataSetChanged();
                    }
                });
            } else {
                kuaiji_item_zhuangtai.setBackgroundResource(R.drawable.zhibo_list_weiyuyue);
                kuaiji_item_zhuangtai.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhiBoUtil.yuYueZhiBo(mContext, vedio, new ZhiBoUtil.OnYuYueZhiBoListenner() {
                            @Override
                            public void onYuYueZhiBoListenner(int yuyueState) {
                                Log.e("ZhiBoList","ID:"+vedio.getId()+"\nCourseId:"+vedio.getCourseId()+"\nLiveId:"+vedio.getLiveId());
                                if (yuyueState == 3) {
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_succsess), Toast.LENGTH_SHORT).show();
                                    vedio.setPeopleNum(vedio.getPeopleNum() + 1);
                                } else if (yuyueState == 2){
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_quxiao), Toast.LENGTH_SHORT).show();
                                    vedio.setPeopleNum(vedio.getPeopleNum() - 1);
                                }else{
                                    Toast.makeText(mContext, mContext.getString( R.string.ssx_zhibo_yuyue_fail), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        mAdapterControl.mNotifyDataSetChanged();
                    }
                });
            }
            // This is written after the handlers are set, so it shows the count as it stood when
            // bind ran. The callbacks change the item, not this text.
            kuaiji_item_person.setText(vedio.getPeopleNum() + "人已约");
        }
    }


    /**
     * This has the same contract as JinqiItemView.AdapterControl but is a separate type, so an
     * adapter that builds both rows implements both interfaces.
     */
    public interface AdapterControl {
        void mNotifyDataSetChanged();
    }
    public interface OnStateClickListener {
        void onStateClick(int id);
    }
}
