/*
 * Loads bitmaps for ImageViews through one process-wide instance. A cache hit is posted to the
 * main thread at once; otherwise a task is queued and a fixed thread pool runs it. Each pool job
 * takes one task from the front or back of the shared queue depending on Type, so LIFO serves the
 * newest requests first. Decoded bitmaps go into an LruCache sized to one eighth of the heap, and
 * the view's tag stops a late result from landing on a view that now shows another path.
 */
package com.fendatro.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：在线程池中下载（或读本地文件）并按 ImageView 大小压缩，回到主线程设置图片；带内存缓存
 */
public class ImageLoader {

    private static volatile ImageLoader mInstance;

    /**
     * 任务队列的调度方式
     */
    public enum Type {
        FIFO, LIFO
    }

    private LruCache<String, Bitmap> mLruCache;
    private ExecutorService mThreadPool;
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<>();
    private Type mType;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        // The budget is in bytes, e.g. a 256 MB max heap gives 268,435,456 / 8 = 33,554,432 bytes,
        // the same unit sizeOf returns.
        int cacheMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times height is the bitmap's pixel memory, so the limit bounds memory,
                // not entry count.
                return value.getRowBytes() * value.getHeight();
            }
        };
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        mType = type;
    }

    /**
     * 单例
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        // Only the first call's threadCount and type take effect; later arguments are ignored.
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    /**
     * 为 ImageView 设置图片
     *
     * @param path      图片地址（isFromNet 为 false 时是本地文件路径）
     * @param isFromNet 是否从网络下载
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        // A later loadImage on the same view replaces this tag, so the earlier task's result is
        // dropped in refreshBitmap.
        imageView.setTag(path);

        Bitmap bm = mLruCache.get(path);
        if (bm != null) {
            // Even cache hits are posted, so the image appears on a later main-loop turn, not
            // during this call.
            refreshBitmap(path, imageView, bm);
            return;
        }

        addTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (isFromNet) {
                    bitmap = DownloadImgUtils.downloadImgByUrl(path, imageView);
                } else {
                    bitmap = loadImageFromLocal(path, imageView);
                }
                // A failed load caches nothing and leaves the view unchanged.
                if (bitmap != null) {
                    mLruCache.put(path, bitmap);
                    refreshBitmap(path, imageView, bitmap);
                }
            }
        });
    }

    private void addTask(Runnable task) {
        synchronized (mTaskQueue) {
            mTaskQueue.add(task);
        }
        // Each task gets exactly one pool job, but which task a job runs is decided by Type when
        // the job starts, not by submission order.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (mTaskQueue) {
                    next = mType == Type.FIFO ? mTaskQueue.pollFirst() : mTaskQueue.pollLast();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    /**
     * 在主线程设置图片，ImageView 已被复用去显示别的地址时不设置
     */
    private void refreshBitmap(final String path, final ImageView imageView, final Bitmap bitmap) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private Bitmap loadImageFromLocal(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels, so a sample size
        // can be chosen from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
        options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageSize.width, imageSize.height);
        // With bounds-only mode cleared, the second decode produces the downscaled bitmap at the
        // chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
