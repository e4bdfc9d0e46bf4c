/*
 * Collects a nickname for the live session, checks it, and sends it to the server together with
 * the user and live ids from the launching intent. When the server accepts it, the name is saved
 * in the "NAME_SHARED" preferences with a reloadLiving flag and returned to the caller with result
 * code 887. The keyboard is opened in onCreate, and isKeyBoardShow tracks it. While the keyboard
 * is up, the back key only closes it. Otherwise back posts EventShuttingSDKMsg and finishes. A
 * ServerHandler field repeats the same save-and-return steps for message 2449 and shows toasts for
 * server errors.
 */
package com.evdanix.living_sdk.living;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.api.ServerApi;
import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.http.ApiCallBack;
import com.example.duia.olqbank.http.ServerHandler;
import com.evdanix.living_sdk.living.util.LivingUtil;

import de.greenrobot.event.EventBus;

public class SelfNameActivity extends Activity {
	private TextView living_into_classroom;

	private Intent intent;
	private Context ctx;
	private String name, packageName;
	private SharedPreferences sp;
	private AlertDialog dialog;
	public EventBus eventBus;
	private TextView et_nickname;
	private ImageView iv_nickname_back;
	/**
	 * Both ids default to -1 when the extra is missing, and they are passed to the server
	 * unchanged.
	 */
	private int userId, liveId;
	private boolean isBang;
	private LinearLayout ll_living_name;
	/**
	 * True after onCreate opens the keyboard and false after any hide call; onBackPressed uses it
	 * to decide whether back closes the keyboard or leaves the screen.
	 */
	private boolean isKeyBoardShow;
	private boolean befinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.living_activity_selfname);
		ctx = this;
		eventBus = EventBus.getDefault();
		living_into_classroom = (TextView) findViewById(R.id.living_into_classroom);
		et_nickname = (TextView) findViewById(R.id.et_nickname);
		iv_nickname_back = (ImageView) findViewById(R.id.iv_nickname_back);
		// Making the field focusable in touch mode lets it take focus, so the keyboard opened in
		// onCreate has a target.
		et_nickname.setFocusable(true);
		et_nickname.setFocusableInTouchMode(true);
		ll_living_name = (LinearLayout) findViewById(R.id.ll_living_name);

		userId = getIntent().getIntExtra("USERID", -1);
		liveId = getIntent().getIntExtra("LIVEID", -1);
		isBang = getIntent().getBooleanExtra("ISBANGOR", false);
		packageName = getIntent().getStringExtra("PACKAGE_NAME");
		befinish = getIntent().getBooleanExtra("befinish", false);
		initView();
		LivingUtil.WeakKeyDialogShow(ctx, et_nickname);
		isKeyBoardShow = true;
	}

	private void initView() {
		// 开始上课
		living_into_classroom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces counts as empty and
				// shows the dialog with its default title.
				name = et_nickname.getText().toString().trim();
				if (name.equals("")) {
					showAlertDialog("");
				} else if (!name.matches("([A-z]|[\\u4e00-\\u9fa5]|(\\d)|([\\r\\n])|[ ]|[~！@#￥%&\\*\\-—+=【】｛｝、|‘“；：，。、《》？……]|[~!@#$%&*()\\-_=\\+\\|;:<>?,.\\^]|['\"\\[\\]\\{\\}//（）])+")) {
					showAlertDialog("请不要输入特殊字符");
				} else {
					// The request is sent and the keyboard is hidden straight away, without
					// waiting for the reply; only onSuccess closes the screen.
					new ServerApi().getLiveNickNameOld(0, userId, liveId, name,
							new ApiCallBack<BaseModle<String>>(ctx) {
								@Override
								public void onSuccess(
										BaseModle<String> stringBaseModle) {
									// This preference file and its "name" key are the ones
									// ShareActivity reads to pick a fallback avatar.
									sp = getSharedPreferences(
											"NAME_SHARED", 0);
									SharedPreferences.Editor myEditor = sp
											.edit();
									myEditor.putString("name", name).commit();
									myEditor.putBoolean("reloadLiving", true)
											.commit();
									Intent i = new Intent(SelfNameActivity.this,
											LivingSDKActivity.class);
									i.putExtra("NickName", name);
									// Result 887 carries the NickName extra back to the activity
									// that started this one, and finish then closes the screen.
									setResult(887, i);
									finish();
								}

								@Override
								public void onFailure() {

								}

								@Override
								public void onException(
										BaseModle baseModle) {

								}
							});
					LivingUtil.WeakKeyDialogHide(ctx, et_nickname);
					isKeyBoardShow = false;
				}
			}
		});
		iv_nickname_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon skips the two-step back logic and shuts the SDK screen
				// immediately.
				eventBus.post(new EventShuttingSDKMsg(true));
				LivingUtil.WeakKeyDialogHide(ctx, et_nickname);
				isKeyBoardShow = false;
				finish();
			}
		});
		// Tapping the background only hides the keyboard and keeps the user on this screen.
		ll_living_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LivingUtil.WeakKeyDialogHide(ctx, et_nickname);
				isKeyBoardShow = false;
			}
		});
	}

	/**
	 * Builds a new dialog on each call and keeps it in the field, so the OK button can dismiss
	 * that instance.
	 */
	private void showAlertDialog(String msg) {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_input_name, null);
		// An empty message leaves the title that the layout defines.
		if (!TextUtils.isEmpty(msg)) {
			TextView tv_title_dialog = (TextView) view
					.findViewById(R.id.tv_title_dialog);
			tv_title_dialog.setText(msg);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = adb.create();
		// Zero padding lets the inflated layout fill the dialog.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * For message 2449 with state 0, stores the name and returns result 887 exactly as the API
	 * callback does; any other state does nothing.
	 */
	private Handler handler = new ServerHandler() {

		@Override
		public void onSuccess(int what, Bundle data) {
			super.onSuccess(what, data);
			int state = data.getInt("state");
			switch (what) {
				case 2449:

					if (state == 0) {
						sp = getSharedPreferences("NAME_SHARED",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor myEditor = sp.edit();
						myEditor.putString("name", name).commit();
						myEditor.putBoolean("reloadLiving", true).commit();
						Intent i = new Intent(SelfNameActivity.this,
								LivingSDKActivity.class);
						i.putExtra("NickName", name);
						setResult(887, i);
						finish();
					}

					break;

			}

		}

		@Override
		public void onException(int what, String data) {
			super.onException(what, data);
			// The string from the server is shown as a toast.
			LivingToast.showToast(ctx, data, Toast.LENGTH_SHORT);
		}

		@Override
		public void onFail(String data) {
			super.onFail(data);
			LivingToast.showToast(ctx, data, Toast.LENGTH_SHORT);
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		if (isKeyBoardShow) {
			LivingUtil.WeakKeyDialogHide(ctx, et_nickname);
			isKeyBoardShow = false;
		} else {
			eventBus.post(new EventShuttingSDKMsg(true));
			finish();
		}

	}
}
