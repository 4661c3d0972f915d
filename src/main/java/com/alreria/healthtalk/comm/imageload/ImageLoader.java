/*
 * Extends the image loading library's loader with a lazily created singleton, server path
 * resolution and simpler callbacks. getInstance creates the single instance and, if it is not yet
 * initialised, initialises it with the default configuration, so callers need no separate init.
 * getDownPathUri turns relative paths into addresses under URL_QUERYHEADIMAGE. The head,
 * multi-path and load helpers pass their paths through it before calling the library. Project
 * ImageLoadingListener callbacks are wrapped into the library's listener type.
 */
package com.alreria.healthtalk.comm.imageload;

import android.widget.ImageView;

import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import com.nostra13.universalimageloader.core.assist.FailReason;
import java.io.File;
/**
 * 项目的图片加载器:图片加载库的 ImageLoader 加上按性别显示头像(库里没有 displayImage(sex, path, view))
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile ImageLoader instance;
	private DisplayImageOptions mHeadOptions;

	/**
	 * Not public, so code outside the package and subclasses obtains the loader only through
	 * getInstance.
	 */
	protected ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		// Checked on every call, so whichever caller comes first initialises the loader from the
		// application context.
		if (!instance.isInited()) {
			instance.init(ImageLoaderConfiguration.createDefault(HTalkApplication.getApplication()));
		}
		return instance;
	}

	/**
	 * 显示头像。sex 为性别(或"4"圈子),没有头像或加载失败时显示默认头像;
	 * 相对路径接在服务器头像地址后面
	 */
	public void displayImage(String sex, String path, ImageView imageView) {
		// Built once and reused for every head image, with default_head as placeholder, for empty
		// addresses and on failure.
		if (mHeadOptions == null) {
			mHeadOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head)
					.showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}
		// A path containing "assets" becomes a null address, so the library shows default_head;
		// "abc.jpg" becomes URL_QUERYHEADIMAGE + "abc.jpg".
		String uri = path != null && path.contains("assets") ? null : getDownPathUri(path);
		displayImage(uri, imageView, mHeadOptions);
	}

	/** 图片的下载地址:相对路径接在服务器头像地址后面 */
	public String getDownPathUri(String path) {
		// Null and empty paths come back unchanged, as does any value containing "://"; "h/1.png"
		// becomes URL_QUERYHEADIMAGE + "h/1.png".
		if (path != null && path.length() > 0 && !path.contains("://")) {
			return HTalkApplication.getHttpUrls().URL_QUERYHEADIMAGE + path;
		}
		return path;
	}

	/** 加载图片(不显示在控件上),结果交给listener */
	public void loadImage(Context context, String path, DisplayImageOptions options, ImageLoadingListener listener) {
		loadImage(getDownPathUri(path), options, toLibraryListener(listener));
	}

	/** 显示图片,结果交给listener */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		// toLibraryListener returns the library's listener type, so this call goes to the library
		// overload rather than back to this method.
		displayImage(uri, imageView, options, toLibraryListener(listener));
	}

	/**
	 * Each callback drops the image address and view before forwarding, and every one dereferences
	 * listener, so it must not be null.
	 */
	private static com.nostra13.universalimageloader.core.assist.ImageLoadingListener toLibraryListener(final ImageLoadingListener listener) {
		return new com.nostra13.universalimageloader.core.assist.ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.onLoadingStarted();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.onLoadingFailed(failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadingComplete(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.onLoadingCancelled();
			}
		};
	}

	/** 显示多张头像组成的图标(分组头像):显示第一张,没有时显示默认图 */
	public void displayImage(String[] paths, ImageView imageView, DisplayImageOptions options) {
		// Only the first path is shown; a null or empty array gives a null address, handled by the
		// options' empty-address setting.
		String path = paths != null && paths.length > 0 ? paths[0] : null;
		displayImage(getDownPathUri(path), imageView, options);
	}

	/** 图片在存储卡缓存目录 dir 中的文件 */
	public File getOnDiscFileName(File dir, String url) {
		// The name is the address's hash code, so the same address always maps to the same file in
		// dir.
		return new File(dir, StorageUtils.getFileName(url));
	}
}
