/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the live room's
 * chat view, with the members the maker added to it (class keys, mute, VIP, the blocked-word
 * list, the input panel callbacks). Sent messages go to the live room through the player the
 * view is joined to (Player.setGSChatView); the room's public messages show in its list, drawn by
 * the maker's row adapter (AbsImPlAdapterDuia), emoticon tags as the pack's images.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.View.AutoClick;
import com.evdanix.living_sdk.living.View.AutoClickListener;
import com.evdanix.living_sdk.living.emotion.LivingEmotionManager;
import com.gensee.chat.MsgQueue;
import com.gensee.chat.msg.PublicMessage;
import com.gensee.holder.chat.LivingUtils;
import com.gensee.player.Player;

/**
 * Chat runs through the in-process room. The send checks run in order: empty text, mute, then the
 * blocked-word filter, which VIPs skip, then the joined player; only a message that passes all of
 * them clears the input. Received public messages go into MsgQueue, and the adapter gets the whole
 * queue each time.
 */
public class GSImplChatView extends LinearLayout {

    /** The input panel's states: 1 the send button with no text, 3 a message was sent. */
    public interface hideOrShowBtn {
        void setMethod(int isShow, boolean isAuto);
    }

    public static AutoClickListener autoClickListener = new AutoClickListener();

    public ChatAdapter ada;
    public String Urladdress;
    public String startTime;
    public int month;
    public int day;
    public boolean otherChat;

    private final EditText input;
    private hideOrShowBtn values;
    private String regexString;
    private boolean muted;
    private boolean vip;
    private Player player;

    public GSImplChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.gs_impl_chat_view, this, true);
        input = (EditText) findViewById(R.id.edittalking);
        ada = new ChatAdapter(context);
        ada.setOnChatAdapterListener(new AbsImPlAdapterDuia.OnChatAdapterListener() {
            @Override
            public long getSelfId() {
                // A self id of -1 until the player has joined, so no row counts as the user's own
                // before then.
                return player == null || player.getSelfInfo() == null ? -1 : player.getSelfInfo().getUserId();
            }
        });
        ((ListView) findViewById(R.id.talkingcontext)).setAdapter(ada);
        findViewById(R.id.sendbutton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        final View expressions = findViewById(R.id.viewpageexpressionlinear);
        findViewById(R.id.expressionbuttton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expressions.setVisibility(expressions.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        GridView grid = (GridView) findViewById(R.id.gs_chat_expressions);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return LivingEmotionManager.getDisplayCount();
            }

            @Override
            public Object getItem(int position) {
                return LivingEmotionManager.getDisplayText(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setImageDrawable(LivingEmotionManager.getDisplayDrawable(getContext(), position));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                input.append(LivingEmotionManager.getDisplayList().get(position).getDescText());
            }
        });
        AutoClickListener.setAutoBtnClick(new AutoClick() {
            @Override
            public void btnAutoClick() {
                expressions.setVisibility(GONE);
            }
        });
    }

    public void setValues(hideOrShowBtn values) {
        this.values = values;
    }

    /** The blocked words, comma separated (empty: the default list). */
    public void setRegexString(String regexString) {
        this.regexString = regexString;
    }

    public void onMute(boolean muted) {
        this.muted = muted;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /** Joins the view to the player whose room it chats in. */
    public void setPlayer(Player player) {
        this.player = player;
    }

    /** A public message of the room. */
    public void onPublicMsg(long senderId, String sender, String text) {
        // Each message is appended to the queue from MsgQueue.getIns(), and the adapter is handed
        // all of it again rather than only the new row.
        MsgQueue.getIns().addMsg(new PublicMessage(senderId, sender, text, System.currentTimeMillis()));
        ada.notifyData(MsgQueue.getIns().getAll());
    }

    /** The chat's rows: the maker's row rendering (AbsImPlAdapterDuia) on this view's row layout. */
    public static class ChatAdapter extends AbsImPlAdapterDuia<Object> {
        ChatAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView() {
            return LayoutInflater.from(context).inflate(R.layout.gs_impl_chat_item, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new AbsChatViewHolder(view) {
                @Override protected int getChatNameEdtid() { return R.id.gs_chat_name; }
                @Override protected int getChatTimeTvid() { return R.id.gs_chat_time; }
                @Override protected int getChatContentTvId() { return R.id.gs_chat_content; }
                @Override protected int getChatSysTvId() { return R.id.gs_chat_sys; }
                @Override protected int getChatSysDelIvId() { return R.id.gs_chat_sys_del; }
                @Override protected int getchat_listview_tex_context_llId() { return R.id.gs_chat_sys_ll; }
                @Override protected int getSysMsgTipId() { return R.string.gs_chat_sys_tip; }
                @Override protected int getSysMsgColorId() { return R.color.gs_chat_sys_color; }
                @Override protected int getHeadImgId() { return R.id.gs_chat_head; }
                @Override protected int getKouOneImgId() { return R.id.gs_chat_kou; }
                @Override protected int getChattoStrId() { return R.string.gs_chat_to; }
                @Override protected int getChatmeTipStrId() { return R.string.gs_chat_me; }
                @Override protected int getChatsayStrId() { return R.string.gs_chat_say; }
                @Override protected int getRelativeId() { return R.id.gs_chat_row; }
                @Override protected int getTeacherInfo() { return R.id.gs_chat_teacher; }
            };
        }
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) {
            if (values != null) {
                values.setMethod(1, false);
            }
            return;
        }
        if (muted) {
            Toast.makeText(getContext(), "您已被禁言", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!vip && LivingUtils.checkChat(text, getContext(), regexString)) {
            Toast.makeText(getContext(), "消息含有敏感词,发送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // chatToPublic fails until the player has entered a room. Text typed before that stays in
        // the input, and setMethod(3) is not called.
        if (player == null || !player.chatToPublic(text)) {
            Toast.makeText(getContext(), "还未进入直播间", Toast.LENGTH_SHORT).show();
            return;
        }
        input.setText("");
        if (values != null) {
            values.setMethod(3, false);
        }
    }
}
