/*
 * Shows a merchant's free-shop product categories in a grid and links them to the product list,
 * search, cart and order screens. onCreate reads the merchant id from the "id" extra and fetches
 * the categories; when they arrive, the list and adapter are replaced. Each onResume asks the
 * server whether this customer's cart holds goods for the merchant. A title-bar button toggles a
 * dropdown menu. Its cart entry fetches the cart and lets TtrolleyHandler choose which trolley
 * screen to open, and its order entry opens the order list.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ShopEntityClassify;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

/**
 * 选择分类界面
 * 
 */
public class ServerCenterFreeShopReadActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView mListView;
	/**
	 * Starts as an empty list from initView and is replaced by the parsed server list. onItemClick
	 * indexes into this field, so it must be the same list the adapter shows.
	 */
	private List<ShopEntityClassify> shopEntitys;
	/**
	 * Created on the first showMenu call and reused. The shop_car and shop_order cases use it
	 * without a null check; their buttons exist only inside this popup.
	 */
	PopupWindow mPopBottom;
	private int picid;
	private EditText seach_text;// 搜索框
	private String MERCHANT_ID;
	private Button seach_onclick;
	private Myadapter adapter;
	private boolean isSell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_center_freeshop_read_layout);
		initTitle();
		// Pans the window rather than resizing it when the keyboard opens, and keeps the keyboard
		// hidden when the screen is entered.
		getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		// Must be set before initData, which sends it with the category request.
		MERCHANT_ID = getIntent().getStringExtra("id");
		initData();
	}

	private void initData() {
		HttpRestClient.doHttpGetFreeShopData(MERCHANT_ID,
				new ObjectHttpResponseHandler() {
					@Override
					public Object onParseResponse(String cotent) {
						return ShopEntityClassify.parseJsonToInfoRead(cotent);
					}

					@Override
					public void onSuccess(int statusCode, Object response) {
						super.onSuccess(statusCode, response);
						// A null parse result leaves the empty list and no adapter, so the grid
						// stays blank.
						if (response != null) {
							shopEntitys = (List<ShopEntityClassify>) response;
							adapter = new Myadapter(
									ServerCenterFreeShopReadActivity.this,
									shopEntitys);
							mListView.setAdapter(adapter);
						}
					}
				});
	}

	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText(getIntent().getStringExtra("title"));
		shopEntitys = new ArrayList<ShopEntityClassify>();
		mListView = (GridView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		seach_onclick = (Button) findViewById(R.id.seach_onclick);
		seach_onclick.setOnClickListener(this);
		seach_text = (EditText) findViewById(R.id.seach_text);
		seach_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search button is visible only while the box holds text.
				if (s.length() > 0) {
					seach_onclick.setVisibility(View.VISIBLE);
				} else {
					seach_onclick.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.deleteText).setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn.setOnClickListener(this);
		// The right title button opens search and the second right button toggles the menu popup.
		titleRightBtn.setBackgroundResource(R.drawable.ig_seach);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_more);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the goods flag is refreshed after the user visits
		// the cart or product screens.
		initShopCarData();
	};

	private void showMenu(View v) {
		// The popup is built on the first call. A later call while it is showing dismisses it
		// instead, so the button acts as a toggle.
		if (mPopBottom == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.shopcar_and_order, null);
			mPopBottom = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);
			RadioButton shopCar = (RadioButton) view.findViewById(R.id.shop_car);
			RadioButton shopOrder = (RadioButton) view.findViewById(R.id.shop_order);
			shopCar.setOnClickListener(this);
			shopOrder.setOnClickListener(this);
		} else if (mPopBottom.isShowing()) {
			mPopBottom.dismiss();
			return;
		}
		mPopBottom.showAsDropDown(v);
	}

	private void initShopCarData() {
		RequestParams params = new RequestParams();
		params.put("option", "ISHAVEGOODS");
		params.put("merchantID", MERCHANT_ID);
		params.put("customerID", SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpShopCarData(params, new JsonsfHttpResponseHandler(
				this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				int count = response.getIntValue("count");
				// isSell is true only when the server count is positive.
				isSell = count > 0;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right:
			// Opens search with fixed "main" and "type" extras plus the merchant id.
			Intent intent = new Intent(this, ServerShopSeachActivity.class);
			intent.putExtra("main", "");
			intent.putExtra("type", -3);
			intent.putExtra("MERCHANT_ID", MERCHANT_ID);
			startActivity(intent);
			break;
		case R.id.deleteText:
			seach_text.setText("");
			break;
		case R.id.title_right2:
			showMenu(v);
			break;
		case R.id.shop_car:
			// The cart request is sent before the popup closes; TtrolleyHandler decides where to
			// go when the reply arrives.
			HttpRestClient.doHttpCartList(MERCHANT_ID,
					new TtrolleyHandler(2));

			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
			}
			break;
		case R.id.shop_order:
			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
			}
			Intent intents = new Intent(getApplicationContext(),
					ServerCenterOrderListActivity.class);
			intents.putExtra("merchant_id", MERCHANT_ID);
			startActivity(intents);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes shopEntitys directly, which matches the adapter built from the same
		// list.
		Intent intent = new Intent(this, ServerCenterShopList.class);
		intent.putExtra("entity", shopEntitys.get(position));
		intent.putExtra("MERCHANT_ID", MERCHANT_ID);
		intent.putExtra("PICID", picid);
		startActivity(intent);
	}

	/**
	 * 分类网格适配器
	 */
	class Myadapter extends BaseAdapter {
		private final Context mcontext;
		private final List<ShopEntityClassify> shopEntitys;
		private final LayoutInflater layoutInflater;
		private ImageLoader imageLoader;
		private final DisplayImageOptions options;

		public Myadapter(Context context, List<ShopEntityClassify> shopEntitys) {
			this.mcontext = context;
			this.shopEntitys = shopEntitys;
			layoutInflater = LayoutInflater.from(mcontext);
			imageLoader = ImageLoader.getInstance();
			// Icons show a stub image until they load. They are decoded as RGB_565, which halves
			// memory compared with ARGB_8888, cached in memory and on disk, and drawn with corners
			// rounded by 5.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.icon_default_shop)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisc()
					.cacheInMemory()
					.displayer(new RoundedBitmapDisplayer(5))
					.build();
		}

		@Override
		public int getCount() {

			return shopEntitys.size();
		}

		@Override
		public Object getItem(int position) {

			return shopEntitys.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated only when none is recycled. A recycled cell has its text and
			// image overwritten below.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.freeshop_read_adapter_layout, null);
			}
			ShopEntityClassify entityClassify = shopEntitys.get(position);
			TextView view = (TextView) convertView.findViewById(R.id.text);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_icon);
			view.setText(entityClassify.getCLASS_NAME());
			imageLoader.displayImage(entityClassify.getADDRESS_ICON(),imageView, options);
			return convertView;
		}
	}
	
	/**
	 * Handles the cart reply. An "info" field is shown as a toast, and a "money" field opens the
	 * trolley screen for a result with the whole reply as a string. Any other object opens the
	 * screen with only the merchant id.
	 */
	class TtrolleyHandler extends JsonHttpResponseHandler {
		int type;

		public TtrolleyHandler(int type) {
			super(ServerCenterFreeShopReadActivity.this);
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			try {
				if (response.has("info")) {
					ToastUtil.showToastPanl(response.getString("info"));
				} else if (response.has("money")) {
					Intent intent = new Intent(
							getApplicationContext(),
							ServerCenterTrolleyActivity.class);
					intent.putExtra("MERCHANT_ID", MERCHANT_ID);
					intent.putExtra("response", response.toString());
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(
							getApplicationContext(),
							ServerCenterTrolleyActivity.class);
					intent.putExtra("MERCHANT_ID", MERCHANT_ID);
					startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the branches, and also after a JSONException from getString has been
			// caught and printed.
			super.onSuccess(statusCode, response);
		}

		@Override
		public void onSuccess(int statusCode, JSONArray response) {
			// An array reply opens the trolley screen with no extras at all, not even the merchant
			// id.
			Intent intent = new Intent(getApplicationContext(), ServerCenterTrolleyActivity.class);
			startActivity(intent);
			super.onSuccess(statusCode, response);
		}

	}

}
