/*
 * Draws a view into an ARGB bitmap, shrinks it to one eighth on each side and applies a two-pass
 * box blur, returning the small blurred bitmap for use as a background. blur does the capture and
 * scaling, then calls boxBlur twice. Each pass blurs along rows and writes its result transposed,
 * so the second pass blurs the original columns and transposes the data back into row order.
 */
package com.alreria.healthtalk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把界面截图并模糊,作为对话框背景
 */
public class FastBlur {

	/**
	 * 画出view,缩小后做radius的方框模糊;canReuseInBitmap为true时在截图上直接修改
	 */
	public static Bitmap blur(View view, int radius, boolean canReuseInBitmap) {
		// A view that has not been laid out yet still gets a 1x1 bitmap, because createBitmap
		// rejects zero dimensions.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		// 缩小8倍后模糊,半径相应缩小
		int w = Math.max(1, shot.getWidth() / 8);
		int h = Math.max(1, shot.getHeight() / 8);
		Bitmap small = Bitmap.createScaledBitmap(shot, w, h, true);
		Bitmap bitmap = canReuseInBitmap ? small : small.copy(Bitmap.Config.ARGB_8888, true);
		if (!bitmap.isMutable()) bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// The radius shrinks with the image: radius 20 becomes 2 pixels, and any radius below 16
		// is clamped to 1.
		int r = Math.max(1, radius / 8);
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		boxBlur(pix, out, w, h, r);
		// Width and height are swapped because out holds the first pass transposed, with h values
		// per row.
		boxBlur(out, pix, h, w, r);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 横向方框模糊,结果转置写入out(两次调用完成横纵两个方向) */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) {
					int c = in[y * w + k];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// The window shrinks at the edges: at x=0 with r=2 only 3 pixels are summed, and
				// n=3 divides them, so edge pixels are not darkened.
				out[x * h + y] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
