/*
 * Shows full-screen guide images picked by the name of the calling screen, which arrives as the
 * "className" intent extra. onCreate chooses an array of drawable ids for that screen and hands it
 * to a pager adapter. The adapter builds one image view per id and shows the drawable through the
 * image loader. Tapping a page jumps to the next one, and tapping the last page closes the
 * activity. The arrays field is filled in onCreate and read again in onClick to find the last
 * page.
 */
package com.alreria.healthtalk.comm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.HumanBodyActivity;
import com.alreria.healthtalk.ui.doctor.FindDoctorMainUi;
import com.alreria.healthtalk.ui.doctor.RecommendDoctorMainUI;
import com.alreria.healthtalk.ui.doctorstation.DoctorSeeServiceActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupMemberMainUI;
import com.alreria.healthtalk.ui.friend.BuyServiceListFromPatientActivity;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.home.PersonCenterActivity;
import com.alreria.healthtalk.ui.order.DoctorOrderMainActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class GuidePagerFragmentActivity extends BaseFragmentActivity 
implements View.OnClickListener{
	ViewPager mViewPager;
	ImageLoader mImageLoader;
	DisplayImageOptions mDisplayImageOptions;
	/**
	 * Drawable ids of the pages in display order; its length is also how onClick recognises the
	 * last page.
	 */
	private int[] arrays;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gui_pager_fragment_layout);
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mImageLoader = ImageLoader.getInstance();
		
		String className = getIntent().getStringExtra("className");
		//个人中心
		if(className.equals(PersonCenterActivity.class.getName())){
			// The personal-center guide shows a different image depending on whether the logged-in
			// user is a doctor.
			if(SmartFoxClient.getLoginUserInfo().isDoctor()){
				arrays=new int[]{R.drawable.splash1};
			}else{
				arrays=new int[]{R.drawable.splash2};
			}
		}else if(className.equals(BuyServiceListFromPatientActivity.class.getName())){
			arrays=new int[]{R.drawable.splash3};
		}else if(className.equals(HumanBodyActivity.class.getName())){//在线咨询
			arrays=new int[]{R.drawable.splash4,R.drawable.splash5};
		}else if(className.equals(DoctorOrderMainActivity.class.getName())){//我的预约
			arrays=new int[]{R.drawable.splash6};
		}else if(className.equals(FindDoctorMainUi.class.getName())){//找医生
			arrays=new int[]{R.drawable.splash7,R.drawable.splash8};
		}else if(className.equals(RecommendDoctorMainUI.class.getName())){//推荐医生
			// Uses the same two images as the find-doctor screen.
			arrays=new int[]{R.drawable.splash7,R.drawable.splash8};
		}else if(className.equals(DoctorClinicMainActivity.class.getName())){//诊所列表
			arrays=new int[]{R.drawable.splash19};
		}else if(className.equals(DoctorServiceGroupMemberMainUI.class.getName())){
			arrays=new int[]{R.drawable.splash20,R.drawable.splash21};
		}else if(className.equals(DoctorSeeServiceActivity.class.getName())){//看我服务
			arrays=new int[]{R.drawable.splash22};
		}
		
		// The pager gets one page per drawable id, so the page count equals arrays.length.
		GalleryPagerAdapter galleryPagerAdapter = new GalleryPagerAdapter(arrays);
		mViewPager.setAdapter(galleryPagerAdapter);
	}

	private class GalleryPagerAdapter extends PagerAdapter{
		int[] images;
		public GalleryPagerAdapter(int[] urls) {
			images = urls;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public int getCount() {
			// Fixes the page count to the number of drawable ids passed in.
			return images.length;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = (ImageView) View.inflate(getApplicationContext(),
					R.layout.gui_pager_image_item, null);
			// Every page gets the same fixed id 10000, which is the only id onClick acts on.
			imageView.setId(10000);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The drawable is shown as the empty-uri and stub image, so an empty uri is loaded
			DisplayImageOptions options = new  DisplayImageOptions.Builder()
			.showImageForEmptyUri(images[position])
			.showStubImage(images[position])
			.build();
			mImageLoader.displayImage("", imageView, options);
			((ViewPager) container).addView(imageView, 0);
			// Page clicks go to the activity, which owns the pager and the arrays field needed to
			// advance.
			imageView.setOnClickListener(GuidePagerFragmentActivity.this);
			return imageView;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the view itself, because instantiateItem returns the view it added.
			return view == object;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 10000:
			// With two images, a tap on page 0 moves to page 1, and a tap on page 1 (arrays.length
			// - 1) finishes the activity.
			if(mViewPager.getCurrentItem()!=arrays.length-1){
				// Passing false switches to the next page at once, without the scroll animation.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,false);
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}
}
