/*
 * A ListView with a header that holds a background image fitted to the screen width, an avatar, a
 * user name, a topic count and a back icon, and that stretches the image when the list is pulled
 * down. initView reads the screen width and the drawable's bounds, then initHead builds the header
 * and the default matrix. onTouchEvent enlarges the image while dragging; on release it posts
 * BACK_SCALE to mHandler, which shrinks the image every 20 ms back to the default size.
 */
package com.evdanix.duiba.kjb_lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.activity.BaseActivity;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.entity.User;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.iosDialog.ActionSheetDialog;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 带顶部图片的ListView 提供拉伸功能
 */
public class ImgListView extends ListView {

	private Context mContext;

	private int mImageId;

	/**
	 * Holds only the decoded bounds of the background drawable; in initHead, outWidth and
	 * outHeight set the header image's size and its default scale.
	 */
	BitmapFactory.Options options;
	private SimpleDraweeView imglistviewHeaderimgRiv;
	private User user;
	private TextView imgListViewTpoicnumTv;
	private IconTextView imgListViewBackItv;
	private final static int BACK_SCALE = 0;
	private View headerView;
	private float scaleY = 0f;// 记录上下移动的值 小于0向上移动 大于0向下移动
	private boolean isBacking = false;// 记录是否反弹中 true为反弹中
	// 上下文Activity
	BaseActivity currentActivity;

	// 下面是缩放相关的变量
	private Matrix matrix = new Matrix();// 矩阵 主要用于控制图片缩放使用
	private Matrix currentMatrix = new Matrix();// 移动前矩阵 主要用于记录移动开始的图片位置 缩放和实际单独使用
	private Matrix defaultMatrix = new Matrix();// 默认的矩阵 保存默认的图片位置 头部view的宽度确定时赋值

	// 下面是移动变量定义
	private int mode = 0;// 当前模式 0为无 MODE_DRAG为拖动
	private final int MODE_DRAG = 1;
	private PointF startPoint = new PointF();// 记录移动开始的坐标
	private int displayWidth;// 当前屏幕宽

	private float imgHeight;// ImageView的高度 所有计算都基于这个计算 初始是图片的默认高度
	private float imgWidth;// ImageView的宽度 所有计算都基于这个计算 初始是图片的默认宽度
	private SimpleDraweeView imageView;
	private TextView imglistviewUserNameTv;

	private AttributeSet attrs;

	private boolean isHaveHead = false;// 是否有头部

	public ImgListView(Context context) {
		super(context);
		mContext = context;
		// Every constructor casts the context, so the view must be created with a BaseActivity
		// context; the back icon later calls finish on it.
		currentActivity = (BaseActivity) mContext;
		initView();
	}

