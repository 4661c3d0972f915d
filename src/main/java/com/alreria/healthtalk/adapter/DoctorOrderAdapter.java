/*
 * Turns each order JSON object into a list row with a name, a service time, a service type, a
 * status button, an operation label and an avatar. Tapping the avatar hands the customer and role
 * ids to PersonInfoUtil. Tapping the bottom area opens the order detail screen. The doctor or
 * patient version of that screen is chosen by the logged-in user's role at click time. The
 * constructor's context must be an Activity, because it is cast and later used to start screens.
 */
package com.alreria.healthtalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.order.OrderDetailedDoctor;
import com.alreria.healthtalk.ui.order.OrderDetailedPatient;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;

import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class DoctorOrderAdapter extends SimpleBaseAdapter<JSONObject>{
	private Context context;
	private int    color;
	private ImageLoader instance;
	private Activity maActivity;
	public DoctorOrderAdapter(Context context) {
		super(context);
		this.context = context;
		// Read once and reused for the label prefix of the time and type rows.
		color = context.getResources().getColor(R.color.service_time_text);
		instance = ImageLoader.getInstance();
		// Throws ClassCastException if the adapter is built with a non-Activity context such as
		// the application context.
		maActivity = (Activity)context;
	}

	@Override
	public int getItemResource() {
		return R.layout.doctor_order_item_layout;
	}

	@Override
	public View getItemView(int position, View convertView,
			com.alreria.healthtalk.adapter.SimpleBaseAdapter.ViewHolder holder) {
		final JSONObject  object = getItem(position);
		//获取用户名
		TextView name = holder.getView(R.id.name);
        //判断是否有备注
        if(!HStringUtil.isEmpty(object.optString("remarksName", ""))){
          name.setText(object.optString("remarksName", ""));
        }else{
        	name.setText(object.optString("customerNickname", ""));
        }
        //时间
        TextView  time = holder.getView(R.id.time);
        SpannableStringBuilder  ss = new SpannableStringBuilder();
        ss.clear();
        ss.append("服务时间:"+" "+" "+" "+object.optString("serviceStart"));
        // The span covers the first five characters, the four-character label plus its colon, so
        // only the prefix is tinted and the padding spaces and value are not.
        ss.setSpan(new ForegroundColorSpan(color), 0, 5,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        time.setText(ss);
        //服务类型
        TextView type =  holder.getView(R.id.type);
        // Clearing removes both the text and the span from the time row, so the type row starts
        // from an empty builder.
        ss.clear();
        ss.append("服务类型:"+" "+" "+object.optString("serviceTypeName"));
        ss.setSpan(new ForegroundColorSpan(color), 0, 5,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        type.setText(ss);
        //状态
        Button  status = holder.getView(R.id.status);
        status.setText(object.optString("serviceStatus"));
        // The layout must give the status button a LevelListDrawable background or this cast
        // fails; a missing flag selects level 0.
        LevelListDrawable drawable =(LevelListDrawable) status.getBackground();
        drawable.setLevel(object.optInt("serviceStatusFlag", 0));
        //查看订单详情
        TextView  right_view  = holder.getView(R.id.right_view);
        right_view.setText(object.optString("serviceOperation"));
        //加载头像
        ImageView  chatHead = holder.getView(R.id.chat_head);
        // Re-set on every bind because rows are recycled, so the click always uses this row's
        // object.
        chatHead.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		   PersonInfoUtil.choiceActivity(object.optString("customerId"),context , object.optString("roleId"));
        	}
        });
        // The customer sex and icon background fields are passed straight to the loader along with
        // the target view.
        instance.displayImage( object.optString("customerSex"), object.optString("clientIconBackground"), chatHead);
        
        
        // Looked up on convertView rather than through the holder, and re-bound each time so the
        // captured object matches the current position.
        convertView.findViewById(R.id.bottom_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The role is checked when the click happens, not when the row is bound.
				if(SmartFoxClient.getLoginUserInfo().isDoctor()){
					Intent intent = new Intent(maActivity, OrderDetailedDoctor.class);
					// Both branches send the same extras, including the whole order serialized as
					// a string under "data"; only the target screen differs.
					intent.putExtra("ORIDERID", object.optString("orderId"));
					intent.putExtra("CUSTOMER_ID",  object.optString("customerId"));
					intent.putExtra("DOCTORID", SmartFoxClient.getLoginUserId());
					intent.putExtra("data", object.toString());
					maActivity.startActivity(intent);
				}else{
					Intent intent = new Intent(maActivity, OrderDetailedPatient.class);
					intent.putExtra("ORIDERID", object.optString("orderId"));
					intent.putExtra("CUSTOMER_ID",  object.optString("customerId"));
					intent.putExtra("DOCTORID", SmartFoxClient.getLoginUserId());
					intent.putExtra("data", object.toString());
					maActivity.startActivity(intent);
				}
			}
		});
        
        
		return convertView;
	}
}
