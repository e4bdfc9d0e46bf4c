/*
 * Turns a list of live-chat messages into rows for a list view. notifyData copies a snapshot into
 * msgList. Each row's view holder fills one message in init, with a subclass supplying the view
 * and string ids. init resets the row-level fields on the adapter (isSelf, nameString, picUrl) and
 * reads the current user id from SharedPreferences. It then branches on message type to build the
 * sender label and pick an avatar URL, and hands off to onTimeTextView for the body, the inline
 * image and the bubble background. All image loading goes through the static imageLoad, which tags
 * each ImageView with its URL so a repeat bind does not reload it.
 */
package com.gensee.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.living_sdk.living.cache.LivingCache;
import com.evdanix.living_sdk.living.cache.UserCache;
import com.evdanix.living_sdk.living.emotion.LivingEmotionManager;
import com.evdanix.living_sdk.living.http.HttpAsyncUtil;
import com.evdanix.living_sdk.living.util.HeadViewMap;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.belvivan.ImageLoaderUtils;
import com.gensee.adapter.AbsChatAdapter;
import com.gensee.adapter.AbstractAdapter;
import com.gensee.chat.MsgQueue;
import com.gensee.chat.gif.SpanResource;
import com.gensee.chat.msg.AbsChatMessage;
import com.gensee.chat.msg.PrivateMessage;
import com.gensee.chat.msg.PublicMessage;
import com.gensee.chat.msg.SysMessage;
import com.gensee.view.xlistview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbsImPlAdapterDuia<T> extends AbsChatAdapter {
    /**
     * Consulted only through getSelfId; when no listener is set, the self id falls back to -1.
     */
    public OnChatAdapterListener onChatAdapterListener;
    private Context mContext;
    private List<AbsChatMessage> msgList;
    private String[] content;
    /**
     * Starts at -1 but is overwritten on every init from the "living_userId" preference, which
     * yields 0 when the key is missing.
     */
    private long userId = -1;
    /**
     * isSelf, nameString and picUrl describe only the row currently being bound; init resets all
     * three before use, so their values never carry over from one row to the next.
     */
    private boolean isSelf;
    /**
     * Width in dp subtracted from the screen width to get cha.
     */
    private int space;
    private UserCache userCache;
    private int displayWidth;
    private SharedPreferences sp;
    private RelativeLayout.LayoutParams lp, lp1;
    private long userIdGetView;
    private String nameString = "";
    /**
     * th is a line count estimated in onTimeTextView from the measured text width; th2 holds the
     * remainder used to round it up.
     */
    private int th, th2;
    /**
     * Pixel width used as the wrap width for line counting. For example, a 1080 px screen with
     * dip2px(177) returning 531 gives 549.
     */
    private int cha;
    private String picUrl;


    public interface OnChatAdapterListener {
        long getSelfId();
    }

    public void setOnChatAdapterListener(AbsImPlAdapterDuia.OnChatAdapterListener onChatAdapterListener) {
        this.onChatAdapterListener = onChatAdapterListener;
    }

    /**
     * With the -1 fallback, "is this me" checks against the sender or receiver only match messages
     * whose id is -1.
     */
    private long getSelfId() {
        return null == onChatAdapterListener ? -1 : onChatAdapterListener.getSelfId();
    }


    /**
     * Casts the context to Activity to read the screen width, so it must be given an Activity. lp1
     * is built once and shared by every row; onTimeTextView later rewrites its margins on each
     * bind.
     */
    public AbsImPlAdapterDuia(Context context) {
        super(context);
        mContext = context;
        msgList = new ArrayList<AbsChatMessage>();
        displayWidth = LivingUtils.getWidth((Activity) mContext);
        space = 177;
        cha = displayWidth - LivingUtils.dip2px(mContext, space);
        sp = context.getSharedPreferences("LIVING_USERINFO", Context.MODE_PRIVATE);
        userCache = LivingCache.getInstance().getUserCache();
        lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.RIGHT_OF, R.id.chatnametext);
        lp1.setMargins(LivingUtils.dip2px(context, 20), 5, LivingUtils.dip2px(context, 15),
                LivingUtils.dip2px(context, 5));
        // A subject of -1 is RelativeLayout.TRUE, so this rule simply turns vertical centering on.
        lp1.addRule(RelativeLayout.CENTER_VERTICAL, -1);

    }

    /**
     * Copies into the adapter's own list, so later edits to the caller's list do not change the
     * rows until the next call. The refresh comes after the copy so the list view reads the new
     * size.
     */
    @Override
    public void notifyData(List<AbsChatMessage> msgList) {
        this.msgList.clear();
        this.msgList.addAll(msgList);
        notifyDataSetChanged();
    }


    /**
     * Binds one chat row; subclasses return the layout and string resource ids, which the
     * constructor resolves once per row view.
     */
    protected abstract class AbsChatViewHolder extends AbstractAdapter.AbstractViewHolder implements View.OnClickListener {

        private TextView mChatNameText;
        private ImageView teacherInfo;
        private TextView mChatTimeText;
        private MyTextViewExDuia mMyTextViewEx;
        private MyTextViewEx mMyTextViewConS;
        private ImageView mChatDeleteSysteContext;
        private RelativeLayout chat_listview_tex_context_ll;
        private CircleImageView mHeadView;
        private ImageView mKouOne;
        private RelativeLayout rebj_re;
        protected abstract int getChatNameEdtid();

        protected abstract int getChatTimeTvid();

        protected abstract int getChatContentTvId();

        protected abstract int getChatSysTvId();

        protected abstract int getChatSysDelIvId();

        protected abstract int getchat_listview_tex_context_llId();

        protected abstract int getSysMsgTipId();

        protected abstract int getSysMsgColorId();

        protected abstract int getHeadImgId();

        protected abstract int getKouOneImgId();

        protected abstract int getChattoStrId();

        protected abstract int getChatmeTipStrId();

        protected abstract int getChatsayStrId();

        protected abstract int getRelativeId();

        protected abstract int getTeacherInfo();


        private long mCurrentTime;

        /**
         * Forces each row to the screen width minus dip2px(100), with wrap-content height; the
         * outer context is cast to Activity for this.
         */
        public AbsChatViewHolder(View view) {
            mChatNameText = (TextView) view.findViewById(getChatNameEdtid());
            mChatTimeText = (TextView) view.findViewById(getChatTimeTvid());
            mMyTextViewEx = (MyTextViewExDuia) view.findViewById(getChatContentTvId());
            mMyTextViewConS = (MyTextViewEx) view.findViewById(getChatSysTvId());
            mChatDeleteSysteContext = (ImageView) view.findViewById(getChatSysDelIvId());
            rebj_re = (RelativeLayout) view.findViewById(getRelativeId());
            chat_listview_tex_context_ll = (RelativeLayout) view.findViewById(getchat_listview_tex_context_llId());
            mHeadView = (CircleImageView) view.findViewById(getHeadImgId());
            mKouOne = (ImageView) view.findViewById(getKouOneImgId());
            teacherInfo = (ImageView) view.findViewById(getTeacherInfo());
            int wid = LivingUtils.getWidth((Activity) context);
            int red = LivingUtils.dip2px(context, 100);
            int w = wid - red;
            AbsListView.LayoutParams lpl = new AbsListView.LayoutParams(w, AbsListView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lpl);
        }

        @Override
        public void init(final int positon) {
            // Rows are recycled, so the shared per-row fields are cleared before this message is
            // read.
            isSelf = false;
            nameString = "";
            picUrl = "";
            // Re-fetches both the user cache and the preferences if either is null, so later steps
            // can read them.
            if (sp == null || userCache == null) {
                userCache = LivingCache.getInstance().getUserCache();
                sp = context.getSharedPreferences("LIVING_USERINFO", Context.MODE_PRIVATE);
            }
            if (sp != null) {
                userId = sp.getLong("living_userId", 0);
            }
            // positon must be a valid index into msgList; it comes from the list view during
            // binding.
            final AbsChatMessage mAbsChatMessage = msgList.get(positon);
            String nameText = "";
            int textContlen = 0;
            // Resets to black because a recycled view may still carry the color set by the
            // public-message branch.
            mChatNameText.setTextColor(mChatNameText.getContext().getResources().getColor(android.R.color.black));
            // The delete icon removes the item at the position captured for this bind, drops it
            // from MsgQueue, then refreshes the list.
            mChatDeleteSysteContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgList.remove(positon);
                    MsgQueue.getIns().deleteMsg(mAbsChatMessage);
                    notifyDataSetChanged();
                }
            });
            if (mAbsChatMessage instanceof SysMessage) {
            } else if (mAbsChatMessage instanceof PrivateMessage) {
                rebj_re.setVisibility(View.VISIBLE);
                onTimeTextViewGoneVis();
                PrivateMessage mPublicMessage = (PrivateMessage) mAbsChatMessage;
                teacherInfo.setVisibility(View.GONE);

                // For private messages the sender label becomes the "me" string when the sender is
                // the current user, and the sender's name otherwise.
                if (mPublicMessage.getSendUserId() == getSelfId()) {
                    nameText = mContext.getResources().getString(getChatmeTipStrId());
                    textContlen = nameText.length();
                } else {
                    nameText = mPublicMessage.getSendUserName();
                    textContlen = nameText.length();
                }

                // Appends the "to … say" phrase. textContlen ends up as the length of the receiver
                // part only.
                if (mPublicMessage.getReceiveUserId() == getSelfId()) {
                    nameText = nameText + " " + mContext.getResources().getString(getChattoStrId()) + " " + mContext.getResources().getString(getChatmeTipStrId()) + " " + (mContext.getResources().getString(getChatsayStrId()));
                    textContlen = mContext.getResources().getString(getChatmeTipStrId()).length();
                } else {
                    nameText = nameText + " " + mContext.getResources().getString(getChattoStrId()) + " " + mPublicMessage.getReceiveName() + " " + (mContext.getResources().getString(getChatsayStrId()));
                    textContlen = mPublicMessage.getReceiveName().length();
                }
                mChatNameText.setText("");

                // Self-detection here compares against the preference user id, not getSelfId. When
                // they match, the avatar comes from the user cache.
                userIdGetView = mPublicMessage.getSendUserId();
                if (userId == userIdGetView) {
                    isSelf = true;
                    picUrl = userCache == null ? "" : userCache.getPhotoUrl();
                } else {
                    // Extracts an avatar URL from the text: split on single spaces and take the
                    // third token. If that token has more than 10 characters, its first 9
                    // characters and its last one are dropped. For example, a 25-character token
                    // yields the 15 characters at indices 9 through 23. Any other shape leaves
                    // picUrl empty, so setHeadView falls back to the name-based image.
                    if (mPublicMessage.getText().contains("headImg")) {
                        content = mPublicMessage.getText().split(" ");
                        if (content.length >= 3) {
                            if (content[2] != null && content[2].length() > 10) {
                                picUrl = content[2].substring(9, content[2].length() - 1);
                            } else {
                                picUrl = "";
                            }
                        } else {
                            picUrl = "";
                        }
                    } else {
                        picUrl = "";
                    }
                    Log.e("AbslmPlAdapter", "AbsChatViewHolder>>>>>>mPublicMessage2.getText()>>>" + mPublicMessage.getText());
                }
                // Passes an empty name, so the body is rendered as ":" plus the content, with a
                // highlighted prefix length of 1.
                onTimeTextView(positon, "", isSelf);
            } else if (mAbsChatMessage instanceof PublicMessage) {
                rebj_re.setVisibility(View.VISIBLE);
                onTimeTextViewGoneVis();
                PublicMessage mPublicMessage = (PublicMessage) mAbsChatMessage;
                nameText = mContext.getResources().getString(getChatmeTipStrId());
                teacherInfo.setVisibility(View.GONE);

                if (mPublicMessage.getSendUserId() == getSelfId()) {
                    mChatNameText.setText("");
                    // nameString was reset to "" at the top, so this append leaves exactly one
                    // label in it.
                    nameString += mContext.getResources().getString(getChatmeTipStrId());
                } else {
                    mChatNameText.setText("");
                    nameString += mPublicMessage.getSendUserName();
                }

                userIdGetView = mPublicMessage.getSendUserId();
                if (userId == userIdGetView) {
                    isSelf = true;
                    picUrl = userCache == null ? "" : userCache.getPhotoUrl();
                } else if (mPublicMessage.getText().contains("headImg")) {
                    content = mPublicMessage.getText().split(" ");
                    if (content.length >= 3) {
                        if (content[2] != null && content[2].length() > 10) {
                            picUrl = content[2].substring(9, content[2].length() - 1);
                        } else {
                            picUrl = "";
                        }
                    } else {
                        picUrl = "";
                    }
                } else {
                    picUrl = "";
                }

                // Public-message names use the subclass's color; the reset near the top undoes it
                // for other rows.
                mChatNameText.setTextColor(mContext.getResources().getColor(getSysMsgColorId()));
                onTimeTextView(positon, nameString, isSelf);
            }


            if (mAbsChatMessage instanceof SysMessage) {
            } else {
                // Messages whose rich text contains the liaotian_info string show a fixed image in
                // place of the sender's avatar.
                if (msgList.get(positon).getRich().contains(mContext.getResources().getString(R.string.liaotian_info))) {
                    imageLoad(context.getResources().getString(R.string.liaotiankou1_sys), mHeadView, 0);
                } else {
                    setHeadView(picUrl, mHeadView, nameString);
                }
            }
        }

        /**
         * Normalizes shorthand bodies "1" and "2" into their liaotiankou strings. It then renders
         * either a name-plus-image row or a text row, and finally picks the bubble background from
         * an estimated line count.
         */
        public void onTimeTextView(int positon, String nameText, boolean isSelf) {
            String content = msgList.get(positon).getRich();
            String text = msgList.get(positon).getText();
            if (content.equals("<span class=\"live-chat-text\">1</span>")) {
                content = mContext.getResources().getString(R.string.liaotiankou1);
            }
            // Each check runs on content as already rewritten by the checks above it. A match on
            // the raw text field also triggers the rewrite.
            if (content.equals("1") || content.contains("<span class=\"live-chat-text\">1</span>") || text.equals("1")) {
                content = mContext.getResources().getString(R.string.liaotiankou1);
            }
            if (content.equals("2") || content.contains("<span class=\"live-chat-text\">2</span>") || text.equals("2")) {
                content = mContext.getResources().getString(R.string.liaotiankou2);
            }
            // Image-style messages show only "name:" as text, with the matching picture in
            // mKouOne; if neither variant matches, mKouOne becomes visible without a new load.
            if (content.contains(mContext.getResources().getString(R.string.liaotiankou))) {
                mMyTextViewEx.setRichText(nameText + ":", nameText.length() + 1, isSelf, false);
                mKouOne.setVisibility(View.VISIBLE);
                if (content.contains(mContext.getResources().getString(R.string.liaotiankou1))) {
                    imageLoad(context.getResources().getString(R.string.liaotiankou1_img), mKouOne, 0);
                } else if (content.contains(mContext.getResources().getString(R.string.liaotiankou2))) {
                    imageLoad(context.getResources().getString(R.string.liaotiankou2_img), mKouOne, 0);
                }
                // Left margin 25 dp and right 0. Vertical margins are 2 dp on screens at most 480
                // px wide and 5 dp otherwise. Since lp1 is shared, the last bind sets the margins
                // for all rows holding it.
                if (LivingUtils.getWidth((Activity) context) <= 480) {
                    lp1.setMargins(LivingUtils.dip2px(context, 25),
                            LivingUtils.dip2px(context, 2), LivingUtils.dip2px(context, 0),
                            LivingUtils.dip2px(context, 2));
                } else {
                    lp1.setMargins(LivingUtils.dip2px(context, 25),
                            LivingUtils.dip2px(context, 5), LivingUtils.dip2px(context, 0),
                            LivingUtils.dip2px(context, 5));
                }
                mMyTextViewEx.setLayoutParams(lp1);
            } else {
                if (LivingUtils.getWidth((Activity) context) <= 480) {
                    lp1.setMargins(LivingUtils.dip2px(context, 25),
                            LivingUtils.dip2px(context, 2), LivingUtils.dip2px(context, 0),
                            LivingUtils.dip2px(context, 2));
                } else {
                    lp1.setMargins(LivingUtils.dip2px(context, 25),
                            LivingUtils.dip2px(context, 5), LivingUtils.dip2px(context, 0),
                            LivingUtils.dip2px(context, 5));
                }
                mMyTextViewEx.setLayoutParams(lp1);
                JSONObject talksObject = null;
                // The structured path is taken only when content contains "*info*" and a "{";
                // parsing starts at the first brace. A parse failure leaves talksObject null, so
                // the message falls back to plain "name:content" text.
                int jsonStart = content.contains("*info*") ? content.indexOf("{") : -1;
                if (jsonStart >= 0) {
                    try {
                        talksObject = JSON.parseObject(content.substring(jsonStart));
                    } catch (RuntimeException e) {
                        talksObject = null;
                    }
                }
                if (talksObject != null) {
                    // From here content holds only the JSON part, which the empty-length check
                    // further down sees.
                    content = content.substring(jsonStart, content.length());
                    if (!TextUtils.isEmpty(talksObject.getString("imgUrl"))) {
                        teacherInfo.setVisibility(View.VISIBLE);
                    } else {
                        teacherInfo.setVisibility(View.GONE);
                    }
                    imageLoad(HttpAsyncUtil.getFileUrl(talksObject.getString("imgUrl")),
                            teacherInfo, 2);
                    String name = "●【助教】●:";
                    // The "talks" value is appended once for each occurrence of "talks" in the
                    // content. A body with the key once gets it appended once, and a null value
                    // appends nothing.
                    int count = LivingUtil.count(content, "talks");
                    for (int i = 0; i < count; i++) {
                        if (talksObject.getString("talks") != null) {
                            name += talksObject.getString("talks");
                        }
                    }
                    // The highlight length is the index of the first ":" minus 1, taken over title
                    // plus the fixed prefix.
                    mMyTextViewEx.setRichText(talksObject.getString("title") + name, (talksObject.getString("title") + name).indexOf(":") - 1, isSelf, true);
                } else {
                    // Highlights the name and its colon: a name of 4 characters gives a prefix
                    // length of 5.
                    mMyTextViewEx.setRichText(nameText + ":" + content, nameText.length() + 1, isSelf, false);
                }
                mKouOne.setVisibility(View.GONE);
            }
            TextPaint textPaint = mMyTextViewEx.getPaint();
            // Measures the name plus the original rich text, not the rewritten content. th is the
            // ceiling of width over cha: 1200 px with cha 549 gives 2, remainder 102, so th
            // becomes 3.
            float measureText = textPaint.measureText(nameText + msgList.get(positon).getRich());
            th = (int) measureText / cha;
            th2 = (int) measureText % cha;
            if (th2 > 0) {
                th = th + 1;
            }
            // Image messages and text estimated at more than one line get the multi-line bubble.
            // An empty body gets no background, and anything else gets the single-line bubble.
            if (content.contains(mContext.getResources().getString(R.string.liaotiankou))) {
                rebj_re.setBackgroundResource(R.drawable.duia_zb_liaotian_duoren5);
            } else if (th > 1) {
                rebj_re.setBackgroundResource(R.drawable.duia_zb_liaotian_duoren5);
            } else {
                if (content.length() == 0) {
                    rebj_re.setBackgroundResource(0);
                } else {
                    rebj_re.setBackgroundResource(R.drawable.duia_zb_liaotian_danren);
                }
            }
            mHeadView.setVisibility(View.VISIBLE);
        }


        /**
         * Handles only a body with at most one .gif or .png reference in total. For a backslash
         * path ending in gif, the name between the last backslash and "gif" is wrapped in 【】 and
         * looked up in the brow map. For bodies wrapped in 【】, LivingEmotionManager is tried
         * first, then the brow map keyed by the raw source.
         */
        private void handleInitEmotion(String source, String text) {
            if (LivingUtil.count(source, ".gif") <= 1 &&     //只针对单输入gif、png做处理，输入多个gif、png，暂不处理
                    LivingUtil.count(source, ".png") <= 1 &&
                    LivingUtil.count(source, ".gif") + LivingUtil.count(source, ".png") <= 1) {
                Drawable drawable = null;
                if (source.contains("\\") && source.contains(".gif")) {
                    // The substring runs from just after the last backslash to the end of the
                    // first "gif", so "a\\smile.gif" gives "smile.gif".
                    int index = source.lastIndexOf("\\");
                    String qqEmotion = source.substring(index + 1, source.indexOf("gif") + 3);
                    String t = "【" + qqEmotion + "】";
                    if (SpanResource.getBrowMap(context) != null) {
                        drawable = SpanResource.getBrowMap(context).get(t);
                    }
                }
                //源为【】包裹的表情
                if ((source.startsWith("【") && source.endsWith("】"))
                        || (text.startsWith("【") && text.endsWith("】"))) {
                    if (null == drawable) {
                        drawable = LivingEmotionManager.getDrawable(context, source);
                    }
                    if (drawable == null) {
                        Map<String, Drawable> map = SpanResource.getBrowMap(context);
                        drawable = map.get(source);
                    }
                }
                // mKouOne changes only when a drawable was found; otherwise its earlier state
                // stays.
                if (drawable != null) {
                    mKouOne.setVisibility(View.VISIBLE);
                    mKouOne.setImageDrawable(drawable);
                }
            }
        }

        /**
         * Puts the row into chat-message layout: name and body are shown, while the time, system
         * text, delete icon and extra context layout are hidden.
         */
        public void onTimeTextViewGoneVis() {
            mChatNameText.setVisibility(View.VISIBLE);
            mChatTimeText.setVisibility(View.GONE);
            mMyTextViewEx.setVisibility(View.VISIBLE);
            mMyTextViewConS.setVisibility(View.GONE);
            mChatDeleteSysteContext.setVisibility(View.GONE);
            chat_listview_tex_context_ll.setVisibility(View.GONE);
        }

        /**
         * A click on the holder only refreshes the list; it changes no data.
         */
        @Override
        public void onClick(View v) {
            notifyDataSetChanged();
        }
    }

    /**
     * Counts, items and ids all come from the snapshot copied by notifyData, and an item's id is
     * simply its position.
     */
    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A non-empty URL is resolved through HttpAsyncUtil.getFileUrl, with headmoren as the
     * placeholder. Otherwise the image comes from HeadViewMap keyed by nameString, which stays ""
     * for private messages.
     */
    private void setHeadView(String url, ImageView headView, String nameString) {

        if (url != null && url.length() > 0) {
            imageLoad(HttpAsyncUtil.getFileUrl(url), headView, R.drawable.headmoren);
        } else {
            imageLoad(HeadViewMap.getInstence().getImage(nameString), headView, 1);
        }

    }

    /**
     * def picks the loader: 0 uses the chat-head loader, 1 uses headmoren as the placeholder, 2
     * loads with no placeholder, and any other value is used as a drawable resource id. An empty
     * URL, or one equal to the view's current tag, does nothing, so the view keeps whatever it
     * last showed.
     */
    public static void imageLoad(String url, ImageView v, int def) {
        if (!TextUtils.isEmpty(url) && !url.equals(v.getTag())) {
            v.setTag(url);
            if (def == 0) {
                ImageLoaderUtils.LoadChatHeadImage(url, v);
            } else if (1 == def) {
                ImageLoaderUtils.LoadImage(url, v, R.drawable.headmoren);
            } else if (2 == def) {
                ImageLoaderUtils.LoadImage(url, v);
            } else {
                ImageLoaderUtils.LoadImage(url, v, def);
            }
        }
    }
}
