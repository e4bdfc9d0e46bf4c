/*
 * Builds Fresco URIs from resource IDs, network URLs, file paths, File objects and asset names,
 * and loads an image into a SimpleDraweeView. Each load builds a new hierarchy and can downsample
 * the image. It can also check Fresco's main disk cache for an image that is already stored. The
 * shorter loadNetImageByWH overloads all forward to the fifteen-argument one, passing null for the
 * low-res URI and progress bar, CENTER_CROP when no scale type is given, and null when no listener
 * is given. The full method sizes the request from the view's margins through
 * getSimpleDraweeViewMargin. getDiskCacheFile calls isDownloaded, then looks the file up under the
 * same cache key.
 */
package com.evdanix.duiba.kjb_lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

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

public class FrescoUtil {


    /**
     * 获取资源文件的uri
     * @param deawableId
     * @return
     */
    public static Uri getUriByRes(int deawableId){
        Uri uri = Uri.parse("res:///" + deawableId);
        return uri;
    }

    /**
     * 获取网络uri
     * @param url
     * @return
     */
    public static Uri getUriByNetUrl(String url){
        // The string is parsed as given, with no scheme added, so the caller must supply the full
        // URL including http or https.
        Uri uri = Uri.parse(url);
        return uri;
    }

    /**
     * 获取图片本地路径的uri
     * @param filePath
     * @return
     */
    public static Uri getUriByFilePath(String filePath){
        Uri uri = Uri.parse("file://" + filePath);
        return uri;
    }

    /**
     * 获取图片File的uri
     * @param file
     * @return
     */
    public static Uri getUriByFile(File file){
        // Uri.fromFile uses the file's absolute path and escapes special characters, unlike the
        // string concatenation in getUriByFilePath.
        Uri uri = Uri.fromFile(file);
        return uri;
    }
    /**
     * 获取assets中图片的uri
     * @param assetFileName
     * @return
     */
    public static Uri getUriByFile(String assetFileName){
        // Overloads are chosen by argument type: a String argument to getUriByFile lands here and
        // yields an asset URI, while a File argument goes to the overload above and yields a file
        // URI.
        Uri uri =  Uri.parse("asset:///"+assetFileName);
        return uri;
    }
    public static void loadNetImageByWH(Context context,
                                        SimpleDraweeView simpleDraweeView,
                                        Uri uri,
                                        int withParams,
                                        int heightParams,
                                        Drawable loadingDrawable,
                                        Drawable loadingFailureDrawable,
                                        boolean isAsCircle,
                                        int cornersRadius,
                                        int roundingBorderWidth,
                                        int roundingBorderColor){
        // Uses CENTER_CROP for every layer, with no low-res image, progress bar or listener.
        loadNetImageByWH(context
                ,simpleDraweeView
                , uri
                , null
                ,  withParams
                ,  heightParams
                ,  loadingDrawable
                ,  loadingFailureDrawable
                ,  isAsCircle
                ,  cornersRadius
                ,  roundingBorderWidth
                ,  roundingBorderColor
                , ScalingUtils.ScaleType.CENTER_CROP
                ,null
                ,null
                );
    }
    public static void loadNetImageByWH(Context context,
            SimpleDraweeView simpleDraweeView,
            Uri uri,
            int withParams,
            int heightParams,
            Drawable loadingDrawable,
            Drawable loadingFailureDrawable,
            boolean isAsCircle,
            int cornersRadius,
            int roundingBorderWidth,
            int roundingBorderColor,
            ScalingUtils.ScaleType scaleType){
        // Same as the overload above, but with the caller's scale type for every layer.
        loadNetImageByWH(context
                ,simpleDraweeView
                , uri
                , null
                ,  withParams
                ,  heightParams
                ,  loadingDrawable
                ,  loadingFailureDrawable
                ,  isAsCircle
                ,  cornersRadius
                ,  roundingBorderWidth
                ,  roundingBorderColor
                ,scaleType
                ,null
                ,null
        );
    }

