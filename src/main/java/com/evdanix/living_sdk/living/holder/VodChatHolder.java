/*
 * Binds a VodChatMessageItem to a chat row. refreshView resets visibility and the name colour,
 * then checkItemBindingData lays out and renders the message text. It also picks a bubble
 * background from an estimated line count and passes a head-image URL taken from the content to
 * setHeadView. imageLoad skips empty URLs and URLs already tagged on the view, so rebinding the
 * same image does not start another load.
 */
package com.evdanix.living_sdk.living.holder;

import android.app.Activity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.living_sdk.living.chat.vod.VodChatMessageItem;
import com.evdanix.living_sdk.living.http.HttpAsyncUtil;
import com.evdanix.living_sdk.living.util.HeadViewMap;
import com.belvivan.ImageLoaderUtils;
import com.gensee.view.MyTextViewEx;
import com.gensee.view.MyTextViewExDuia;
import com.gensee.view.xlistview.CircleImageView;

public class VodChatHolder<T> extends BaseHolder<T>{
    private static final String TAG = "VodChatHolder";
    private Activity context;
    private CircleImageView mHeadView;
    private TextView mChatNameText;
    private TextView mChatTimeText;
    private MyTextViewExDuia mMyTextViewEx;
    private MyTextViewEx mMyTextViewConS;
    private ImageView mChatDeleteSysteContext;

    private int th;
    private int th2;
    private RelativeLayout rebj_re;

    private RelativeLayout chat_listview_tex_context_ll;
    private ImageView re_kou1;
    /**
     * Pixel width available for text on each line: screen width minus 177 dp, used as the divisor
     * in the line count.
     */
    private int cha;
    private int space;
    private int displayWidth;

    private VodChatMessageItem bean;

