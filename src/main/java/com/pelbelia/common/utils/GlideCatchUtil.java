/*
 * Reports and clears Glide's image cache. The size is summed recursively over Glide's default disk
 * cache folder inside the app cache folder and formatted as K, M or G with two decimals. Clearing
 * drops the memory cache only when called on the main thread and starts a new thread for the disk
 * cache on every call.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.pelbelia.common.CommonAppContext;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of Glide's image cache.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil sInstance;

    public static GlideCatchUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GlideCatchUtil();
        }
        return sInstance;
    }

    private File cacheDir() {
        return new File(CommonAppContext.sInstance.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    public String getCacheSize() {
        return formatSize(folderSize(cacheDir()));
    }

    /**
     * Clears the memory cache at once and the disk cache on a worker thread, as Glide requires.
     */
    public void clearImageAllCache() {
        final Context context = CommonAppContext.sInstance;
        // clearMemory must run on the main thread, so when called off it the memory cache is left
        // as it is.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    private long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        double kb = size / 1024d;
        // Under 1024 bytes shows as 0K; e.g. 1536 bytes gives 1.50K and 5,242,880 bytes gives
        // 5.00M.
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            // new BigDecimal(double) holds the exact binary value; setScale rounds it half up to
            // two places.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}
