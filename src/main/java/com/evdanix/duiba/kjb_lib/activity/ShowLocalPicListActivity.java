/*
 * Shows images given as local file paths in the Intent as a full-screen pager: one zoomable
 * PhotoDraweeView per page and a row of radio-button dots marking the current page. initdata reads
 * the paths and start index, then initview builds the dots and the adapter from them. Each page
 * loads its file through FrescoUtil.getUriByFilePath, with no retry if the load fails. After a
 * successful load, a long-press opens a sheet that copies a cached image file to storage. A click
 * on the photo or Back fades out and finishes; a tap on the root layout finishes at once.
 */
package com.evdanix.duiba.kjb_lib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.PhotoVraiewDraweeview.DefaultOnDoubleTapListener;
import com.evdanix.duiba.kjb_lib.view.PhotoVraiewDraweeview.MultiTouchViewPager;
import com.evdanix.duiba.kjb_lib.view.PhotoVraiewDraweeview.PhotoDraweeView;
import com.evdanix.duiba.kjb_lib.view.iosDialog.ActionSheetDialog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShowLocalPicListActivity extends BaseActivity implements DefaultOnDoubleTapListener.OnPhotoDraweeViewOneClickListener{
    private MultiTouchViewPager viewPager;
    private LayoutInflater inflater;
    private View layout_view;
    private View backgroundimageview;
    /**
     * Local file paths; the size sets both the page count and the dot count, so the array must be
     * non-null before initview.
     */
    private ArrayList<String> imgUriArray;
    private ArrayList<String> mDatas;
    private int mPosition;
    float view_width, view_height;
    RadioGroup group;
    /**
     * One dot per image, indexed by page position.
     */
    private RadioButton[] tips;
    private int vagerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kjb_lib_activity_show_iocarray);
        // Views are looked up first because initview attaches the adapter to viewPager.
        viewPager = (MultiTouchViewPager) findViewById(R.id.ioc_viewpager);
        layout_view = findViewById(R.id.layout_main);
        backgroundimageview = findViewById(R.id.backgroundimageview);
        // The listener is a field initializer, so it is already set here; a root-layout tap
        // finishes without the fade.
        layout_view.setOnClickListener(listenter);
        initdata();
        initview();
        // Fades the background in over 200 ms and then drops the animation's effect.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(false);
        backgroundimageview.startAnimation(alphaAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same delayed fade-and-finish as a click on the photo.
        onOneClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a named page that onPause closes with the same label.
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart(getString(R.string.kjb_lib_text_look_local_big_pic));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd(getString(R.string.kjb_lib_text_look_local_big_pic));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initdata() {
        Intent intent = getIntent();
        // Missing extras give a null list, which initview would dereference, so "imgUriArray" is
        // required; "vagerIndex" defaults to 0.
        imgUriArray = intent.getStringArrayListExtra("imgUriArray");
        vagerIndex = intent.getIntExtra("vagerIndex", 0);
        inflater = LayoutInflater.from(context);
        view_width = getResources().getDisplayMetrics().widthPixels;
        view_height = getResources().getDisplayMetrics().heightPixels;
    }

    private void initview() {
        // 点
        group = (RadioGroup) findViewById(R.id.viewGroup);
        tips = new RadioButton[imgUriArray.size()];
        for (int i = 0; i < tips.length; i++) {
            RadioButton bt = new RadioButton(context);
            // Dots are 15 dp square with a 3 dp left margin, in pixels for this display.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(KJBUtils.dip2px(context, 15), KJBUtils.dip2px(context, 15));
            params.setMargins(KJBUtils.dip2px(context, 3), 0, 0, 0);// 设置左边距

            bt.setLayoutParams(params);
            bt.setButtonDrawable(R.drawable.kjb_lib_radio_bt_light1);// 设置按钮点的形状
            // The dots only show the position; they cannot be tapped.
            bt.setClickable(false);
            group.addView(bt);
            tips[i] = bt;
        }
        // Sets the starting dot before the adapter exists, so the indicator is right from the
        // first frame.
        setImageBackground(vagerIndex);
        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter();
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setCurrentItem(vagerIndex);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging, position is the leftmost visible page, so the dot tracks it;
                // RadioGroup clears the previously checked dot.
                tips[position].setChecked(true);
            }

            @Override
            public void onPageSelected(int position) {
                tips[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /* 点击事件 */
    private View.OnClickListener listenter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_main) {
                finish();
            }
        }
    };

    /**
     * One page per path. The inflated view doubles as the page key, which isViewFromObject and
     * destroyItem rely on.
     */
    class ViewpagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUriArray.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            view = inflater.inflate(R.layout.kjb_lib_shwoioc_item, container, false);
            final PhotoDraweeView iocimageview = (PhotoDraweeView) view.findViewById(R.id.ioc);
            // The page loads from its file path, with no progress drawable and no fallback on
            // failure.
            FrescoUtil.loadNetImageByWH(context, iocimageview, FrescoUtil.getUriByFilePath(imgUriArray.get(position)),
                    -1, -1, null, null, false, 0, 0, 0, ScalingUtils.ScaleType.FIT_CENTER, new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            Log.e("loadNetImageByWH", "onFinalImageSet");
                            // With null imageInfo, the page is never resized and gets no
                            // long-press.
                            if (null != imageInfo) {
                                iocimageview.update(imageInfo.getWidth(), imageInfo.getHeight());
                                iocimageview.setOnLongClickListener(new View.OnLongClickListener() {

                                    @Override
                                    public boolean onLongClick(View v) {
                                        // The save lookup uses the net-url form of the path from
                                        // HttpAsyncUtil.getCurrentFilepath, not the file URI used
                                        // to load the page; the file name is a 14-digit timestamp.
                                        initDialog(ShowLocalPicListActivity.this, FrescoUtil.getUriByNetUrl(HttpAsyncUtil.getCurrentFilepath(context, imgUriArray.get(position), "")),new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                                        // Returning false leaves the long click unconsumed.
                                        return false;
                                    }
                                });
                            }
                        }
                    });
            // Inserted at index 0 of the container rather than appended.
            container.addView(view, 0);
            iocimageview.setOnPhotoDraweeViewOneClickListener(ShowLocalPicListActivity.this);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropped pages are inflated and reloaded when they return into range.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, and restoreState ignores any, so pages are rebuilt from
            // imgUriArray.
            return null;
        }

    }
    @Override
    public void onOneClick() {
        // The 300 ms fade keeps its end state, while the thread below finishes after 150 ms, about
        // halfway through.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        new Thread() {
            @Override
            public void run() {
                super.run();
               try {
                  sleep(150); 
                finish();
                // Disables the default exit transition for this finish.
                overridePendingTransition(0, 0);
               } catch (InterruptedException e) {
                e.printStackTrace();
               }
               
            }
            
        }.start();
        backgroundimageview.startAnimation(alphaAnimation);
    }
    /**
     * Checks only the dot at selectItems; for example, with three images and selectItems 2 the
     * states are off, off, on, and an out-of-range index clears all dots.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < imgUriArray.size(); i++) {
            if (i == selectItems) {
                tips[i].setChecked(true);
            } else {
                tips[i].setChecked(false);
            }
        }
    }
    /**
     * Shows a cancelable sheet with one save item; data is the base name of the copied file.
     */
    public void initDialog(final Context context, final Uri uri, final String data) {
        new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("保存", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // Only a file already in Fresco's disk cache for this uri can be copied; if none
                // exists, nothing is shown.
                File diskCacheFile = FrescoUtil.getDiskCacheFile(uri);
                if (null != diskCacheFile) {
                    // The destination is the FileUtil.SDPATH_OtherApp directory, then the name and
                    // ".jpg"; the success toast appends this path.
                    String worker = FileUtil.SDPATH_OtherApp(context) + data + ".jpg";
                    boolean bSucess = FileUtil.copyFile(diskCacheFile.getAbsolutePath(), worker, true);
                    if (!bSucess) {
                        Toast.makeText(context, context.getString(R.string.kjb_lib_save_fail), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.kjb_lib_already_save_to) + worker, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).show();
    }
}
