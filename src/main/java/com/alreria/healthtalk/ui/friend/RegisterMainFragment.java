/*
 * Hosts a screen with two check boxes that swap one child fragment inside the fyt frame between a
 * RegisterFragment list and an unRegisterFragment list, both built from the same
 * CustomerInfoEntity. onCreateView wires the title bar and boxes, creates an empty entity and
 * shows RegisterFragment first. Every swap goes through addFragment, which removes the current
 * child, records the new class name as the only entry in fragmentName and updates the boxes. The
 * search icon opens DoctorSearchMainActivity with the entity, and a returned entity replaces it
 * and rebuilds the same kind of list.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;

/**
 * 医生馆：右上角搜索图标进入搜索页面
 * 中央页面为医生注册 和  非注册
 */
public class RegisterMainFragment extends  RootFragment implements View.OnClickListener{
	private View v;
	private CheckBox mRegisterCheckBtn;//医生注册
	private CheckBox mUnRegisterCheckBtn;//医生非注册
	/**
	 * The child now attached to fyt; destroyFragment removes exactly this instance, so it must
	 * stay the one addFragment last added.
	 */
	private Fragment fragment;
	private CustomerInfoEntity mCustomerInfoEntity;//用户信息类
	private Bundle bundle;
	/**
	 * Holds at most one entry, the class name of the child being shown; empty means no child has
	 * been added yet, and onActivityResult reads entry 0 to pick which list to rebuild.
	 */
	private ArrayList<String> fragmentName;
	private FrameLayout fyt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.register_main_layout, null);
		// initWidget runs first so the check boxes exist for checkId, and initData must come
		// before addFragment because it creates fragmentName and the entity that addFragment uses.
		initWidget(v);
		initData(v);
		
		//加载 Fragment
		addFragment(RegisterFragment.class,mCustomerInfoEntity);
		return v;
	}

	private void initData(View v) {
        mCustomerInfoEntity = new CustomerInfoEntity();
        titleTextV.setText(R.string.doctor_pavilion);
        titleRightBtn2.setVisibility(View.VISIBLE);
        titleRightBtn2.setBackgroundResource(R.drawable.ig_seach);

        fragmentName = new ArrayList<String>();
	}
	
	private void initWidget(View v) {
		initTitleView(v);
		
		mRegisterCheckBtn = (CheckBox)v.findViewById(R.id.register_rb);
		mUnRegisterCheckBtn = (CheckBox)v.findViewById(R.id.unregister_rb);
		fyt = (FrameLayout)v.findViewById(R.id.fyt);
		
		initClickListener(v);
	}	
	
	private void initClickListener(View v) {
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		
		mRegisterCheckBtn.setOnClickListener(this);
		mUnRegisterCheckBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.title_back:
            onBackPressed(v);
			break;
        case R.id.title_right2: //进入搜索页面
        	// Request code 0 here is the one onActivityResult checks for.
        	Intent intent2 = new Intent();
			intent2.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
        	intent2.setClass(getActivity(), DoctorSearchMainActivity.class);
        	startActivityForResult(intent2, 0);
			break;
		case R.id.register_rb:
			addFragment(RegisterFragment.class,mCustomerInfoEntity);
			break;
		case R.id.unregister_rb:
			addFragment(unRegisterFragment.class,mCustomerInfoEntity);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		// The child is removed before the host view goes away.
		destroyFragment(fragmentName);
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with codes 0 that carries an entity is handled: the stored entity is
		// replaced and the list of the kind named in fragmentName is rebuilt with it, e.g. with
		// RegisterFragment showing, a new RegisterFragment gets the returned entity.
		if(requestCode == 0 && resultCode == 0 && data != null && data.hasExtra("mCustomerInfoEntity")){
			mCustomerInfoEntity = (CustomerInfoEntity)data.getExtras().get("mCustomerInfoEntity");
			if(!fragmentName.get(0).toString().equals(RegisterFragment.class.getName())){
				addFragment(unRegisterFragment.class,mCustomerInfoEntity);
			}else{
				addFragment(RegisterFragment.class,mCustomerInfoEntity);
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	public void addFragment(Class<?> clss,CustomerInfoEntity mCustomerInfoEntity){
		// The old child is removed before fragment is reassigned, since destroyFragment removes
		// whatever fragment points to.
		destroyFragment(fragmentName);
		fragmentName.clear();
		// Any class other than RegisterFragment falls to the else branch and builds an
		// unRegisterFragment.
		if(clss.toString().equals(RegisterFragment.class.toString())){
			fragment = RegisterFragment.getInstance(mCustomerInfoEntity);
			checkId(mRegisterCheckBtn);
		}else{
			fragment = unRegisterFragment.getInstance(mCustomerInfoEntity);
			checkId(mUnRegisterCheckBtn);
		}
		
		// The name of the class passed in is recorded, not the class of the fragment built.
		fragmentName.add(clss.getName());
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.fyt, fragment);
		transaction.commit();
	}
	
	public void destroyFragment(ArrayList<String> fragmentName){
		
		// An empty list means nothing was added, so there is nothing to remove;
		// commitAllowingStateLoss lets the removal commit even after the state has been saved.
		if(fragmentName.size() != 0){
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
	}
	

	/**
	 * Makes the two boxes behave as tabs: both unchecked and gray, then the given box checked and
	 * orange.
	 */
	void checkId(CheckBox box) {
		mRegisterCheckBtn.setChecked(false);
		mUnRegisterCheckBtn.setChecked(false);
		
		box.setChecked(true);
		
		mRegisterCheckBtn.setTextColor(getResources().getColor(R.color.tab_txt_gray));
		mUnRegisterCheckBtn.setTextColor(getResources().getColor(R.color.tab_txt_gray));
		
		box.setTextColor(getResources().getColor(R.color.tab_txt_orange));
	}
}
