/*
 * Collects doctor search conditions (department, title, specialty, hospital and area) into a
 * CustomerInfoEntity and returns it to the caller. onCreate prefills the fields from the incoming
 * entity. Two worker threads then load dictionary data: department and title name-to-code maps,
 * each headed by a "no limit" entry with code "0", and a province list with per-province city
 * lists. Tapping a picker field records it in mCacheTextView and opens a wheel popup, whose
 * confirm button writes the chosen text back to that field. The title confirm button maps the
 * shown names back to codes in beginSearchDoctor and finishes with the entity.
 */
package com.alreria.healthtalk.ui.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.db.DictionaryHelper;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.WheelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class FriendSearchAboutDoctorActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Inflated only to be handed to WheelUtils with the popup; it is not the content view.
	 */
	private View mainView;
	private View wheelView;
	/**
	 * One popup over wheelView, created in initWheel and reused by both the single and the double
	 * wheel; both wheel buttons dismiss it.
	 */
	private PopupWindow pop;

	private EditText mSpecialtyEditText;
	private EditText hospitalNameEditText;
	private TextView mLocaleTextView;
	private TextView mOfficeTextView;
	private TextView mJobTitleTextView;
	/**
	 * The field the open wheel writes into: set by setCity or setSingleData just before a wheel
	 * shows, and read when the wheel's confirm button is pressed.
	 */
	private TextView mCacheTextView;

	/**
	 * Area code as text, from the incoming entity or the location wheel; beginSearchDoctor parses
	 * it into an int.
	 */
	private String areaCode;
	private CustomerInfoEntity mCustomerInfoEntity;

	/**
	 * Passed to showDialog in onCreate and to removeDialog once title data has loaded; it shares
	 * the value 1 with WHAT_CITY, but dialog ids and message codes are separate.
	 */
	private final int DIALOG_QUERY = 1;
	private final int WHAT_DOCTOR = 2;
	private final int WHAT_CITY = 1;

	private DictionaryHelper dictionaryHelper;
	/**
	 * Department name to code, kept in insertion order so the wheel lists "no limit" first; filled
	 * on a worker thread by queryData.
	 */
	private LinkedHashMap<String, String> keshiData = new LinkedHashMap<String, String>();
	/**
	 * Doctor title name to code, with the same ordering rule as keshiData.
	 */
	private LinkedHashMap<String, String> titles = new LinkedHashMap<String, String>();
	/**
	 * Province name to its city entries, each a map with "name" and "code"; assigned on the main
	 * thread by setCityData.
	 */
	private HashMap<String, List<Map<String, String>>> cityMap;
	private List<Map<String, String>> proList = new ArrayList<Map<String, String>>();
	private Map<String, List<Map<String, String>>> infolayMap = new HashMap<String, List<Map<String, String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.friend_search_aboutdoctor);
		dictionaryHelper = DictionaryHelper.getInstance(this);

		initWidget();
		initData();

		// On a fresh create titles is still the empty map from its initializer, so the loading
		// dialog shows and the query runs; WHAT_DOCTOR later removes the dialog.
		if (titles == null || titles.size() == 0) {
			showDialog(DIALOG_QUERY);
			queryData();
		}
		if (proList == null || proList.size() == 0) {
			queryData1();
		}
	}

	/**
	 * Runs on the worker thread from queryData1, builds new collections aside, then hands them
	 * over through the handler.
	 */
	private void setCityData() {
		final HashMap<String, List<Map<String, String>>> newCityMap = new HashMap<String, List<Map<String, String>>>();

		final List<Map<String, String>> newProList = DictionaryHelper.getInstance(this).setCityData(this, newCityMap);

		// One shared "no limit" entry with code "0" goes at the head of every city list and of the
		// province list. It is also the only city under its own province key, so picking it at
		// either wheel level gives code "0".
		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("name", getString(R.string.limit_no));
		hashMap.put("code", "0");

		for (Iterator<?> it = newProList.iterator(); it.hasNext();) {
			Map<String, String> map = (Map<String, String>) it.next();
			String name = map.get("name");
			// Every province name needs a city list in newCityMap here; a name without one throws
			// NullPointerException.
			newCityMap.get(name).add(0, hashMap);

		}

		newProList.add(0, hashMap);

		List<Map<String, String>> arr = new ArrayList<Map<String, String>>();
		arr.add(hashMap);
		// Gives the "no limit" province a one-item city list so the second wheel has something to
		// show for it.
		newCityMap.put(getString(R.string.limit_no), arr);
		// The handler was created with the activity on the main thread, so the fields are replaced
		// there. WHAT_CITY is queued after this post and does nothing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				cityMap = newCityMap;
				proList = newProList;
			}
		});
		handler.sendEmptyMessage(WHAT_CITY);
	}

	private void queryData1() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Checked again on the worker thread before loading.
				if (proList.size() == 0) {
					setCityData();
				}
			}
		}).start();
	}

	private void queryData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Put before the dictionary rows so "no limit" is the first key the wheel shows.
				keshiData.put(getString(R.string.limit_no), "0");
				keshiData.putAll(dictionaryHelper.queryKeShi(getBaseContext()));
				titles.clear();
				titles.put(getString(R.string.limit_no), "0");
				LinkedHashMap<String, String> list = DictionaryHelper
						.getInstance(FriendSearchAboutDoctorActivity.this)
						.querydoctorTitles(getBaseContext());
				list.remove("不详");
				titles.putAll(list);
				titles.remove("未知");

				// Sent only after both maps are filled, so removing the dialog means department
				// and title data are in place.
				handler.sendEmptyMessage(WHAT_DOCTOR);
			}
		}).start();
	}

	private void initData() {
		titleLeftBtn.setText(R.string.back);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText(R.string.sure);
		titleTextV.setText(R.string.by_condition);
		initWheel();

		// A missing extra yields a fresh, empty entity; either way its type is then set to 1.
		mCustomerInfoEntity = (CustomerInfoEntity) getIntent()
				.getParcelableExtra("mCustomerInfoEntity");
		if (mCustomerInfoEntity == null) {
			mCustomerInfoEntity = new CustomerInfoEntity();
		}
		mCustomerInfoEntity.setType(1);

		if (mCustomerInfoEntity != null) {
			// Each field shows tag_note color when the entity carries a real value and
			// tab_txt_gray otherwise; for department and title, "no limit" counts as no value.
			if (mCustomerInfoEntity.getOfficeName2() != null
					&& !mCustomerInfoEntity.getOfficeName2().equals("")
					&& !mCustomerInfoEntity.getOfficeName2().equals(
							getString(R.string.limit_no))) {
				mOfficeTextView.setText(mCustomerInfoEntity.getOfficeName2());
				mOfficeTextView.setTextColor(getResources().getColorStateList(
						R.color.tag_note));
			} else {
				mOfficeTextView.setTextColor(getResources().getColorStateList(
						R.color.tab_txt_gray));
			}
			if (mCustomerInfoEntity.getSpecial() != null
					&& !mCustomerInfoEntity.getSpecial().equals("")) {
				mSpecialtyEditText.setText(mCustomerInfoEntity.getSpecial());
				mSpecialtyEditText.setTextColor(getResources()
						.getColorStateList(R.color.tag_note));
			} else {
				mSpecialtyEditText.setTextColor(getResources()
						.getColorStateList(R.color.tab_txt_gray));
			}
			if (mCustomerInfoEntity.getDoctorTitle() != null
					&& !mCustomerInfoEntity.getDoctorTitle().equals("")
					&& !mCustomerInfoEntity.getDoctorTitleName().equals(
							getString(R.string.limit_no))) {
				mJobTitleTextView
						.setText(mCustomerInfoEntity.getDoctorTitleName());
				mJobTitleTextView.setTextColor(getResources()
						.getColorStateList(R.color.tag_note));
			} else {
				mJobTitleTextView.setTextColor(getResources()
						.getColorStateList(R.color.tab_txt_gray));
			}
			if (mCustomerInfoEntity.getHospital() != null
					&& !mCustomerInfoEntity.getHospital().equals("")) {
				hospitalNameEditText.setText(mCustomerInfoEntity.getHospital());
				hospitalNameEditText.setTextColor(getResources()
						.getColorStateList(R.color.tag_note));
			} else {
				hospitalNameEditText.setTextColor(getResources()
						.getColorStateList(R.color.tab_txt_gray));
			}
			if (mCustomerInfoEntity.getAreaName() != null
					&& !mCustomerInfoEntity.getAreaName().equals("")) {
				mLocaleTextView.setText(mCustomerInfoEntity.getAreaName());
				// Kept so that confirming without reopening the location wheel resends the
				// incoming area code.
				areaCode = String.valueOf(mCustomerInfoEntity.getAreaCode());
				mLocaleTextView.setTextColor(getResources().getColorStateList(
						R.color.tag_note));
			}
		}

		// Empty edit fields end up gray, whatever the branches above set.
		if (mSpecialtyEditText.getText().length() == 0) {
			mSpecialtyEditText.setTextColor(getResources().getColorStateList(
					R.color.tab_txt_gray));
		}
		if (hospitalNameEditText.getText().length() == 0) {
			hospitalNameEditText.setTextColor(getResources().getColorStateList(
					R.color.tab_txt_gray));
		}

	}

	private void initWheel() {

		LayoutInflater inflater = LayoutInflater.from(FriendSearchAboutDoctorActivity.this);
		mainView = inflater.inflate(R.layout.friend_search, null);
		wheelView = inflater.inflate(R.layout.wheel, null);
		Button wheelCancel = (Button) wheelView.findViewById(R.id.wheel_cancel);
		Button wheelSure = (Button) wheelView.findViewById(R.id.wheel_sure);
		wheelCancel.setOnClickListener(this);
		wheelSure.setOnClickListener(this);
		// Full width and content height; WheelUtils shows it, not this method.
		pop = new PopupWindow(wheelView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

	}

	private void initWidget() {
		initTitle();
		mOfficeTextView = (TextView) findViewById(R.id.office_tv);
		mJobTitleTextView = (TextView) findViewById(R.id.job_title_tv);
		mSpecialtyEditText = (EditText) findViewById(R.id.specialty_et);
		hospitalNameEditText = (EditText) findViewById(R.id.hospital_name);
		mLocaleTextView = (TextView) findViewById(R.id.find_locale);

		mOfficeTextView.setOnClickListener(this);
		mJobTitleTextView.setOnClickListener(this);
		mLocaleTextView.setOnClickListener(this);
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_locale:
			setCity();

			break;
		case R.id.office_tv:
			setSingleData(mOfficeTextView, keshiData);
			break;

		case R.id.job_title_tv:
			setSingleData(mJobTitleTextView, titles);
			break;

		case R.id.wheel_cancel:
			if (pop != null) {
				pop.dismiss();
			}
			break;
		case R.id.wheel_sure:
			if (pop != null) {
				pop.dismiss();
			}
			// Any choice other than "no limit" turns the field to tag_note color; choosing "no
			// limit" keeps its earlier color.
			mCacheTextView.setText(WheelUtils.getCurrent());
			if (!WheelUtils.getCurrent().equals(getString(R.string.limit_no))) {
				mCacheTextView.setTextColor(getResources().getColorStateList(
						R.color.tag_note));
			}
			if (mCacheTextView == mLocaleTextView) {
				// Only the location wheel carries a code, and an empty code falls back to
				// WheelUtils.getFirstCode; department and title codes are looked up by name later.
				areaCode = WheelUtils.getCode();
				if ("".equals(areaCode)) {
					areaCode = WheelUtils.getFirstCode();
				} else {
					areaCode = WheelUtils.getCode();
				}
			}
			break;
		case R.id.title_back:
			finish();
			break;

		case R.id.title_right2:
			// Must run before the entity goes into the intent, since it writes the chosen
			// conditions into it.
			beginSearchDoctor();
			Intent intent = new Intent(FriendSearchAboutDoctorActivity.this,
					DoctorSearchMainActivity.class);
			intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
			// Result code 0 carries the entity; the back key instead sets -1 with no data.
			setResult(0, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void setCity() {
		mCacheTextView = mLocaleTextView;
		WheelUtils.setDoubleWheel(this, proList, cityMap, mainView,
				pop, wheelView);
	}

	private void beginSearchDoctor() {
		// Resets the entity's other fields via FriendUtil with 2 and clears the name, then derives
		// each condition from the text the fields display.
		FriendUtil.setCustomerInfoEntityOthersDefault(mCustomerInfoEntity, 2);
		mCustomerInfoEntity.setRealname("");
		String mOffice = mOfficeTextView.getText().toString().trim();
		if (!mOffice.equals(getString(R.string.limit_no))) {
			// A displayed name missing from the map, such as a prefilled office absent from the
			// dictionary or one read before loading finishes, falls back to code "0" and "no
			// limit". A known department name gets its dictionary code.
			if (keshiData.get(mOffice) == null) {
				mCustomerInfoEntity.setOfficeCode1("0");
				mCustomerInfoEntity.setOfficeName1(getString(R.string.limit_no));

			} else {
				mCustomerInfoEntity.setOfficeCode1(keshiData.get(mOffice));
				mCustomerInfoEntity.setOfficeName1(mOffice);
			}
		} else {
			mCustomerInfoEntity.setOfficeCode1("0");
			mCustomerInfoEntity.setOfficeName1(getString(R.string.limit_no));
		}
		String mSpecialty = mSpecialtyEditText.getText().toString().trim();
		// A blank field clears the specialty condition.
		if (mSpecialty == null || mSpecialty.equals("")) {
			mCustomerInfoEntity.setSpecial("");
		} else {
			mCustomerInfoEntity.setSpecial(mSpecialty);
		}

		String title = mJobTitleTextView.getText().toString().trim();
		if (!title.equals(getString(R.string.limit_no))) {
			if (titles.get(title) == null) {
				mCustomerInfoEntity.setDoctorTitle("0");
				mCustomerInfoEntity.setDoctorTitleName(getString(R.string.limit_no));
			} else {
				mCustomerInfoEntity.setDoctorTitle(titles.get(title));
				mCustomerInfoEntity.setDoctorTitleName(title);
			}
		} else {
			mCustomerInfoEntity.setDoctorTitle("0");
			mCustomerInfoEntity.setDoctorTitleName(getString(R.string.limit_no));
		}

		if (!hospitalNameEditText.getText().toString().trim().equals("")) {
			mCustomerInfoEntity.setHospital(hospitalNameEditText.getText().toString().trim());

		} else {
			mCustomerInfoEntity.setHospital("");
		}

		if (!mLocaleTextView.getText().toString().trim().equals("")
				&& areaCode != null) {
			// areaCode comes from the location wheel or the incoming entity's area. Without one
			// the area stays 0 and "no limit". Integer.valueOf throws if the code is not numeric.
			mCustomerInfoEntity.setAreaCode(Integer.valueOf(areaCode));
			mCustomerInfoEntity.setAreaName(mLocaleTextView.getText().toString());
		} else {
			mCustomerInfoEntity.setAreaCode(0);
			mCustomerInfoEntity.setAreaName(getString(R.string.limit_no));
		}

	}

	/**
	 * Copying the LinkedHashMap's keySet keeps insertion order. For example, keshiData holding "no
	 * limit"→"0" and then two departments gives a three-item wheel starting with "no limit".
	 */
	private void setSingleData(TextView text, HashMap<String, String> map) {

		mCacheTextView = text;
		ArrayList<String> arr = new ArrayList<String>(map.keySet());

		String[] values = new String[arr.size()];

		arr.toArray(values);

		WheelUtils.setSingleWheel(this, values, mainView, pop, wheelView, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// -1 equals Activity.RESULT_OK and is sent without an intent; super.onKeyDown still
			// runs after finish.
			setResult(-1);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created when the activity is constructed, so its messages and posted runnables run on the
	 * main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_CITY:
				break;
			case WHAT_DOCTOR:
				removeDialog(DIALOG_QUERY);
				break;
			default:
				break;
			}
		}
	};
}
