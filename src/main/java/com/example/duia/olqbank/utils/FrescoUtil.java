/*
 * Helpers around the Fresco image pipeline. The first group builds Uris for resources, network,
 * files and assets; the loadNetImageByWH overloads configure a SimpleDraweeView; the cache helpers
 * query Fresco's main disk cache. Every loadNetImageByWH overload fills in defaults and delegates
 * to the fourteen-argument version, which turns layout sizes into a decode size, builds the drawee
 * hierarchy and attaches a new controller. getSimpleDraweeViewMargin supplies the margins that the
 * size calculation subtracts, and getDiskCacheFile checks isDownloaded before reading from the
 * cache.
 */
package com.example.duia.olqbank.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 *
 * fresco图片工具类
 */
public class FrescoUtil {

    /**===========获取URI==============*/

    /**
     * 获取Res文件下的图片
     * @param deawableId R文件资源
     */
    public static Uri getUriByRes(int deawableId){
        Uri uri = Uri.parse("res:///" + deawableId);
        return uri;
    }

    /**
     * 获取网络图片资源
     * @param url 链接
     */
    public static Uri getUriByNetUrl(String url){
        // The string is parsed as is, so it must already carry its own scheme such as http or
        // https.
        Uri uri = Uri.parse(url);
        return uri;
    }

    /**
     * 获取本地图片
     * @param filePath 文件路径
     */
    public static Uri getUriByFilePath(String filePath){
        Uri uri = Uri.parse("file://" + filePath);
        return uri;
    }

    /**
     * 获取File图片，即Java Io File
     */
    public static Uri getUriByFile(File file){
        Uri uri = Uri.fromFile(file);
        return uri;
    }

    /**
     * 获取Assets图片
     */
    public static Uri getUriByAsset(String assetFileName){
        return Uri.parse("asset:///"+assetFileName);
    }


    /**==========获取完毕==========*///

