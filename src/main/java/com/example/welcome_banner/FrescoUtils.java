/*
 * Loads images into SimpleDraweeView widgets through Fresco and queries Fresco's main disk cache.
 * URI helpers turn resource ids, asset names, file paths and server paths into URIs, and server
 * paths go through FileUtil.getCurrentFilepath. Every loadNetImageByWH overload fills in defaults
 * and ends in the fifteen-argument version. That version replaces -1 sizes with the display size
 * minus margins from getSimpleDraweeViewMargin, builds a rounded hierarchy and a controller that
 * reuses the view's old one, and does nothing when both sizes are -2. isDownloaded and
 * getDiskCacheFile compute the same encoded cache key, and getDiskCacheFile returns a file only
 * after isDownloaded finds it.
 */
package com.example.welcome_banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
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
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import javax.annotation.Nullable;

/**
 * 描述       : 加载图片 <br>
 */

public class FrescoUtils {

    /**
     * A non-null uri is loaded by Fresco; otherwise placeholderViewId is shown directly as a
     * drawable resource id.
     */
    public static void loadImg(SimpleDraweeView simpleDraweeView, Uri uri, int placeholderViewId) {
        if (null != uri) {
            simpleDraweeView.setImageURI(uri);
        } else {
            simpleDraweeView.setImageResource(placeholderViewId);
        }
    }

    // 加载本地图片:
    // jpg/png/gif/webp
    public static Uri getUriByRes(int deawableId) {
        return Uri.parse("res:///" + deawableId);
    }

    // 加载网络图片:
    // jpg/png/gif/webp
    public static Uri getUriByNetUrl(Context context, String imgUrl) {
        // An empty or null imgUrl falls back to the empty default, so this parses an empty URI
        // rather than returning null. A relative path gets the image host prepended and is encoded
        // by FileUtil.getFileUrl.
        return Uri.parse(FileUtil.getCurrentFilepath(context, imgUrl, ""));
    }

    // 加载SD图片:
    // jpg/png/gif/webp
    public static Uri getUriByFilePath(String localFile) {
        return Uri.parse("file://" + localFile);
    }

    public static Uri getUriByFile(File file) {
        // Uri.fromFile builds the file URI from the File object itself.
        return Uri.fromFile(file);
    }


    // 加载本地图片:
    // jpg/png/gif/webp
    public static Uri getUriByFile(String assetName) {
        return Uri.parse("asset:///" + assetName);
    }

