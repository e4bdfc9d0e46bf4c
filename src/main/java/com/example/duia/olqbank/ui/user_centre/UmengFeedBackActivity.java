/*
 * Shows a chat-style feedback screen built on the Umeng feedback SDK's default conversation, and
 * lets the user send new messages into it. onCreate finds the views first, then creates the
 * feedback agent and conversation, loads avatar bitmaps, attaches click listeners and pushes the
 * user's name as contact info. The adapter draws a fixed greeting row followed by one row per
 * conversation reply, picking a developer or user layout from each reply's type. Sending a message
 * adds a user reply and syncs, and pull-to-refresh syncs after a one-second delay. Both the back
 * button and the title bar open a dialog asking whether to upload logs before the screen closes.
 */
package com.example.duia.olqbank.ui.user_centre;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.logupload.UpLoadLog;
import com.example.duia.olqbank.R;
import com.example.duia.olqbank.api.Cache;
import com.example.duia.olqbank.bean.PrettyDate;
import com.example.duia.olqbank.bean.Users;
import com.example.duia.olqbank.db.UserInfo_DB;
import com.example.duia.olqbank.http.ServerHandler;
import com.example.duia.olqbank.ui.BaseActivity;
import com.example.duia.olqbank.utils.ImageUtil;
import com.example.duia.olqbank.utils.SSXUtils;
import com.example.duia.olqbank.utils.SharePreUtil;
import com.example.duia.olqbank.utils.SkinSettingManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmengFeedBackActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    private TextView olqbank_answer_bar_title;
    private ImageView olqbank_answer_right_bar;
    private LinearLayout title_bar_qb;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Holds this activity as the Context for preferences, the database and dp-to-pixel
     * conversions.
     */
    private UmengFeedBackActivity mContext;
    private BaseAdapter mAdapter;
    private FeedbackAgent mAgent;
    /**
     * Shared by the adapter, sync and send. The adapter reads its reply list live, so the list
     * only redraws after notifyDataSetChanged.
     */
    private Conversation mConversation;
    private ListView mListView;
    private LinearLayout fd_send;
    private EditText mEditText;
    int skin;
 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_feed_back);
        mContext = this;
        // Clears the stored Umeng_Response flag each time this screen is created.
        SharePreUtil.saveBooleanData(mContext, "Umeng_Response", false);
        skin = new SkinSettingManager(mContext).getSkinType();

        // initView must come first because initUmeng and initListener use the views it finds. The
        // list draws rows only after onCreate returns, so the bitmaps loaded by initUserPic after
        // the adapter is attached are ready for the first getView.
        initView();
        initData();
        initUmeng();
        initUserPic();
        initListener();
        updateUserInfo();
    }
    /**
     * Loads the launcher icon as the developer avatar. When logged in and a Users row exists, it
     * also loads the user's photo from external storage by id, for example id 42 gives
     * .../TIKU/picImages/photo42.jpg. On a DbException, or when not logged in, local_bitmap stays
     * null.
     */
    private void initUserPic() {
        bitmap_ic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        try {
            is_login = SharePreUtil.getBooleanData(mContext, "is_login", false);
            if (is_login) {
                Users users = UserInfo_DB.getDB(mContext).findFirst(Selector.from(Users.class));
                if (null != users) {
                    LogUtils.e("用户信息：" + users.toString());
                    user_Id = users.getId();
                    //从本地取图片
                    local_bitmap = ImageUtil.GetLocalOrNetBitmap("file://" + Environment.getExternalStorageDirectory() + "/TIKU/picImages/" + "photo" + user_Id + ".jpg");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stays 0 when no logged-in user row was found.
     */
    private int user_Id;

    /**
     * Null means the adapter falls back to the olqbank_tx drawable for user rows.
     */
    private Bitmap local_bitmap;

    boolean is_login;
    Bitmap bitmap_ic;
    private void initUmeng() {
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The same agent is used later by UpdateInfoTask.
        mAgent = new FeedbackAgent(this);
        mConversation = mAgent.getDefaultConversation();
        mAdapter = new FeedbackAdapter();
        mListView.setAdapter(mAdapter);
        // The adapter has one more row than there are replies, so index size is the last row. For
        // example, 3 replies give 4 rows and select row 3.
        mListView.setSelection(mConversation.getReplyList().size());
        sync();
      
           
    }



    /**
     * Sync pushes pending user replies and pulls developer replies. Only onReceiveDevReply reacts:
     * it stops the refresh spinner, redraws the list and scrolls to the end. The send callback
     * does nothing.
     */
    private void sync() {
        mConversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {

            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                // Ends the spinner that the pull gesture started in onRefresh.
                swipeRefresh.setRefreshing(false);
                LogUtils.e("onReceiveDevReply:"+replyList.toString());
                mAdapter.notifyDataSetChanged();
                scrollListViewToBottom();
            }
        });
    }

    private void initView() {
        olqbank_answer_bar_title = (TextView) findViewById(R.id.olqbank_answer_bar_title);
        olqbank_answer_right_bar = (ImageView) findViewById(R.id.olqbank_answer_right_bar);
        title_bar_qb = (LinearLayout) findViewById(R.id.title_bar_qb);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mListView = (ListView) findViewById(R.id.feedbacklistview);

        mEditText = (EditText)findViewById(R.id.umeng_fb_send_content);
   
        fd_send = (LinearLayout) findViewById(R.id.fd_send);

    }

    private void initData() {

        olqbank_answer_bar_title.setText("意见反馈");

        olqbank_answer_right_bar.setVisibility(View.GONE);
    }

    private void initListener() {

        title_bar_qb.setOnClickListener(this);
        fd_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_bar_qb:
            	//点击返回时询问是否上传日志
            	showUploadLogDialog();
            break;
            case R.id.fd_send:
            	// Trimming means input of only whitespace counts as empty and is rejected.
            	String content = mEditText.getText().toString().trim();
            	if (TextUtils.isEmpty(content)){
            		Toast.makeText(this, R.string.reply_no_empty, Toast.LENGTH_SHORT).show();
            		return;
            	}
            	//没有网络不许发
            	if(!SSXUtils.hasNetWorkConection(mContext)){
            		Toast.makeText(this, R.string.qbank_no_net, Toast.LENGTH_SHORT).show();
            		return;
            	}
            	// toggleSoftInput flips the keyboard's state, so this hides it when it is showing
            	// after typing.
            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.toggleSoftInput(0, 0);
            	//点击发送后清空内容.
            	mEditText.setText(null);
            	//添加新的提问
            	mConversation.addUserReply(content);
                // Uploads the reply just added. The list itself redraws when the sync callback
                // fires.
                sync();
                scrollListViewToBottom();
            break;

        }

    }
    /**
     * Posting defers the selection until the list has handled pending layout. count - 1 is the
     * last row, because the greeting row is counted too.
     */
    private void scrollListViewToBottom() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        });
    }
    /**
     * 刷新后同步一次
     */
	@Override
	public void onRefresh() {
		// Waits 1000 ms before syncing. The spinner keeps showing until onReceiveDevReply turns it
		// off.
		new ServerHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sync();
			}
		}, 1000);
	}

	/**
	 * Maps row 0 to the greeting and row n to reply n - 1.
	 */
	class FeedbackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The extra 1 is the greeting row, so an empty conversation still shows one row.
			return mConversation.getReplyList().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Rows are looked up by position inside getView, so no item object or id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// The greeting shares type 0 with developer replies, so it uses the developer layout.
			if (position == 0) {
				return 0;
			}
			Reply reply = mConversation.getReplyList().get(
					position - 1);
			// Replies of type "dev_reply" use type 0, and every other type counts as a user row
			// (type 1).
			return reply.type.equals("dev_reply") ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			// Declaring two types makes ListView recycle a convertView only into rows of the same
			// type. That is why getView can reuse the tagged holder without checking the layout.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
                switch (getItemViewType(position)) {
                    case 0:
                        convertView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.feedback_item_dev, null);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.feedback_item_user, null);
                        break;
                    default:
                        convertView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.feedback_item_dev, null);
                        break;
                }

				viewHolder.replyContent = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_content);
				viewHolder.replyDate = (TextView) convertView
						.findViewById(R.id.umeng_fb_reply_date);
                viewHolder.feedback_avatar = (ImageView) convertView
						.findViewById(R.id.feedback_avatar);

				// Storing the holder on the view avoids repeating the findViewById lookups when
				// the row is recycled.
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The greeting row uses the launcher icon as its avatar and clears its date text.
			if (position == 0) {
				viewHolder.replyDate.setText(null);
				viewHolder.replyContent
						.setText(getString(R.string.fb_reply_content_default));
                viewHolder.feedback_avatar.setImageBitmap(ImageUtil.toRoundBitmap(
                        bitmap_ic));
                viewHolder.replyContent
                        .setBackgroundResource(R.drawable.qbank_umeng_dev);
                viewHolder.replyContent
                        .setTextColor(getResources().getColor(R.color.olqbank_white));
                // Developer-style bubbles get 20dp of padding on the left, while user bubbles get
                // it on the right.
                viewHolder.replyContent.setPadding(SSXUtils.dip2px(mContext, 20), SSXUtils.dip2px(mContext, 10), SSXUtils.dip2px(mContext, 10), SSXUtils.dip2px(mContext, 10));

			} else {
				// Chat item format: Reply date + reply content
				Reply reply = mConversation.getReplyList().get(
						position - 1);
				// Every field is set again on each bind because recycled rows keep the previous
				// row's values.
				viewHolder.replyContent.setText(reply.content);
				viewHolder.replyDate.setText(PrettyDate.getPresentDate(
						mContext, reply.created_at));

                    // User rows show the stored photo, or the olqbank_tx drawable decoded fresh on
                    // each bind when no photo loaded.
                    if (getItemViewType(position) == 1) {
                        if (null == local_bitmap) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.olqbank_tx);
                            viewHolder.feedback_avatar.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));

                        } else {
                            viewHolder.feedback_avatar.setImageBitmap(ImageUtil.toRoundBitmap(local_bitmap));
                        }
                        viewHolder.replyContent
                                .setBackgroundResource(R.drawable.qbank_umeng_user);
                        viewHolder.replyContent
                                .setTextColor(getResources().getColor(R.color.umeng_fb_user_text));
                        viewHolder.replyContent.setPadding(SSXUtils.dip2px(mContext, 10), SSXUtils.dip2px(mContext, 10), SSXUtils.dip2px(mContext, 20), SSXUtils.dip2px(mContext, 10));

                    } else {
                        viewHolder.feedback_avatar.setImageBitmap(ImageUtil.toRoundBitmap(
                                bitmap_ic));
                        viewHolder.replyContent
                                .setBackgroundResource(R.drawable.qbank_umeng_dev);
                        viewHolder.replyContent
                                .setTextColor(getResources().getColor(R.color.white));
                        viewHolder.replyContent.setPadding(SSXUtils.dip2px(mContext, 20), SSXUtils.dip2px(mContext, 10), SSXUtils.dip2px(mContext, 10), SSXUtils.dip2px(mContext, 10));

                    }

			}

		
            // The date shows only on rows 0, 5, 10 and so on, and row 0's date text was cleared.
            // Both branches set visibility because recycled views keep their old state.
            if (position % 5 == 0) {
                viewHolder.replyDate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.replyDate.setVisibility(View.GONE);
            }
            return convertView;
        }

		/**
		 * Caches a row's three child views, kept on the row through setTag.
		 */
		private class ViewHolder {
			TextView replyContent;
			TextView replyDate;
            ImageView feedback_avatar;

		}
	}


    /**
     * Built once on first use, then shown again on later back presses.
     */
    private AlertDialog uploadLogDialog;
	/**
     * 弹窗提示上传日志
     */
    private void showUploadLogDialog(){
    	if(uploadLogDialog==null){
    		uploadLogDialog = new AlertDialog.Builder(this).setTitle("提示")
    				.setMessage("是否上传应用日志，这样有助于我们改善产品中出现的问题")
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each button dismisses the dialog and finishes the activity.
							// Cancelling the dialog without pressing a button leaves the screen
							// open.
							uploadLogDialog.dismiss();
							finish();
						}
					})
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uploads the two named database files, plus files matching the
							// pattern of tiku_ followed by a name, .db and any suffix, all tagged
							// with the user name.
							ArrayList<String> dbs = new ArrayList<String>();
							dbs.add("User_info.db");
							dbs.add("olqbank_user.db");
							UpLoadLog.getInstance().uploadLogToOss(dbs, null, getUserName(), null,".*tiku_(.+)\\.db(.*)");
							uploadLogDialog.dismiss();
							finish();
						}
					}).create();
    	}
    	uploadLogDialog.show();
    }
    
    /**
     * 用户名
     */
    public String getUserName(){
    	// Returns the cached user's username. When no user is cached, it returns the device id
    	// from TelephonyManager instead. The result serves as the feedback contact name and as the
    	// log upload tag.
    	String userName = "";
    	Users user = Cache.getUser();
    	if(user == null){
    		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE ); 
        	userName = TelephonyMgr.getDeviceId();
    	}else{
    		userName = user.getUsername();
    	}
    	return userName;
    }
    
    /**
     * 更新用户信息。
     */
    private void updateUserInfo() {
		// Reuses any stored user info and contact map, or creates new ones. It then writes the
		// name under the "name" key, replacing any earlier value, before storing the info and
		// starting the background update.
		FeedbackAgent agent = new FeedbackAgent(this);
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("name", getUserName());
		info.setContact(contact);
		agent.setUserInfo(info);
		new UpdateInfoTask().execute();
	}
    
    
    /**
     * Runs mAgent.updateUserInfo on a background thread, keeping it off the UI thread.
     */
    private class UpdateInfoTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			mAgent.updateUserInfo();
			return null;
		}
	}

    @Override
    public void onBackPressed() {
    	// super is not called, so back only opens the dialog, and the screen closes through the
    	// dialog's buttons.
    	showUploadLogDialog();
    }

	

}
