/*
 * Shows each centre name string in its own row: CommonAdapter takes the row layout from viewLayout
 * and calls onBoundView to write the item into consultation_item_name.
 */
package com.alreria.healthtalk.ui.consultation;

import android.content.Context;

import com.alreria.healthtalk.comm.CommonAdapter;
import com.alreria.healthtalk.comm.CommonViewHolder;
import com.alreria.healthtalk.ui.R;

import java.util.List;

public class ConsultationMainAdapter extends CommonAdapter<String> {

	public ConsultationMainAdapter(Context context, List<String> datas) {  
		super(context, datas);
	}

	@Override
	public void onBoundView(CommonViewHolder helper,String item) {
		helper.
		setText(R.id.consultation_item_name, item);
		
	}

	@Override
	public int viewLayout() {
		
		return R.layout.consultation_main_list_itme;
	}

}
