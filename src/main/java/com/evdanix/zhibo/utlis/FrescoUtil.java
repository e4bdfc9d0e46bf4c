/*
 * Loads images into a SimpleDraweeView with Fresco and builds the Uri forms Fresco reads for
 * resources, network, files and assets. Every loadNetImageByWH overload fills in defaults and
 * forwards to the fourteen-argument version. That version resolves MATCH_PARENT sizes from the
 * screen size minus the view's margins, builds a hierarchy with rounding and placeholders, and
 * attaches a controller with an optional resize. getScreenWidth, getScreenHeight and
 * getSimpleDraweeViewMargin exist to serve that size step.
 */
package com.evdanix.zhibo.utlis;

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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 图片加载工具类
 *
 */
public class FrescoUtil {
    /**
     * Uri
     * @param deawableId 将drawable设置为图片显示
     * @return 相应的uri
     */
    public static Uri getUriByRes(int deawableId){
        return Uri.parse("res:///" + deawableId);
    }

    /**
     * Uri
     * @param url 网络链接
     * @return 相应的uri
     */
    public static Uri getUriByNetUrl(String url){
        // Parsed as given, so the string must already carry its scheme.
        return  Uri.parse(url);
    }

    /**
     * Uri
     * @param filePath 本地文件路径
     * @return 相应的uri
     */
    public static Uri getUriByFilePath(String filePath){
        return Uri.parse("file://" + filePath);
    }

    /**
     * Uri
     * @param file 本地文件
     * @return 相应的uri
     */
    public static Uri getUriByFile(File file){
        return Uri.fromFile(file);
    }