	public ImgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		currentActivity = (BaseActivity) mContext;
		this.attrs = attrs;
		initView();
	}

	public ImgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		currentActivity = (BaseActivity) mContext;
		this.attrs = attrs;
		initView();
	}

	// 设置用户发帖数
	public void setUserTopicNum(int userTopicNum) {
		// The TextView is assigned in initHead, so this relies on the header having been built.
		imgListViewTpoicnumTv.setText(mContext
				.getString(R.string.kjb_lib_text_gong)
				+ userTopicNum
				+ mContext.getString(R.string.kjb_lib_text_num_topic));
	}

	/**
	 * Only setUser assigns it, clearing it when the user has no registration date, and nothing
	 * sets it back, so once cleared it stays false for this view.
	 */
	private boolean isMeOrHe = true;// 意思是1.登陆之后看到的设置自己的头像,上传头像。2.未登录时设置，或者登陆之后看到别人的头像，只是显示头像

	/**
	 * With a user, the avatar is loaded at its layout size only when a picture address exists, and
	 * otherwise keeps what it showed last. With null, the default drawable and the not-logged-in
	 * text are shown. Both branches install the same listener, which decides the action from user
	 * and isMeOrHe.
	 */
	public void setUser(User user) {
		this.user = user;
		if (user != null) {
			if (user.getRegistDate() == null) {
				isMeOrHe = false;
			}
			imglistviewUserNameTv.setVisibility(View.VISIBLE);
			String userPicAddr = user.getPicUrl();
			if (!TextUtils.isEmpty(userPicAddr)) {
				userPicAddr = HttpAsyncUtil
						.getCurrentFilepath(mContext, userPicAddr, "");
				FrescoUtil.loadNetImageByWH(
						mContext,
						imglistviewHeaderimgRiv,
						FrescoUtil.getUriByNetUrl(userPicAddr),
						imglistviewHeaderimgRiv.getLayoutParams().width,
						imglistviewHeaderimgRiv.getLayoutParams().height,
						mContext.getResources().getDrawable(
								R.drawable.kjb_lib_user),
						mContext.getResources().getDrawable(
								R.drawable.kjb_lib_user), true, 180, 0, 0);
			}
			imglistviewUserNameTv.setText(user.getUsername());
			// 设置点击事件
			imglistviewHeaderimgRiv.setOnClickListener(onClickListener);
		} else {
			imglistviewHeaderimgRiv.setImageURI(FrescoUtil
					.getUriByRes(R.drawable.kjb_lib_user));
			imglistviewUserNameTv
					.setText(mContext.getString(R.string.kjb_lib_no_login));
			imglistviewHeaderimgRiv.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	private void initView() {
		// 记录分辨率
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		mImageId = R.drawable.kjb_lib_pcenter_user_icon_bg;
		// With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and builds
		// no bitmap.
		if (options == null) {
			if (mImageId != 0) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(mContext.getResources(), mImageId,
						options);
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				initHead();
			}
		}
	}

	/**
	 * 初始化listview 的头部
	 */
	private void initHead() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		headerView = inflater.inflate(R.layout.kjb_lib_imglistview_top_img,
				null);
		imageView = (SimpleDraweeView) headerView.findViewById(R.id.imageView);
		imglistviewHeaderimgRiv = (SimpleDraweeView) headerView.findViewById(R.id.imglistview_headerimg_riv);
		imglistviewUserNameTv = (TextView) headerView.
				findViewById(R.id.imglistview_user_name_tv);
		imgListViewBackItv = (IconTextView) headerView
				.findViewById(R.id.imgListView_back_itv);
		// A configured color of 0 counts as unset and is replaced by opaque gray 0xff666666.
		if (KJBUtils.getIsNotKjbSelfByKjbLib(mContext)) {
			int mainColorTvColor = KJBUtils.getMainColorTvColor(mContext);
			imglistviewUserNameTv
			.setTextColor(mainColorTvColor == 0 ? 0xff666666
					: mainColorTvColor);
		}
		imgListViewBackItv.setOnClickListener(onClickListener);
		imgListViewTpoicnumTv = (TextView) headerView
				.findViewById(R.id.imgListView_tpoicnum_tv);
		// 设置默认的头部
		float scale = displayWidth / (float) options.outWidth;
		matrix.postScale(scale, scale, 0f, 0f);
		imageView.setImageMatrix(matrix);
		defaultMatrix.set(matrix);
		// 记录初始的高度和宽度
		imgHeight = options.outHeight * scale;
		imgWidth = options.outWidth * scale;
		// 设置参数
		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
				(int) imgWidth, (int) imgHeight);
		imageView.setLayoutParams(relativeLayout);

		// 添加到listview头部
		addHeaderView(headerView);
		// The header is added during construction, before any setAdapter call, and isHaveHead
		// turns on the stretch handling in onTouchEvent.
		isHaveHead = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every path ends in super.onTouchEvent, so normal scrolling and clicks keep working
		// alongside the stretch.
		if (!isHaveHead) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 按下
			if (isBacking) {
				return super.onTouchEvent(event);
			}
			// 判断图片是否点击在屏幕范围内
			int[] location = new int[2];
			// location[1] is the image's top in window coordinates. It turns negative once the
			// header scrolls partly off the top, and then no drag starts.
			imageView.getLocationInWindow(location);
			if (location[1] >= 0) {// 在这里使用一个0 防止图片全部移动出屏幕外
				// 更改模式到移动
				mode = MODE_DRAG;
				currentMatrix.set(imageView.getImageMatrix());// 复制开始的坐标
				startPoint.set(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			// 开始反弹
			if (!mHandler.hasMessages(BACK_SCALE)) {
				mHandler.sendEmptyMessage(BACK_SCALE);
			}
			// 继续执行关闭模式
		case MotionEvent.ACTION_POINTER_UP:
			// 关闭模式
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:// 拖动
			if (mode == MODE_DRAG) {
				float moveX = event.getX() - startPoint.x; // 得到x轴的移动距离
				float moveY = event.getY() - startPoint.y; // 得到y轴的移动距离
				// 降低缩放速率 使其不能短时间内传出太长
				if (moveY / 2 + imgHeight <= 1.5 * imgHeight) {
					// 指定移动前最开始的矩阵 防止缩放是在上次基础上计算的 这样会产生图片缩小及其不舒服
					matrix.set(currentMatrix);
					float scale = (moveY / 2 + imgHeight) / imgHeight;// 计算得到的缩放值
					// 向下移动只移动 向上移动直接无视防止刚刚加的高度被减去
					if (moveY > 0) {
						scaleY = moveY;
						RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
								(int) (imgWidth * scale),
								(int) (imgHeight * scale));
						imageView.setLayoutParams(relativeLayout);
						// The pivot is the top center, so the image grows downward and equally to
						// both sides; scaleY keeps the last downward pull for the bounce.
						matrix.postScale(scale, scale, imgWidth / 2, 0);
						imageView.setImageMatrix(matrix);
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	// 打开获取照片对话框
	private void openPicSelDialog() {
		// The items start the camera with request code 0 or the gallery picker with request code
		// 1, so the hosting Activity's onActivityResult must tell the two apart by these codes.
		new ActionSheetDialog(mContext)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(
						mContext.getString(R.string.kjb_lib_text_tale_picture),
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// 传入Activity在Activity中进行处理
								Activity activity = (Activity) mContext;
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								activity.startActivityForResult(intent,
										0);
							}
						})
				.addSheetItem(
						mContext.getString(R.string.kjb_lib_text_get_photo_by_xiangce),
						ActionSheetDialog.SheetItemColor.Blue, 
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Intent pickIntent = new Intent(
										Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								((Activity) mContext)
										.startActivityForResult(
												pickIntent,
												1);
							}
						}).show();
	}

	/**
	 * 控制动画的handler
	 */

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_SCALE:
				// 处理反弹动画
				float scale = (scaleY / 2 + imgHeight) / imgHeight;// 计算得到的缩放值
				// Each tick applies the scale for scaleY, sets scaleY to scaleY / 2 - 1 and
				// re-posts after 20 ms. Starting from 300, the values run 300, 149, 73.5, 35.75,
				// 16.875, 7.4375, 2.71875, 0.359375 and then about -0.82, so eight shrinking
				// frames come before the reset. isBacking blocks new drags until the reset.
				if (scaleY > 0) {
					isBacking = true;
					matrix.set(currentMatrix);
					RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
							(int) (imgWidth * scale), (int) (imgHeight * scale));
					imageView.setLayoutParams(relativeLayout);
					matrix.postScale(scale, scale, imgWidth / 2, 0);
					imageView.setImageMatrix(matrix);
					// 上面的高度算出来是减去2倍的 现在要除以2
					// 下面的深入就是两倍的计算上面图片的高度
					// 这里深入只计算一半 保证移动关系
					// 同时模拟1：1的阻尼效果
					// 继续循环
					scaleY = (scaleY / 2) - 1;
					mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
				} else {
					// 最后一次循环置默认值
					scaleY = 0f;
					RelativeLayout.LayoutParams relativeLayoutf = new RelativeLayout.LayoutParams(
							(int) imgWidth, (int) imgHeight);
					imageView.setLayoutParams(relativeLayoutf);
					// The base size and defaultMatrix undo both the layout growth and the image
					// scaling.
					matrix.set(defaultMatrix);
					imageView.setImageMatrix(matrix);
					isBacking = false;
				}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// With a user and isMeOrHe set, a tap opens the photo sheet; with a user but isMeOrHe
			// cleared, it does nothing; with no user, it sends the login broadcast.
			if (id == R.id.imglistview_headerimg_riv) {
				if (user != null) {
					if (isMeOrHe) {
						openPicSelDialog();
					}
				} else {
					IntentUtil.sendLoginBroadCast(mContext);
				}
			} else if (id == R.id.imgListView_back_itv) {
				currentActivity.finish();
			}

		}
	};

	public void destroy() {

	}

}