    public static void loadNetImageByWH(Context context,
                                        SimpleDraweeView simpleDraweeView,
                                        Uri uri,
                                        int withParams,
                                        int heightParams,
                                        Drawable loadingDrawable,
                                        Drawable loadingFailureDrawable,
                                        boolean isAsCircle,
                                        int cornersRadius,
                                        int roundingBorderWidth,
                                        int roundingBorderColor,
                                        ScalingUtils.ScaleType scaleType,
                                        ControllerListener controllerListener){
        // Adds the caller's listener; the low-res URI and progress bar stay null.
        loadNetImageByWH(context
                ,simpleDraweeView
                , uri
                , null
                ,  withParams
                ,  heightParams
                ,  loadingDrawable
                ,  loadingFailureDrawable
                ,  isAsCircle
                ,  cornersRadius
                ,  roundingBorderWidth
                ,  roundingBorderColor
                , scaleType
                , null
                , controllerListener
        );
    }
    /**
     *
     * @param context
     * @param simpleDraweeView
     * @param uri
     * @param withParams 宽高都==-2时不加载 ==-1时使用屏幕宽度减去左右margin 否则设置对应value
     * @param heightParams 宽高都==-2时不加载 ==-1时使用屏幕宽度减去上下margin 否则设置对应value
     * @param loadingDrawable
     * @param loadingFailureDrawable
     * @param isAsCircle
     * @param cornersRadius not use when isAsCircle is true
     * @param roundingBorderWidth
     * @param roundingBorderColor
     */
    public static void loadNetImageByWH(Context context,
                                        SimpleDraweeView simpleDraweeView,
                                        Uri uri,
                                        Uri lowImageUri,
                                        int withParams,
                                        int heightParams,
                                        Drawable loadingDrawable,
                                        Drawable loadingFailureDrawable,
                                        boolean isAsCircle,
                                        int cornersRadius,
                                        int roundingBorderWidth,
                                        int roundingBorderColor,
                                        ScalingUtils.ScaleType scaleType,
                                        Drawable progressBarDrawable,
                                        ControllerListener controllerListener){

            // Only when both sides are -2 does the call return without touching the view, so any
            // image already shown stays. If just one side is -2, it counts as non-positive further
            // down and disables resizing.
            if (withParams == -2 && heightParams == -2) {
               // 宽高均为-2时不做处理
            }else {
                if (withParams == -1) {
                    // Margins come back as left, top, right, bottom, so indices 0 and 2 are left
                    // and right. For example, a 1080 px screen with 16 px on each side gives 1080
                    // - 16 - 16 = 1048. Null or unrecognised layout params yield zero margins,
                    // which gives the full screen width.
                    int[] frescoSimpleViewMarginArr = getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams());
                    int marginLeft = frescoSimpleViewMarginArr[0];
                    int marginRight = frescoSimpleViewMarginArr[2];
                    withParams = KJBUtils.getScreenWidth(context) - marginLeft - marginRight;
                }

                // A height of -1 is derived from the screen height, less the top and bottom
                // margins.
                if ( heightParams == -1) {
                    // Indices 1 and 3 are top and bottom. Unlike the width, the height is read
                    // directly from the display metrics.
                    int[] frescoSimpleViewMarginArr = getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams());
                    int marginTop = frescoSimpleViewMarginArr[1];
                    int marginBottom = frescoSimpleViewMarginArr[3];
                    heightParams = context.getResources().getDisplayMetrics().heightPixels - marginTop - marginBottom;
                }

                // The border and corner radius are set even when isAsCircle is true. A new
                // RoundingParams is built on every call, so nothing carries over from an earlier
                // load.
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setBorder(roundingBorderColor, roundingBorderWidth);
                roundingParams.setRoundAsCircle(isAsCircle);
                roundingParams.setCornersRadius(cornersRadius);

                // The hierarchy is rebuilt on every call with a 100 ms fade. The actual, failure
                // and placeholder images share one scale type, so they crop or fit the same way.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setFadeDuration(100)
                        .setPlaceholderImage(loadingDrawable)
                        .setFailureImage(loadingFailureDrawable)
                        .setRoundingParams(roundingParams)
                        .setActualImageScaleType(scaleType)//实际图片缩放模式
                        .setFailureImageScaleType(scaleType)
                        .setPlaceholderImageScaleType(scaleType)
                        .setProgressBarImage(progressBarDrawable)
                        .build();