    /**
     * @param context
     * @param simpleDraweeView
     * @param imgUrl
     * @description 宽和高都采用xml里设置的，如果xml里设置的是match_parent或者wrap_content，那返回的值是-1（Match_parent）和-2（wrap_content）
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri imgUrl) {
        // Null placeholder and failure drawables leave those hierarchy layers empty.
        loadNetImageByWH(context, simpleDraweeView, imgUrl, null, null);
    }

    /**
     * @param context
     * @param simpleDraweeView
     * @param imgUrl
     * @param placeholderImage 加载前显示的图片
     * @param failureImage     加载失败的图片
     * @description 宽和高都采用xml里设置的，如果xml里设置的是match_parent或者wrap_content，那返回的值是-1（Match_parent）和-2（wrap_content）
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri imgUrl, Drawable placeholderImage, Drawable failureImage) {

        // The view must already have layout params, because their width and height are read here.
        // Values of -1 and -2 keep their meaning further down, and no circle, border or corner
        // radius is applied.
        loadNetImageByWH(context, simpleDraweeView, imgUrl, simpleDraweeView.getLayoutParams().width, simpleDraweeView.getLayoutParams().height, placeholderImage, failureImage, false, 0, 0, 0);
    }

    /**
     * @param context
     * @param simpleDraweeView
     * @param imgUrl
     * @param width              加载的图片显示的宽度，单位像素
     * @param height             加载的图片显示的高度，单位像素
     * @param placeholderImage   加载前显示的图片
     * @param failureImage       加载失败的图片
     * @param isRoundAsCircle    是否显示圆形
     * @param roundedCornerRadii 圆角的大小
     * @param borderWidth        边框大小
     * @param borderColor        边框颜色
     * @description 宽或高为-1（match_parent）时按屏幕尺寸减去margin计算，都为-2（wrap_content）时不加载
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri imgUrl, int width, int height, Drawable placeholderImage, Drawable failureImage, boolean isRoundAsCircle, int roundedCornerRadii, int borderWidth, int borderColor) {

        // CENTER_CROP becomes the scale type for the actual, placeholder and failure images.
        loadNetImageByWH(context, simpleDraweeView, imgUrl, width, height,
                placeholderImage, failureImage, isRoundAsCircle, roundedCornerRadii,
                borderWidth, borderColor, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * @param context
     * @param simpleDraweeView
     * @param imgUrl
     * @param width              加载的图片显示的宽度，单位像素
     * @param height             加载的图片显示的高度，单位像素
     * @param placeholderImage   加载前显示的图片
     * @param failureImage       加载失败的图片
     * @param isRoundAsCircle    是否显示圆形
     * @param roundedCornerRadii 圆角的大小
     * @param borderWidth        边框大小
     * @param borderColor        边框颜色
     * @param scaleType          缩放类型
     * @description 宽或高为-1（match_parent）时按屏幕尺寸减去margin计算，都为-2（wrap_content）时不加载
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri imgUrl, int width, int height, Drawable placeholderImage, Drawable failureImage, boolean isRoundAsCircle, int roundedCornerRadii, int borderWidth, int borderColor, ScalingUtils.ScaleType scaleType) {
        // No low-res URI, progress drawable or listener is passed.
        loadNetImageByWH(context, simpleDraweeView, imgUrl, (Uri) null, width, height,
                placeholderImage, failureImage, isRoundAsCircle, roundedCornerRadii,
                borderWidth, borderColor, scaleType, (Drawable) null,
                (ControllerListener) null);
    }

    /**
     * @param context
     * @param simpleDraweeView
     * @param imgUrl
     * @param width              加载的图片显示的宽度，单位像素
     * @param height             加载的图片显示的高度，单位像素
     * @param placeholderImage   加载前显示的图片
     * @param failureImage       加载失败的图片
     * @param isRoundAsCircle    是否显示圆形
     * @param roundedCornerRadii 圆角的大小
     * @param borderWidth        边框大小
     * @param borderColor        边框颜色
     * @param scaleType          缩放类型
     * @param controllerListener 加载的监听器
     * @description 宽或高为-1（match_parent）时按屏幕尺寸减去margin计算，都为-2（wrap_content）时不加载
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri imgUrl, int width, int height, Drawable placeholderImage, Drawable failureImage, boolean isRoundAsCircle, int roundedCornerRadii, int borderWidth, int borderColor, ScalingUtils.ScaleType scaleType, ControllerListener controllerListener) {
        // Same as the previous overload, except that the caller's controller listener is
        // forwarded.
        loadNetImageByWH(context, simpleDraweeView, imgUrl, (Uri) null, width, height,
                placeholderImage, failureImage, isRoundAsCircle, roundedCornerRadii,
                borderWidth, borderColor, scaleType, (Drawable) null,
                controllerListener);
    }

    /**
     * @param context
     * @param simpleDraweeView   控件类型
     * @param imgUrl             网络Url
     * @param lowImgUrl          小图片Url，用于显示
     * @param width              图片显示的宽度
     * @param height             图片显示的高度
     * @param placeholderImage   加载时候的图片
     * @param failureImage       加载失败的图片
     * @param isRoundAsCircle    是否显示圆形
     * @param roundedCornerRadii 圆角的角度
     * @param borderWidth        边框大小
     * @param borderColor        边框颜色
     * @param scaleType          图片缩放类型
     * @param progressBar        加载进度的图片
     * @param controllerListener 加载的监听器
     */
    public static void loadNetImageByWH(Context context, SimpleDraweeView simpleDraweeView, Uri imgUrl, Uri lowImgUrl, int width, int height, Drawable placeholderImage, Drawable failureImage, boolean isRoundAsCircle, int roundedCornerRadii, int borderWidth, int borderColor, ScalingUtils.ScaleType scaleType, Drawable progressBar, ControllerListener controllerListener) {
        // Returns without touching the view only when both sizes are -2 (wrap_content). If just
        // one of them is -2, the load still goes ahead.
        if(width != -2 || height != -2) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // "window" is the value of Context.WINDOW_SERVICE; the metrics give the display size
            // in pixels, which stands in for a match_parent dimension.
            WindowManager windowManager = (WindowManager)context.getSystemService("window");
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int firstMargin;
            // A match_parent width becomes the display width minus the left and right margins; for
            // example, 1080 minus 16 minus 16 gives 1048.
            if(width == -1) {
                // firstMargin holds the left margin here and is reused for the top margin below;
                // each call builds a new margin array.
                firstMargin = getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams())[0];
                int rightMargin = getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams())[2];
                width = displayMetrics.widthPixels - firstMargin - rightMargin;
            }

            // A match_parent height is computed the same way from the top and bottom margins; for
            // example, 1920 minus 0 minus 100 gives 1820.
            if(height == -1) {
                firstMargin = getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams())[1];
                int bottomMargin = getSimpleDraweeViewMargin(simpleDraweeView.getLayoutParams())[3];
                height = displayMetrics.heightPixels - firstMargin - bottomMargin;
            }

            // Border, circle and corner radius all go on one RoundingParams; the shorter overloads
            // pass a 0 border, a 0 radius and no circle.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setBorder(borderColor, (float)borderWidth);
            roundingParams.setRoundAsCircle(isRoundAsCircle);
            roundingParams.setCornersRadius((float)roundedCornerRadii);
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
            // Sets a 100 ms fade and applies the single scaleType to the actual, failure and
            // placeholder images. Null drawables leave their layers empty.
            GenericDraweeHierarchy hierarchy = hierarchyBuilder.setFadeDuration(100).setPlaceholderImage(placeholderImage).setFailureImage(failureImage).setRoundingParams(roundingParams).setActualImageScaleType(scaleType).setFailureImageScaleType(scaleType).setPlaceholderImageScaleType(scaleType).setProgressBarImage(progressBar).build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            ImageRequest imageRequest;
            // Decoding is resized only when both sizes are non-zero; if either is 0, the image is
            // requested without resize options.
            if(width != 0 && height != 0) {
                imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUrl).setResizeOptions(new ResizeOptions(width, height)).build();
            } else {
                imageRequest = ImageRequest.fromUri(imgUrl);
            }

            // Fresco's ImageRequest.fromUri returns null for a null URI, so without lowImgUrl no
            // low-res image is loaded first.
            ImageRequest lowImageRequest = ImageRequest.fromUri(lowImgUrl);
            controllerBuilder.setLowResImageRequest(lowImageRequest);
            controllerBuilder.setImageRequest(imageRequest);
            // Handing over the view's current controller lets Fresco reuse it when the view is
            // bound again.
            controllerBuilder.setOldController(simpleDraweeView.getController());
            controllerBuilder.setControllerListener(controllerListener);
            // The hierarchy is rebuilt on every load, which replaces anything the view's XML
            // attributes configured.
            simpleDraweeView.setHierarchy(hierarchy);
            simpleDraweeView.setController(controllerBuilder.build());
        }
    }

    /**
     * 将 SimpleDraweeView 的 LayoutParams 换成margin的值
     *
     * @param simpleDraweeViewLp
     * @return
     */
    public static int[] getSimpleDraweeViewMargin(ViewGroup.LayoutParams simpleDraweeViewLp) {
        // Returns margins in the order left, top, right, bottom; callers index 0 to 3 in that
        // order.
        int valueArr[] = new int[4];
        // Null params, or any params type other than the four checked, give all zeros. A
        // match_parent size then uses the full display dimension.
        if (simpleDraweeViewLp == null) {
            valueArr[0] = 0;
            valueArr[1] = 0;
            valueArr[2] = 0;
            valueArr[3] = 0;
        } else if (simpleDraweeViewLp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) simpleDraweeViewLp);
            valueArr[0] = params.leftMargin;
            valueArr[1] = params.topMargin;
            valueArr[2] = params.rightMargin;
            valueArr[3] = params.bottomMargin;
        } else if (simpleDraweeViewLp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) simpleDraweeViewLp);
            valueArr[0] = params.leftMargin;
            valueArr[1] = params.topMargin;
            valueArr[2] = params.rightMargin;
            valueArr[3] = params.bottomMargin;
        } else if (simpleDraweeViewLp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) simpleDraweeViewLp);
            valueArr[0] = params.leftMargin;
            valueArr[1] = params.topMargin;
            valueArr[2] = params.rightMargin;
            valueArr[3] = params.bottomMargin;
        } else if (simpleDraweeViewLp instanceof TableLayout.LayoutParams) {
            TableLayout.LayoutParams params = ((TableLayout.LayoutParams) simpleDraweeViewLp);
            valueArr[0] = params.leftMargin;
            valueArr[1] = params.topMargin;
            valueArr[2] = params.rightMargin;
            valueArr[3] = params.bottomMargin;
        } else {
            valueArr[0] = 0;
            valueArr[1] = 0;
            valueArr[2] = 0;
            valueArr[3] = 0;
        }
        return valueArr;
    }


    //    下载网络图片，保存到本地
    public static void downLoadImg(Context context, Uri uri) {
        // Progressive rendering is enabled on the request; the decoded result is neither returned
        // nor kept.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
        // The callbacks run on whichever thread delivers the result and only log success or
        // failure.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                Log.e("downLoadImg", "onNewResultImpl");
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Log.e("downLoadImg", "onFailureImpl");
            }
        }, CallerThreadExecutor.getInstance());
    }


    //图片是否已在磁盘缓存中
    public static boolean isDownloaded(Uri loadUri) {
        // A null URI counts as not cached.
        boolean flag = false;
        if (loadUri == null) {
            return flag;
        }
        ImageRequest imageRequest = ImageRequest.fromUri(loadUri);
        // The key is built the same way for any URI. A URI that differs in any character from the
        // one originally fetched produces a different key and misses the cache.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        // Only the main disk cache is checked; memory caches are not consulted.
        flag = ImagePipelineFactory.getInstance().getMainDiskStorageCache().hasKey(cacheKey);
        return flag;
    }

    //获取磁盘文件的路径
    public static File getDiskCacheFile(Uri imageUri) {
        File resource = null;
        // A null URI or a cache miss leaves resource null, so the method returns null.
        if (isDownloaded(imageUri)) {
            //是否缓存
            ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
            if (imageRequest == null) {
                return null;
            }
            //返回缓存key
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            if (cacheKey == null) {
                return null;
            }
            // If the entry is gone by the time it is looked up, getResource yields null and the
            // method returns null.
            BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
            if (binaryResource != null) {
                // The cast relies on the main disk cache returning file-backed resources.
                FileBinaryResource fileResource = (FileBinaryResource) binaryResource;
                //磁盘的文件
                resource = fileResource.getFile();
            }
        }
        return resource;
    }
}