    public VodChatHolder(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public void refreshView() {
        // Nothing is updated for a null item or a null message, so the row keeps its earlier
        // content.
        bean = (VodChatMessageItem) getData();
        if(bean !=null){
            // 头像信息
            mHeadView.setVisibility(View.VISIBLE);
            mChatNameText.setTextColor(context.getResources().getColor(R.color.white));
            mMyTextViewEx.setVisibility(View.VISIBLE);
            if(bean.getMsg() != null){
                checkItemBindingData(bean.getMsg());
            }
        }
    }

    private void checkItemBindingData(String content) {
        displayWidth=LivingUtils.getWidth(context);
        space=177;
        cha=displayWidth-LivingUtils.dip2px(context, space);
        // Places the text right of the name label and centres it vertically; the margins set next
        // are replaced in both branches below.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.RIGHT_OF, R.id.chatnametext);
        lp1.setMargins(LivingUtils.dip2px(context, 20), 5, LivingUtils.dip2px(context, 15), LivingUtils.dip2px(context, 5));
        lp1.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        // Messages containing the liaotiankou string render only the sender prefix and show
        // re_kou1 with the image chosen by whichever of the two variant strings is present; if
        // neither matches, re_kou1's image is left unchanged.
        if(content.contains(context.getResources().getString(R.string.liaotiankou))){
            mMyTextViewEx.setRichText(bean.getSender()+":", bean.getSender().length()+1, true, false);
            re_kou1.setVisibility(View.VISIBLE);
            if(content.contains(context.getResources().getString(R.string.liaotiankou1))){
                imageLoad(context.getResources().getString(R.string.liaotiankou1_img), re_kou1,0);
            }else if(content.contains(context.getResources().getString(R.string.liaotiankou2))){
                imageLoad(context.getResources().getString(R.string.liaotiankou2_img), re_kou1,0);
            }
            // Screens up to 480 px wide get 2 dp vertical margins instead of 5 dp.
            if(LivingUtils.getWidth(context)<=480){
                lp1.setMargins(LivingUtils.dip2px(context, 25), LivingUtils.dip2px(context, 2), LivingUtils.dip2px(context, 0), LivingUtils.dip2px(context, 2));
            }else{
                lp1.setMargins(LivingUtils.dip2px(context, 25), LivingUtils.dip2px(context, 5), LivingUtils.dip2px(context, 0), LivingUtils.dip2px(context, 5));
            }
            mMyTextViewEx.setLayoutParams(lp1);
        }else{
            if(LivingUtils.getWidth(context)<=480){
                lp1.setMargins(LivingUtils.dip2px(context, 25), LivingUtils.dip2px(context, 2), LivingUtils.dip2px(context, 0), LivingUtils.dip2px(context, 2));
            }else{
                lp1.setMargins(LivingUtils.dip2px(context, 25), LivingUtils.dip2px(context, 5), LivingUtils.dip2px(context, 15), LivingUtils.dip2px(context, 5));
            }
            mMyTextViewEx.setLayoutParams(lp1);
            if(content.contains(context.getResources().getString(R.string.liaotian_welcome))){
                // Welcome messages are rebuilt from resource text and the sender, and the head
                // view is loaded with a system image.
                mMyTextViewEx.setRichText(context.getResources().getString(R.string.liaotian_welcometxt)+"欢迎"+bean.getSender()+"加入", 5, true, true);
                imageLoad(context.getResources().getString(R.string.liaotiankou1_sys), mHeadView, 0);
            }else{
                mMyTextViewEx.setRichText(bean.getSender()+":"+content, bean.getSender().length()+1, false, false);
            }
            re_kou1.setVisibility(View.GONE);
        }

        // The line estimate is a ceiling division of the measured sender-plus-content width by
        // cha: 950 px over 400 gives th 2 with remainder 150, so th becomes 3.
        TextPaint textPaint = mMyTextViewEx.getPaint();
        float textPaintWidth = textPaint.measureText(bean.getSender()+content);
        th = ((int) textPaintWidth/cha);
        th2 = ((int) textPaintWidth%cha);
        if(th2>0){
            th++;
        }
        // Order matters: liaotiankou messages and estimates above one line get the multi-line
        // bubble, empty content gets no background, and anything else gets the single-line bubble.
        if(content.contains(context.getResources().getString(R.string.liaotiankou))){
            rebj_re.setBackgroundResource(R.drawable.duia_zb_liaotian_duoren5);
        }else if(th > 1){
            rebj_re.setBackgroundResource(R.drawable.duia_zb_liaotian_duoren5);
        }else if(content.length()==0){
            rebj_re.setBackgroundResource(0);
        }else{
            rebj_re.setBackgroundResource(R.drawable.duia_zb_liaotian_danren);
        }

        // 获取聊天头像
        mHeadView.setVisibility(View.VISIBLE);
        // The head image URL comes from the third space-separated token when the content mentions
        // headImg and that token is longer than 10 chars. Its first nine chars and last char are
        // stripped, so an 11-char token leaves one char. Empty content leaves the head image
        // untouched.
        if(content!=null&&!"".equals(content)){
            String[] richContent = content.split(" ");
            if(content.contains("headImg")){
                if(richContent.length>=3){
                    if(richContent[2] != null && richContent[2].length()>10){
                        String picUrl = richContent[2].substring(9, richContent[2].length()-1);
                        setHeadView(picUrl);
                    }else{
                        setHeadView("");
                    }
                }else{
                    setHeadView("");
                }
            }else{
                setHeadView("");
            }
        }
    }



    /**
     * Only when online is a non-empty URL resolved through getFileUrl and loaded with a default
     * image; otherwise the sender's image from HeadViewMap is used.
     */
    private void setHeadView(String picUrl) {
        if(LivingUtils.hasNetWorkConection(context)){
            if(picUrl!=null && picUrl.length()>0){
                imageLoad(HttpAsyncUtil.getFileUrl(picUrl), mHeadView,R.drawable.headmoren);
            }else{
                ImageLoaderUtils.LoadImage(HeadViewMap.getInstence().getImage(bean.getSender()), mHeadView);
            }
        }else{
            ImageLoaderUtils.LoadImage(HeadViewMap.getInstence().getImage(bean.getSender()), mHeadView);
        }
    }

    @Override
    public View initView(Activity context) {
        View view = context.getLayoutInflater().inflate(R.layout.chat_listitem_layout, null);
        mHeadView = (CircleImageView) view.findViewById(R.id.touxiang);
        mChatNameText = (TextView) view.findViewById(R.id.chatnametext);
        mChatTimeText = (TextView) view.findViewById(R.id.chattimetext);
        mMyTextViewEx = (MyTextViewExDuia) view.findViewById(R.id.chatcontexttextview);
        mMyTextViewConS = (MyTextViewEx) view.findViewById(R.id.chat_listview_tex_context);
        mChatDeleteSysteContext = (ImageView) view.findViewById(R.id.chat_listview_bnt_delete_context);
        rebj_re = (RelativeLayout)view.findViewById(R.id.rebj_re);
        chat_listview_tex_context_ll=(RelativeLayout)view.findViewById(R.id.chat_listview_tex_context_ll);
        re_kou1=(ImageView)view.findViewById(R.id.re_kou1);
        // Fixes the row width at screen width minus 100 dp, applied as AbsListView params so the
        // list uses it.
        int width = LivingUtils.getWidth(context) - LivingUtils.dip2px(context, 100);
        AbsListView.LayoutParams rl = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(rl);
        return view;
    }

    /**
     * Stores the URL in the view's tag, so a later call with the same URL returns early; def 0
     * selects the chat head loader, and any other value is the placeholder for the generic loader.
     */
    public static void imageLoad(String url, ImageView v, int def) {
        if(TextUtils.isEmpty(url))
            return;
        else if(url.equals(v.getTag()))
            return;
        else
            v.setTag(url);
        if (def == 0)
            ImageLoaderUtils.LoadChatHeadImage(url, v);
        else
            ImageLoaderUtils.LoadImage(url, v, def);

    }

}
