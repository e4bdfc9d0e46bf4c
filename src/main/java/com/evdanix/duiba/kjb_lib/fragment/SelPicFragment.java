/*
 * Lets the user attach up to three pictures, taken with the camera or picked from the gallery, and
 * shows them in a grid followed by an add-photo tile. Each picture is an entry in sendPicEntitys
 * holding its path and the path of a resized copy. A trailing entry with empty paths stands for
 * the add tile and is dropped once three pictures are held. Camera and gallery results arrive in
 * onActivityResult, are saved as a resized timestamped JPG and inserted before the last entry;
 * formatPicNum then updates the remaining-count hint and the listener before the grid is
 * refreshed.
 */
package com.evdanix.duiba.kjb_lib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.entity.SendPicEntity;
import com.evdanix.duiba.kjb_lib.util.BitmapUtil;
import com.evdanix.duiba.kjb_lib.util.FileUtil;
import com.evdanix.duiba.kjb_lib.util.FrescoUtil;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.duiba.kjb_lib.view.IconTextView;
import com.evdanix.duiba.kjb_lib.view.iosDialog.ActionSheetDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelPicFragment extends BaseFragmentObject {

    /**
     * Picture entries in display order, normally ending with the add-tile entry whose picture path
     * is empty; the adapter, the counters and the listener all read this one list.
     */
    private ArrayList<SendPicEntity> sendPicEntitys = new ArrayList<>();
    private TextView sendNewsPhotoGvLlTv;
    private GridView gridview;
    private GridAdapter sendPicAdapter;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell
     * camera results from gallery results.
     */
    public static final int TAKE_PICTURE = 0;
    public static final int RESULT_LOAD_IMAGE = 1;
    public static final int CUT_PHOTO_REQUEST_CODE = 2;

    /**
     * Counter that forms the camera file name photoN.jpg. ClickCameraBt raises it before launching
     * the camera, and onActivityResult rebuilds the same name from it, so it must not change
     * between the two.
     */
    private int picNum = 0;
    /**
     * Upper bound on real pictures; formatPicNum removes the add tile once the list reaches this
     * many entries plus one.
     */
    public final int MAX_PIC_NUM = 3;
    public final int MAX_PIC_WIDTH = 88;
    public final int MAX_PIC_HEIGHT = 125;

    private SelPicListner selPicListner;

    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReusel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kjb_lib_fragment_sel_pic, container, false);

        // initView must run before initOparation, because initPhtotoBt reads the grid and the hint
        // TextView found here.
        initView();
        initOparation();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // The camera wrote its photo to the photoN.jpg file named in ClickCameraBt, so the
                // same name is rebuilt from picNum and checked to exist before use.
                if (resultCode == Activity.RESULT_OK && sendPicEntitys.size() <= MAX_PIC_NUM) {
                    String address = "photo" + picNum;
                    // Second-resolution timestamp used as the file name of the resized copy.
                    String catAddress = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String picPath = FileUtil.SDPATH_OtherApp(context) + address + ".jpg";
                    File picPathFile = new File(picPath);
                    if (!picPathFile.exists()) {
                        showToast(context.getString(R.string.kjb_lib_paizhao_exception));
                        return;
                    }
                    // A null bitmap means the photo could not be read, so the user is told and
                    // nothing is added; otherwise the copy is saved and the bitmap recycled, since
                    // only the saved file is used afterwards.
                    Bitmap bitmap = BitmapUtil.resizeImage2(picPath, 180, 250);
                    if (bitmap == null) {
                        showToast(context.getString(R.string.kjb_lib_paizhao_exception));
                        return;
                    }
                    FileUtil.saveBitmapToJPG(context, bitmap, catAddress + ".jpg");
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Inserting at size() - 1 puts the new entry before the last one, keeping the
                    // add tile at the end; the saved copy's path is stored next to the camera file
                    // path.
                    sendPicEntitys.add(sendPicEntitys.size() - 1, new SendPicEntity(picPath, FileUtil.SDPATH_OtherApp(context) + catAddress + ".jpg", 0));

                    // formatPicNum runs before the grid refresh because it may drop the add tile,
                    // e.g. a third picture makes the list four long and it is cut back to the
                    // three pictures.
                    formatPicNum();
                    picGvOpration();
                }
                break;
            case RESULT_LOAD_IMAGE:
                // A gallery result carries the chosen content URI, which startPhotoZoom turns into
                // an entry.
                if (resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {
                    if (sendPicEntitys.size() <= MAX_PIC_NUM) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            startPhotoZoom(uri);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }


    private void initReusel() {
    }

    private void initView() {
        sendNewsPhotoGvLlTv = (TextView) view.findViewById(R.id.send_news_photo_gv_ll_tv);
        gridview = (GridView) view.findViewById(R.id.noScrollgridview);
    }

    private void initOparation() {
        initPhtotoBt();
    }

    /**
     * Adapter over sendPicEntitys with one cell per entry, the add tile included, and a delete
     * button on each real picture.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater listContainer;

        public GridAdapter(Context context) {
            this.listContainer = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return sendPicEntitys.size();
        }

        @Override
        public Object getItem(int position) {
            return sendPicEntitys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int sign = position;
            // A fresh cell is inflated on every call instead of reusing convertView, so each cell
            // gets its own delete listener bound to its position.
            View view = listContainer.inflate(R.layout.kjb_lib_item_published_grida, null);
            SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.item_grida_image);
            final IconTextView bt = (IconTextView) view.findViewById(R.id.item_grida_bt);
            SendPicEntity sendPicEntity = sendPicEntitys.get(position);
            // An empty picture path marks the add tile: no delete button and the add-photo
            // drawable stretched with FIT_XY. Real pictures load the saved copy at the image
            // view's layout size, centre-cropped.
            if (TextUtils.isEmpty(sendPicEntity.getPicPath())) {
                bt.setVisibility(View.GONE);
                FrescoUtil.loadNetImageByWH(context, image, FrescoUtil.getUriByRes(sendPicEntity.getIconResId()), 0, 0, null, null, false, 0, 0, 0, ScalingUtils.ScaleType.FIT_XY);
            } else {
                bt.setVisibility(View.VISIBLE);
                FrescoUtil.loadNetImageByWH(context, image, FrescoUtil.getUriByFilePath(sendPicEntity.getPicCatePath()), image.getLayoutParams().width, image.getLayoutParams().height, null, null, false, 0, 0, 0, ScalingUtils.ScaleType.CENTER_CROP);
            }

            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped picture. If the list had been full it no longer ends with
                    // the add tile, so one is appended. Example: three pictures and no tile,
                    // delete one, two remain, the last has a path and 2 < 3, so the tile returns.
                    sendPicEntitys.remove(sign);
                    if (!TextUtils.isEmpty(sendPicEntitys.get(sendPicEntitys.size() - 1).getPicPath()) && sendPicEntitys.size() < MAX_PIC_NUM) {
                        sendPicEntitys.add(sendPicEntitys.size(), new SendPicEntity("", "", R.drawable.kjb_lib_kjb_add_photo));
                    }
                    formatPicNum();
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    /**
     * 点击添加图片按钮
     */
    private void clickAddPicBt() {
        KJBUtils.hiddenInput(activity);
        openPicSelDialog();
    }

    /**
     * Drops the add tile when the list is three pictures plus the tile, then counts real pictures:
     * size minus one when the last entry is the tile, otherwise size. Example: two pictures plus
     * the tile give size 3, a count of 2 and a hint of 1 remaining; a third picture makes size 4,
     * the tile is removed, and the count is 3 with 0 remaining. It reads the last entry, so the
     * list must not be empty.
     */
    private void formatPicNum() {
        if (sendPicEntitys.size() - 1 == MAX_PIC_NUM) {
            sendPicEntitys.remove(sendPicEntitys.size() - 1);
        }
        int addPicNum = 0;
        if (TextUtils.isEmpty(sendPicEntitys.get(sendPicEntitys.size() - 1).getPicPath())) {
            addPicNum = sendPicEntitys.size() - 1;
        } else {
            addPicNum = sendPicEntitys.size();
        }

        sendNewsPhotoGvLlTv.setText(context.getString(R.string.kjb_lib_text_send_pic_alert_num) + (MAX_PIC_NUM - addPicNum) + context.getString(R.string.kjb_lib_text_send_pic_alert_num_sub));

        // The listener gets false and null when no picture is held, otherwise true with the
        // current paths from getPicFilePaths.
        if (selPicListner != null) {
            if (addPicNum == 0) {
                selPicListner.onSelPicChange(false, null);
            } else {
                selPicListner.onSelPicChange(true, getPicFilePaths());
            }
        }
    }

    private void picGvOpration() {
        if (sendPicEntitys != null) {
            // The adapter is created on first use and attached to each new grid. Later calls only
            // refresh it.
            if (sendPicAdapter == null) {
                sendPicAdapter = new GridAdapter(context);
            }
            if (gridview.getAdapter() != sendPicAdapter) {
                gridview.setAdapter(sendPicAdapter);
            } else {
                sendPicAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化 添加相片按钮
     */
    public void initPhtotoBt() {

        // Appends the placeholder unless the list already ends with one. This must run after
        // onCreateView, since it touches the grid and the hint text.
        if (sendPicEntitys.isEmpty() || !TextUtils.isEmpty(sendPicEntitys.get(sendPicEntitys.size() - 1).getPicPath())) {
            sendPicEntitys.add(sendPicEntitys.size(), new SendPicEntity("", "", R.drawable.kjb_lib_kjb_add_photo));
        }
        formatPicNum();
        picGvOpration();

        // Tapping the add tile hides the keyboard and offers camera or gallery; tapping a picture
        // opens the viewer with that single path at index 0.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (sendPicEntitys == null || sendPicEntitys.size() == 0) {
                    return;
                }

                if (TextUtils.isEmpty(sendPicEntitys.get(position).getPicPath())) {
                    clickAddPicBt();
                } else {
                    ArrayList<String> imageLocalPaths = new ArrayList<>();
                    String imageLocalPathStr = sendPicEntitys.get(position).getPicPath();
                    if (!TextUtils.isEmpty(imageLocalPathStr)) {
                        imageLocalPaths.add(imageLocalPathStr);
                        IntentUtil.jumpShowLocalPicListActivity(activity, imageLocalPaths, 0);
                    }
                }
            }
        });

        KJBUtils.hiddenInput(activity);
    }

    /**
     * Shows a two-item sheet: the first item starts the camera through ClickCameraBt, the second
     * the gallery through ClickPicsBt.
     */
    private void openPicSelDialog() {
        new ActionSheetDialog(activity).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(context.getString(R.string.kjb_lib_text_tale_picture),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ClickCameraBt();
                            }
                        })
                .addSheetItem(context.getString(R.string.kjb_lib_text_get_photo_by_xiangce),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ClickPicsBt();
                            }
                        })
                .show();
    }

    /**
     * Opens the system picker over external images; the chosen URI comes back in onActivityResult
     * under RESULT_LOAD_IMAGE.
     */
    public void ClickPicsBt() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    // 拍照
    public void ClickCameraBt() {
        picNum++;
        String address = "photo" + picNum;
        // The directory must exist before the camera app writes to it; the file URI given as
        // EXTRA_OUTPUT tells the camera where to save the full image.
        FileUtil.checkFileDir(FileUtil.SDPATH_OtherApp(context));
        File file = new File(FileUtil.SDPATH_OtherApp(context) + address + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Handles a gallery pick. It resolves the URI to a file path, saves a resized copy under a
     * timestamp name and inserts the entry before the last one, as the camera branch does; no
     * cropping happens here. The size() > 0 check keeps the size() - 1 insert index valid.
     */
    private void startPhotoZoom(Uri uri) {
        if (sendPicEntitys.size() > 0 && uri != null) {
            picNum++;
            String sourceStr = getPath(uri);
            if (TextUtils.isEmpty(sourceStr)) {
                showToast(context.getString(R.string.kjb_lib_paizhao_exception));
                return;
            }
            String catAddress = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            Bitmap bitmap = BitmapUtil.resizeImage2(sourceStr, 180, 250);
            if (bitmap == null) {
                showToast(context.getString(R.string.kjb_lib_paizhao_exception));
                return;
            }
            FileUtil.saveBitmapToJPG(context, bitmap, catAddress + ".jpg");
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            sendPicEntitys.add(sendPicEntitys.size() - 1, new SendPicEntity(sourceStr, FileUtil.SDPATH_OtherApp(context) + catAddress + ".jpg", 0));
            formatPicNum();
            picGvOpration();
        }
    }

    public String getPath(Uri uri) {

        String uriStr = uri.toString();
        String path = null;
        if (uriStr.contains("file://")) {
            path = uriStr.substring(7, uriStr.length());
            return path;

        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null,
                null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        path = cursor.getString(column_index);
        return path;
    }

    public void setSelPicListner(SelPicListner selPicListner) {
        this.selPicListner = selPicListner;
    }

    /**
     * Callback fired from formatPicNum after every change to the picture list.
     */
    public interface SelPicListner {
        void onSelPicChange(boolean hasPic, ArrayList<String> picPaths);
    }

    /**
     * Collects the non-empty picture paths, which skips the add tile; a new list is built on each
     * call.
     */
    public ArrayList<String> getPicFilePaths() {
        ArrayList<String> picFilePath = new ArrayList<>();
        for (SendPicEntity sendPicEntity : sendPicEntitys) {
            String picPath = sendPicEntity.getPicPath();
            if (!TextUtils.isEmpty(picPath)) {
                picFilePath.add(picPath);
            }
        }
        return picFilePath;
    }

    /**
     * Replaces all entries with the given paths and saves a resized copy of each. It then rebuilds
     * the tile, hint and grid through initPhtotoBt, which needs the view to exist. Null or empty
     * input leaves only the add tile, and the listener is told there are no pictures.
     */
    public void setPicFilePaths(List<String> picFilePaths) {
        sendPicEntitys.clear();
        if (picFilePaths != null && picFilePaths.size() > 0) {
            for (String picFilePath : picFilePaths) {
                // The current list size is appended to the timestamp so copies made within the
                // same second get distinct names, e.g. a first copy ending in _0.jpg and a second
                // in _1.jpg.
                String catAddress = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + sendPicEntitys.size();
                Bitmap bitmap = BitmapUtil.resizeImage2(picFilePath, 180, 250);
                FileUtil.saveBitmapToJPG(context, bitmap, catAddress + ".jpg");
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                sendPicEntitys.add(new SendPicEntity(picFilePath, FileUtil.SDPATH_OtherApp(context) + catAddress + ".jpg", 0));
            }
        }
        initPhtotoBt();
    }
}
