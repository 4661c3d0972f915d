/*
 * Decodes images from files or resources in two passes. The first pass reads only the size. A
 * power-of-two sample size is chosen from that size, and the second pass decodes the reduced
 * bitmap.
 */
package com.alreria.healthtalk.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码(按目标尺寸缩小采样)
 */
public class BitmapUtils {

	/** 解码文件,采样到不小于reqWidth x reqHeight */
	public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode allocates no pixels; it just fills outWidth and outHeight for the
		// sample calculation.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 解码资源图片,采样到不小于reqWidth x reqHeight */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/** 背景图片(原尺寸) */
	public static Bitmap getBackGroundBitmap(Resources res, int resId) {
		// Decoded at full size, with no sampling.
		return BitmapFactory.decodeResource(res, resId);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles the factor while the next halving still meets both requested sizes. For
		// 2000×1500 and 300×300: 2 gives 1000×750, and 4 gives 500×375. 8 would give 250×187, so
		// the result is 4.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
