/*
 * Shows one merchant's shopping cart and lets the user select items, change counts, delete items,
 * clear the cart and go to payment. The cart arrives as JSON text, either from the launching
 * intent or from a reload after payment. initData turns it into entities and snapshots each count
 * in initializeCount, so onBackPressed can offer to save changed counts. Selection callbacks and
 * the select-all box recompute mTotalMoney and mTotalCount, and initView redraws the total. Delete
 * and clear share one confirmation dialog: mDefault records which action its confirm button runs,
 * and AsyncHandler reads mDefault again when the server replies.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alreria.healthtalk.adapter.TrolleyAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.ShopPayActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.StringFormatUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车视图
 */
public class ServerCenterTrolleyActivity extends BaseFragmentActivity implements
		View.OnClickListener, DoubleBtnFragmentDialog.OnDilaogClickListener, TrolleyAdapter.TrolleyListLisenter,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Raw cart JSON; when it is null, initData shows the empty-cart layout.
	 */
	private String response;
	private ArrayList<ShopListItemEntity> entities;
	private TrolleyAdapter adapter;
	private TextView mGoodMessageTv;
	private Button mSettleBtn;
	private CheckBox mSelectAll;
	/**
	 * The totals are kept as strings and are parsed with Float.valueOf or Integer.valueOf before
	 * each change.
	 */
	private String merchantId,mTotalMoney,mTotalCount, isSpecialFlag, ShopPayUrl;
	private RelativeLayout isVisitwo;
	private LinearLayout isVisi;
	/**
	 * The parsed cart, needed by settle for CART_ID and askInfo; settle does nothing while this is
	 * null.
	 */
	private JSONObject object;
	/**
	 * The raw item list text; when it is empty, onBackPressed closes without asking to save.
	 */
	private String detail;
	/**
	 * The GOODS_COUNT of each item at load time, at the same index as entities.
	 */
	private ArrayList<Integer> initializeCount;
	/**
	 * The row picked for a single delete; -1 means none.
	 */
	private int position = -1;

	/**
	 * Selects what the shared confirmation dialog's confirm button does; the dialog's onClick and
	 * AsyncHandler both branch on mDefault.
	 */
	enum ClickSure {
		DeleteAll(1), defaut(0), DeleteOne(2);
		private ClickSure(int code) {
			value = code;
		}

		int value;
	}

	private ClickSure mDefault = ClickSure.defaut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_center_trolley);
		initWidget();
		initData();
	}

	void setClickSure(ClickSure sure) {
		mDefault = sure;
	}

	/**
	 * Both lists are cleared and refilled on every load. If the JSON has no money key or fails to
	 * parse, entities stay empty and only the adapter is replaced.
	 */
	private void initData() {
		initializeCount.clear();
		entities.clear();
		if (response != null) {
			try {
				object = new JSONObject(response);
				if (object.has("money")) {
					mTotalMoney = object.getString("money");
					mTotalCount = object.getString("count");
					isSpecialFlag = object.getString("specialFlag");
					detail = object.getString("detail");
					// Builds the item list from the detail string.
					entities.addAll((ArrayList<ShopListItemEntity>) JsonParseUtils.getGsonToTrolleyList(detail));
					// Snapshots the count of each item in list order, for the change check in
					// onBackPressed.
					for (int i = 0; i < entities.size(); i++) {
						initializeCount.add(entities.get(i).getGOODS_COUNT());
					}
					// The list loads with nothing selected, so the shown total starts at zero
					// whatever the server sent as money ("0.0", the form the settle check reads).
					mTotalMoney = "0.0";
					initView();
				}
			} catch (JSONException e) {
			}
			// A fresh adapter each load, so the selection code, which reads adapter.entities, sees
			// the current list.
			adapter = new TrolleyAdapter(this, entities);
			mListView.setAdapter(adapter);
		} else {
			initView();
		}
	}
	/**
	 * Switches between the empty layout (isVisi) and the list with its total bar (isVisitwo).
	 */
	private void initView() {
		// 空集合时隐藏 只有一个按钮的布局
		if (entities == null || entities.size() == 0) {
			isVisitwo.setVisibility(View.GONE);
			isVisi.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			isVisitwo.setVisibility(View.VISIBLE);
			isVisi.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// The exact string "0.0" shows as ￥0.00; any other total is padded by isDou, so "12.5"
			// shows as ￥12.50.
			if (mTotalMoney.equals("0.0"))
				mGoodMessageTv.setText("￥0.00");
			else
				mGoodMessageTv.setText("￥" + mTotalMoney + isDou(mTotalMoney));
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		initTitle();
		mPullToRefreshListView = (PullToRefreshListView)  findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		mSettleBtn = (Button) findViewById(R.id.settle_btn);
		mGoodMessageTv = (TextView) findViewById(R.id.goods_message_tv);
		isVisitwo = (RelativeLayout) findViewById(R.id.isVisitwo);
		isVisi = (LinearLayout) findViewById(R.id.isVisi);
		titleTextV.setText(R.string.shopping_trolley);
		mSelectAll = (CheckBox) findViewById(R.id.select_all);
		mSelectAll.setOnCheckedChangeListener(this);
		titleLeftBtn.setOnClickListener(this);
		mSettleBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(15);
		// Both lists are created here, before initData clears and fills them.
		initializeCount=new ArrayList<Integer>();
		entities = new ArrayList<ShopListItemEntity>();
		Intent intent=getIntent();
		// The merchant id is sent with every cart, delete, clear and pay request.
		merchantId=intent.getExtras().getString("MERCHANT_ID");
		if(intent.hasExtra("response")){
			response=intent.getStringExtra("response");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.delete:
			setClickSure(ClickSure.DeleteOne);
			if (v.getTag() != null && v.getTag() instanceof Integer) {
				// Delete buttons carry their row index as the tag; without one, position keeps its
				// earlier value.
				position = (Integer) v.getTag();
			}
			DoubleBtnFragmentDialog.showDefault(
					getSupportFragmentManager(), "确定从购物车删除该商品?", getString(R.string.cancel), getString(R.string.sure),this);
			break;
		case R.id.title_right2:
			setClickSure(ClickSure.DeleteAll);
			DoubleBtnFragmentDialog.showDefault(
					getSupportFragmentManager(), "你确定要清除购物车吗?", getString(R.string.cancel), getString(R.string.sure),this);
			break;
		case R.id.settle_btn:
			// Settle runs only once a cart has loaded and the selected total is not "0.0".
			if (object != null && !"0.0".equals(mTotalMoney)) {
				//--购物车为空
				if(entities==null||entities.size()==0)
					return;
				//--购物车中是否全为下架的商品
				Boolean isDrop=true;
				// isDrop stays true only if every item's SHELVES_FLAG is "0"; one item with
				// another flag allows payment.
				for (int i = 0; i < entities.size(); i++) {
					//---没有下架标记
					if(!entities.get(i).getSHELVES_FLAG().equals("0")){
						isDrop=false;
					}
				}
				if(isDrop){
					SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "购物车中为下架商品");
					return;
				}
					
				//---goods以fastjson的JSONArray格式提交
				ArrayList<HashMap<String, Integer>> value =new ArrayList<HashMap<String, Integer>>();
				// Only selected items are sent, one map per item, such as goods_id 5 with
				// goods_number 2, serialized by fastjson into a JSON array string.
				for (int i = 0; i < entities.size(); i++) {
					if(entities.get(i).isSelect()){
						HashMap<String, Integer> map=new HashMap<String, Integer>();
						map.put("goods_id", Integer.valueOf(entities.get(i).getGOODS_ID()));
						map.put("goods_number", entities.get(i).getGOODS_COUNT());
						value.add(map);
					}
				}
				try {
					// The returned pay URL is kept in ShopPayUrl, because the confirmation path
					// opens payment later from the dialog callback.
					ShopPayUrl = HttpRestClient.doHttpShopPay(JSONArray.toJSONString(value),object.optString("CART_ID"),
							merchantId,SmartFoxClient.getLoginUserId(),object.getJSONObject("askInfo"), null);
					// A non-empty specialFlag is shown as a confirmation, and its confirm button
					// reaches the pay branch of onClick(DialogFragment, View), as mDefault is set
					// back to defaut after an earlier delete.
					if (!isSpecialFlag.equals("")) {
						setClickSure(ClickSure.defaut);
						DoubleBtnFragmentDialog.showDefault(
								getSupportFragmentManager(), isSpecialFlag, "取消", "确定", this);
					} else {
						// The loop only checks that at least one item is selected; payment opens
						// once and the loop breaks.
						for (int i = 0; i < entities.size(); i++) {
							if(entities.get(i).isSelect()){
								//-----------------购物车保存超时步骤--------------------------
								HttpRestClient.doHttpTimeStep(merchantId,10 + "");
								Intent intent = new Intent(
										getApplicationContext(),
										ShopPayActivity.class);
								intent.putExtra("merchantId", merchantId);
								intent.putExtra("url", ShopPayUrl);
								intent.putExtra("addr", object.getJSONObject("askInfo").optString("addr"));
								// Request code 1 is matched in onActivityResult to reload the
								// cart.
								startActivityForResult(intent, 1);
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss(DialogFragment fragment) {

	}

	@Override
	public void onClick(DialogFragment fragment, View v) {
		// The row is read at confirm time from position, and the same index is handed to
		// AsyncHandler, which removes it on success.
		if (mDefault == ClickSure.DeleteOne) {
			if (position != -1)
			HttpRestClient.doHttpAddCart(StringFormatUtils.getDeleteGoodsInfoStr(entities.get(position)),entities.get(position).getMERCHANT_ID(), new AsyncHandler(position));
		} else if (mDefault == ClickSure.DeleteAll) {
			// -1 tells AsyncHandler there is no single row, because a clear empties the whole
			// list.
			HttpRestClient.doHttpClearCartList(merchantId, new AsyncHandler(-1));
		} else {
			// The defaut case is reached only from the specialFlag confirmation set up in settle.
			try {
				//-----------------购物车保存超时步骤--------------------------
				HttpRestClient.doHttpTimeStep(merchantId,10 + "");
				Intent intent = new Intent(getApplicationContext(),
						ShopPayActivity.class);
				intent.putExtra("merchantId", merchantId);
				intent.putExtra("url", ShopPayUrl);
				intent.putExtra("addr", object.getJSONObject("askInfo").optString("addr"));
				startActivityForResult(intent, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 商品增加数量
	 */
	@Override
	public void addCount(int position, ShopListItemEntity entity,
			int beforeChangeCount, int endChangeCount) {
		// Adds one unit price to the total and one to the count. For example, total "10.0" with
		// VIP_PRICE "2.5" becomes "12.5".
		mTotalMoney = "" + add(Float.valueOf(mTotalMoney),Float.valueOf(entity.getVIP_PRICE()));
		mTotalCount = (Integer.valueOf(mTotalCount) + 1) + "";
		initView();
	}
	
	/**
	 * 购物车改动提示 
	 */
	@Override
	public void onBackPressed() {
		// The application-wide cart flag is updated before any of the exits below.
		if(entities.size()==0)
			HTalkApplication.haveShoppingCar=0;
		else
			HTalkApplication.haveShoppingCar=1;
		boolean isChange = false;
		//没有改动
		if(TextUtils.isEmpty(detail)) {finish();return;}
		if (initializeCount.size() == 0) {finish();return;}
		if (initializeCount.size() != entities.size()) {finish();return;}
		
		// Compares each current count with its snapshot by index; any difference triggers the save
		// prompt.
		for (int i = 0; i < entities.size(); i++) {
			if (initializeCount.get(i) != entities.get(i).getGOODS_COUNT()) {
				isChange = true;
			}
		}
		if (isChange) {
			isChange();
		}else{
			finish();
		}
	}
	/**
	 * 购物车改动提示
	 */
	private void isChange(){
		// Dismissing the dialog closes without saving. Confirming sends every item, selected or
		// not, with flag 1, then closes without waiting for the reply.
		DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "是否保存购物车列表的内容", "取消", "确定",
			new DoubleBtnFragmentDialog.OnDilaogClickListener() {
			
			@Override
			public void onDismiss(DialogFragment fragment) {
				finish();
			}
			
			@Override
			public void onClick(DialogFragment fragment, View v) {
				com.alibaba.fastjson.JSONObject object=new com.alibaba.fastjson.JSONObject();
				ArrayList<HashMap<String, Integer>> value =new ArrayList<HashMap<String, Integer>>();
				for (int i = 0; i < entities.size(); i++) {
					HashMap<String, Integer> map=new HashMap<String, Integer>();
					map.put("goods_id", Integer.valueOf(entities.get(i).getGOODS_ID()));
					map.put("goods_number", entities.get(i).getGOODS_COUNT());
					value.add(map);
				}
				object.put("flag", 1);
				object.put("goods", JSONArray.toJSONString(value));
				HttpRestClient.doHttpAddCart(object.toString(), merchantId,null);
				finish();
			}
		});
	}
	/**
	 * 商品减少数量
	 */
	@Override
	public void minusCount(int position, ShopListItemEntity entity,
			int beforeChangeCount, int endChangeCount) {
		// A decrease from a count of 1 leaves the totals unchanged. Otherwise, for example, "12.5"
		// minus price "2.5" gives "10.0".
		if (beforeChangeCount != 1) {
			mTotalMoney = "" + sub(Float.valueOf(mTotalMoney),Float.valueOf(entity.getVIP_PRICE()));
			mTotalCount = (Integer.valueOf(mTotalCount) - 1) + "";
			initView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Valid item positions here run from 1 to the list size and map to entities by index-1.
		if(index<1||index>entities.size())
			return;
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(),ServerCenterDescription.class);
		ShopListItemEntity entity = entities.get(index-1);
		// Stamps the merchant id on the entity before passing it to the detail screen.
		entity.setMERCHANT_ID(merchantId);
		intent.putExtra("entity", entity);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a completed payment, the cart is fetched again from the server.
		if(requestCode==1&&resultCode==RESULT_OK){
			HttpRestClient.doHttpCartList(merchantId, new JsonHttpResponseHandler(this){
				@Override
				public void onSuccess(int statusCode, org.json.JSONArray response) {
					super.onSuccess(statusCode, response);
				}
				@Override
				public void onSuccess(int statusCode, org.json.JSONObject res) {
					// An info reply only shows a toast and keeps the current list.
					if(res.has("info")){
						try {
							ToastUtil.showToastPanl(res.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(res.has("money")){
						// A money reply reloads the list, and the select-all box is cleared, since
						// every item loads unselected.
						ServerCenterTrolleyActivity.this.response = res.toString();
						initData();
						mSelectAll.setChecked(false);
					}else{
						// Any other reply counts as an empty cart.
						ServerCenterTrolleyActivity.this.response=null;
						initData();
						mSelectAll.setChecked(false);
					}
					super.onSuccess(statusCode, ServerCenterTrolleyActivity.this.response);
				}
				@Override
				public void onFailure(Throwable error, String content) {
					ToastUtil.showShort(ServerCenterTrolleyActivity.this.getApplicationContext(),error.toString());
					super.onFailure(error, content);
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 提供精确的加法运算。
	 */
	public static Float add(Float v1, Float v2) {
		// Passing through Float.toString and BigDecimal keeps decimal sums exact before converting
		// back. For example, 0.1 + 0.2 gives 0.3 rather than a binary rounding result.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.add(b2).floatValue();
	}

	/**
	 * 提供精确的减法运算。
	 */
	public static Float sub(Float v1, Float v2) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.subtract(b2).floatValue();
	}

	/**
	 * 提供精确的乘法运算。
	 * 
	 * @param v1
	 *            被乘数
	 * @param v2
	 *            乘数
	 * @return 两个参数的积
	 */
	public float mul(float v1, float v2) {
		// Multiplies in the same way as add, used for price times count.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.multiply(b2).floatValue();
	}

	/**
	 * flag is shared with onCheckChange: 1 means all selected, 2 means a row was just unchecked
	 * (its index is in positions), and 3 is the starting value. When onCheckChange unchecks this
	 * box after a row was deselected, flag is 2, so only that row is cleared instead of every row.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 选择 全选 or取消全选
		if(isChecked){
			for(ShopListItemEntity iterable_element : adapter.entities)   
				iterable_element.setSelect(isChecked);
			flag=1;
		}//未全选转化全选调整
		else{
			if(!isChecked&&flag==2) {
				ShopListItemEntity sEntity =adapter.entities.get(positions);
				sEntity.setSelect(isChecked);
			}
			else { if(!isChecked&&flag!=2)
				for(ShopListItemEntity iterable_element : adapter.entities) 
					iterable_element.setSelect(isChecked);
			}
		}
		// Redraws the rows so their checkboxes match the new selection.
		adapter.notifyDataSetChanged();			
		float sum=0;
		int count=0;
		
		// Totals are recomputed on check and on an uncheck that clears every item; after
		// onCheckChange's uncheck (flag 2) onCheckChange sets the totals itself.
		if(isChecked||flag!=2){
			// Sums price times count over the selected rows.
			for (ShopListItemEntity entity : adapter.entities) {
				if (entity.isSelect()) {
					count+=entity.getGOODS_COUNT();
					sum = add(sum,mul(Float.valueOf(entity.getVIP_PRICE()),Float.valueOf(entity.getGOODS_COUNT())));
				}
			}
			mTotalMoney=sum+"";
			mTotalCount=count+"";
			initView();
		}else{
			return;
		}
	
	}
	
	
	//记录点击购物车checkbox时的 position，点击全选后需要恢复此前的position位置
	int flag=3;
	/**
	 * Meaningful only while flag is 2: it is the row whose uncheck cleared the select-all box.
	 */
	int positions=1000;
	@Override
	public void onCheckChange(int posi) {
		float sum=0;
		int count=0;
		for (ShopListItemEntity entity : adapter.entities) {
			if (entity.isSelect()) {  
				count+=entity.getGOODS_COUNT();
				sum = add(sum,mul(Float.valueOf(entity.getVIP_PRICE()),Float.valueOf(entity.getGOODS_COUNT())));
			}
		}
		
		// flag becomes 2 if any row is unselected, otherwise 1. On an empty list the loop never
		// runs and flag keeps its earlier value.
		for (ShopListItemEntity entity :adapter.entities) {
			if(!entity.isSelect()){
				flag=2;
				positions=posi;
				break;
			}
			flag=1;
		}
		
		// Setting the box fires onCheckedChanged. With flag 1 it reselects all and recomputes;
		// with flag 2 it clears only positions and returns, leaving the totals to the lines below.
		if(flag==1)
			mSelectAll.setChecked(true);
		else if(flag==2)
			mSelectAll.setChecked(false);
		
		mTotalMoney=sum+"";
		mTotalCount=count+"";
		initView();
	}
	
	/**
	 * Handles delete and clear replies. The row index is captured when the request is made, and
	 * mDefault is read when the reply arrives.
	 */
	class AsyncHandler extends JsonHttpResponseHandler {
		private int position;

		public AsyncHandler(int position) {
			super(ServerCenterTrolleyActivity.this);
			this.position = position;
		}
		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			// A reply without info changes nothing except what the base handler does.
			if (response.has("info")) {
				try {
					String info = response.getString("info");
					// Code "0" means the server applied the delete or clear; the info text is
					// shown either way.
					if (response.getString("code").equals("0")) {// 0代表删除成功
						if (mDefault == ClickSure.DeleteOne) {
							if (position != -1)
								entities.remove(position);
						} else if (mDefault == ClickSure.DeleteAll) {
							entities.clear();
						}
						//-----------重新计算总价---------------
						float sum=0,suntwo=0;
						int count=0;
						for (int i = 0; i < entities.size(); i++) {
							if(entities.get(i).isSelect()){
							 // sum stays 0, so each term is just that row's price times count, and
							 // suntwo collects the running total.
							 suntwo += add(sum,mul(Float.valueOf(entities.get(i).getVIP_PRICE()),Float.valueOf(entities.get(i).getGOODS_COUNT())));
							}
						}
						
						mTotalMoney=suntwo+"";
						mTotalCount=count+"";
						adapter.notifyDataSetChanged();
						// The total is written directly, without the isDou padding that initView
						// uses.
						mGoodMessageTv.setText("￥"+suntwo);
						//删除操作选中的checkbox 取消
						if (entities.size() == 0) {
							mSelectAll.setChecked(false);
							isVisitwo.setVisibility(View.GONE);
							isVisi.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							isVisitwo.setVisibility(View.VISIBLE);
							isVisi.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}
					ToastUtil.showShort(ServerCenterTrolleyActivity.this.getApplicationContext(), info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onSuccess(statusCode, response);
		}
	}
	@Override
	public void imageClick(ShopListItemEntity entity) {
		Intent intent=new Intent(this, ServerCenterDescription.class);
		intent.putExtra("entity", entity);
		intent.putExtra("id", merchantId);
		startActivity(intent);
	}
	
	//--------------------设置总金额的显示情况
		public String isDou(String str) {
			String strs = "";
			if (str.contains(".")) {
				String[] parts = str.split("[.]");
				if (parts[1].length() == 1)
					strs += "0";
			} else {
				strs += ".00";
			}
			return strs;
		}
}
