/*
 * An activity shown as a nickname dialog in a live session. onCreate reads the user and live ids
 * from the intent, then initData asks the server for a nickname and shows it, and initView wires
 * three buttons. "Change" asks the server for a new nickname, but only once uuid is set; in this
 * class only the handler's 514 branch sets it. "Refuse" starts an activity by a custom action
 * string, and confirm returns the shown name with result code 777 and closes. The back key cannot
 * close it.
 */
package com.evdanix.living_sdk.living;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.api.ServerApi;
import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.http.ApiCallBack;
import com.example.duia.olqbank.http.ServerHandler;

/**
 * 改名弹框
 */
public class ChatNameDialogActivity extends Activity {
	private TextView tv_name, tv_change, tv_refuse, tv_positive;
	private Intent intent;
	private String nickName;
	private String uuid;
	private Context ctx;
	private int userId;
	private int liveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_name_dialog);
		ctx = ChatNameDialogActivity.this;
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_refuse = (TextView) findViewById(R.id.tv_refuse);
		tv_positive = (TextView) findViewById(R.id.tv_positive);
		// Missing extras default to -1, and that value is sent to the server unchanged.
		userId = getIntent().getIntExtra("USERID", -1);
		liveId = getIntent().getIntExtra("LIVEID", -1);
		initData();
		initView();
	}
	
	private void initData() {
		ServerApi api = new ServerApi();
		// A failure here is silent, whereas the same failure on the change request shows a
		// network-error toast.
		api.liveOnlineStartNew(userId, liveId, 1, new ApiCallBack<BaseModle<String>>(ctx) {

			@Override
			public void onFailure() {
			}

			@Override
			public void onException(BaseModle baseModle) {
				LivingToast.showToast(ctx, baseModle.getStateInfo(), Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(BaseModle<String> stringBaseModle) {
				String resInfo = stringBaseModle.getResInfo();
				// A blank reply keeps the layout's text in tv_name and leaves nickName null.
				if (!LivingUtils.isNull(resInfo)) {
					nickName = resInfo;
					tv_name.setText(nickName);
				}
			}
		});
	}

	private void initView() {
		tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until uuid has been filled in, a tap on this button does nothing.
				if (uuid != null) {
					ServerApi api = new ServerApi();
					api.changeLiveNickname(uuid,new ApiCallBack<BaseModle<String>>(ctx) {

						@Override
						public void onFailure() {
							LivingToast.showToast(ctx, ctx.getString(R.string.net_error_tip), Toast.LENGTH_SHORT);
						}

						@Override
						public void onException(BaseModle baseModle) {
							LivingToast.showToast(ctx, baseModle.getStateInfo(), Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(BaseModle<String> stringBaseModle) {
							String resInfo = stringBaseModle.getResInfo();
							if (!LivingUtils.isNull(resInfo)) {
								nickName = resInfo;
								tv_name.setText(nickName);
							}
						}
					});
				}
			}
		});

		tv_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is not finished here, so it stays under whatever activity this
				// action string starts.
				intent = new Intent();
				intent.setAction("com.evdanix.duiaapp");
				startActivity(intent);
			}
		});

		tv_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is taken from what is displayed, so if no server reply has arrived, the
				// layout's own text is returned.
				String name = tv_name.getText().toString();
				// This intent only carries data back to the caller through setResult; its target
				// class is not started.
				intent = new Intent(ChatNameDialogActivity.this,LivingSDKActivity.class);
				intent.putExtra("NickName",name);
				// Both the NickName and UUID extras carry the displayed name.
				intent.putExtra("UUID",name);
				setResult(777, intent);
				finish();
			}
		});

	}

	/**
	 * Replies are dispatched on the what code, and state 0 counts as success in both branches.
	 * Code 514 also stores uuid, which enables the change button, while 1281 only updates the
	 * name.
	 */
	private Handler handler = new ServerHandler() {
		@Override
		public void onSuccess(int what, Bundle bundle) {
			super.onSuccess(what, bundle);
			int state = bundle.getInt("state");
			switch (what) {
			case 514:
				if (state == 0) {
					nickName = bundle.getString("nickName");
					uuid = bundle.getString("uuid");
					tv_name.setText(nickName);
				}
				break;
			case 1281:
				if (state == 0) {
					nickName = bundle.getString("nickName");
					tv_name.setText(nickName);
				}

				break;
			}

		};

		@Override
		public void onException(int what, String reason) {
			super.onException(what, reason);
			LivingToast.showToast(ctx, reason, Toast.LENGTH_SHORT);
		}

		@Override
		public void onFail(String reason) {
			super.onFail(reason);
			LivingToast.showToast(ctx, reason, Toast.LENGTH_SHORT);
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the key does not close the activity; every
		// other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
