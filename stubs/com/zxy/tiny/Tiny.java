// Stand-in for Tiny image compression (not served): only the members this app calls.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;
import com.zxy.tiny.common.BitmapResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a picture (file path or bitmap) by scaling it down and re-encoding it as JPEG.
 * Files are written to the temporary directory (the app cache on Android). Asynchronous results are
 * delivered on the main thread.
 */
public class Tiny {

    private static final int JPEG_QUALITY = 76;
    private static final Tiny INSTANCE = new Tiny();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(String path) {
        return new Source(path, null);
    }

    public Source source(Bitmap bitmap) {
        return new Source(null, bitmap);
    }

    public static class FileCompressOptions {
    }

    public static class BitmapCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        /** Target size in pixels; 0 keeps that side as it is. */
        public int width;
        public int height;
    }

    public static class Source {
        private final String path;
        private final Bitmap bitmap;

        Source(String path, Bitmap bitmap) {
            this.path = path;
            this.bitmap = bitmap;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(this);
        }

        public BitmapCompressEngine asBitmap() {
            return new BitmapCompressEngine(this);
        }

        Bitmap load() throws IOException {
            Bitmap b = bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
            if (b == null) {
                throw new IOException("cannot decode " + path);
            }
            return b;
        }
    }

    public static class FileCompressEngine {
        private final Source source;

        FileCompressEngine(Source source) {
            this.source = source;
        }

        /**
         * The options are ignored, and the output always goes to a new temporary file at quality
         * 76, while the library's FileCompressOptions can set the quality, size and output file.
         */
        public FileCompressEngine withOptions(FileCompressOptions options) {
            return this;
        }

        public void compress(final FileCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String outfile = null;
                    Throwable error = null;
                    try {
                        outfile = writeJpeg(source.load());
                    } catch (Exception e) {
                        error = e;
                    }
                    final String file = outfile;
                    final Throwable t = error;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(file != null, file, t);
                        }
                    });
                }
            }).start();
        }

        public void compress(final FileWithBitmapCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String outfile = null;
                    Bitmap result = null;
                    Throwable error = null;
                    try {
                        outfile = writeJpeg(source.load());
                        result = BitmapFactory.decodeFile(outfile);
                    } catch (Exception e) {
                        error = e;
                    }
                    final String file = outfile;
                    final Bitmap bitmap = result;
                    final Throwable t = error;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(bitmap != null, bitmap, file, t);
                        }
                    });
                }
            }).start();
        }

        private static String writeJpeg(Bitmap bitmap) throws IOException {
            File out = File.createTempFile("tiny-", ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
            } finally {
                fos.close();
            }
            return out.getAbsolutePath();
        }
    }

    public static class BitmapCompressEngine {
        private final Source source;
        private BitmapCompressOptions options = new BitmapCompressOptions();

        BitmapCompressEngine(Source source) {
            this.source = source;
        }

        public BitmapCompressEngine withOptions(BitmapCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final BitmapCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BitmapResult result = compressSync();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(result.success, result.bitmap, result.throwable);
                        }
                    });
                }
            }).start();
        }

        /** Scales the picture down to fit width x height, then re-encodes it as JPEG in memory. */
        public BitmapResult compressSync() {
            BitmapResult result = new BitmapResult();
            try {
                Bitmap src = source.load();
                float scale = 1f;
                if (options.width > 0) {
                    scale = Math.min(scale, (float) options.width / src.getWidth());
                }
                if (options.height > 0) {
                    scale = Math.min(scale, (float) options.height / src.getHeight());
                }
                Bitmap scaled = src;
                if (scale < 1f) {
                    scaled = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                            Math.max(1, Math.round(src.getHeight() * scale)), true);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                byte[] jpeg = out.toByteArray();
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inPreferredConfig = options.config;
                result.bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, decode);
                result.success = result.bitmap != null;
            } catch (Exception e) {
                result.throwable = e;
            }
            return result;
        }
    }
}
