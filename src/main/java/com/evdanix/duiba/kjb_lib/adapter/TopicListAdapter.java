/*
 * Binds a list of Topic items to ListView rows in three layouts: pinned posts, ordinary posts and
 * banners. getItemViewType picks the layout for each item, and getViewTypeCount keeps the three
 * apart so a recycled row always carries the matching holder. getView inflates or reuses a row,
 * then fills it from the Topic at that position: category label, author avatar, up to three images
 * in a GridView, counters and reply avatars. Taps hand off to IntentUtil for navigation. The like
 * button changes the Topic in place, redraws through notifyDataSetChanged and then sends an
 * upTopic request through RestUtils, while a banner tap branches on the banner's type.
 */
package com.evdanix.duiba.kjb_lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.db.CategoryAppTypeDao;
import com.evdanix.duiba.kjb_lib.entity.Banner;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.evdanix.duiba.kjb_lib.entity.TopicReplyUser;
import com.evdanix.duiba.kjb_lib.fragment.NewsFragment;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class TopicListAdapter extends ArrayAdapter<Topic> {
    /**
     * Used for inflating rows, reading strings and colors, building child views and as the context
     * for network and broadcast helpers.
     */
    private Context context;
    /**
     * When false, or when a topic has no category name, the category label is drawn as empty white
     * text on a white background.
     */
    private boolean isShowCategoryIcon;
    /**
     * Only the value 5 is tested: for that category the essence badge stays hidden even on
     * highlighted posts.
     */
    private int categoryId;
    /**
     * Treated as a pixel width, since dip2px results are subtracted from it. It sizes the image
     * grid cells and scales banner heights.
     */
    private int screenSize;
    /**
     * Target of every navigation call made from click handlers, and the activity whose transition
     * is suppressed when the image viewer opens.
     */
    private Activity mActivity;
    /**
     * Stays null when the first constructor is used, so the like handler then skips the callback
     * and only sends the request.
     */
    private NewsFragment.OnClickTopicListZanListnner onClickTopicListZanListnner;
    private Resources resources;

    /**
     * Differs from the other constructor only in leaving the like listener null. Resources are
     * cached once here for the color lookups in getView.
     */
    public TopicListAdapter(Context context, ArrayList<Topic> mItems, int categoryId, boolean isShowCategoryIcon, int screenSize, Activity activity) {
        super(mItems);
        this.context = context;
        mActivity = activity;
        this.categoryId = categoryId;
        this.isShowCategoryIcon = isShowCategoryIcon;
        this.screenSize = screenSize;
        this.resources = context.getResources();
    }

    public TopicListAdapter(Context context, ArrayList<Topic> mItems, int categoryId, boolean isShowCategoryIcon, int screenSize, Activity activity, NewsFragment.OnClickTopicListZanListnner onClickTopicListZanListnner) {
        super(mItems);
        this.context = context;
        mActivity = activity;
        this.categoryId = categoryId;
        this.isShowCategoryIcon = isShowCategoryIcon;
        this.screenSize = screenSize;
        this.resources = context.getResources();
        this.onClickTopicListZanListnner = onClickTopicListZanListnner;
    }

    /**
     * The id comes from the Topic's hashCode rather than its position, so an item keeps its id
     * when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    /**
     * Must match the number of distinct values getItemViewType can return (0, 1 and 2). ListView
     * then only offers a convertView inflated for the same type, which makes the getTag casts in
     * getView match.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The pinned flag wins over the topic type. A topic with top 1 and topicType 1 is type 0, not
     * a banner. Anything that is neither pinned nor topicType 1 falls to 1, the ordinary post
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        Topic topic = getmItems().get(position);
        int type = 1;
        if (topic.getTop() == 1) {
            type = 0;
        } else if (topic.getTopicType() == 1) {
            type = 2;
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Copied so the reply click handler can read the list again at tap time with the position
        // this row was bound to.
        final int pos = position;
        ViewHolde viewHolde = null;
        ViewHoldeTop viewHoldeTop = null;
        ViewHolderBanner viewHolderBanner = null;

        // The type is computed once and drives both the inflate/reuse switch and the binding
        // switch, so both always use the same holder.
        int type = getItemViewType(position);
        // A new row is inflated without attaching it to parent, and its holder is stored as the
        // tag. Only the holder matching the type is set; the other two stay null for this call.
        if (convertView == null) {
            switch (type) {
                case 0:
                    viewHoldeTop = new ViewHoldeTop();
                    convertView = LayoutInflater.from(context).inflate(R.layout.kjb_lib_news_list_item_top, parent, false);
                    viewHoldeTop.news_item_top_title_tv = (TextView) convertView.findViewById(R.id.news_item_top_title_tv);
                    viewHoldeTop.news_item_top_is_jing = (SimpleDraweeView) convertView.findViewById(R.id.news_item_top_is_jing);
                    viewHoldeTop.news_item_top_itv = (SimpleDraweeView) convertView.findViewById(R.id.news_item_top_itv);
                    convertView.setTag(viewHoldeTop);
                    break;
                case 1:
                    viewHolde = new ViewHolde();
                    convertView = LayoutInflater.from(context).inflate(R.layout.kjb_lib_news_list_item, parent, false);
                    viewHolde.content_ll = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    viewHolde.news_title = (TextView) convertView.findViewById(R.id.news_title);
                    viewHolde.user_name = (TextView) convertView.findViewById(R.id.user_name);
                    viewHolde.createTime = (TextView) convertView.findViewById(R.id.createTime);
                    viewHolde.zan_count = (TextView) convertView.findViewById(R.id.zan_count);
                    viewHolde.res_count = (TextView) convertView.findViewById(R.id.res_count);
                    viewHolde.isvip = (SimpleDraweeView) convertView.findViewById(R.id.isvip);
                    viewHolde.callect_count = (TextView) convertView.findViewById(R.id.callect_count);
                    viewHolde.isJingHua = (SimpleDraweeView) convertView.findViewById(R.id.isJingHua);
                    viewHolde.news_title_layout = (LinearLayout) convertView.findViewById(R.id.news_title_layout);
                    viewHolde.bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
                    viewHolde.cateStr_type = (TextView) convertView.findViewById(R.id.cateStr_type);
                    viewHolde.user_ico = (SimpleDraweeView) convertView.findViewById(R.id.user_ico);
                    viewHolde.top_layout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
                    viewHolde.news_item_iatop_view = convertView.findViewById(R.id.news_item_iatop_view);
                    viewHolde.zan = (LinearLayout) convertView.findViewById(R.id.zan);
                    viewHolde.res = (LinearLayout) convertView.findViewById(R.id.res);
                    viewHolde.zan_img = (SimpleDraweeView) convertView.findViewById(R.id.zan_img);
                    viewHolde.is_top_view = convertView.findViewById(R.id.is_top_view);
                    viewHolde.kjbLibTopicListReplyHeaderimgLayout = (LinearLayout) convertView.findViewById(R.id.kjb_lib_topic_list_reply_headerimg_layout);
                    viewHolde.img_gridview = (GridView) convertView.findViewById(R.id.img_gridview);
                    viewHolde.img_ll = (LinearLayout) convertView.findViewById(R.id.img_ll);
                    convertView.setTag(viewHolde);
                    break;
                case 2:
                    viewHolderBanner = new ViewHolderBanner();
                    convertView = LayoutInflater.from(context).inflate(R.layout.kjb_lib_news_list_item_banner, parent, false);
                    viewHolderBanner.bannerImageView = (SimpleDraweeView) convertView.findViewById(R.id.kjb_news_item_banner_iv);
                    convertView.setTag(viewHolderBanner);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    viewHoldeTop = (ViewHoldeTop) convertView.getTag();
                    break;
                case 1:
                    viewHolde = (ViewHolde) convertView.getTag();
                    break;
                case 2:
                    viewHolderBanner = (ViewHolderBanner) convertView.getTag();
                    break;
            }
        }

        final Topic news = getmItems().get(position);
        final String categoryName = news.getCategoryName();
        switch (type) {
            case 0://置顶帖
                // Pinned rows only toggle the essence marker and set the title; their image view
                // is looked up but not bound here.
                if (news.getLight() == 1) {
                    viewHoldeTop.news_item_top_is_jing.setVisibility(View.VISIBLE);
                } else {
                    viewHoldeTop.news_item_top_is_jing.setVisibility(View.GONE);
                }
                viewHoldeTop.news_item_top_title_tv.setText(news.getTitle());
                break;
            case 1://正常帖子
                if (news != null) {
                    // Whatever the branch, the divider view news_item_iatop_view ends up visible.
                    // Only the essence badge depends on the light flag and on category 5.
                    if (this.categoryId != 5) {
                        //是不是精华
                        if (news.getLight() == 1) {
                            viewHolde.isJingHua.setVisibility(View.VISIBLE);
                            viewHolde.news_item_iatop_view.setVisibility(View.VISIBLE);
                        } else {
                            viewHolde.isJingHua.setVisibility(View.GONE);
                            viewHolde.news_item_iatop_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolde.isJingHua.setVisibility(View.GONE);
                        viewHolde.news_item_iatop_view.setVisibility(View.VISIBLE);
                    }

                    //是不是vip
                    if (news.getVip() == 1) {
                        viewHolde.isvip.setVisibility(View.VISIBLE);
                    } else {
                        viewHolde.isvip.setVisibility(View.GONE);
                    }

                    // Because && binds tighter than ||, the divider is hidden when the category is
                    // the homework category, or for the first row whatever its category.
                    if (!TextUtils.isEmpty(categoryName) && categoryName.equals(context.getString(R.string.kjb_lib_jiatingzuoye)) || position == 0) {
                        viewHolde.is_top_view.setVisibility(View.GONE);
                    } else {
                        viewHolde.is_top_view.setVisibility(View.VISIBLE);
                    }

                    // Every state below is set on each bind, because a recycled row still shows
                    // whatever the previous topic left on it.
                    viewHolde.img_gridview.setVisibility(View.VISIBLE);

                    viewHolde.news_item_iatop_view.setVisibility(View.VISIBLE);
                    // Padding and margin values are raw pixels. The title layout gets fresh
                    // RelativeLayout params with a 10 px top margin on every bind.
                    viewHolde.content_ll.setPadding(0, 15, 0, 0);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 10, 0, 0);
                    viewHolde.news_title_layout.setLayoutParams(params);
                    viewHolde.top_layout.setVisibility(View.VISIBLE);
                    viewHolde.bottom_layout.setVisibility(View.VISIBLE);
                    // Each known category name, compared with a string resource, selects a
                    // matching shape drawable and text color. Several names share one style:
                    // shaizheng and ganhuo, fenxiang and gezhongxiu, the two shicao names, and the
                    // two chuji kuaiji shiwu names.
                    if (isShowCategoryIcon && !TextUtils.isEmpty(categoryName)) {
                        viewHolde.cateStr_type.setText(categoryName);
                        if (categoryName.equals(context.getString(R.string.kjb_lib_text_qiuzhu))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_qiuzu);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_qiuzhu_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_text_shaizheng)) || categoryName.equals(context.getString(R.string.kjb_lib_text_ganhuo))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_shaizheng);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_shaizheng_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_text_tucao))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_tucao);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_tucao_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_text_fenxiang)) || categoryName.equals(context.getString(R.string.kjb_lib_text_gezhongxiu))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_fenxiang);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_fenxiang_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_jiatingzuoye))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_home_work);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_home_eork_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_kuaijizixun))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_kuaiji_zixun);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_kuaiji_zixun_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_new_caishui))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_new_caishui);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_new_caishui_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_shicaoziliao)) || categoryName.equals(context.getString(R.string.kjb_lib_shicao_dwon))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_kuaiji_shicao_ziliao);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_shicao_ziliao_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_zhentihuiyi))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_zhrenti_huiyi);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_zhenti_huiyi_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_kaoti_ziliao))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_kaiti_ziliao);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_kaoti_ziliao_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_active))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_huodong);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_huodong));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_text_meiri_zuozhang))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_meiri_zuozhang);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_meiri_zuozhang_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_kuaijijichu))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_kuaiji_jichu);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_kuaiji_jichu_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_caijingfagui))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_caijing_fagui);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_caijing_fagui_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_kuaijidiansuanhua))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_kuaiji_diansuanhua);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_kuaiji_diansuanhua_bg));
                        } else if (categoryName.equals(context.getString(R.string.kjb_lib_chuji_kuaiji_shiwu)) || categoryName.equals(context.getString(R.string.kjb_lib_chuji_kuaiji_shiwu_sub))) {
                            viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_chuji_kuaiji_shiwu);
                            viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_kuaiji_shiwu_bg));
                        } else {
                            if (!TextUtils.isEmpty(categoryName)) {
                                viewHolde.cateStr_type.setBackgroundResource(R.drawable.kjb_lib_shape_chuji_kuaiji_shiwu);
                                viewHolde.cateStr_type.setTextColor(resources.getColor(R.color.kjb_lib_list_kuaiji_shiwu_bg));
                            } else {
                                viewHolde.cateStr_type.setBackgroundColor(Color.WHITE);
                                viewHolde.cateStr_type.setTextColor(Color.WHITE);
                            }
                        }
                    } else {
                        viewHolde.cateStr_type.setText("");
                        viewHolde.cateStr_type.setBackgroundColor(Color.WHITE);
                        viewHolde.cateStr_type.setTextColor(Color.WHITE);
                    }

                    //加载头像和名字
                    viewHolde.user_ico.setTag("tag");
                    // The stored path is given a leading slash when it lacks one, so
                    // getCurrentFilepath always receives a slash-prefixed path. For example
                    // "img/a.png" is passed as "/img/a.png". The avatar loads at the view's layout
                    // size with the default user drawable as placeholder and failure image.
                    if (news.getUserImage() != null) {
                        if (news.getUserImage().indexOf("/") == 0) {
                            FrescoUtil.loadNetImageByWH(context, viewHolde.user_ico, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(context, news.getUserImage(), "")), viewHolde.user_ico.getLayoutParams().width, viewHolde.user_ico.getLayoutParams().height, context.getResources().getDrawable(R.drawable.kjb_lib_user), context.getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);
                        } else {
                            FrescoUtil.loadNetImageByWH(context, viewHolde.user_ico, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(context, "/" + news.getUserImage(), "")), viewHolde.user_ico.getLayoutParams().width, viewHolde.user_ico.getLayoutParams().height, context.getResources().getDrawable(R.drawable.kjb_lib_user), context.getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);
                        }
                    } else {
                        // With no avatar path the view shows the bundled default user drawable.
                        viewHolde.user_ico.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_user));
                    }
                    // The captured topic supplies the id, name and image of the author whose page
                    // opens.
                    viewHolde.user_ico.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            IntentUtil.jumpHeCenter(mActivity, news.getUserId(), news.getUserName(), news.getUserImage());
                        }
                    });

                    //设置帖子标题
                    viewHolde.news_title.setText(news.getTitle());

                    // The cast assumes getImages returns an ArrayList; it is used as the image
                    // list when it is non-empty.
                    ArrayList<String> imgUri = (ArrayList<String>) news.getImages();
                    // img_ll is made visible when either image source has content, but the
                    // category check further down can hide it again.
                    if ((imgUri != null && imgUri.size() != 0) || !TextUtils.isEmpty(news.getImagesArray())) {
                        viewHolde.img_ll.setVisibility(View.VISIBLE);
                        // Fallback when the list is empty: imagesArray is treated as a bracketed,
                        // comma-separated string. The first and last characters are dropped, the
                        // rest is split on commas, each part trimmed and blanks skipped. For
                        // example "[a.jpg, b.jpg,]" yields a.jpg and b.jpg.
                        if (imgUri == null || imgUri.size() == 0) {
                            imgUri = new ArrayList<>();
                            String[] imgUriArray = news.getImagesArray().substring(1, news.getImagesArray().length() - 1).split(",");
                            for (int i = 0; i < imgUriArray.length; i++) {
                                String str = imgUriArray[i].trim();
                                if (!TextUtils.isEmpty(str)) {
                                    imgUri.add(str);
                                }
                            }
                        }
                    }
                    //加载图片
                    if (!TextUtils.isEmpty(categoryName) && !categoryName.equals(context.getString(R.string.kjb_lib_jiatingzuoye))) {
                        if (imgUri != null && imgUri.size() > 0) {
                            int size = imgUri.size();
                            // At most three images are shown. Entries from index 3 onward are
                            // removed by position, and size is capped to match.
                            if (size > 3) {
                                imgUri.subList(3, imgUri.size()).clear();
                                size = 3;
                            }

                            // A final reference is needed so the click listener inside the grid
                            // adapter can pass the whole (capped) list to the image viewer.
                            final ArrayList<String> finalImgUri = imgUri;
                            // Each grid cell is inflated afresh with no view reuse and loads its
                            // image at a quarter of screenSize in both dimensions, without
                            // placeholders. Tapping a cell opens the image viewer at that cell's
                            // index with the open transition disabled.
                            ArrayAdapter arrayAdapter = new ArrayAdapter(imgUri) {

                                @Override
                                public View getView(final int position, View convertView, ViewGroup parent) {
                                    convertView = LayoutInflater.from(context).inflate(R.layout.kjb_lib_item_imggridview, null);
                                    SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.icon);
                                    FrescoUtil.loadNetImageByWH(context, imageView, FrescoUtil.getUriByNetUrl(
                                            HttpAsyncUtil.getCurrentFilepath(context, (String) getItem(position), "")
                                    ), screenSize / 4, screenSize / 4, null, null, false, 0, 0, 0);
                                    imageView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            IntentUtil.jumpShowImageArrayActivity(mActivity, finalImgUri, position);
                                            mActivity.overridePendingTransition(0, 0);
                                        }
                                    });
                                    return convertView;
                                }
                            };

                            ViewGroup.LayoutParams params2 = viewHolde.img_gridview.getLayoutParams();
                            // Each cell is a third of screenSize less a dip margin of 20 + 4 per
                            // gap, plus 3 dip, and the grid is size cells wide. For size 3 the
                            // margin is 20 + 8 = 28 dip, so the width is 3 × ((screenSize −
                            // px(28)) / 3 + px(3)). With fewer images the grid is narrower instead
                            // of stretching, since NO_STRETCH is set below.
                            int width = size * ((screenSize - KJBUtils.dip2px(context, 20 + 4 * (size - 1))) / 3 + KJBUtils.dip2px(context, 3));
                            params2.width = width;
                            viewHolde.img_gridview.setLayoutParams(params2);
                            // The column is the same third, minus 4 dip instead of plus 3 dip, so
                            // each column is 7 dip narrower than the width reserved for it in the
                            // grid width.
                            viewHolde.img_gridview.setColumnWidth((screenSize - KJBUtils.dip2px(context, 20 + 4 * (size - 1))) / 3 - KJBUtils.dip2px(context, 4));// 设置列表项宽
                            viewHolde.img_gridview.setStretchMode(GridView.NO_STRETCH);
                            // One column per image, so up to three images sit in a single row.
                            viewHolde.img_gridview.setNumColumns(size); // 设置列数量=列表集合数
                            viewHolde.img_gridview.setAdapter(arrayAdapter);
                        } else {
                            viewHolde.img_ll.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolde.img_ll.setVisibility(View.GONE);
                    }

                    viewHolde.user_name.setTag("tag");
                    viewHolde.user_name.setText("" + news.getUserName());
                    viewHolde.createTime.setText(news.getDate());
                    // Likes, views and replies are passed through formatNumber before display.
                    viewHolde.zan_count.setText(KJBUtils.formatNumber(news.getUpNum()));
                    viewHolde.callect_count.setText(KJBUtils.formatNumber(news.getViewNum()));
                    viewHolde.res_count.setText(KJBUtils.formatNumber(news.getReplyNum()));

                    // A user id of 0 means nobody is logged in, and a login broadcast is sent
                    // instead. Otherwise the topic is read again from the current list at pos,
                    // with a bounds check, so a list that changed after binding opens whatever now
                    // sits at that position or nothing at all.
                    viewHolde.res.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (KJBUtils.getUserIdByKjbLib(context) == 0) {
                                IntentUtil.sendLoginBroadCast(context);
                            } else if (getmItems() != null && getmItems().size() > 0 && pos >= 0 && pos < getmItems().size()) {
                                IntentUtil.jumpNewsDetail(mActivity, getmItems().get(pos).getId(), true, 0, 0, getmItems().get(pos).getIsClass());
                            }
                        }
                    });

                    // The icon is chosen from the upYet flag, which the like handler below sets
                    // before redrawing.
                    if (news.getUpYet() == 1) {
                        viewHolde.zan_img.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_home_list_zan2));
                    } else {
                        viewHolde.zan_img.setImageURI(FrescoUtil.getUriByRes(R.drawable.kjb_lib_home_list_zan));
                    }
                    // Without a network a toast is shown. Without a login a login broadcast is
                    // sent. A topic already liked is ignored. Otherwise the like is applied
                    // locally first: the count goes up by one and upYet is set to 1, and
                    // notifyDataSetChanged redraws the row with the liked icon and the new count.
                    viewHolde.zan.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (KJBUtils.hasNetWorkConection(context)) {
                                if (KJBUtils.getUserIdByKjbLib(context) == 0) {
                                    IntentUtil.sendLoginBroadCast(context);
                                } else if (news.getUpYet() != 1) {
                                    news.setUpNum(news.getUpNum() + 1);
                                    news.setUpYet(1);
                                    notifyDataSetChanged();
                                    // The listener, when set, gets the topic id. The upTopic
                                    // request in the following block is sent whether or not a
                                    // listener exists.
                                    if (onClickTopicListZanListnner != null) {
                                        onClickTopicListZanListnner.onClick(news.getId());
                                    }{
                                        // The request carries the user id, the topic id and the
                                        // value 1 as strings. Both callbacks are empty, so the
                                        // local count and flag stay as set whatever the server
                                        // answers.
                                        Call<BaseModle<Integer>> call = RestUtils.getService(context.getApplicationContext()).upTopic(String.valueOf(KJBUtils.getUserIdByKjbLib(context)), String.valueOf(news.getId()), String.valueOf(1));
                                        call.enqueue(new ApiCallBackAlert<BaseModle<Integer>>(context) {

                                            @Override
                                            public void onSuccess(BaseModle<Integer> listBaseModle) {
                                            }

                                            @Override
                                            public void onFailure() {
                                            }
                                        });
                                    }
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.kjb_lib_text_please_link_net), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    List<TopicReplyUser> replyUsers = news.getReplyUsers();
                    // Views added on an earlier bind are removed first, since the avatar row is
                    // rebuilt from scratch on every bind.
                    viewHolde.kjbLibTopicListReplyHeaderimgLayout.removeAllViews();
                    if (replyUsers != null && replyUsers.size() > 0) {
                        //添加头像item，倒序显示但不改动原列表
                        List<TopicReplyUser> reversedUsers = new ArrayList<TopicReplyUser>(replyUsers);
                        Collections.reverse(reversedUsers);
                        // Each replier gets a 28 dip square avatar with 3 dip padding, loaded at
                        // that size with the default user drawable as fallback. A tap opens that
                        // replier's page. Unlike the author avatar, the image path is passed on
                        // unchanged.
                        for (final TopicReplyUser topicReplyUser : reversedUsers) {
                            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                            simpleDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(KJBUtils.dip2px(context, 28), KJBUtils.dip2px(context, 28)));
                            simpleDraweeView.setPadding(KJBUtils.dip2px(context, 3), KJBUtils.dip2px(context, 3), KJBUtils.dip2px(context, 3), KJBUtils.dip2px(context, 3));
                            FrescoUtil.loadNetImageByWH(context, simpleDraweeView, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(context, topicReplyUser.getUserImg(), "")), simpleDraweeView.getLayoutParams().width, simpleDraweeView.getLayoutParams().height, context.getResources().getDrawable(R.drawable.kjb_lib_user), context.getResources().getDrawable(R.drawable.kjb_lib_user), true, 180, 0, 0);
                            simpleDraweeView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    IntentUtil.jumpHeCenter(mActivity, topicReplyUser.getUserId(), topicReplyUser.getUserName(), topicReplyUser.getUserImg());
                                }
                            });
                            viewHolde.kjbLibTopicListReplyHeaderimgLayout.addView(simpleDraweeView);
                        }
                    } else {
                        // With no replies, a single "me reply" button goes in the avatar row. It
                        // sends a login broadcast when the user id is 0 or less, and otherwise
                        // opens the topic's detail.
                        final TextView meReplyTextView = new TextView(context);
                        meReplyTextView.setTextColor(context.getResources().getColor(R.color.kjb_below_conner_bt_01));
                        meReplyTextView.setText(context.getString(R.string.kjb_lib_me_reply));
                        meReplyTextView.setGravity(Gravity.CENTER);
                        meReplyTextView.setTextSize(12);
                        meReplyTextView.setPadding(KJBUtils.dip2px(context, 10), KJBUtils.dip2px(context, 3), KJBUtils.dip2px(context, 10), KJBUtils.dip2px(context, 4));
                        meReplyTextView.setBackgroundResource(R.drawable.kjb_lib_corner_zhibo);
                        meReplyTextView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (KJBUtils.getUserIdByKjbLib(context) <= 0) {
                                    IntentUtil.sendLoginBroadCast(context);
                                } else {
                                    IntentUtil.jumpNewsDetail(mActivity, news.getId(), true, 0, 0, 0);
                                }
                            }
                        });
                        viewHolde.kjbLibTopicListReplyHeaderimgLayout.addView(meReplyTextView);
                    }
                }
                break;
            case 2://banner
                // A banner item without a Banner object leaves the recycled row as it was,
                // including any earlier click handler and image.
                final Banner banner = news.getBanner();
                if (banner != null) {
                    String bannerPicUrl = banner.getImage();
                    if (!TextUtils.isEmpty(bannerPicUrl)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolderBanner.bannerImageView.getLayoutParams();
                        int bannerPicWidth = banner.getWidth();
                        int bannerPicHeight = banner.getHeight();
                        // The height keeps the image's aspect ratio at full screen width, rounded
                        // to the nearest pixel. A 750 × 300 banner on a 1080 px screen gives a
                        // scale of 1.44 and a height of 432 px. The width is MATCH_PARENT, so the
                        // loader receives that constant as the width.
                        float scale = (float) screenSize / bannerPicWidth;
                        float picHeight = bannerPicHeight * scale;
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = (int) (0.5f + picHeight);
                        viewHolderBanner.bannerImageView.setLayoutParams(params);
                        FrescoUtil.loadNetImageByWH(context, viewHolderBanner.bannerImageView, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(context, bannerPicUrl, "")), viewHolderBanner.bannerImageView.getLayoutParams().width, viewHolderBanner.bannerImageView.getLayoutParams().height, null, null, false, 0, 0, 0);
                    }
                    // The handler is set even when the image URL is empty, so a banner without an
                    // image still reacts to taps by its type.
                    viewHolderBanner.bannerImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            switch (banner.getType()) {
                                case 0://H5链接
                                    // The online config value not_need_login_wap_urls is a
                                    // comma-separated list of URL fragments, with a built-in
                                    // default when it is empty. If any fragment occurs in the
                                    // link, an exempt-login broadcast is sent with the link.
                                    // Otherwise the link opens in the in-app web view under the
                                    // banner's name.
                                    String linkParams = banner.getParams();
                                    String notNeedLoginWapUrls = OnlineConfigAgent.getInstance().getConfigParams(context, "not_need_login_wap_urls");
                                    if (TextUtils.isEmpty(notNeedLoginWapUrls)) {
                                        notNeedLoginWapUrls = ".evdanix.com/mobile/check/mobileLogin/,.evdanix.com/wap/comDetail/";
                                    }
                                    String[] notNeedLoginWapUrlsArr = notNeedLoginWapUrls.split(",");
                                    boolean notNeedLogin = false;
                                    for (int i = 0; i < notNeedLoginWapUrlsArr.length; i++) {
                                        if (linkParams.contains(notNeedLoginWapUrlsArr[i])) {
                                            notNeedLogin = true;
                                            break;
                                        }
                                    }
                                    if (notNeedLogin) {
                                        IntentUtil.sendExemptLoginUrlBroadCast(context, linkParams);
                                    } else {
                                        IntentUtil.jumpWebViewActivity(mActivity, linkParams, banner.getName(), false, "", "", "", "");
                                    }
                                    break;
                                case 1:
                                    // Types 1 and 2 lead to the same broadcast.
                                    IntentUtil.sendJumpEvdayExReceiver(mActivity);
                                    break;
                                case 2:
                                    IntentUtil.sendJumpEvdayExReceiver(mActivity);
                                    break;
                                case 3://跳转科目
                                    // The params name a category either directly, as in "6", or as
                                    // the second of exactly two comma-separated parts, as in
                                    // "1,6". With any other number of parts appCate stays empty,
                                    // fails the one-or-two-digit test, and the tap does nothing.
                                    String cateParams = banner.getParams();
                                    if (!TextUtils.isEmpty(cateParams)) {
                                        String appCate = "";
                                        if (cateParams.contains(",")) {
                                            String[] categoryStrArr = cateParams.split(",");
                                            if (categoryStrArr.length == 2) {
                                                appCate = categoryStrArr[1];
                                            }
                                        } else {
                                            appCate = cateParams;
                                        }
                                        if (appCate.matches("[0-9]{1,2}")) {
                                            // This local categoryId hides the adapter's field of
                                            // the same name. It is looked up from the current
                                            // group id and the category mapped from appCate, then
                                            // used to open the topic list.
                                            int categoryId = CategoryAppTypeDao.getCategoryIdByGidAndCate(context, KJBUtils.getGroupIdByKjbLib(context), KJBUtils.getCategoryByAppCate(context, Integer.parseInt(appCate)));
                                            if (appCate.equals("4")) {
                                            } else if (appCate.equals("5")) {
                                            } else if (appCate.equals("6")) {
                                            } else if (appCate.equals("7")) {
                                            } else if (appCate.equals("8")) {
                                            }
                                            IntentUtil.jumpTopicListActivity(mActivity, categoryId);

                                        }
                                    }
                                    break;
                                case 4://跳转帖子
                                    // The params must hold a decimal topic id; trim removes
                                    // surrounding spaces before parsing. The detail opens with the
                                    // flags unlike the reply path (false, then zeros).
                                    String topicId = banner.getParams();
                                    if (!TextUtils.isEmpty(topicId)) {
                                        IntentUtil.jumpNewsDetail(mActivity, Integer.parseInt(topicId.trim()), false, 0, 0, 0);
                                    }
                                    break;
                                case 5://考试时间
                                    IntentUtil.sendExamTimeActivityReceiver(mActivity);
                                    break;
                                case 6://报班咨询
                                    // The params are used directly as the URL of a web view, which
                                    // opens with its flag set to true and the banner's name as
                                    // title.
                                    String topicIdBaoBan = banner.getParams();
                                    if (!TextUtils.isEmpty(topicIdBaoBan)) {
                                        IntentUtil.jumpWebViewActivity(mActivity, topicIdBaoBan, banner.getName(), true, "", "","","");
                                    }
                                    break;
                                case 7://自定义类型
                                    IntentUtil.jumpCustomActivity(mActivity, banner.getId(), banner.getCustomCate());
                                    break;
                                case 8://直播
                                    // VIP status for the current SKU is worked out at tap time and
                                    // passed to the live broadcast with the banner's schedule,
                                    // live, course and teacher ids.
                                    boolean isSkuVip = KJBUtils.isSkuVip(context, KJBUtils.getSkuIdByKjbLib(context));
                                    IntentUtil.sendLivingSdkBroadCast(context, banner.getStartTime(), banner.getLiveId(), banner.getCourseId(), banner.getTeacherId(), isSkuVip, "", banner.getName());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                break;
        }
        return convertView;

    }

    /**
     * Holder for ordinary post rows. getView fills it once per inflation and finds it again
     * through the row's tag on reuse.
     */
    class ViewHolde {
        LinearLayout content_ll;
        TextView news_title;
        TextView user_name;
        TextView createTime;
        TextView zan_count;
        TextView res_count;
        SimpleDraweeView isvip;
        TextView callect_count;
        SimpleDraweeView isJingHua;
        LinearLayout news_title_layout;
        LinearLayout bottom_layout;
        TextView cateStr_type;
        SimpleDraweeView user_ico;
        RelativeLayout top_layout;
        View news_item_iatop_view;
        LinearLayout zan;
        LinearLayout res;
        SimpleDraweeView zan_img;
        View is_top_view;
        LinearLayout kjbLibTopicListReplyHeaderimgLayout;
        GridView img_gridview;
        LinearLayout img_ll;
    }

    /**
     * Holder for pinned post rows, which show only a title and an essence marker.
     */
    class ViewHoldeTop {
        TextView news_item_top_title_tv;
        SimpleDraweeView news_item_top_itv;
        SimpleDraweeView news_item_top_is_jing;
    }

    /**
     * Holder for banner rows. Its image view's layout params are cast to LinearLayout.LayoutParams
     * in getView, which relies on the banner layout's structure.
     */
    class ViewHolderBanner {
        SimpleDraweeView bannerImageView;
    }
}
