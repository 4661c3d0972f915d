/*
 * Builds DisplayImageOptions for the image loading library's display calls. The gallery options
 * cache in memory and on disk, and the shop and prize methods return those same options.
 * createSimpleIsCache keeps images in memory only.
 */
package com.alreria.healthtalk.comm.imageload;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 项目里常用的图片显示选项(图片加载库的 DefaultConfigurationFactory 没有这些)
 */
public class DefaultConfigurationFactory {

	/** 图库、资讯图片:内存和存储卡缓存 */
	public static DisplayImageOptions createGalleryDisplayImageOptions(Context context) {
		// A new options object is built on every call; none is shared between callers.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	/** 商品图片:缓存,无图时留空 */
	public static DisplayImageOptions createUnknowShopImageOptions(Context context) {
		return createGalleryDisplayImageOptions(context);
	}

	/** 只做内存缓存的简单选项(消息中的小图) */
	public static DisplayImageOptions createSimpleIsCache(Context context) {
		// Without disk caching, an image is fetched again once it leaves the memory cache or the
		// process restarts.
		return new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	/** 奖品图片:缓存 */
	public static DisplayImageOptions createPrizeDraw(Context context) {
		return createGalleryDisplayImageOptions(context);
	}

	/** 圆形奖品图片:缓存 */
	public static DisplayImageOptions createCircularPrizeDraw(Context context) {
		return createGalleryDisplayImageOptions(context);
	}
}
