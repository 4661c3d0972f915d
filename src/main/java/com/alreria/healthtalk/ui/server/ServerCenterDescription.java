/*
 * Shows one product's details and lets the user add it to the cart, buy it, or open the cart and
 * order list. The product entity, ids and cart flag come from the launching Intent; onCreate fills
 * the name, spec and price text and then calls initData for description page 1. initData rebuilds
 * the gallery ViewPager through MyPagerAdapter and adds description text or images. The buy
 * response fills mBuyParams, res and merchantID, and the confirm dialog's onClick(DialogFragment,
 * View) reads them, so that callback depends on a buy response having arrived first. A successful
 * add-to-cart runs setAnim, which moves an image from the cart button toward the title bar.
 */
package com.alreria.healthtalk.ui.server;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.ShopPayActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.comm.ZoomImgeDialogFragment;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.views.HorizontalListView;
import com.alreria.healthtalk.utils.StringFormatUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 商品详情介绍
 */
public class ServerCenterDescription extends BaseFragmentActivity implements View.OnClickListener, DoubleBtnFragmentDialog.OnDilaogClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Read from the "entity" extra in initView; the name, price, goods id and merchant id used
	 * throughout all come from it, so it must be set before initData runs.
	 */
	private ShopListItemEntity entity;
	private TextView shopContent;
	private LinearLayout mLinearLayout;
	/**
	 * Taken from the "id" extra and sent as the first argument of every description request.
	 */
	private String senderId;//个人ID用户,商家ID
	/**
	 * Description page to request; starts at 1, goes up on each load-more tap and goes back down
	 * when that request fails.
	 */
	private int mContentnumPage = 1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayMetrics metrics;
	/**
	 * Gallery image views, cleared and refilled on each description response; MyPagerAdapter holds
	 * this same list, and the page counter reads its size.
	 */
	private List<ImageView> listAddress = new ArrayList<ImageView>();// 图片集合
	private MyPagerAdapter myAdapter;
	private ViewPager mViewPager;
	private Button mPage_number;
	private Button shop_button;
	/**
	 * Created on the first call to showMenu and null until then.
	 */
	PopupWindow mPopBottom;
	/**
	 * From the "MERCHANT_ID" extra and used for the cart list and order list; add-to-cart and buy
	 * use entity.getMERCHANT_ID() instead.
	 */
	private String MERCHANT_ID;
	private HorizontalListView mHorizontalListView;
	/**
	 * res, mBuyParams and merchantID are set together in the buy handler so the confirm dialog's
	 * callback can build the same pay Intent later.
	 */
	private JSONObject res;
	private RequestParams mBuyParams;
	private String merchantID;
	private ViewGroup anim_mask_layout;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The screen metrics are read before initData, which sizes each description image to half
		// the screen width.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		setContentView(R.layout.server_center_shop_description);
		senderId = getIntent().getStringExtra("id");
		MERCHANT_ID = getIntent().getStringExtra("MERCHANT_ID");
		initTitle();
		// initView must run before initData, because initData reads entity.getGOODS_ID().
		initView();
		initData(mContentnumPage);

	}

	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setBackgroundResource(R.drawable.ig_more);
		titleTextV.setText("商品详情");
		entity = (ShopListItemEntity) getIntent().getSerializableExtra("entity");
		// The global cart flag changes only when the extra is present; any non-zero value becomes
		// 1 and zero becomes 0.
		if (getIntent().hasExtra("haveShoppingCar")) {
			if (getIntent().getIntExtra("haveShoppingCar", 0) != 0)
				HTalkApplication.haveShoppingCar = 1;
			else
				HTalkApplication.haveShoppingCar = 0;
		}

		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mPage_number = (Button) findViewById(R.id.page_number);
		mViewPager.setOnPageChangeListener(this);
		if (listAddress.size() > 1) {// 调到头
			mHorizontalListView.setSelection(1);
			myAdapter.notifyDataSetChanged();
		}

		TextView shopName = (TextView) findViewById(R.id.name_shop);
		shopName.setText(entity.getGOODS_NAME());

		TextView shopGuiGe = (TextView) findViewById(R.id.guige_shop);
		shopGuiGe.setText("商品规格: " + entity.getSPECIFICATIONS());

		TextView moneyPtong = (TextView) findViewById(R.id.putong_money);
		// With no VIP price only the currency sign is shown; otherwise isDou pads the decimals, so
		// "12.5" shows as "￥12.50".
		if (entity.getVIP_PRICE() == null) {
			moneyPtong.setText("￥");
		} else {
			moneyPtong.setText("￥" + entity.getVIP_PRICE() + isDou(entity.getVIP_PRICE()));
		}

		TextView moneyShiChang = (TextView) findViewById(R.id.shichang_money);
		String price;
		// The market price uses CURRENT_PRICE and falls back to SHOP_PRICE when it is null or
		// empty; the fallback may itself be null, which the next check handles.
		if (TextUtils.isEmpty(entity.getCURRENT_PRICE())) {
			price = entity.getSHOP_PRICE();
		} else {
			price = entity.getCURRENT_PRICE();
		}
		if (price == null) {
			moneyShiChang.setText("市场价格: ￥");
		} else {
			moneyShiChang.setText("市场价格: " + "￥" + price + isDou(price));
		}
		TextView shopAddress = (TextView) findViewById(R.id.address_money);
		shopContent = (TextView) findViewById(R.id.content);
		shopAddress.setText(entity.getFACTORY());
		mLinearLayout = (LinearLayout) findViewById(R.id.count_images);
		findViewById(R.id.loadButton).setOnClickListener(this);
		//添加到购物车
		shop_button = (Button) findViewById(R.id.shop_button);
		shop_button.setOnClickListener(this);
		//购买
		findViewById(R.id.buy_button).setOnClickListener(this);

	}

	/**
	 * Requests one page of pictures and description for this goods id; the response replaces the
	 * gallery and adds to the description area.
	 */
	private void initData(int num) {
		HttpRestClient.doHttpServiceDescripTion(senderId, String.valueOf(num), entity.getGOODS_ID(),
				new AsyncHttpResponseHandler(this) {

					@Override
					@SuppressLint("ResourceAsColor")
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							org.json.JSONObject object = new org.json.JSONObject(content);// 创建JSON对象
							// getString throws JSONException when "isnext" is missing; the catch
							// below then skips the rest of the rendering for this response.
							if ("0".equals(object.getString("isnext"))) {// 查看是否有下页
								findViewById(R.id.loadButton).setVisibility(View.GONE);
							}
							JSONArray jsonArray = object.optJSONArray("GOODSPICS");
							// Clearing here makes each page replace the gallery instead of adding
							// to it.
							listAddress.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								// Final so the click listener below can open the zoom dialog for
								// this image's URL.
								final String imagUrl = jsonArray.optJSONObject(i).optString("PICTURE_ADDR");
								ImageView imageView = new ImageView(getApplicationContext());
								ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT);
								imageView.setLayoutParams(layout);
								imageLoader.displayImage(imagUrl, imageView);
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ZoomImgeDialogFragment.show(imagUrl, getSupportFragmentManager());
									}
								});
								listAddress.add(imageView);
							}
							JSONArray array = object.optJSONArray("DESCRIPTION");// 获取描述图片地址数组
							// optJSONObject returns null for an empty array, but jsonObject is
							// used only when the length check below passes.
							org.json.JSONObject jsonObject = array.optJSONObject(0);
							String flage;
							if (array.length() > 0) {
								flage = jsonObject.optString("DESCRIPTION_TYPE", "");// 获取数组描述
							} else {
								// "1000" only needs to differ from "10", so an empty description
								// takes the image branch below and adds an empty column.
								flage = "1000";
								shopContent.setText(shopContent.getText().toString() + "暂无说明");
							}

							// Any type other than "10" is laid out as images and hides the load
							// button, so image descriptions never ask for more pages. Each image
							// is a square half the screen width, e.g. 540x540 px on a 1080 px
							// screen.
							if (!"10".equals(flage)) {// 10为文字 暂定他为图片
								findViewById(R.id.loadButton).setVisibility(View.GONE);// 隐藏下拉按钮
								LinearLayout layout = new LinearLayout(ServerCenterDescription.this);
								layout.setGravity(Gravity.CENTER_HORIZONTAL);
								layout.setOrientation(LinearLayout.VERTICAL);
								for (int j = 0; j < array.length(); j++) {// 遍历图片数组 添加图片
									ImageView imageViewContent = new ImageView(ServerCenterDescription.this);
									ViewGroup.LayoutParams layout_Image = new ViewGroup.LayoutParams(metrics.widthPixels / 2, metrics.widthPixels / 2);
									imageViewContent.setLayoutParams(layout_Image);
									imageViewContent.setScaleType(ImageView.ScaleType.FIT_XY);
									final String address = array.optJSONObject(j).optString("DESCRIPTION");
									imageLoader.displayImage(address, imageViewContent);
									layout.addView(imageViewContent);
									imageViewContent.setOnClickListener(new View.OnClickListener() {// 点击大图监听事件
												@Override
												public void onClick(View v) {
													ZoomImgeDialogFragment.show(address, getSupportFragmentManager());
												}
											}
									);
								}
								// Each response adds a new column, so images from earlier pages
								// stay on screen.
								mLinearLayout.addView(layout);
							} else {
								// For text, the value "1" shows the placeholder; any other text is
								// added after what is already shown, so text from each page adds
								// up.
								if (!"1".equals(array.optJSONObject(0).optString("DESCRIPTION"))) {
									shopContent.setText(shopContent.getText().toString() + array.optJSONObject(0).optString("DESCRIPTION"));
								} else {
									shopContent.setText(shopContent.getText().toString() + "暂无说明");
								}
							}
							// A new adapter is built over the refilled list, and the counter
							// restarts at "1/N" to match the first page.
							myAdapter = new MyPagerAdapter(listAddress);
							mViewPager.setAdapter(myAdapter);
							mPage_number.setText("1" + "/" + listAddress.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// The page that failed is asked for again on the next tap.
						if (num > 1)
							mContentnumPage = num - 1;
						super.onFailure(error, content);
					}
				});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.title_back) {// 返回
			finish();
		} else if (i == R.id.title_right) {// 搜索
			Intent intent = new Intent(ServerCenterDescription.this, ServerCenterOriderForGoodsSeachActivity.class);
			startActivity(intent);
		} else if (i == R.id.title_right2) {// 更多操作
			showMenu(v);

		} else if (i == R.id.shop_button) {// 添加到购物车
			// TtrolleyHandler type 1 updates the cart icon and runs the animation when the add
			// succeeds.
			HttpRestClient.doHttpAddCart(StringFormatUtils.getGoodsInfoStr(entity), entity.getMERCHANT_ID(), new TtrolleyHandler(1));
		} else if (i == R.id.buy_button) {// 购买按钮
			// The server decides whether the product can be bought: SUPPORT_BUY 0 shows a dialog,
			// and other values go on only when SHELVES_FLAG is "1". If either key is missing, no
			// dialog or screen appears.
			HttpRestClient.doHttpBuyMedicine(entity.getMERCHANT_ID(), entity.getGOODS_ID(), new JsonsfHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (response.containsKey("SUPPORT_BUY")) {
								//0不可以购买
								//1可以购买
								if (response.getIntValue("SUPPORT_BUY") == 0) {
									if (response.containsKey("info")) {
										SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("info"));
									} else {
										SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "该商品已下架,暂不支持购买");
									}
								} else {
									if (response.containsKey("SHELVES_FLAG")) {
										String SHELVES_FLAG = response.getString("SHELVES_FLAG");
										//是否上架,1表示上架
										if (!TextUtils.isEmpty(SHELVES_FLAG) && SHELVES_FLAG.equals("1")) {
											RequestParams params = new RequestParams();
											params.put("merchantID", response.getString("merchantID"));
											params.put("customerID", SmartFoxClient.getLoginUserId());
											// "sec" is the logged-in user id joined to the
											// server's "sec" string.
											params.put("sec", SmartFoxClient.getLoginUserId() + response.getString("sec"));
											params.put("cartID", response.getString("cartID"));
											params.put("askTime", response.getString("askTime"));
											params.put("addr", response.getString("addr"));
											params.put("username", response.getString("username"));
											// goodsInfo is a one-item JSON array with quantity 1,
											// e.g. [{"goods_id":123,"goods_number":1}];
											// Integer.valueOf throws NumberFormatException if
											// GOODS_ID is not numeric.
											ArrayList<HashMap<String, Integer>> value = new ArrayList<HashMap<String, Integer>>();
											HashMap<String, Integer> map = new HashMap<String, Integer>();
											map.put("goods_id", Integer.valueOf(entity.getGOODS_ID()));
											map.put("goods_number", 1);
											value.add(map);
											merchantID = response.getString("merchantID");
											params.put("goodsInfo", com.alibaba.fastjson.JSONArray.toJSONString(value));
											//商品信息
											mBuyParams = params;
											res = response;
											// An empty specialFlag goes straight to payment; any
											// other text becomes the dialog message, and
											// confirming goes on in onClick(DialogFragment, View).
											if (response.getString("specialFlag").equals("")) {
												HttpRestClient.doHttpTimeStep(merchantID, "10");
												Intent intent2 = new Intent(getApplicationContext(), ShopPayActivity.class);
												// The pay screen receives the request parameters as
												// their toString() text under "url".
												intent2.putExtra("url", mBuyParams.toString());
												intent2.putExtra("merchantId", merchantID);
												intent2.putExtra("addr", res.getString("addr"));//地址
												HttpRestClient.doHttpTimeStep(merchantID, "10");
												startActivity(intent2);
											} else {
												//弹出对话框,选择后跳转
												DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("specialFlag"), "取消", "确定", ServerCenterDescription.this);
											}
										} else {
											if (response.containsKey("info")) {
												SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), response.getString("info"));
											} else {
												SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "该商品已下架,暂不支持购买");
											}
										}
									}
								}
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}
					}
			);
		} else if (i == R.id.loadButton) {// 加载下一页
			// The page counter goes up before the request; onFailure lowers it again if the
			// request fails.
			mContentnumPage += 1;
			initData(mContentnumPage);
		} else if (i == R.id.shop_car) {// 查看购物车
			HttpRestClient.doHttpCartList(MERCHANT_ID, new TtrolleyHandler(2));
			// The shop_car and shop_order listeners are set only in showMenu, after it has created
			// mPopBottom.
			if (mPopBottom.isShowing())
				mPopBottom.dismiss();
		} else if (i == R.id.shop_order) {// 查看订单
			Intent intent = new Intent(getApplicationContext(), ServerCenterOrderListActivity.class);
			intent.putExtra("merchant_id", MERCHANT_ID);
			startActivity(intent);
			if (mPopBottom.isShowing())
				mPopBottom.dismiss();
		}
	}

	/**
	 * Adds an overlay to the decor view and places v at startLocation with margins. The set then
	 * shrinks v to nothing while moving it toward the second title button: the X move speeds up
	 * and the Y move slows down, which curves the path. E.g. a start at (100,1500) and an end at
	 * (950,60) give endX 850 and endY -1440.
	 */
	private void setAnim(final View v, int[] startLocation) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		// v has to be in the overlay before its layout params are set; addViewToAnimLayout only
		// sets the margins and returns the same view.
		anim_mask_layout.addView(v);//把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
		int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
		titleRightBtn2.getLocationInWindow(endLocation);

		// 计算位移
		int endX = endLocation[0] - startLocation[0];// 动画位移的X坐标
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		scaleAnimation.setRepeatCount(0);//设置循环
		scaleAnimation.setFillAfter(true);

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new AccelerateInterpolator());
		translateAnimationX.setRepeatCount(0);//设置循环
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new DecelerateInterpolator());
		translateAnimationY.setRepeatCount(0);//设置循环
		translateAnimationX.setFillAfter(true);

		// Passing false lets each child keep its own interpolator, which gives the curved path;
		// the 1000 ms duration set on the set applies to all three children.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimationX);
		set.addAnimation(translateAnimationY);
		set.setDuration(1000);// 动画的执行时间

		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始时 将显示view
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// When the flight ends the image is hidden and the first title button turns from 90 to
			// -90 degrees over 500 ms.
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画结束时将抛物动画隐藏
				v.setVisibility(View.GONE);
				//旋转动画
				RotateAnimation animation1 = new RotateAnimation(90f, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation1.setDuration(500);
				titleRightBtn.startAnimation(animation1);

			}
		});
	}

	private ViewGroup createAnimLayout() {
		// The overlay fills the decor view and is transparent, so margins inside it match the
		// window coordinates that getLocationInWindow returns.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// A fixed id is given to every overlay this method creates.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Converts a window position into top and left margins; LinearLayout params are used because
	 * the overlay is a LinearLayout.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/***************************弹出对话框********************************/
	@Override
	public void onDismiss(DialogFragment dialog) {

	}

	@Override
	public void onClick(DialogFragment dialog, View v) {
		// v is not checked, so every call starts payment with the fields saved by the buy handler;
		// res and mBuyParams are set there before the dialog is shown.
		HttpRestClient.doHttpTimeStep(merchantID, "10");
		Intent intent2 = new Intent(getApplicationContext(), ShopPayActivity.class);
		intent2.putExtra("merchantId", merchantID);
		intent2.putExtra("url", mBuyParams.toString());
		intent2.putExtra("addr", res.getString("addr"));//地址
		startActivity(intent2);
	}

	/*****************更多 查看购物车、订单*****************/
	private void showMenu(View view) {
		// The first call creates the popup and shows it; after that, a call while it is showing
		// closes it and returns, and any other call shows it again.
		if (mPopBottom == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.shopcar_and_order, null);
			mPopBottom = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The popup is given a background drawable so that a touch outside it can close it.
			mPopBottom.setBackgroundDrawable(new BitmapDrawable());
			mPopBottom.setFocusable(true);
			RadioButton shop_car = (RadioButton) v.findViewById(R.id.shop_car);
			RadioButton shop_order = (RadioButton) v.findViewById(R.id.shop_order);
			shop_car.setOnClickListener(this);
			shop_order.setOnClickListener(this);
		} else if (mPopBottom.isShowing()) {
			mPopBottom.dismiss();
			return;
		}
		mPopBottom.showAsDropDown(view);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The counter is 1-based, e.g. position 2 of 5 images shows "3/5".
		mPage_number.setText((position + 1) + "/" + listAddress.size());
	}

	/**
	 * 加入购物车,获取购物车 添加购物车成功时，刷新首页title右边的购物车图标
	 */
	class TtrolleyHandler extends JsonHttpResponseHandler {
		/**
		 * 1 means an add-to-cart request (shop_button); 2 means a cart-list request (shop_car).
		 */
		int type;
		private ImageView buyImg;

		public TtrolleyHandler(int type) {
			super(ServerCenterDescription.this);
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			// Only a type 1 response without "error_message" runs the animation, and that path
			// does not call super.onSuccess. Type 2 and failed adds show "info" as a toast, or
			// open the cart screen: with the response when "money" is present (request code 1),
			// and without it otherwise.
			if (type == 1 && response != null && !response.has("error_message")) {/*商品放入购物车*/
				titleRightBtn.setBackgroundResource(R.drawable.new_shopping_trolley);
				HTalkApplication.haveShoppingCar = 1;
				int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
				shop_button.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
				buyImg = new ImageView(ServerCenterDescription.this);
				buyImg.setImageResource(R.drawable.medic_move);// 设置buyImg的图片
				setAnim(buyImg, start_location);// 开始执行动画
			} else {
				try {
					if (response.has("info")) {
						ToastUtil.showToastPanl(response.getString("info"));
					} else if (response.has("money")) {
						Intent intent = new Intent(getApplicationContext(), ServerCenterTrolleyActivity.class);
						intent.putExtra("MERCHANT_ID", entity.getMERCHANT_ID());
						intent.putExtra("response", response.toString());
						startActivityForResult(intent, 1);
					} else {
						Intent intent = new Intent(getApplicationContext(), ServerCenterTrolleyActivity.class);
						intent.putExtra("MERCHANT_ID", entity.getMERCHANT_ID());
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, response);
			}
		}

		@Override
		public void onSuccess(int statusCode, JSONArray response) {
			Intent intent = new Intent(getApplicationContext(), ServerCenterTrolleyActivity.class);
			startActivity(intent);
			super.onSuccess(statusCode, response);
		}

	}

	/**
	 * ViewPager的适配器
	 */
	class MyPagerAdapter extends PagerAdapter {
		/**
		 * This is the activity's listAddress list itself, so clear() and add() there change
		 * getCount here.
		 */
		private List<ImageView> images;

		public MyPagerAdapter(List<ImageView> listAddress) {
			this.images = listAddress;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Each page's own ImageView is its key object, which is why isViewFromObject compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(images.get(position));
			return images.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(images.get(position));
		}

	}

	/**
	 * Returns the text that pads a price to two decimals: "12" gives ".00", "12.5" gives "0", and
	 * "12.50" gives "". A null number throws, so callers check for null first.
	 */
	public String isDou(String number) {
		String danwei = "";
		if (number.contains(".")) {
			String str[] = number.split("[.]");
			if (str[1].length() == 1) {
				danwei = "0";
			}
		} else {
			danwei = ".00";
		}
		return danwei;
	}
}
