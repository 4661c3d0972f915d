/*
 * Shows a swipeable gallery of the image addresses passed in the "URLS" extra, one ImageView per
 * page, with the title kept as "current/total". The anonymous PagerAdapter builds each page only
 * when the pager asks for it and hands its address to the shared ImageLoader. When "TYPE" is 0,
 * the address first goes through getDownPathUri. The page listener rewrites the title on every
 * swipe.
 */
package com.alreria.healthtalk.comm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.ui.R;

/**
 * 图片浏览:"URLS" 图片地址数组;"TYPE" 0 为服务器上的相对路径,1 为完整地址
 */
public class ImageGalleryActivity extends BaseFragmentActivity {
	private String[] mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery_layout);
		mUrls = getIntent().getStringArrayExtra("URLS");
		// A missing extra becomes an empty array so getCount and the title can still read its
		// length; the pager then has no pages.
		if (mUrls == null) mUrls = new String[0];
		// Any other TYPE, including an absent extra (default 1), uses entries exactly as given.
		final boolean isPath = getIntent().getIntExtra("TYPE", 1) == 0;
		final ImageLoader imageLoader = ImageLoader.getInstance();
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageGalleryActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String url = isPath ? imageLoader.getDownPathUri(mUrls[position]) : mUrls[position];
				imageLoader.displayImage(url, imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so page index 2 of 5 shows "3/5".
				setTitle((position + 1) + "/" + mUrls.length);
			}
		});
		// The listener fires only on changes, so the first title is set here: "1/n", or "0/0" when
		// there are no images.
		setTitle((mUrls.length == 0 ? 0 : 1) + "/" + mUrls.length);
	}
}
