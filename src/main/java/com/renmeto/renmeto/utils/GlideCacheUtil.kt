/*
 * Reports and clears Glide's image cache, measured as the total file size under the
 * image_manager_disk_cache folder in the cache directory.
 */
package com.renmeto.renmeto.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File
import java.math.BigDecimal

/**
 * Glide 图片缓存的大小与清除
 */
class GlideCacheUtil {

    /** 清除内存与磁盘缓存（磁盘缓存在子线程清除） */
    fun clearImageAllCache(context: Context) {
        // Glide's disk clear must run off the main thread, while clearMemory must run on it, hence
        // the split.
        Thread { Glide.get(context).clearDiskCache() }.start()
        Glide.get(context).clearMemory()
        // Deletes files recursively; the folders themselves stay.
        deleteFolderFile(File(context.cacheDir, "image_manager_disk_cache"))
    }

    /** 缓存大小，如 "1.2MB" */
    fun getCacheSize(context: Context?): String {
        if (context == null) return "0.0Byte"
        return getFormatSize(getFolderSize(File(context.cacheDir, "image_manager_disk_cache")).toDouble())
    }

    private fun getFolderSize(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    private fun deleteFolderFile(file: File) {
        if (file.isDirectory) file.listFiles()?.forEach { deleteFolderFile(it) }
        if (file.isFile) file.delete()
    }

    /**
     * Picks the first unit whose value is under 1024 and rounds half up to two places; e.g.
     * 1,258,291 bytes gives 1228.8 KB, then 1.1999 MB, shown as 1.20MB, while 500 bytes stays
     * 500.0Byte.
     */
    private fun getFormatSize(size: Double): String {
        val kb = size / 1024
        if (kb < 1) return size.toString() + "Byte"
        val mb = kb / 1024
        if (mb < 1) return BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        val gb = mb / 1024
        if (gb < 1) return BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        return BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
    }
}
