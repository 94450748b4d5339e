/*
 * Computes file or directory sizes recursively and converts byte counts to KB, MB or GB values
 * rounded to two decimals.
 */
package com.zenvelio.zenvelio.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;

/**
 * 文件大小工具类
 */
public class FileSizeUtil {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * 文件(或目录内所有文件)的字节数,文件不存在时抛出异常
	 */
	public static long getFileSize(File file) throws Exception {
		if (file == null || !file.exists()) {
			// Also thrown for a child that vanishes during the walk, which aborts the whole sum.
			throw new FileNotFoundException(String.valueOf(file));
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for an unreadable directory, which then counts as zero.
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * 按单位换算,保留两位小数。sizeType: 1=B,2=KB,3=MB,4=GB
	 */
	public static double FormetFileSize(long fileS, int sizeType) {
		double value;
		switch (sizeType) {
		case SIZETYPE_KB:
			value = fileS / 1024d;
			break;
		case SIZETYPE_MB:
			value = fileS / (1024d * 1024);
			break;
		case SIZETYPE_GB:
			value = fileS / (1024d * 1024 * 1024);
			break;
		default:
			value = fileS;
			break;
		}
		// E.g. 1536 bytes with SIZETYPE_KB gives 1.5, kept as 1.5 at two decimals; an unknown
		// sizeType falls back to bytes.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
