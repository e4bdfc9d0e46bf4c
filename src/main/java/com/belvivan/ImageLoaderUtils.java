/*
 * Wraps the Universal Image Loader singleton so callers can show a URI in an ImageView with one
 * call. Each LoadImage overload builds a DisplayImageOptions (through customDisplayImageOptions or
 * inline) or takes one from the caller. It then hands uri, view, options and an optional listener
 * to ImageLoader.getInstance().displayImage, and the shorter overloads fill in defaults and
 * delegate to the nine-argument versions. initImageLoader configures the shared singleton and must
 * run before any load call, because the library rejects display requests until init has been
 * called. AnimateFirstDisplayListener fades in each URI the first time it finishes loading.
 */
package com.belvivan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * ImageLoader 配置工具类
 * 
 * 
 */
public class ImageLoaderUtils {

    /**
     * 下面方法里面显示的图片为ResId:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲<br>
     * isCacheOnDisk：是否调用磁盘缓存<br>
     * bitmapDisplayer：处理图片currentView的样式，为空时不做处理<br>
     * imageLoadingListener：加载图片的监听器<br>
     */
    public static void LoadImage(String uri, ImageView imageView,
                                 int defaultPic, int emptyUriPic, int failPic,
                                 boolean isCacheInMemory, boolean isCacheOnDisk,
                                 BitmapDisplayer bitmapDisplayer,
                                 ImageLoadingListener imageLoadingListener) {

        // 设置默认跟自定义的属性一样，就不多添加一次了
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(defaultPic);
        builder.showImageForEmptyUri(emptyUriPic);
        builder.showImageOnFail(failPic);
        builder.cacheInMemory(isCacheInMemory);
        builder.cacheOnDisk(isCacheOnDisk);
        builder.considerExifParams(true);
        if (bitmapDisplayer != null) {
            builder.displayer(bitmapDisplayer);
        }

        // 默认自定义属性
        DisplayImageOptions options = customDisplayImageOptions(defaultPic, emptyUriPic, failPic, isCacheInMemory, isCacheOnDisk, bitmapDisplayer);

        // The options handed to the loader are the ones returned by customDisplayImageOptions with
        // the same arguments, so placeholder and cache choices take effect through that method. A
        // null listener selects the three-argument call.
        if (imageLoadingListener != null) {
            ImageLoader.getInstance().displayImage(uri, imageView, options,
                    imageLoadingListener);
        } else {
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        }
    }
    /**
     * 下面方法里面显示的图片为Drawable:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲<br>
     * isCacheOnDisk：是否调用磁盘缓存<br>
     * bitmapDisplayer：处理图片currentView的样式，为空时不做处理<br>
     * imageLoadingListener：加载图片的监听器<br>
     */
    public static void LoadImage(String uri, ImageView imageView,
                                 Drawable defaultPic, Drawable emptyUriPic, Drawable failPic,
                                 boolean isCacheInMemory, boolean isCacheOnDisk,
                                 BitmapDisplayer bitmapDisplayer,
                                 ImageLoadingListener imageLoadingListener) {

        // 设置默认跟自定义的属性一样，就不多添加一次了
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(defaultPic);
        builder.showImageForEmptyUri(emptyUriPic);
        builder.showImageOnFail(failPic);
        builder.cacheInMemory(isCacheInMemory);
        builder.cacheOnDisk(isCacheOnDisk);
        builder.considerExifParams(true);
        if (bitmapDisplayer != null) {
            builder.displayer(bitmapDisplayer);
        }

        // 默认自定义属性
        DisplayImageOptions options = customDisplayImageOptions(defaultPic, emptyUriPic, failPic, isCacheInMemory, isCacheOnDisk, bitmapDisplayer);

        // Dispatches the same way as the resource-id overload: the Drawable variant of
        // customDisplayImageOptions supplies the options, and the listener is passed only when it
        // is non-null.
        if (imageLoadingListener != null) {
            ImageLoader.getInstance().displayImage(uri, imageView, options,
                    imageLoadingListener);
        } else {
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        }
    }
    /**
     * 显示的图片为ResId:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲为true<br>
     * isCacheOnDisk：是否调用磁盘缓存为true<br>
     * bitmapDisplayer：处理图片currentView的样式，允许为空<br>
     * imageLoadingListener：加载图片的监听器，允许为空<br>
     */
    public static void LoadImage(String uri, ImageView imageView,
                                 int defaultPic, int emptyUriPic, int failPic,
                                 BitmapDisplayer bitmapDisplayer,
                                 ImageLoadingListener imageLoadingListener) {

        // Memory and disk caching are both forced on. Displayer and listener may be null, and a
        // null displayer leaves the builder's default in place.
        LoadImage(uri, imageView, defaultPic, emptyUriPic, failPic, true, true,
                bitmapDisplayer, imageLoadingListener);
    }

