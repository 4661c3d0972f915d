/*
 * A loading callback without the image address and view arguments; ImageLoader.toLibraryListener
 * forwards each of the library's four callbacks to the matching method here.
 */
package com.alreria.healthtalk.comm.imageload;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * 图片加载回调(不带图片地址和控件参数);由本工程的 ImageLoader 转接到图片加载库的回调
 */
public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed(FailReason failReason);

	void onLoadingComplete(Bitmap loadedImage);

	void onLoadingCancelled();
}
