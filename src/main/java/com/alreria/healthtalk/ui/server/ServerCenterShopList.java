/*
 * Shows a merchant's goods for one category, with a breadcrumb of up to three category levels and
 * a tag grid of that category's subcategories. A category arrives through the "entity" extra or a
 * grid tap and goes to initViewData, which files it in the breadcrumb, resets paging and calls
 * initData. Breadcrumb taps in onClick roll the path back and call initData directly. initData's
 * handler rebuilds the subcategory list, stores the server's isRecommend, appends goods and
 * advances page, which pull-to-refresh then requests. The title buttons open search and a popup
 * whose cart and order entries are handled by the same onClick.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.ShopListViewAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ShopEntityClassify;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.views.TagsGridView;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerCenterShopList extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private TagsGridView mGridView;
	private ExpandGridListAdapter mGridAdapter;
	/**
	 * Category whose CLASS_ID the next list request sends; it is set from the intent, a grid tap
	 * or a breadcrumb tap.
	 */
	private ShopEntityClassify responEntiry;
	private ShopListViewAdapter adapter;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;// 动态药品显示
	/**
	 * Breadcrumb slots, filled in order by initViewData; a null slot is the next one to fill, and
	 * breadcrumb taps set the deeper ones back to null.
	 */
	private ShopEntityClassify responEntiry1;
	private ShopEntityClassify responEntiry2;
	private ShopEntityClassify responEntiry3;
	/**
	 * Sent unchanged with every list request.
	 */
	private String flage = "2";
	/**
	 * Shared by reference with mGridAdapter, so it must be refilled in place rather than replaced.
	 */
	private List<ShopEntityClassify> mListGrid;
	private ListView mListView;
	private ImageView imageRigh;// display=gone是箭头向下 ，visible=箭头向上
	/**
	 * GOODS_ID of the last loaded item; it starts empty, so the first successful reply always
	 * takes the addAll path.
	 */
	private String goods_ID = "";
	/**
	 * Next page to request; reset to 1 on each category change and incremented only after a
	 * successful reply, so a failed request is retried on the next pull.
	 */
	public int page = 1;
	private int picid;
	private int haveShoppingCar;
	private String MERCHANT_ID;

	/**
	 * Starts at "10" and is reset to it on each category change; replies may overwrite it for
	 * later pages.
	 */
	private String isRecommend = "10";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.server_center_shop_list);
		// initView must run first, because initViewData uses the breadcrumb TextViews and the list
		// adapter that it creates.
		initView();
		MERCHANT_ID = getIntent().getStringExtra("MERCHANT_ID");
		// Required: initViewData reads the class name from this object without a null check, so
		// launching without an "entity" extra throws.
		responEntiry = (ShopEntityClassify) getIntent().getSerializableExtra(
				"entity");
		initViewData();

	}

	private void initViewData() {
		page = 1;
		isRecommend = "10";
		// Example: entering A, then B, then C, then D shows "A", ">B" and ">C>D"; the fourth name
		// is only appended to the text, while responEntiry3 still holds C.
		if (responEntiry1 == null) {
			textView1.setText(responEntiry.getCLASS_NAME());
			responEntiry1 = responEntiry;
		} else if (responEntiry2 == null) {
			textView2.setText(">" + responEntiry.getCLASS_NAME());
			responEntiry2 = responEntiry;
			textView2.setVisibility(View.VISIBLE);
		} else if (responEntiry3 == null) {
			textView3.setText(">" + responEntiry.getCLASS_NAME());
			responEntiry3 = responEntiry;
			textView3.setVisibility(View.VISIBLE);
		} else {
			textView3.setText(textView3.getText().toString() + ">"
					+ responEntiry.getCLASS_NAME());
			textView3.setVisibility(View.VISIBLE);
		}
		// The old category's goods are dropped before page 1 of the new category is requested.
		adapter.clear();
		initData(page);
	}

	private void initView() {
		initTitle();
		titleTextV.setText("药品");
		titleRightBtn.setVisibility(View.VISIBLE);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn.setBackgroundResource(R.drawable.ig_seach);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_more);
		titleLeftBtn.setOnClickListener(this);
		adapter = new ShopListViewAdapter(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListGrid = new ArrayList<ShopEntityClassify>();
		mGridView = (TagsGridView) findViewById(R.id.grid);
		mGridAdapter = new ExpandGridListAdapter(mListGrid, this);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid entries are subcategories of the current category, so a tap descends one
				// breadcrumb level.
				responEntiry = mListGrid.get(position);
				initViewData();
			}
		});
		textView1 = (TextView) findViewById(R.id.text_yaopin1);
		textView1.setOnClickListener(this);
		textView2 = (TextView) findViewById(R.id.text_yaopin2);
		textView2.setOnClickListener(this);
		textView3 = (TextView) findViewById(R.id.text_yaopin3);
		textView3.setOnClickListener(this);
		imageRigh = (ImageView) findViewById(R.id.viewRigh);
		imageRigh.setOnClickListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// page has already moved past the last loaded page, so a pull loads the next page rather
		// than reloading; after page 1 succeeds, page is 2.
		initData(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent(this, ServerShopSeachActivity.class);
			intent.putExtra("main", "");
			intent.putExtra("type", -3);
			intent.putExtra("MERCHANT_ID", MERCHANT_ID);
			startActivity(intent);
			break;
		case R.id.title_right2:
			showMenu(v);
			break;
		// Jumps back to the top-level category: slots 2 and 3 are cleared, so the next grid tap
		// fills slot 2 again.
		case R.id.text_yaopin1:
			page = 1;
			textView3.setVisibility(View.GONE);
			textView2.setVisibility(View.GONE);
			adapter.clear();
			responEntiry = responEntiry1;
			responEntiry3 = null;
			responEntiry2 = null;
			isRecommend = "10";
			initData(page);
			break;
		case R.id.viewRigh:
			// The grid is only shown when there are subcategories, but the arrow icon flips either
			// way.
			if (mGridView.getVisibility() == View.VISIBLE) {
				imageRigh.setBackgroundResource(R.drawable.newoptions_arrow);
				mGridView.setVisibility(View.GONE);
			} else {
				imageRigh
						.setBackgroundResource(R.drawable.options_arrow_top);
				if (mListGrid.size() > 0) {
					mGridView.setVisibility(View.VISIBLE);
				}
			}

			break;
		// Goes back to the second level, keeping slots 1 and 2 and clearing slot 3.
		case R.id.text_yaopin2:
			page = 1;
			textView3.setVisibility(View.GONE);
			adapter.clear();
			responEntiry = responEntiry2;
			responEntiry3 = null;
			isRecommend = "10";
			initData(page);
			break;
		// A reply with "info" is shown as a toast. One with "money" opens the cart with the full
		// JSON and request code 1. Otherwise the cart opens with only the merchant id, and an
		// array reply opens it with no extras.
		case R.id.shop_car:// 点击购物车
			HttpRestClient.doHttpCartList(MERCHANT_ID,
					new JsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {

							try {
								if (response.has("info")) {
									ToastUtil.showToastPanl(response
											.getString("info"));
								} else {
									if (response.has("money")) {
										Intent intent = new Intent(
												getApplicationContext(),
												ServerCenterTrolleyActivity.class);
										intent.putExtra("MERCHANT_ID",
												MERCHANT_ID);
										intent.putExtra("response",
												response.toString());
										startActivityForResult(intent, 1);
									} else {
										Intent intent = new Intent(
												getApplicationContext(),
												ServerCenterTrolleyActivity.class);
										intent.putExtra("MERCHANT_ID",
												MERCHANT_ID);
										startActivity(intent);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onSuccess(int statusCode, JSONArray response) {
							Intent intent = new Intent(
									getApplicationContext(),
									ServerCenterTrolleyActivity.class);
							startActivity(intent);
							super.onSuccess(statusCode, response);
						}
					});

			// The popup closes at once, before the cart reply arrives; mPopBottom exists here
			// because these buttons live only in that popup.
			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
			}
			break;
		case R.id.shop_order:
			Intent i = new Intent(getApplicationContext(),
					ServerCenterOrderListActivity.class);
			i.putExtra("merchant_id", MERCHANT_ID);
			startActivity(i);
			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
			}
			break;

		}
	}

	/**
	 * pager is captured for the parse callback, while the page field advances separately in
	 * onSuccess.
	 */
	private void initData(final int pager) {

		HttpRestClient.doHttpServerShopList(isRecommend, MERCHANT_ID,
				String.valueOf(pager), responEntiry.getCLASS_ID(), flage,
				new ObjectHttpResponseHandler(this) {
					@Override
					public Object onParseResponse(String cotent) {

						// A category's first page drops the previous category's entries, so a
						// reply without SUBLIST leaves the grid empty rather than stale.
						if (pager == 1) {
							mListGrid.clear();
						}
						// getJSONArray throws when SUBLIST is missing, and the catch then skips
						// the grid update, so on pages after the first the previous subcategories
						// stay.
						try {
							JSONObject jsonObject = new JSONObject(cotent);
							JSONArray jsonArray = jsonObject
									.getJSONArray("SUBLIST");
							// The server's isRecommend replaces the "10" sent on the first request
							// and goes out with every later page until a category change resets
							// it; a reply without it keeps the current one.
							if (jsonObject.has("isRecommend")) {
								isRecommend = jsonObject.getString("isRecommend");
							}
							// Refilled in place because ExpandGridListAdapter keeps this same list
							// instance; assigning a new list would leave the grid showing the old
							// one.
							mListGrid.clear();
							mListGrid.addAll(ShopEntityClassify
									.parseJsonToInfoRead(jsonArray.toString()));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Goods are parsed from the same body whether or not the subcategory part
						// succeeded.
						return ShopListItemEntity.parseToEntity(cotent);
					}

					@Override
					public void onSuccess(int statusCode, Object response) {
						super.onSuccess(statusCode, response);
						// The grid list was refilled in onParseResponse; the adapter is told about
						// it here.
						mGridAdapter.notifyDataSetChanged();
						mPullToRefreshListView.onRefreshComplete();
						// Grid visibility and the arrow icon follow whether the reply had
						// subcategories.
						if (mListGrid.size() == 0) {
							imageRigh
									.setBackgroundResource(R.drawable.newoptions_arrow);
							mGridView.setVisibility(View.GONE);
						} else {
							imageRigh
									.setBackgroundResource(R.drawable.options_arrow_top);
							mGridView.setVisibility(View.VISIBLE);
						}
						// onBoundData is used only when the last loaded item's GOODS_ID equals the
						// decimal text of Long.MAX_VALUE. Otherwise the page is appended, and a
						// null result appends nothing.
						if (!String.valueOf(Long.MAX_VALUE).equals(goods_ID)) {
							if (response != null) {
								adapter.addAll((List<ShopListItemEntity>) response);

							}
						} else {
							adapter.onBoundData((List<ShopListItemEntity>) response);

						}
						// An empty adapter hides the whole list.
						if (adapter.getCount() > 0) {
							goods_ID = adapter.list.get(adapter.getCount() - 1)
									.getGOODS_ID();
							mPullToRefreshListView.setVisibility(View.VISIBLE);
						} else {
							mPullToRefreshListView.setVisibility(View.GONE);
						}
						page++;
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ServerCenterDescription.class);
		// The refreshable list's positions run one ahead of adapter.list, so position 1 opens
		// entry 0.
		ShopListItemEntity shopListItemEntity = adapter.list.get(position - 1);
		intent.putExtra("entity", shopListItemEntity);
		intent.putExtra("PICID", picid);
		intent.putExtra("MERCHANT_ID", MERCHANT_ID);
		intent.putExtra("haveShoppingCar", haveShoppingCar);
		startActivity(intent);
	}

	/**
	 * 弹出右上角
	 */
	PopupWindow mPopBottom;

	/**
	 * Built once on the first tap and reused afterwards; a tap while it is showing closes it
	 * instead of reopening it.
	 */
	private void showMenu(View v) {
		if (mPopBottom == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.shopcar_and_order, null);
			mPopBottom = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable lets the focusable popup close on outside touches and the back
			// key.
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);
			RadioButton shopCar = (RadioButton) view
					.findViewById(R.id.shop_car);
			RadioButton shopOrder = (RadioButton) view
					.findViewById(R.id.shop_order);
			shopCar.setOnClickListener(this);
			shopOrder.setOnClickListener(this);
		} else {
			if (mPopBottom.isShowing()) {
				mPopBottom.dismiss();
				return;
			}
		}
		mPopBottom.showAsDropDown(v);
	}

	/** 动态标签适配器 **/
	public static class ExpandGridListAdapter extends BaseAdapter {

		/**
		 * The same list instance the activity passes in; changes appear after
		 * notifyDataSetChanged.
		 */
		final List<ShopEntityClassify> mList;
		final LayoutInflater mInflater;

		public ExpandGridListAdapter(List<ShopEntityClassify> list, Context activity) {
			mList = list;
			mInflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public ShopEntityClassify getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;

			ShopEntityClassify entiry = getItem(position);
			// Recycled rows keep their TextView in the tag, so only new rows are inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.server_shop_list_item, null);
				textView = (TextView) convertView.findViewById(R.id.text_item);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(entiry.getCLASS_NAME());
			textView.setTextSize(14f);

			return convertView;
		}
	}

	/**
	 * Handles a cart-list reply the same way as the anonymous handler in onClick, using the
	 * enclosing activity's MERCHANT_ID and startActivity.
	 */
	class TtrolleyHandler extends JsonHttpResponseHandler {
		int type;

		public TtrolleyHandler(int type) {
			super(ServerCenterShopList.this);
			this.type = type;
		}
		@Override
		public void onSuccess(int statusCode, JSONObject response) {

			try {
				if (response.has("info")) {
					ToastUtil.showToastPanl(response.getString("info"));
				} else {
					if (response.has("money")) {
						Intent intent = new Intent(getApplicationContext(),
								ServerCenterTrolleyActivity.class);
						intent.putExtra("MERCHANT_ID", MERCHANT_ID);
						intent.putExtra("response", response.toString());
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								ServerCenterTrolleyActivity.class);
						intent.putExtra("MERCHANT_ID", MERCHANT_ID);
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onSuccess(statusCode, response);
		}

		@Override
		public void onSuccess(int statusCode, JSONArray response) {
			Intent intent = new Intent(getApplicationContext(),
					ServerCenterTrolleyActivity.class);
			startActivity(intent);
			super.onSuccess(statusCode, response);
		}
	}
}