                // A new controller builder is used per call; its settings apply only to this
                // request.
                PipelineDraweeControllerBuilder frescoController = Fresco.newDraweeControllerBuilder();
                ImageRequest imageRequest = null;
                // A side that is not positive skips resizing and decodes at full size. Otherwise ResizeOptions
                // downsamples toward withParams x heightParams, for example 1048 x 600.
                if (withParams <=0 || heightParams <= 0){
                    imageRequest = ImageRequest.fromUri(uri);
                }else {
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(withParams, heightParams)).build();
                }
                // The low-res request always comes from lowImageUri, which every shorter overload
                // passes as null.
                frescoController.setLowResImageRequest(ImageRequest.fromUri(lowImageUri));
                frescoController.setImageRequest(imageRequest);
                // Passing the view's current controller lets Fresco reuse it rather than allocate
                // a new one each time the view is reloaded.
                frescoController.setOldController(simpleDraweeView.getController());
                frescoController.setControllerListener(controllerListener);
                simpleDraweeView.setHierarchy(hierarchy);
                // The built controller replaces the view's current one, and the new request starts
                // from the hierarchy set just above.
                simpleDraweeView.setController(frescoController.build());
            }

    }

    /**
     * 根据SimpleDraweeView的params获取其margin
     * @param params
     * @return int数组的长度为4 第一个为左边 第二第三第四分别为top right bottom
     */
    public static int[] getSimpleDraweeViewMargin(ViewGroup.LayoutParams params){
        // Each call returns a new four-element array ordered left, top, right, bottom. Null params
        // or any layout params type not tested below give all zeros.
        int[] kjb_debubaFrescoMargin = new int[4];
        if (params == null){
            kjb_debubaFrescoMargin[0] = 0;
            kjb_debubaFrescoMargin[1] = 0;
            kjb_debubaFrescoMargin[2] = 0;
            kjb_debubaFrescoMargin[3] = 0;
        }else if (params instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearLayoutParamers = (LinearLayout.LayoutParams)params;
            kjb_debubaFrescoMargin[0] = linearLayoutParamers.leftMargin;
            kjb_debubaFrescoMargin[1] = linearLayoutParamers.topMargin;
            kjb_debubaFrescoMargin[2] = linearLayoutParamers.rightMargin;
            kjb_debubaFrescoMargin[3] = linearLayoutParamers.bottomMargin;
        }else if (params instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)params;
            kjb_debubaFrescoMargin[0] = relativeLayoutParams.leftMargin;
            kjb_debubaFrescoMargin[1] = relativeLayoutParams.topMargin;
            kjb_debubaFrescoMargin[2] = relativeLayoutParams.rightMargin;
            kjb_debubaFrescoMargin[3] = relativeLayoutParams.bottomMargin;
        }else if (params instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)params;
            kjb_debubaFrescoMargin[0] = frameLayoutParams.leftMargin;
            kjb_debubaFrescoMargin[1] = frameLayoutParams.topMargin;
            kjb_debubaFrescoMargin[2] = frameLayoutParams.rightMargin;
            kjb_debubaFrescoMargin[3] = frameLayoutParams.bottomMargin;
        }else if (params instanceof TableLayout.LayoutParams){
            TableLayout.LayoutParams tableLayoutParams = (TableLayout.LayoutParams)params;
            kjb_debubaFrescoMargin[0] = tableLayoutParams.leftMargin;
            kjb_debubaFrescoMargin[1] = tableLayoutParams.topMargin;
            kjb_debubaFrescoMargin[2] = tableLayoutParams.rightMargin;
            kjb_debubaFrescoMargin[3] = tableLayoutParams.bottomMargin;
        }else {
            kjb_debubaFrescoMargin[0] = 0;
            kjb_debubaFrescoMargin[1] = 0;
            kjb_debubaFrescoMargin[2] = 0;
            kjb_debubaFrescoMargin[3] = 0;
        }
        return kjb_debubaFrescoMargin;
    }

    //////检测fresco  缓存
    /**
     * 判断图片是否已经存在缓存
     * @param loadUri 请求的地址
     * @return
     */
    public static boolean isDownloaded(Uri loadUri){
        // A null URI answers false without touching the Fresco pipeline.
        if(loadUri == null ){
            return false;
        }

        ImageRequest imageRequest = ImageRequest.fromUri(loadUri);
        // The key is derived exactly as in getDiskCacheFile, with a null caller context, so both
        // methods agree on which entry counts as cached.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);

        // Only the main disk cache is checked, so an image held only in memory reports false.
        // ImagePipelineFactory.getInstance requires Fresco to have been initialised first.
        if (ImagePipelineFactory.getInstance().getMainDiskStorageCache()
                .hasKey(cacheKey)) {
            //已经缓存到磁盘

            return true;
        }

        return false;
    }
    /**
     * Returns null when the image is not cached. It also returns null when the entry is missing by
     * the time getResource runs, for example after an eviction between the two lookups. Otherwise
     * it returns the file behind the cache entry, cast from the FileBinaryResource that Fresco's
     * disk storage returns.
     */
    public static File getDiskCacheFile(Uri imageUri) {
        File localFile = null;
        if (isDownloaded(imageUri)) {
            ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
            if (imageRequest != null) {
                CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                if (key != null) {
                    BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(key);
                    if (resource != null) {
                        localFile = ((FileBinaryResource) resource).getFile();
                    }
                }
            }
        }
        return localFile;
    }
}