    /**
     * 显示的图片为ResId:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲为true<br>
     * isCacheOnDisk：是否调用磁盘缓存为true<br>
     * bitmapDisplayer：处理图片currentView的样式为空<br>
     * imageLoadingListener：加载图片的监听器，允许为空<br>
     */
    public static void LoadImage(String uri, ImageView imageView,
                                 int defaultPic, int emptyUriPic, int failPic,
                                 ImageLoadingListener imageLoadingListener) {
        // Behaves as above with no custom displayer, e.g. LoadImage(u, v, a, b, c, l) becomes
        // LoadImage(u, v, a, b, c, true, true, null, l).
        LoadImage(uri, imageView, defaultPic, emptyUriPic, failPic, true, true,
                null, imageLoadingListener);
    }

    /**
     * 显示的图片为ResId:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲为true<br>
     * isCacheOnDisk：是否调用磁盘缓存为true<br>
     * bitmapDisplayer：处理图片currentView的样式为空<br>
     * imageLoadingListener：加载图片的监听器为空<br>
     */
    public static void LoadImage(String uri, ImageView imageView,
                                 int defaultPic, int emptyUriPic, int failPic) {
        // Displayer and listener are both null, so the load runs with both caches on and no
        // callbacks.
        LoadImage(uri, imageView, defaultPic, emptyUriPic, failPic, true, true,
                null, null);
    }

    /**
     * 显示的图片为ResId:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲为true<br>
     * isCacheOnDisk：是否调用磁盘缓存为true<br>
     * bitmapDisplayer：处理图片currentView的样式，允许为空<br>
     * imageLoadingListener：加载图片的监听器为空<br>
     */
    public static void LoadImage(String uri, ImageView imageView,
                                 int defaultPic, int emptyUriPic, int failPic,
                                 BitmapDisplayer bitmapDisplayer) {
        // Both caches are on, the caller's displayer is used, and no listener is attached.
        LoadImage(uri, imageView, defaultPic, emptyUriPic, failPic, true, true,
                bitmapDisplayer, null);
    }

    /**
     * 显示的图片为ResId:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片，因为等于failPic<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲为true<br>
     * isCacheOnDisk：是否调用磁盘缓存为true<br>
     * bitmapDisplayer：处理图片currentView的样式为空<br>
     * imageLoadingListener：加载图片的监听器为空<br>
     */
    public static void LoadImage(String uri, ImageView imageView,
                                 int defaultPic, int failPic) {
        // failPic fills both the empty-URI slot and the failure slot, so a null or empty uri shows
        // the same image as a failed download; e.g. (u, v, 10, 20) passes 10, 20, 20.
        LoadImage(uri, imageView, defaultPic, failPic, failPic, true, true,
                null, null);
    }

    /**
     * 显示的图片为Drawable:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片，因为等于failPic<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲为true<br>
     * isCacheOnDisk：是否调用磁盘缓存为true<br>
     * bitmapDisplayer：处理图片currentView的样式为空<br>
     * imageLoadingListener：加载图片的监听器为空<br>
     */
    public static void LoadImage(String uri, ImageView imageView,
                                 Drawable defaultPic, Drawable failPic) {
        // Drawable form of the two-image overload: failPic again stands in for the empty-URI
        // image, and both caches are on.
        LoadImage(uri, imageView, defaultPic, failPic, failPic, true, true,
                null, null);
    }

    /**
     * 参数单一加载图片方法：LoadImage<br>
     * 使用传入的options加载图片，imageLoadingListener不为空时一并传入<br>
     */
    public static void LoadImage(DisplayImageOptions options, String uri,
                                 ImageView imageView, ImageLoadingListener imageLoadingListener) {
        // The options are used exactly as given, with no defaults merged in. A null listener
        // selects the overload without one.
        if (imageLoadingListener != null) {
            ImageLoader.getInstance().displayImage(uri, imageView, options,
                    imageLoadingListener);
        } else {
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        }
    }

