/*
 * Lottery screen that shows one prize tile per entry of the JSON prize array. On a button press it
 * asks the server to draw, then animates a highlight running around the tiles until it stops on
 * the won one. The draw response fills shared fields (prizeId, prizeIndex, prizeName,
 * prizeImgPath, message, RECEIVING_FLAG) that mHandler and show later read. mHandler steps through
 * reset, accelerate, decelerate and finish messages on the main thread, then calls show, which
 * reveals a result panel. Tapping that panel re-queries the status and either goes back or opens
 * the prize detail.
 */
package com.alreria.healthtalk.ui.doctorstation.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 抽将页面
 *
 */
public class LucklyDrawActivity  extends BaseFragmentActivity implements View.OnClickListener{

	DisplayImageOptions displayImageOptions;
	DisplayImageOptions circularImageOptions;

	JSONArray mJsonArray;
	ImageLoader mImageLoader;
	String customerId,activityId;
	String prizeName,prizeId;
	private String prizeImgPath;
	String message;//未中奖的信息或者中奖提示信息
	Button prizeButton;
	private String RECEIVING_FLAG;

	List<View> prizeList = new ArrayList<View>();
	Animation animation = null;
	/**
	 * Index of the won tile in mJsonArray. The deceleration phase uses it to decide where the
	 * highlight stops.
	 */
	int prizeIndex = -1;//中奖位置索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckly_draw_layout);
		mImageLoader = ImageLoader.getInstance();
		activityId = getIntent().getStringExtra("activityId");
		customerId = getIntent().getStringExtra("customerId");
		displayImageOptions = DefaultConfigurationFactory.createPrizeDraw(this);
		circularImageOptions = DefaultConfigurationFactory.createCircularPrizeDraw(this);
		// Each highlighted tile fades from 10% to full opacity over 100 ms.
		animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(100);
		String content;
		// A recreated activity rebuilds its tiles from the array saved in onSaveInstanceState, not
		// from the intent.
		if(savedInstanceState != null){
			content = savedInstanceState.getString("json");
		}else{
			content = getIntent().getStringExtra("json");
		}
		try {
			mJsonArray = JSON.parseArray(content);
		} catch (JSONException e) {
		}
		initUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("json", mJsonArray.toJSONString());
	}

	private void initUI(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		setTitle(getIntent().getStringExtra("title"));
		//抽奖按钮
		prizeButton = (Button) findViewById(R.id.address_btn);
		prizeButton.setOnClickListener(this);
		
		for(int i = 0;i < mJsonArray.size();i++){
			final JSONObject jsonObject = mJsonArray.getJSONObject(i);
			// The tile for entry i is found by adding i to the first container id, so the layout's
			// container ids must be consecutive and in tile order.
			View view = findViewById(R.id.prize_container_01 + i);
			view.setTag(jsonObject);
			prizeList.add(view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					JSONObject jsonObject = (JSONObject) v.getTag();
					// Tiles whose RECEIVING_FLAG is "0" ignore taps. Others open
					// PrizeIntroduceActivity with that prize's JSON.
					if(!jsonObject.getString("RECEIVING_FLAG").equals("0")){//领取标识为0时不能点击领奖品详情
						Intent intent = new Intent(LucklyDrawActivity.this, PrizeIntroduceActivity.class);
						intent.putExtra("json", jsonObject.toJSONString());
						startActivityForResult(intent, 100);
					}
				}
			});
			mImageLoader.displayImage(jsonObject.getString("BIG_PIC_ADDR"), (ImageView) view,displayImageOptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.address_btn:
			//系统绑定奖品并且设置指定位置
			prizeButton.setClickable(false);
			RequestParams params = new RequestParams();
			params.put("customerId", customerId);
			params.put("activityId", activityId);
			HttpRestClient.doHttpGetPrize(params, new JsonsfHttpResponseHandler(this){
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					if(response.containsKey("error_message")){
						ToastUtil.showToastPanl(response.getString("error_message"));
					}else{
						RECEIVING_FLAG = response.getString("receiving_flag");
						prizeId = response.getString("prizeId");
						message = response.getString("message");
						// A null prizeId means no prize was won, and only the server message is
						// shown. Otherwise the matching tile's index, image and name are recorded
						// before the animation starts.
						if(prizeId != null){
							int size = mJsonArray.size();
							for(int i = 0;i < size;i++){
								JSONObject jsonObject = mJsonArray.getJSONObject(i);
								String prizeid = jsonObject.getString("PRIZE_ID");
								if(prizeid.equals(prizeId)){
									prizeIndex = i;
									prizeImgPath = jsonObject.getString("BIG_PIC_ADDR");
									prizeName = jsonObject.getString("PRIZE_NAME");
									break;
								}
							}
							// Message 0 resets the handler's counters and starts the accelerate
							// loop.
							mHandler.sendEmptyMessage(0);
						}else {
							SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), message);
						}
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					prizeButton.setClickable(true);
				}
			});
			break;
		// prize_frame gets this listener only inside show, so this case is reachable only after an
		// animation has finished.
		case R.id.prize_frame:
			RequestParams params2 = new RequestParams();
			params2.put("customerId", customerId);
			params2.put("activityId", activityId);
			HttpRestClient.doHttpFindIsGetPrize(params2, new JsonsfHttpResponseHandler(this){
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					int isGet = response.getIntValue("isGet");
					// When isGet is 0 a tap on the panel does nothing.
					if(isGet != 0){
						JSONObject jsonObject = response.getJSONArray("data").getJSONObject(0);
						if(jsonObject.getString("RECEIVING_FLAG").equals("0")){
							LucklyDrawActivity.this.onBackPressed();
						}else{//查看奖品详情
							Intent intent = new Intent(LucklyDrawActivity.this,PrizeDetailActivity.class);
							intent.putExtra("json",jsonObject.toJSONString());
							startActivity(intent);
						}
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the highlight animation as a chain of delayed messages: 0 resets, 1 steps while
	 * speeding up and then slowing, 2 slows down toward the won tile, and 3 shows the result.
	 * speed is the delay in ms before the next step.
	 */
	final Handler mHandler = new Handler(){
		View currentView;
		int overRounds = 0;//减速阶段剩余步数
		int currenIndex = 0;//item 索引
		int speed = 200;
		int rounds = 0;//整轮数
		int deceleration = 0;//跑道减速度
		final int maxSpeed = 50;//速度最大值
		final int acceleration = 10;//加速度
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://开始初始化数据
				currenIndex = 0;
				rounds = 0;//整轮数
				// Message 1 is only queued here, so speed is already reset to 200 when it runs on
				// this same thread.
				sendEmptyMessage(1);
				speed = 200;
				break;
			case 1://加速
				if(currentView != null){
					currentView.clearAnimation();
				}
				// The layout has nine tiles, so reaching index 9 completes one lap and wraps to 0.
				if(currenIndex == 9){
					currenIndex = 0;
					rounds++;//整轮加一
					if(rounds == 3){
						// One full lap plus prizeIndex steps. Stepping from index 0 that many
						// times leaves currenIndex at prizeIndex, e.g. prizeIndex 4 takes 13 steps
						// and stops on tile 4.
						overRounds = prizeIndex + 9;
						// speed is 110 here, so this is 90 / overRounds with integer division:
						// 10 for prizeIndex 0, 5 for prizeIndex 8. The first step posts after
						// that short delay.
						deceleration = (200 - speed) / overRounds;
						sendEmptyMessageDelayed(2, deceleration);
						break;
					}
				}
				currentView = prizeList.get(currenIndex);
				currentView.startAnimation(animation);
				sendEmptyMessageDelayed(1, speed);
				// In laps 0 and 1 each step shortens the delay by 10 ms (200 down to 30), and in
				// lap 2 it grows again (20 up to 100), so speed is back at 110 when the third lap
				// ends.
				if(rounds >= 2){
					speed = (speed + acceleration);
				}else{
					speed = (speed - acceleration);
				}
				currenIndex++;
				break;
			case 2://减速
				// All deceleration steps are done. The final tile stays selected for one second
				// before the result appears.
				if(overRounds == 0){
					sendEmptyMessageDelayed(3, 1000);
					break;
				}
				if(currentView != null){
					currentView.clearAnimation();
				}
				overRounds--;
				currenIndex++;
				if(currenIndex == 9){
					currenIndex = 0;
				}
				currentView = prizeList.get(currenIndex);
				currentView.startAnimation(animation);
				// The delay grows by deceleration each step. For prizeIndex 0 that is 9 steps of
				// 10 ms (120 up to 200), and for prizeIndex 8 it is 17 steps of 5 ms (115 up to
				// 195).
				speed = (speed + deceleration);
				sendEmptyMessageDelayed(2, speed);
				break;
			case 3://跑完回调
				prizeButton.setClickable(true);
				currenIndex = 0;
				show(message,prizeId);
				break;
			default:
				break;
			}
		};
	};
	/*
	 * 获得奖品之后显示
	 * 		prize_img			获得的奖品图片
	 * 		prize_msg			奖品名称
	 * 		prize_name			消息提醒
	 */
	public void show(String messge,String prizeid){
		// Reveals the result panel and makes it clickable. Its taps go to the prize_frame case in
		// onClick.
		View remindView = findViewById(R.id.prize_frame);
		remindView.setVisibility(View.VISIBLE);//显示内容
		remindView.setOnClickListener(this);
		mImageLoader.displayImage(prizeImgPath, (ImageView) findViewById(R.id.prize_img),circularImageOptions );
		TextView prizeView = (TextView) findViewById(R.id.prize_msg);
		TextView prize_name = (TextView) findViewById(R.id.prize_name);
		// With RECEIVING_FLAG "0" only the prize_msg view stays visible. The prize_msg view gets
		// the prize name and the prize_name view gets the server message.
		if("0".equals(RECEIVING_FLAG)){
			prize_name.setVisibility(View.GONE);
		}else{//全部显示
			prizeView.setVisibility(View.VISIBLE);
			prize_name.setVisibility(View.VISIBLE);
		}
		prizeView.setText(prizeName);
		prize_name.setText(messge);
	}
}
