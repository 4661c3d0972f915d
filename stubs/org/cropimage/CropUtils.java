/*
 * A small working replacement of the picture-cropping library's CropUtils (org.cropimage), written from its
 * callers: the standard Android intents to take a picture, to pick one, and to crop one into a file.
 */
package org.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class CropUtils {

	/** 裁剪头像：in 裁剪后存到 out；square 时裁成正方形 */
	public static Intent createHeaderCropIntent(Activity activity, Uri in, Uri out, boolean square) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(in, "image/*");
		intent.putExtra("crop", "true");
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/** 拍照，照片存到 out */
	public static Intent createPickForCameraIntent(Uri out) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		return intent;
	}

	/** 从相册选图 */
	public static Intent createPickForFileIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}
}