    /**
     * 参数单一加载图片方法：LoadImage<br>
     * 使用传入的options加载图片<br>
     */
    public static void LoadImage(DisplayImageOptions options, String uri,
                                 ImageView imageView) {
        // Same as the four-argument version, with no listener.
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * 图片的默认样式
     */
    public static void LoadImage(String uri, ImageView imageAware, int defaultPic) {
        // One image serves the loading, empty-URI and failure states, and only the memory cache is
        // used. RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, so a 200x200
        // bitmap takes 80,000 bytes rather than 160,000 but loses transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultPic)
                .showImageForEmptyUri(defaultPic).showImageOnFail(defaultPic)
                .cacheInMemory(true).cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(uri, imageAware, options);
    }

    /**
     * 头像样式
     */
    public static void LoadChatHeadImage(String uri, ImageView imageAware) {
        // Uses the same memory-only, RGB_565 settings as the default style, but sets no loading,
        // empty or failure image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(uri, imageAware, options);
    }

    /**
     * 简单加载图片
     */
    public static void LoadImage(String uri, ImageView imageView) {
        // No options are passed, so the configuration's default display options apply.
        // initImageLoader sets none, which leaves the library defaults.
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
    /**
     * 为ImageLoader配置信息
     * @param context
     */
    public static void initImageLoader(Context context) {
        // 流程解释 图片显示的流程大致为
        // 1.对传递过来的图片URL进行解析；
        // 2.把解析过后的URL存储为Memory的key，去查找Memory中是否已经缓存
        // 了该图片，找到则显示直接显示;
        // 3.查找图片是否存在SD卡或手机内存中，找到则显示；
        // 4.没找到去加载图片
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below the default.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size per URI in the memory cache. Loading the same URI into a
        // view of another size replaces the cached bitmap instead of adding a second one.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by an MD5 hash of the URI. This gives fixed-length names free
        // of characters that a URL may contain but a file name cannot.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes, the upper limit for the total size of cached files
        // on disk.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the newest request first, so in a fast-scrolled list the rows now on screen
        // load before the rows already scrolled past.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 根据ResId构建DisplayImageOptions:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲<br>
     * isCacheOnDisk：是否调用磁盘缓存<br>
     * bitmapDisplayer：处理图片currentView的样式，为空时不做处理<br>
     */
    public static DisplayImageOptions customDisplayImageOptions(int defaultPic,
                                                                 int emptyUriPic, int failPic, boolean isCacheInMemory,
                                                                 boolean isCacheOnDisk, BitmapDisplayer bitmapDisplayer) {
        // Each call builds a fresh options object from its arguments alone. bitmapConfig is left
        // unset here, unlike the fixed RGB_565 styles above.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(defaultPic);
        builder.showImageForEmptyUri(emptyUriPic);
        builder.showImageOnFail(failPic);
        builder.cacheInMemory(isCacheInMemory);
        builder.cacheOnDisk(isCacheOnDisk);
        // 解码时考虑JPEG的EXIF参数(旋转/翻转)
        builder.considerExifParams(true);
        // A null displayer is skipped, so the builder's own default displayer stays.
        if (bitmapDisplayer != null) {
            builder.displayer(bitmapDisplayer);
        }

        DisplayImageOptions options = builder.build();
        return options;
    }

    /**
     * 根据Drawable构建DisplayImageOptions:<br>
     * defaultPic：请求的图片在加载过程中显示的图片<br>
     * emptyUriPic：请求的图片Url为空的时候显示图片<br>
     * failPic：请求图片失败显示的图片<br>
     * isCacheInMemory：显示的图片是否在内存中进行缓冲<br>
     * isCacheOnDisk：是否调用磁盘缓存<br>
     * bitmapDisplayer：处理图片currentView的样式，为空时不做处理<br>
     */
    public static DisplayImageOptions customDisplayImageOptions(
            Drawable defaultPic, Drawable emptyUriPic, Drawable failPic,
            boolean isCacheInMemory, boolean isCacheOnDisk,
            BitmapDisplayer bitmapDisplayer) {
        // Mirrors the resource-id version step for step, taking Drawable objects instead of
        // resource ids.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(defaultPic);
        builder.showImageForEmptyUri(emptyUriPic);
        builder.showImageOnFail(failPic);
        builder.cacheInMemory(isCacheInMemory);
        builder.cacheOnDisk(isCacheOnDisk);
        // 解码时考虑JPEG的EXIF参数(旋转/翻转)
        builder.considerExifParams(true);
        if (bitmapDisplayer != null) {
            builder.displayer(bitmapDisplayer);
        }

        DisplayImageOptions options = builder.build();
        return options;
    }


    // 不一致的属性设置，就单独分属性
    public static DisplayImageOptions customDisplayImageOptions(
            int defaultPic, int failPic, BitmapDisplayer bitmapDisplayer) {
        // Here the loading image also fills the empty-URI slot: (10, 20, d) gives loading 10,
        // empty 10 and fail 20. LoadImage(uri, view, 10, 20) differs, since it uses 20 for the
        // empty case.
        return customDisplayImageOptions(defaultPic, defaultPic, failPic, true,
                true, bitmapDisplayer);
    }

    public static DisplayImageOptions customDisplayImageOptions(
            int defaultPic, int failPic) {
        // Same as above with no displayer, so both caches are on and the default displayer is
        // kept.
        return customDisplayImageOptions(defaultPic, defaultPic, failPic, true,
                true, null);
    }

    /**
     * 图片首次显示时淡入
     */
    public static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Wrapped with Collections.synchronizedList so that completions of different loads can
         * update it. Each listener instance keeps its own record, so a fade happens once per URI
         * per instance.
         */
        private final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        /**
         * Fades in a bitmap only the first time its URI completes through this listener; later
         * loads of the same URI appear without animation. A null bitmap skips everything.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                // The cast requires that the listener be used only for loads into an ImageView;
                // any other view type throws ClassCastException.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 is the fade duration in milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        /**
         * Returns the live synchronized list, not a copy. Callers that iterate over it must
         * synchronize on the list, as Collections.synchronizedList requires.
         */
        public List<String> getDisplayedImages() {
            return displayedImages;
        }

    }
}