    /**
     *
     * 显示图片,根据展示的View来调节参数
     * @param context  上下文
     * @param simpleDraweeView    简单的View
     * @param uri      图片资源
     */

    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView,
                                        Uri uri){
        // Width and height come from the view's layout params, so MATCH_PARENT or WRAP_CONTENT
        // arrive as -1 or -2 and are resolved in the full overload. No placeholder, failure image,
        // rounding or listener is set, and the image is cropped to fill the view.
        loadNetImageByWH(context, simpleDraweeView, uri, null, simpleDraweeView.getLayoutParams().width, simpleDraweeView.getLayoutParams().height, null, null, false, 0, 0, 0, ScalingUtils.ScaleType.CENTER_CROP, null);
    }
    /**
     *
     * 显示图片,根据展示的View来调节参数
     * @param context  上下文
     * @param simpleDraweeView    简单的View
     * @param uri      图片资源
     * @param scaleType 图片缩放类型
     */

    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView,
                                        Uri uri,ScalingUtils.ScaleType scaleType){
        // Uses the same defaults as above, but with the caller's scale type.
        loadNetImageByWH(context, simpleDraweeView, uri, null, simpleDraweeView.getLayoutParams().width, simpleDraweeView.getLayoutParams().height, null, null, false, 0, 0, 0, scaleType, null);
    }

    /***
     * 加载图片完成后做一些修改操作
     * @param context  上下文
     * @param simpleDraweeView 简单的View
     * @param uri  uri
     * @param scaleType 缩放类型
     * @param controllerListener 加载完毕图片回调
     *
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView,
                                        Uri uri,ScalingUtils.ScaleType scaleType,ControllerListener controllerListener){
        // Same as the previous overload, plus a listener that is handed to the controller builder.
        loadNetImageByWH(context, simpleDraweeView, uri, null, simpleDraweeView.getLayoutParams().width, simpleDraweeView.getLayoutParams().height, null, null, false, 0, 0, 0, scaleType, controllerListener);
    }

    /**
     *
     * 加载网络图片,动态设置宽高
     * @param context 上下文
     * @param width  宽
     * @param loadingDrawable  加载中载体图
     * @param loadingFailureDrawable  加载失败载体图
     * @param roundedCornerRadius  圆角半径
     * @param borderWidth    边缘宽度
     * @param borderColor   边缘颜色
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView,
                                        Uri uri, int width, int height,
                                        Drawable loadingDrawable, Drawable loadingFailureDrawable,
                                        boolean isRoundAsCircle, int roundedCornerRadius, int borderWidth,
                                        int borderColor ){
        // Takes an explicit size and decorations, uses CENTER_CROP and sets no listener.
        loadNetImageByWH(context, simpleDraweeView, uri, null, width, height, loadingDrawable, loadingFailureDrawable, isRoundAsCircle, roundedCornerRadius, borderWidth, borderColor, ScalingUtils.ScaleType.CENTER_CROP, null);
    }

    /**
     *
     * 加载网络图片,动态设置宽高
     * @param context 上下文
     * @param width  宽
     * @param loadingDrawable  加载中载体图
     * @param loadingFailureDrawable  加载失败载体图
     * @param roundedCornerRadius  圆角半径
     * @param scaleType   图片scaleType  fresco的图片缩放类型参数
     * @param borderWidth    边缘宽度
     * @param borderColor    边缘颜色
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView,
                                        Uri uri, int width, int height,
                                        Drawable loadingDrawable, Drawable loadingFailureDrawable,
                                        boolean isRoundAsCircle, int roundedCornerRadius, int borderWidth,
                                        int borderColor,  ScalingUtils.ScaleType scaleType){
        loadNetImageByWH(context, simpleDraweeView, uri, null, width, height, loadingDrawable, loadingFailureDrawable, isRoundAsCircle, roundedCornerRadius, borderWidth, borderColor, scaleType, null);
    }

    /**
     *
     * 加载网络图片,动态设置宽高
     * @param context 上下文
     * @param width  宽
     * @param loadingDrawable  加载中载体图
     * @param loadingFailureDrawable  加载失败载体图
     * @param roundedCornerRadius  圆角半径
     * @param borderWidth    边缘宽度
     * @param borderColor    边缘颜色
     * @param scaleType      图片缩放类型
     * @param controllerListener 图片加载完成之后
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, final Uri uri,
                                         final int width, final int height,
                                        final Drawable loadingDrawable, final Drawable loadingFailureDrawable,
                                        final boolean isRoundAsCircle, final int roundedCornerRadius, final int borderWidth,
                                        final int borderColor,  final  ScalingUtils.ScaleType scaleType,
                                        final ControllerListener controllerListener){
        // This overload and every other one in this class passes null for the low-resolution Uri.
        loadNetImageByWH(context, simpleDraweeView, uri, null, width, height, loadingDrawable, loadingFailureDrawable, isRoundAsCircle, roundedCornerRadius, borderWidth, borderColor, scaleType, controllerListener);
    }

    /**
     *
     * 显示图片,根据展示的View来调节参数
     * @param context  上下文
     * @param simpleDraweeView    简单的View
     * @param uri      图片资源
     * @param lowImageUri  低清晰度的图片的URI 既缩略图的URI
     * @param width  宽
     * @param height  高
     * @param loadingDrawable  加载中载体图
     * @param loadingFailureDrawable  加载失败载体图
     * @param roundedCornerRadius  圆角半径
     * @param borderWidth    边缘宽度
     * @param borderColor   边缘颜色
     * @param controllerListener 控制加载完毕行为
     */

    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView,
                                                Uri uri, Uri lowImageUri ,final int width, final int height,
                                               Drawable loadingDrawable, Drawable loadingFailureDrawable,
                                               boolean isRoundAsCircle, int roundedCornerRadius, int borderWidth,
                                               int borderColor,  final ScalingUtils.ScaleType scaleType,
                                               ControllerListener controllerListener){
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. Only when both sides wrap does the method
        // return, leaving the view's hierarchy and controller untouched, so no image is loaded. If
        // just one side is -2, it stays negative below and the image is requested at full size.
        if (width == -2 && height == -2){
            //若包裹内容
            return;
        }
        int realWidth = width;
        int realHeight = height;
        // -1 is MATCH_PARENT, so the width becomes the screen width minus the left and right
        // margins; a 1080 px screen with 16 px margins on each side gives 1048.
        if (width == -1){
            realWidth = KJBUtils.getScreenWidth(context) - getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams())[0] - getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams())[2];
            //若填充
        }
        // The height uses the display height minus the top and bottom margins, not the parent's
        // actual height.
        if (height==-1){
            //若填充
            realHeight = context.getResources().getDisplayMetrics().heightPixels - getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams())[1] - getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams())[3];
        }

        // Border, circle and corner radius are always applied; with the short overloads' defaults
        // of zero width, zero radius and no circle, there is no border and the corners stay
        // square.
        final RoundingParams roundingParams = new RoundingParams();
        roundingParams.setBorder(borderColor, borderWidth);
        roundingParams.setRoundAsCircle(isRoundAsCircle);
        roundingParams.setCornersRadius(roundedCornerRadius);
        // The new image fades in over 100 ms. The short overloads pass null placeholder and
        // failure drawables.
        final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(100)
                .setPlaceholderImage(loadingDrawable)
                .setFailureImage(loadingFailureDrawable)
                .setRoundingParams(roundingParams)
                .setActualImageScaleType(scaleType)
                .build();

        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        ImageRequest imageRequest;
        // Resize options let the pipeline decode near the view size. If either side is not
        // positive, the image is requested at full size.
        if (realWidth>0 && realHeight>0){
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(realWidth, realHeight)).build();
        }else {
            imageRequest = ImageRequest.fromUri(uri);
        }
        //低分辨率
        pipelineDraweeControllerBuilder.setLowResImageRequest(ImageRequest.fromUri(lowImageUri));
        pipelineDraweeControllerBuilder.setImageRequest(imageRequest);
        // Passing the current controller lets the builder reuse the view's existing controller
        // instead of allocating a new one.
        pipelineDraweeControllerBuilder.setOldController(simpleDraweeView.getController());
        pipelineDraweeControllerBuilder.setControllerListener(controllerListener);
        // The hierarchy is replaced on every call, so earlier placeholder or rounding settings do
        // not carry over; it is set before the controller that draws into it.
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(pipelineDraweeControllerBuilder.build());
    }


    /**
     * 功能：获取屏幕宽度  ---辅助方法
     *  @param context  上下文
     */
    public static int getScreenWidth(Context context) {
        // Reads the default display's metrics through the window service, so widthPixels follows
        // the current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }


    /**
     * 获取simpleDraweeView的margin值
     * @param layoutParams 布局
     * @return 返回左,上,右,下
     */

    public static int [] getSimpleDraweeViewMargin(ViewGroup.LayoutParams layoutParams){
        // Results are ordered left, top, right, bottom, matching the indexes the loader subtracts:
        // 0 and 2 for width, 1 and 3 for height.
        int [] X_Y_Width_Height = new int[4];
        if(layoutParams==null){
            X_Y_Width_Height[0] =0;
            X_Y_Width_Height[1] =0;
            X_Y_Width_Height[2] =0;
            X_Y_Width_Height[3] =0;
        }else if(layoutParams instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            X_Y_Width_Height[0] = linearLayoutParams.leftMargin;
            X_Y_Width_Height[1] = linearLayoutParams.topMargin;
            X_Y_Width_Height[2] = linearLayoutParams.rightMargin;
            X_Y_Width_Height[3] = linearLayoutParams.bottomMargin;
        }else if(layoutParams instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            X_Y_Width_Height[0] = relativeLayoutParams.leftMargin;
            X_Y_Width_Height[1] = relativeLayoutParams.topMargin;
            X_Y_Width_Height[2] = relativeLayoutParams.rightMargin;
            X_Y_Width_Height[3] = relativeLayoutParams.bottomMargin;
        }else if(layoutParams instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            X_Y_Width_Height[0] = frameLayoutParams.leftMargin;
            X_Y_Width_Height[1] = frameLayoutParams.topMargin;
            X_Y_Width_Height[2] = frameLayoutParams.rightMargin;
            X_Y_Width_Height[3] = frameLayoutParams.bottomMargin;
        }else if(layoutParams instanceof TableLayout.LayoutParams){
            TableLayout.LayoutParams tableLayoutParams = (TableLayout.LayoutParams) layoutParams;
            X_Y_Width_Height[0] = tableLayoutParams.leftMargin;
            X_Y_Width_Height[1] = tableLayoutParams.topMargin;
            X_Y_Width_Height[2] = tableLayoutParams.rightMargin;
            X_Y_Width_Height[3] = tableLayoutParams.bottomMargin;
        }else {
            X_Y_Width_Height[0] =0;
            X_Y_Width_Height[1] =0;
            X_Y_Width_Height[2] =0;
            X_Y_Width_Height[3] =0;
        }
        return X_Y_Width_Height;
    }

    /**
     * 该图片是否已经下载到本地
     * @param loadUri 资源地址
     * @return 已经下载则返回true 否则 false
     */

    public static boolean isDownloaded(Uri loadUri) {
        if (loadUri == null) {
            return false;
        }
        // The encoded cache key is derived from the source Uri, so a lookup built from the bare
        // Uri with a null caller context matches the entry that a load of that Uri stores.
        final ImageRequest imageRequest = ImageRequest.fromUri(loadUri);
        final CacheKey cacheKey =
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        // hasKey is a synchronous check that may touch disk. Only the main disk cache is
        // consulted, so an image stored only in the small-image cache reports false.
        final boolean isInDiskCacheSync =
                ImagePipelineFactory.getInstance().getMainDiskStorageCache()
                        .hasKey(cacheKey);
        return isInDiskCacheSync;
    }
    /**
     * 获得文件磁盘缓存
     *
     * @param imageUri 图片uri
     * @return 文件磁盘缓存
     */
    public static File getDiskCacheFile(Uri imageUri) {
        // Returns null when the image is not in the main disk cache; otherwise the same key is
        // rebuilt to fetch the stored resource.
        if (isDownloaded(imageUri)) {
            ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(imageRequest, null);
            BinaryResource resource = ImagePipelineFactory.getInstance()
                    .getMainDiskStorageCache().getResource(cacheKey);
            // The cast relies on the disk cache handing back its entries as file-backed resources.
            File file = ((FileBinaryResource) resource).getFile();
            return file;
        }
        return null;
    }
}
