/*
 * Displays images through Universal Image Loader's singleton ImageLoader, which has to be
 * initialised before these methods are called. Each method builds its DisplayImageOptions on its
 * first call and keeps it in a static field. Later calls reuse that object, so placeholder ids,
 * cache flags and corner radii passed after the first build have no effect.
 */
package melberen.pos.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.HalfRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import melberen.pos.R;

/**
 * universialimageLoader图片加载的统一工具类
 */

public final class UilUtils {

    /**
     * Cached options, one field per display style. Each stays null until the method that owns it
     * first runs and is never rebuilt after that.
     */
    private static DisplayImageOptions options;
    private static DisplayImageOptions roundedOptions;
    private static DisplayImageOptions plainOptions;
    private static DisplayImageOptions placeholderOptions;
    private static DisplayImageOptions halfRoundedOptions;
    private static DisplayImageOptions cacheOptions;

    /**
     * 加载图片，指定加载中的图片
     */
    public static void displayImage(String path, ImageView iv, int loadingId, ImageLoadingListener imageloadingListener) {
        // loadingId counts only on the first call; for example, calls with ids A and then B both
        // show A's drawable.
        if (options == null) {
            // RGB_565 stores two bytes per pixel instead of four and has no alpha channel, so
            // transparent areas of an image are drawn opaque.
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(loadingId) // resource or drawable
                    .showImageForEmptyUri(loadingId) // resource or drawable
                    .showImageOnFail(loadingId) // resource or drawable
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        }
        ImageLoader.getInstance().displayImage(path, iv, options, imageloadingListener);
    }

    /**
     * 加载图片，按参数决定是否缓存内存，缓存磁盘
     */
    public static void displayImage(String path, ImageView iv, boolean isCache) {
        // isCache is read only when cacheOptions is built, so the first caller's choice of memory
        // caching holds for every later call. Disk caching is on in all cases.
        if (cacheOptions == null) {
            cacheOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.ic_launcher) // resource or drawable
                    .showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
                    .showImageOnFail(R.drawable.ic_launcher) // resource or drawable
                    .cacheInMemory(isCache).cacheOnDisk(true).considerExifParams(true).build();
        }
        ImageLoader.getInstance().displayImage(path, iv, cacheOptions, null);
    }

    /**
     * 加载图片，指定三个状态的图片
     */
    public static void displayImage(String path, ImageView iv, int loadingId) {
        // This field is kept apart from options, so the listener overload's placeholder does not
        // decide this one. Even so, only the first loadingId passed here is used.
        if (placeholderOptions == null) {
            placeholderOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(loadingId) // resource or drawable
                    .showImageForEmptyUri(loadingId) // resource or drawable
                    .showImageOnFail(loadingId) // resource or drawable
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        }
        ImageLoader.getInstance().displayImage(path, iv, placeholderOptions);
    }

    /**
     * 加载图，不指定三个状态的图片
     */
    public static void displayImage(String path, ImageView iv) {
        // plainOptions is shared with the listener overload below. Whichever overload runs first
        // decides, for both, whether ic_launcher placeholders appear.
        if (plainOptions == null) {
            plainOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        ImageLoader.getInstance().displayImage(path, iv, plainOptions);
    }

    /**
     * 加载图，使用默认图标作为三个状态的图片
     */
    public static void displayImage(String path, ImageView iv, ImageLoadingListener imageloadingListener) {
        if (plainOptions == null) {
            plainOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
        }
        ImageLoader.getInstance().displayImage(path, iv, plainOptions, imageloadingListener);
    }

    /**
     * 加载圆角图片
     */
    public static void displayRoundedImage(String path, ImageView iv, int defaultPicId, int radius) {
        // defaultPicId and radius take effect once; after a first call with radius 8, every later
        // image is rounded by 8 whatever radius is passed.
        if (roundedOptions == null) {
            roundedOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(defaultPicId)
                    .showImageOnLoading(defaultPicId)
                    .showImageForEmptyUri(defaultPicId)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(radius))
                    .build();
        }
        ImageLoader.getInstance().displayImage(path, iv, roundedOptions, null);
    }

    /**
     * 加载半圆角图片
     */
    public static void displayHalfRoundedImage(String path, ImageView iv, int defaultPicId, int radius) {
        // Like displayRoundedImage, the first defaultPicId and radius stay in effect. They are
        // held in a separate field, so the two styles don't mix.
        if (halfRoundedOptions == null) {
            halfRoundedOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(defaultPicId)
                    .showImageOnLoading(defaultPicId)
                    .showImageForEmptyUri(defaultPicId)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .displayer(new HalfRoundedBitmapDisplayer(radius))
                    .build();
        }
        ImageLoader.getInstance().displayImage(path, iv, halfRoundedOptions, null);
    }

    /**
     * 加载图片
     */
    public static void loadImage(String path, ImageLoadingListener imageloadingListener) {
        // Loads a Bitmap for the listener with no target view, using ImageLoader's defaults rather
        // than any of the options cached here.
        ImageLoader.getInstance().loadImage(path, imageloadingListener);
    }

    /**
     * 清除内存中的缓存图片
     */
    public static void clearMemoryCache() {
        // Clears only the memory cache; images cached on disk through these options remain.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * The private constructor blocks instances, since the class holds only static helpers.
     */
    private UilUtils() {

    }
}
