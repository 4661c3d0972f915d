/*
 * Shows the dictionary's top menu: each child of dictionary_liner opens either
 * DictionarySecendActivity or DictionaryFirstLevelActivity with a "parame" code and a "title"
 * extra. A tap also moves the selected state from the previous child to the tapped one, while the
 * title back button only navigates back.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

public class DictionaryMainActivity extends BaseFragmentActivity implements View.OnClickListener {

	View mSelectedV;
	LinearLayout mLinearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary_main_layout);
		// initTitle has to run first, because it sets up titleLeftBtn and titleTextV, which the
		// next lines use.
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("医学百科"); 
		mLinearLayout=(LinearLayout) findViewById(R.id.dictionary_liner);
		int count=mLinearLayout.getChildCount();
		// Only direct children of the layout get the listener; nested views are not wired.
		for (int i = 0; i < count; i++) {
			mLinearLayout.getChildAt(i).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The back button is kept out of the selection, so only menu children are highlighted.
		if(v.getId()!=R.id.title_back){
			if(mSelectedV!=null){
				mSelectedV.setSelected(false);
			}
			mSelectedV=v;
			mSelectedV.setSelected(true);
		}
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// The same "parame" value can appear twice, e.g. "1" here and for item3, but the two go to
		// different activities; a child whose id has no case is only highlighted.
		case R.id.item1://症状
			Intent intent =new Intent(this, DictionarySecendActivity.class);
			intent.putExtra("parame", "1");
			intent.putExtra("title", "症状");
			startActivity(intent);
			break;
		case R.id.item2://       检查
			 intent = new Intent(this,DictionaryFirstLevelActivity.class);
			intent.putExtra("parame", "3");
			intent.putExtra("title", "检查");
			startActivity(intent);
			break;
		case R.id.item3://      疾病
			 intent = new Intent(this,DictionaryFirstLevelActivity.class);
			intent.putExtra("parame", "1");
			intent.putExtra("title", "疾病");
			startActivity(intent);
			break;
		case R.id.item4://        科室                                   
			intent =new Intent(this, DictionarySecendActivity.class);
			intent.putExtra("parame", "4");
			intent.putExtra("title", "科室");
			startActivity(intent);
			break;
		case R.id.item5://        医院
			intent =new Intent(this, DictionarySecendActivity.class);
			intent.putExtra("parame", "5");
			intent.putExtra("title", "医院");
			startActivity(intent);
			break;
		case R.id.item7://        药品
			intent =new Intent(this, DictionaryFirstLevelActivity.class);
			intent.putExtra("parame", "2");
			intent.putExtra("title", "药品");
			startActivity(intent);
			break;
		case R.id.item8://        手术
			intent =new Intent(this, DictionaryFirstLevelActivity.class);
			intent.putExtra("parame", "8");
			intent.putExtra("title", "手术");
			startActivity(intent);
			break;
		case R.id.item9://       附近就医
			intent =new Intent(this, DictionaryFirstLevelActivity.class);
			intent.putExtra("parame", "9");
			intent.putExtra("title", "附近就医");
			startActivity(intent);
			break;
		}
	}
}
