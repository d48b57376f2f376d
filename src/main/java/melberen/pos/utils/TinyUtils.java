/*
 * Wraps the Tiny image compressor for three asynchronous cases (a file path to a file, a file path
 * to a file with a bitmap, and a bitmap to a bitmap) plus one synchronous bitmap case. All calls
 * share the two static options objects, so settings written by one call stay in place for every
 * later call that uses the same object.
 */
package melberen.pos.utils;

import android.graphics.Bitmap;

import com.apkfuns.logutils.LogUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;
import com.zxy.tiny.common.BitmapResult;

public class TinyUtils {
    public static Tiny.FileCompressOptions fileCompressOptions=new Tiny.FileCompressOptions();
    /**
     * compressBmpToBmpSync overwrites config, width and height on this shared object, so later
     * compressBmpToBmp calls also use RGB_565 and the last size given.
     */
    public static Tiny.BitmapCompressOptions bitmapCompressOptions=new Tiny.BitmapCompressOptions();

    /**
     * @param path 图片源，手机中图片路径绝对路径
     * @param call FileCallback
     */
    public static void compressImgToFile(String path,FileCallback call){
        Tiny.getInstance().source(path).asFile().withOptions(fileCompressOptions).compress(call);
    }

    /**
     * @param path 图片源，手机中图片路径绝对路径
     * @param call FileWithBitmapCallback
     */
    public static void compressImgToBmp(String path, FileWithBitmapCallback call){
        Tiny.getInstance().source(path).asFile().withOptions(fileCompressOptions).compress(call);
    }

    /**
     * @param bitmap 图片源
     * @param call BitmapCallback
     */
    public static void compressBmpToBmp(Bitmap bitmap,BitmapCallback call){
        Tiny.getInstance().source(bitmap).asBitmap().withOptions(bitmapCompressOptions).compress(call);

    }

    /**
     * @param bitmap 图片
     * @param width 需要压缩图片的宽，无法确定原图宽度情况可以传原图宽*0.（你要压缩的倍数），eg：原图800*600，如果要压缩1/2，800*0.5=400
     * @param height 需要压缩图片的高，无法确定原图高度情况可以传原图高*0.（你要压缩的倍数），eg：原图800*600，如果要压缩1/2，600*0.5=300
     * @return Bitmap
     */
    public static Bitmap compressBmpToBmpSync(Bitmap bitmap,int width,int height){
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, so any transparency is lost.
        bitmapCompressOptions.config = Bitmap.Config.RGB_565;
        bitmapCompressOptions.width=width;
        bitmapCompressOptions.height=height;
        BitmapResult result= Tiny.getInstance().source(bitmap).asBitmap().withOptions(bitmapCompressOptions).compressSync();
        // On failure the caller receives the input bitmap unchanged, so the return value is never
        // null just because compression failed.
        if (result.success){
            LogUtils.i("TinyUtil","tiny压缩成功");
            return result.bitmap;
        }else {
            LogUtils.i("TinyUtil","tiny压缩失败，返回原图");
            return bitmap;
        }
    }
}
