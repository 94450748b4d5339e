/*
 * Measures and clears the app's internal cache directory and, when available, its external one.
 * Both public methods take the same list from getCacheDirs, so sizing and clearing always cover
 * the same folders.
 */
package com.zenvelio.zenvelio.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存工具类:内部缓存目录 + 外部缓存目录(如有)
 */
public class CacheUtil {

	/**
	 * 缓存总大小,如 "0.0B"、"12.3KB"、"1.2MB"
	 */
	public static String getTotalCacheSize() {
		long size = 0;
		for (File dir : getCacheDirs()) {
			size += getFolderSize(dir);
		}
		return formatSize(size);
	}

	/**
	 * 清除缓存目录里的所有内容(目录本身保留)
	 */
	public static void clearAllCache() {
		for (File dir : getCacheDirs()) {
			deleteContents(dir);
		}
	}

	private static File[] getCacheDirs() {
		Context context = AppUtil.getContext();
		File external = null;
		try {
			external = context.getExternalCacheDir();
		} catch (Exception e) {
		}
		if (external == null) {
			return new File[]{context.getCacheDir()};
		}
		return new File[]{context.getCacheDir(), external};
	}

	private static long getFolderSize(File file) {
		try {
			return FileSizeUtil.getFileSize(file);
		} catch (Exception e) {
			// A missing directory counts as zero bytes instead of failing the total.
			return 0;
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children are emptied first because File.delete only removes an empty directory.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			// The delete result is ignored, so a file that cannot be removed is skipped without
			// notice.
			f.delete();
		}
	}

	private static String formatSize(long size) {
		String[] units = {"B", "KB", "MB", "GB"};
		double value = size;
		int i = 0;
		// Divides by 1024 until under 1024 or at GB, e.g. 1,572,864 bytes gives 1536 then 1.5, so
		// "1.5MB"; Locale.US keeps a dot as decimal separator.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[i]);
	}
}