    /**
     * Uri
     * @param assetFileName asset文件夹文件读取
     * @return 相应的uri
     */
    public static Uri getUriByAsset(String assetFileName) {
        return Uri.parse("asset:///"+assetFileName);
    }
    /*************************************************加载网络图片*****************************************/
    //加载网络图片
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri uri) {
        // Takes the size from the view's current layout params, with no placeholders, no rounding
        // or border, and CENTER_CROP. The view must already have layout params, since they are
        // read directly.
        loadNetImageByWH(context, simpleDraweeView,
                uri,
                null,
                simpleDraweeView.getLayoutParams().width,
                simpleDraweeView.getLayoutParams().height,
                null,
                null,
                false,
                0,
                0,
                0,
                ScalingUtils.ScaleType.CENTER_CROP,null);
    }
    //加载网络圆角图片
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri uri, int roundedCornerRadius) {
        // Same as the plain overload but with the given corner radius.
        loadNetImageByWH(context, simpleDraweeView,
                uri,
                null,
                simpleDraweeView.getLayoutParams().width,
                simpleDraweeView.getLayoutParams().height,
                null,
                null,
                false,
                roundedCornerRadius,
                0,
                0,
                ScalingUtils.ScaleType.CENTER_CROP,null);
    }

    //加载网络圆角图片
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView,
                                        Uri uri, int roundedCornerRadius,ScalingUtils.ScaleType scaleType) {
        // Corner radius and scale type come from the caller; the size still comes from the view's
        // layout params.
        loadNetImageByWH(context, simpleDraweeView,
                uri,
                null,
                simpleDraweeView.getLayoutParams().width,
                simpleDraweeView.getLayoutParams().height,
                null,
                null,
                false,
                roundedCornerRadius,
                0,
                0,
                scaleType,null);
    }

    //加载网络图片
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri uri, ScalingUtils.ScaleType scaleType) {
        // Plain load with the caller's scale type.
        loadNetImageByWH(context, simpleDraweeView,
                uri,
                null,
                simpleDraweeView.getLayoutParams().width,
                simpleDraweeView.getLayoutParams().height,
                null,
                null,
                false,
                0,
                0,
                0,
                scaleType,null);
    }

    //加载网络图片
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri uri,ScalingUtils.ScaleType scaleType,ControllerListener controllerListener) {
        // Same as the scale-type overload, plus a listener that receives the controller's load
        // callbacks.
        loadNetImageByWH(context, simpleDraweeView,
                uri,
                null,
                simpleDraweeView.getLayoutParams().width,
                simpleDraweeView.getLayoutParams().height,
                null,
                null,
                false,
                0,
                0,
                0,
                scaleType,controllerListener);
    }

    //加载网络图片
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri uri,
                                        int width, int height,
                                        Drawable loadingDrawable,
                                        Drawable loadingFailureDrawable,
                                        boolean isRoundAsCircle,
                                        int roundedCornerRadius,
                                        int borderWidth, int borderColor) {
        // Caller supplies the size, drawables, rounding and border; CENTER_CROP and no listener
        // are filled in.
        loadNetImageByWH(context, simpleDraweeView,
                uri,
                null,
                width,
                height,
                loadingDrawable,
                loadingFailureDrawable,
                isRoundAsCircle,
                roundedCornerRadius,
                borderWidth,
                borderColor,
                ScalingUtils.ScaleType.CENTER_CROP,null);
    }

    //加载网络图片
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri uri,
                                        int width, int height,
                                        Drawable loadingDrawable,
                                        Drawable loadingFailureDrawable,
                                        boolean isRoundAsCircle,
                                        int roundedCornerRadius,
                                        int borderWidth, int borderColor,ScalingUtils.ScaleType scaleType) {
        // Caller supplies everything except the listener, which is passed as null.
        loadNetImageByWH(context, simpleDraweeView,
                uri,
                null,
                width,
                height,
                loadingDrawable,
                loadingFailureDrawable,
                isRoundAsCircle,
                roundedCornerRadius,
                borderWidth,
                borderColor,
                scaleType,null);
    }

    //加载网络图片
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri uri,
                                        int width, int height,
                                        Drawable loadingDrawable,
                                        Drawable loadingFailureDrawable,
                                        boolean isRoundAsCircle,
                                        int roundedCornerRadius,
                                        int borderWidth, int borderColor,ScalingUtils.ScaleType scaleType,ControllerListener controllerListener) {
        // Forwards every argument unchanged and only adds the low-resolution Uri, which every
        // overload in this class passes as null.
        loadNetImageByWH(context, simpleDraweeView,
                uri,
                null,
                width,
                height,
                loadingDrawable,
                loadingFailureDrawable,
                isRoundAsCircle,
                roundedCornerRadius,
                borderWidth,
                borderColor,
                scaleType,controllerListener);
    }

    /**
     * 加载图片
     *
     * @param context                上下文
     * @param simpleDraweeView       容纳图片控件
     * @param uri                    要加载的图片uri
     * @param lowImageUri            底图
     * @param width                  图片宽， 可以为具体的值，也可以是WRAP_CONTENT,FILL_PARENT
     * @param height                 图片高，同上
     * @param loadingDrawable        加载时图片
     * @param loadingFailureDrawable 加载失败时图片
     * @param isRoundAsCircle        是否是圆形图片
     * @param roundedCornerRadius    圆角率
     * @param borderWidth            边框宽度
     * @param borderColor            边框颜色
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri uri, Uri lowImageUri,
                                        int width, int height,
                                        Drawable loadingDrawable,
                                        Drawable loadingFailureDrawable,
                                        boolean isRoundAsCircle,
                                        int roundedCornerRadius,
                                        int borderWidth, int borderColor,
                                        ScalingUtils.ScaleType scaleType,
                                        ControllerListener controllerListener) {

        // With both dimensions WRAP_CONTENT, the method returns before touching the view, so no
        // hierarchy, controller or image is set.
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return;
        }
        // MATCH_PARENT is replaced by the screen width minus the left and right margins. For
        // example, a 1080-pixel screen with 16-pixel margins on each side gives 1048. The screen
        // width is used, not the parent's width.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            int[] margin = getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams());
            width = getScreenWidth(context) - margin[0] - margin[2];
        }
        // Height works the same way, using the top (index 1) and bottom (index 3) margins.
        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int[] margin = getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams());
            height = getScreenHeight(context) - margin[1] - margin[3];
        }
        // Built on every call. With the defaults the shorter overloads pass (no circle, radius 0,
        // border width 0), it keeps square corners and draws no border.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setBorder(borderColor, borderWidth);
        roundingParams.setRoundAsCircle(isRoundAsCircle);
        roundingParams.setCornersRadius(roundedCornerRadius);

        // A new hierarchy replaces the view's old one on each call, so placeholders and rounding
        // from an earlier load do not carry over. Fade-in lasts 100 ms.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setFadeDuration(100)//淡入时长
                .setPlaceholderImage(loadingDrawable)                               //加载中图片
                .setFailureImage(loadingFailureDrawable)                            //加载失败图片
                .setRoundingParams(roundingParams)
                .setActualImageScaleType(scaleType)
                .build();

        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        ImageRequest imageRequest;
        // A zero or WRAP_CONTENT width or height loads the image at its decoded size. Otherwise
        // ResizeOptions downsamples it toward the target pixel size.
        if (width <= 0 || height <= 0) {
            imageRequest = ImageRequest.fromUri(uri);
        } else {
            // For example, layout params of 300 by 200 pixels request ResizeOptions(300, 200).
            imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
        }
        controller.setLowResImageRequest(ImageRequest.fromUri(lowImageUri));
        controller.setImageRequest(imageRequest);
        // Handing over the view's existing controller lets Fresco reuse it instead of starting
        // from a fresh one on each load.
        controller.setOldController(simpleDraweeView.getController());
        // May be null; most overloads pass null.
        controller.setControllerListener(controllerListener);
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(controller.build());
    }


    /*************************************************UTIL STARTS**********************************************/
    public static int getScreenWidth(Context context) {
        // Fills a fresh DisplayMetrics from the default display and returns its width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Same as getScreenWidth, returning the height in pixels.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns margins in the order left, top, right, bottom; the loader reads indices 0 and 2 for
     * width and 1 and 3 for height. Null params, or a type not matched below, give all zeros.
     */
    public static int[] getSimpleDraweeViewMargin(ViewGroup.LayoutParams layoutParams) {
        int[] margin = new int[4];
        if (layoutParams == null) {
            margin[0] = 0;
            margin[1] = 0;
            margin[2] = 0;
            margin[3] = 0;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            margin[0] = params.leftMargin;
            margin[1] = params.topMargin;
            margin[2] = params.rightMargin;
            margin[3] = params.bottomMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            margin[0] = params.leftMargin;
            margin[1] = params.topMargin;
            margin[2] = params.rightMargin;
            margin[3] = params.bottomMargin;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            margin[0] = params.leftMargin;
            margin[1] = params.topMargin;
            margin[2] = params.rightMargin;
            margin[3] = params.bottomMargin;
        } else if (layoutParams instanceof TableLayout.LayoutParams) {
            TableLayout.LayoutParams params = (TableLayout.LayoutParams) layoutParams;
            margin[0] = params.leftMargin;
            margin[1] = params.topMargin;
            margin[2] = params.rightMargin;
            margin[3] = params.bottomMargin;
        } else {
            margin[0] = 0;
            margin[1] = 0;
            margin[2] = 0;
            margin[3] = 0;
        }
        return margin;
    }
}
