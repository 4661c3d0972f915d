/*
 * Shows one image in a black, full-screen, title-less dialog that closes on tap. show stores the
 * path in the arguments and adds the fragment. onCreateDialog builds an ImageView that fills the
 * dialog and loads the image with the gallery options, which cache in memory and on disk.
 */
package com.alreria.healthtalk.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 查看大图:全屏显示,点击关闭
 */
public class ZoomImgeDialogFragment extends DialogFragment {

	public static void show(String path, FragmentManager manager) {
		ZoomImgeDialogFragment fragment = new ZoomImgeDialogFragment();
		Bundle args = new Bundle();
		args.putString("path", path);
		fragment.setArguments(args);
		manager.beginTransaction().add(fragment, "zoom_image").commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Allowing state loss avoids an exception when the tap arrives after the activity
				// has saved its state.
				dismissAllowingStateLoss();
			}
		});
		dialog.setContentView(imageView);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// A path without "://" gets the server image prefix; full addresses pass through
		// unchanged.
		imageLoader.displayImage(imageLoader.getDownPathUri(getArguments().getString("path")), imageView,
				DefaultConfigurationFactory.createGalleryDisplayImageOptions(getActivity()));
		return dialog;
	}
}
