/*
 * Shows a month picker for one year as a grid, then returns the choice to the caller as extras on
 * the result intent. The starting "date" extra is required: its first four characters give the
 * shown year, and the text from index 5 on gives the month to highlight. Tapping a month returns
 * "date" (two-digit month) and "year". The right title button returns "all", and back returns
 * "nothing". The arrows change only the shown year.
 */
package com.alreria.healthtalk.ui.recharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChoiseDateActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener,View.OnClickListener {
	private String getTime;
	private TextView mNowyear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rest of the screen relies on this extra being at least five characters long.
		getTime = getIntent().getStringExtra("date");
		setContentView(R.layout.choise_date_layout);
		initTitle();
		GridView grivd = (GridView) findViewById(R.id.grivd);
		grivd.setAdapter(new MyAdapter(this, getTime));
		grivd.setOnItemClickListener(this);
		initView();

	}
	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("全部");
		titleRightBtn2.setVisibility(View.VISIBLE);
		mNowyear =(TextView) findViewById(R.id.changge_year);
		mNowyear.setText(getTime.substring(0, 4));
		findViewById(R.id.calender_left).setOnClickListener(this);
		findViewById(R.id.calender_right).setOnClickListener(this);
		titleTextV.setText("请选择日期");
		titleTextV.setTextColor(Color.BLACK);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String date = ""; //选中的月份
        // Cells 0 and 13 are blank padding, so tapping them neither returns a result nor closes
        // the screen.
        if(position==0||position==13){
        }else{
		 if(position>0&&position<13){
			// Months are padded to two digits: cell 3 gives "03" and cell 11 gives "11".
			if(position<10){
				date = "0"+position;
			}else{
				date = position+"";
			}
		}  
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("date", date);
		bundle.putString("year", mNowyear.getText().toString());
		intent.putExtras(bundle);
		// -1 is Activity.RESULT_OK; each exit path uses it, so the caller tells them apart by the
		// extra keys.
		setResult(-1, intent);
		finish();
       }

	}
	@Override
	public void onClick(View v) {
		int data = 0;
		switch (v.getId()) {
		case R.id.title_back:
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("nothing", "nothing");
				intent.putExtras(bundle);
				setResult(-1, intent);
				finish();
				overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			break;
		case R.id.calender_left:
           // The year cannot go below 2013; at that year the left arrow returns before the label
           // is changed.
           data = Integer.parseInt(mNowyear.getText().toString().substring(0, 4));
           if(data==2013){
        	   return;
           }
           data-=1;
			break;
		case R.id.calender_right:    
			data = 1+Integer.parseInt(mNowyear.getText().toString().substring(0, 4));
			break;
		case R.id.title_right2:
			Intent intent2 = getIntent();
			Bundle b = new Bundle();
			b.putString("all", "all");
			intent2.putExtras(b);
			setResult(-1, intent2);
			finish();
			break;
		default:
			break;
		}
		// Runs after every case that does not return, writing the adjusted year back to the label.
		mNowyear.setText(data+"");

	}
	 class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String> list;
		private String dateNO;
		private String yue;
		public MyAdapter(Context context, String date) {
			this.dateNO = date;
			mInflater = LayoutInflater.from(context);
			list = new ArrayList<String>();
			// 14 cells: a blank, the months 1 to 12, then another blank, so a cell's position
			// equals its month.
			for (int x = 0; x < 14; x++) {
				if(x==0){
					list.add("");
				}else if(x<=12){
					list.add(x+"");
				}else{
					list.add("");
				}
			}
			// Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 labels used in the grid.
			int m = Calendar.getInstance().get(Calendar.MONTH)+1;
			yue = m+"";
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.date_text_itemer, null);
			// Dropping a leading zero lets a passed month such as "03" match the grid cell "3".
			String substringText = dateNO.substring(5, dateNO.length());
			if(substringText.substring(0).startsWith("0")){
				substringText = substringText.substring(1);
			}
			if(list.get(position).equals(substringText)){
			  view.setBackgroundResource(R.drawable.rili_bluecolor);
			}
			// The current-month background is set after the selected-month one, so it wins when
			// both apply to one cell.
			if(yue.equals(list.get(position))){
				view.setBackgroundResource(R.drawable.rili_bluecolor1);
			}
			TextView view1 = (TextView) view.findViewById(R.id.textview);
			view1.setText(list.get(position));
			return view;
		}

	}
}
