/*
 * Edits one doctor service option chosen by the SERVICE_TYPE_SUB_ID extra: it fetches the option's
 * price, quota, on/off state and allowed ranges, fills the form, checks the input and submits it.
 * initData runs at creation with isChange false, building the DataEntity and calling initView2. It
 * runs again after returning from the content list with isChange true, and then only refreshes the
 * selection label. A successful submit sets isUpdate and isEndUpdate, which the back button
 * returns to the caller as result extras.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import org.json.JSONObject;

public class DoctorCommonTalkOption extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	// 服务id
	private String SERVICE_TYPE_SUB_ID;
	/**
	 * Filled by the first successful query and read afterwards by initView2, submit validation and
	 * both navigation buttons.
	 */
	private DataEntity entity;
	// 修改标记是否更改过
	private boolean isUpdate = false;
	// 查询数据自动刷新开关设置
	private boolean isChange = false;

	private ToggleButton mOpenStatus;
	/**
	 * Toggle state to report back as "flag" (1 or 0). It is first set from the loaded data and
	 * then from each successful submit.
	 */
	private Boolean isEndUpdate = false;

	private EditText mServiceMoney, mServiceNum;
	private TextView serviceIsSeclect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_common_talk_option);
		initTitle();
		initView();
	}

	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		// Keeps only the text before the first full-width left parenthesis, so "X（Y）" becomes "X".
		// This requires the "title" extra to be present.
		titleTextV.setText((getIntent().getStringExtra("title").split("（"))[0]);
		findViewById(R.id.special_layout).setOnClickListener(this);
		findViewById(R.id.service_content).setOnClickListener(this);
		mServiceMoney = (EditText) findViewById(R.id.service_money);
		mServiceNum = (EditText) findViewById(R.id.service_num);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setOnClickListener(this);
		SERVICE_TYPE_SUB_ID = getIntent().getStringExtra("SERVICE_TYPE_SUB_ID");
		initData(SERVICE_TYPE_SUB_ID);
	}

	private void initData(String id) {
		HttpRestClient.doHttpQureyDocotorCommonOption(id,
				new AsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject object = new JSONObject(content);
							// The server signals failure with an error_message field, which is
							// shown as a toast instead of updating the form.
							if (object.has("error_message")) {
								ToastUtil.showBasicShortToast(getApplicationContext(), object.optString("error_message"));
							} else {
								// On a reload after the content list, only the selection label
								// changes, so values the user already typed are not overwritten.
								if (isChange) {
									serviceIsSeclect.setText(object
											.optString("ISSLECT", "0").equals(
													"0") ? "未选择" : "已选择");
								} else {
									// optString yields an empty string for missing keys, except
									// that ORDER_ON_OFF and ISSLECT default to "0".
									entity = new DataEntity(object
											.optString("SERVICE_ITEM_ID"),
											object.optString("SERVICE_MAX"),
											object.optString("REGISTEREDMAX"),
											object.optString("SERVICE_PRICE"),
											object.optString("SERVERMAX"),
											object.optString("SERVERLEA"),
											object.optString("ORDER_ON_OFF",
													"0"),
											object.optString("REGISTEREDLEA"),
											object.optString("ISSLECT", "0"));
									initView2();
								}
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started activity reloads, whatever the request or result code.
		isChange = true;
		initData(SERVICE_TYPE_SUB_ID);
	}

	/**
	 * The toggle and selection label are looked up only here, so they stay null until the first
	 * load succeeds; the confirm button checks mOpenStatus for this reason.
	 */
	protected void initView2() {
		mServiceMoney.setText(entity.getSERVICE_PRICE());
		mServiceNum.setText(entity.getSERVICE_MAX());
		mOpenStatus = (ToggleButton) findViewById(R.id.service_open);
		// The listener is attached before setChecked, so switching to "1" from the unchecked state
		// also shows line_layout.
		mOpenStatus.setOnCheckedChangeListener(this);
		mOpenStatus.setChecked("1".equals(entity.getORDER_ON_OFF()));
		serviceIsSeclect = (TextView) findViewById(R.id.service_isselect);
		serviceIsSeclect.setText(entity.getISSLECT().equals("0") ? "未选择"
				: "已选择");
		TextView erviceText = (TextView) findViewById(R.id.service_name);
		TextView moneyText = (TextView) findViewById(R.id.money_name);
		// Shows the allowed quota range; for example, REGISTEREDLEA "1" and REGISTEREDMAX "20"
		// give "(1-20人)".
		erviceText.setText("服务名额(" + entity.getREGISTEREDLEA() + "-"
				+ entity.getREGISTEREDMAX() + "人)");
		moneyText.setText("服务价格(" + entity.getSERVERLEA() + "-"
				+ entity.getSERVERMAX() + "元/人)");
		isEndUpdate = mOpenStatus.isChecked();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			Intent intent2 = getIntent();
			// Result extras are sent only after at least one successful submit; otherwise the
			// caller gets RESULT_CANCELED.
			if (isUpdate) {
				intent2.putExtra("SERVICE_TYPE_SUB_ID", SERVICE_TYPE_SUB_ID);
				intent2.putExtra("flag", isEndUpdate ? 1 : 0);
				setResult(RESULT_OK, intent2);
			} else {
				setResult(RESULT_CANCELED);
			}
			this.finish();
			break;

		case R.id.title_right2:
			SystemUtils.hideSoftBord(getApplicationContext(), mServiceMoney);
			if (mOpenStatus == null) {
				return;
			}
			// Blocks submitting while the service is switched on but no content is chosen, meaning
			// the label is empty or shows the unselected text.
			boolean sumint = false;
			if (mOpenStatus.isChecked()
					&& ("".equals(serviceIsSeclect.getText().toString()) || serviceIsSeclect
							.getText().toString().equals("未选择"))) {
				sumint = true;
			}
			if (sumint) {
				ToastUtil.showShort("请选择服务内容");
				return;
			}
			int mSNum = 0;
			try {
				// The quota must parse as an integer within REGISTEREDLEA to REGISTEREDMAX
				// inclusive. With a range of 1-20, the values 0 and 21 are rejected, and empty
				// text throws and shows the same toast.
				mSNum = Integer.valueOf(mServiceNum.getText().toString());
				if (Integer.valueOf(entity.getREGISTEREDLEA()) > mSNum
						|| mSNum > Integer.valueOf(entity.getREGISTEREDMAX())) {
					ToastUtil.showBasicShortToast(getApplicationContext(),
							"服务名额输入有误");
					return;
				}
			} catch (Exception e) {
				ToastUtil.showBasicShortToast(getApplicationContext(),
						"服务名额输入有误");
				return;
			}

			int mSmoney = 0;
			try {
				// The price follows the same inclusive check against SERVERLEA to SERVERMAX.
				// Integer parsing means a value like "9.5" is rejected.
				mSmoney = Integer
						.valueOf(mServiceMoney.getText().toString());
				if (Integer.valueOf(entity.getSERVERLEA()) > mSmoney
						|| mSmoney > Integer.valueOf(entity.getSERVERMAX())) {
					ToastUtil.showBasicShortToast(getApplicationContext(),
							"服务价格输入有误");
					return;
				}
			} catch (Exception e) {
				ToastUtil.showBasicShortToast(getApplicationContext(),
						"服务价格输入有误");
				return;
			}
			HttpRestClient.doHttpSubmitDocotorService(
					entity.getSERVICE_ITEM_ID(), mOpenStatus.isChecked(),
					mSmoney, mSNum, new AsyncHttpResponseHandler(
					this) {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject object = new JSONObject(content);
								if (object.has("error_message")) {
									ToastUtil.showBasicShortToast(getApplicationContext(), object.optString("error_message"));
								} else {
									// Marks the screen as changed and records the submitted toggle
									// state for the back button to return.
									isUpdate = true;
									isEndUpdate = mOpenStatus.isChecked();
									SingleBtnFragmentDialog
											.showDefault(
													getSupportFragmentManager(),
													object.getString("message"));
								}
							} catch (Exception e) {
							}
						}

					});
			break;
		case R.id.service_content:
			Intent intent = new Intent(this,
					DoctorServiceContentList.class);
			intent.putExtra("SERVICE_ITEM_ID", entity.getSERVICE_ITEM_ID());
			intent.putExtra("SERVICE_TYPE_SUB_ID", SERVICE_TYPE_SUB_ID);
			intent.putExtra("SERVICE_TYPE_ID", getIntent().getStringExtra(
					"SERVICE_TYPE_ID"));
			// Started for a result so that onActivityResult reloads the selection label on return.
			startActivityForResult(intent, 1000);
			break;
		case R.id.special_layout:
			Intent intent3 = new Intent(this,
					DoctorSpecialServiceListActivity.class);
			intent3.putExtra("SERVICE_ITEM_ID", entity.getSERVICE_ITEM_ID());
			startActivity(intent3);
			break;
		default:
			break;
		}

	}

	class DataEntity {

		private String SERVICE_ITEM_ID;

		private String SERVICE_MAX;

		private String REGISTEREDMAX;

		private String SERVICE_PRICE;

		private String SERVERMAX;

		private String SERVERLEA;

		private String ORDER_ON_OFF;

		private String REGISTEREDLEA;

		private String ISSLECT;

		public String getISSLECT() {
			return ISSLECT;
		}

		public void setISSLECT(String iSSLECT) {
			ISSLECT = iSSLECT;
		}

		public String getSERVICE_ITEM_ID() {
			return SERVICE_ITEM_ID;
		}

		public void setSERVICE_ITEM_ID(String sERVICE_ITEM_ID) {
			SERVICE_ITEM_ID = sERVICE_ITEM_ID;
		}

		public String getSERVICE_MAX() {
			return SERVICE_MAX;
		}

		public void setSERVICE_MAX(String sERVICE_MAX) {
			SERVICE_MAX = sERVICE_MAX;
		}

		public String getREGISTEREDMAX() {
			return REGISTEREDMAX;
		}

		public void setREGISTEREDMAX(String rEGISTEREDMAX) {
			REGISTEREDMAX = rEGISTEREDMAX;
		}

		public String getSERVICE_PRICE() {
			return SERVICE_PRICE;
		}

		public void setSERVICE_PRICE(String sERVICE_PRICE) {
			SERVICE_PRICE = sERVICE_PRICE;
		}

		public String getSERVERMAX() {
			return SERVERMAX;
		}

		public void setSERVERMAX(String sERVERMAX) {
			SERVERMAX = sERVERMAX;
		}

		public String getSERVERLEA() {
			return SERVERLEA;
		}

		public void setSERVERLEA(String sERVERLEA) {
			SERVERLEA = sERVERLEA;
		}

		public String getORDER_ON_OFF() {
			return ORDER_ON_OFF;
		}

		public void setORDER_ON_OFF(String oRDER_ON_OFF) {
			ORDER_ON_OFF = oRDER_ON_OFF;
		}

		public String getREGISTEREDLEA() {
			return REGISTEREDLEA;
		}

		public void setREGISTEREDLEA(String rEGISTEREDLEA) {
			REGISTEREDLEA = rEGISTEREDLEA;
		}

		public DataEntity(String sERVICE_ITEM_ID, String sERVICE_MAX,
				String rEGISTEREDMAX, String sERVICE_PRICE, String sERVERMAX,
				String sERVERLEA, String oRDER_ON_OFF, String rEGISTEREDLEA,
				String ISSLECT) {
			super();
			SERVICE_ITEM_ID = sERVICE_ITEM_ID;
			SERVICE_MAX = sERVICE_MAX;
			REGISTEREDMAX = rEGISTEREDMAX;
			SERVICE_PRICE = sERVICE_PRICE;
			SERVERMAX = sERVERMAX;
			SERVERLEA = sERVERLEA;
			ORDER_ON_OFF = oRDER_ON_OFF;
			REGISTEREDLEA = rEGISTEREDLEA;
			this.ISSLECT = ISSLECT;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The toggle controls the visibility of line_layout, showing it when checked and removing
		// it from the layout when unchecked.
		if (isChecked) {
			findViewById(R.id.line_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_layout).setVisibility(View.GONE);
		}
	}
}
