/*
 * Shows a drill-down browser for one dictionary category, where the category type from the
 * launching intent picks the tab labels, the server query for each level and the fragment that
 * lists each level. Level 0 comes from an intent extra or a first request. Clicking an item at
 * some level calls onContentItemClick, which requests the next level with that item's code, and
 * HttpResponseHandler carries the level, label and code back into onParseData. A list response
 * becomes a fragment cached in mCacheFragments at its level and shown in R.id.fragment, while any
 * other JSON object opens DictionaryContentActivity. For types 10015 and 10016, level 0 is
 * requested with a Baidu location fix, and a title button toggles between the list and a map
 * fragment.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 二级页面,显示内容
 */
public class DictionarySecendActivity extends BaseFragmentActivity implements View.OnClickListener,
		DictionaryContentListFragment.DictionnaryContentListItemClickListener {
	RadioButton mTabButton1;
	RadioButton mTabButton2;
	RadioButton mTabButton3;
	RadioGroup mTabRadioGroup;
	LinearLayout mTabLayout;
	String titleName;
	String mType;//标签,区分项目
	String keyname;//搜索
	RadioButton mCurrentRadioButton;//当前checked的button
	List<String> mTabList;//标签列表
	/**
	 * One fragment per loaded level, with position equal to level. It holds levels 0 up to the
	 * deepest one loaded, and reloading a shallower level trims everything from that level down.
	 */
	final List<Fragment> mCacheFragments = new ArrayList<Fragment>(4);
	/**
	 * Created only by initLocation, so it stays null for types that never request a location;
	 * onDestroy stops it and clears it.
	 */
	LocationClient mLocationClient;
	/**
	 * A single listener instance, registered when the client is first created.
	 */
	final MyLocationListenner locationListenner = new MyLocationListenner();
	/**
	 * Created the first time the map is shown; later toggles only detach and reattach it.
	 */
	DictionaryMapListFragment mapListFragment;
	/**
	 * True while the map fragment is the attached one; onChangeMapFragment flips it on each
	 * toggle.
	 */
	boolean isShowingMap = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary_check_content_layout);
		// title is the header text, parame selects the category type that drives tabs, requests
		// and fragment choice, and keyname is a search term used only by types -100 and -101 at
		// level 0.
		titleName = getIntent().getStringExtra("title");
		mType = getIntent().getStringExtra("parame");
		keyname = getIntent().getStringExtra("keyname");
		// Must run before any data is parsed, because updateTabLable reads mTabList and the tab
		// buttons created here.
		initView();
		// A caller that already fetched level 0 can pass its response here to skip the first
		// request; it is parsed as level 0 with no label and no code.
		if (getIntent().hasExtra("responseContent")) {
			onParseData(getIntent().getStringExtra("responseContent"), 0, null, null);
		} else {
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isStarted matters because the listener stops the client itself after its first fix.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mLocationClient = null;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// Tab 1 only switches once level 0 has been cached. The other tabs skip the switch when
		// they are already current or their level is not cached.
		case R.id.title1:
			if (mCacheFragments.size() != 0)
				onChangeFragment(0);
			break;
		case R.id.title2:
			if (mCurrentRadioButton != mTabButton2 && mCacheFragments.size() > 1)
				onChangeFragment(1);
			break;
		case R.id.title3:
			if (mCurrentRadioButton != mTabButton3 && mCacheFragments.size() > 2)
				onChangeFragment(2);
			break;
		case R.id.title_right2:
			// This button is only shown and wired for types 10015 and 10016, so only they reach
			// the toggle.
			onChangeMapFragment();
			break;
		}
	}

	@Override
	public void onContentItemClick(String name, String code, int index) {
		// index is the level of the list that was clicked, so the request targets the level below
		// it. For example, item code X named "Head" clicked at level 0 loads level 1 with code X,
		// and "Head" becomes a tab label.
		doRequestData(code, index + 1, name);
	}

	/**
	 * 在列表和地图之间切换
	 */
	private void onChangeMapFragment() {
		// Does nothing until level 0 has loaded.
		if (mCacheFragments.size() != 0) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			Fragment currentFragment = fm.findFragmentById(R.id.fragment);
			if (currentFragment != null) {
				ft.detach(currentFragment);
			}
			if (!isShowingMap) {
				if (this.mapListFragment == null) {
					mapListFragment = new DictionaryMapListFragment();
					// The map receives the same arguments (response, level, type, code) as the
					// list showing when the map first opens. Later toggles reuse it without
					// refreshing those arguments.
					mapListFragment.setArguments(currentFragment.getArguments());
					ft.add(R.id.fragment, mapListFragment);
				} else {
					ft.attach(mapListFragment);
				}
				// The icon is swapped so the button shows the view it will switch to next.
				titleRightBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_liebiao));
			} else {
				// Leaving the map always reattaches level 0, whichever level was showing before
				// the map opened.
				final Fragment childFragment = mCacheFragments.get(0);
				ft.attach(childFragment);
				titleRightBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_weizhi));
			}
			isShowingMap = !isShowingMap;
			// Allowing state loss means the transaction is dropped instead of throwing if the
			// activity state was already saved.
			ft.commitAllowingStateLoss();
		}
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		mTabLayout = (LinearLayout) findViewById(R.id.title_indicator);
		titleTextV.setText(titleName);
		// Only these two types get the list/map toggle button.
		if ("10015".equals(mType) || "10016".equals(mType)) {
			titleRightBtn2.setVisibility(View.VISIBLE);
			titleRightBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_weizhi));
			titleRightBtn2.setOnClickListener(this);
		}
		onCreateTabLables();
	}

	private void initData() {
		// The first request is level 0, with no code and no label.
		doRequestData(null, 0, null);
	}

	private void onParseData(String responseContent, int index, String titleName, String code) {
		try {
			// nextValue reads only the first JSON value, and its kind decides the branch.
			Object json = new JSONTokener(responseContent).nextValue();
			if (json instanceof JSONArray) {
				onUpdateListContent(responseContent, index, titleName, code);
			} else if (json instanceof JSONObject) {
				JSONObject object = (JSONObject) json;
				// get throws JSONException when "data" is missing. The catch below handles that,
				// and nothing is shown.
				Object obj = object.get("data");
				if (obj instanceof JSONArray) {
					// A list is shown either for a bare array or for an object whose data is an
					// array. In both cases the whole response string goes to the fragment, not
					// only the data part.
					onUpdateListContent(responseContent, index, titleName, code);
				} else {
					// Any other data value is treated as a single record and opened in
					// DictionaryContentActivity. The loaded levels and tabs stay unchanged.
					Intent intent = new Intent(this, DictionaryContentActivity.class);
					intent.putExtra("result", responseContent);
					intent.putExtra("title", titleName);
					startActivityForResult(intent, 1);
				}
			}
		} catch (JSONException e) {
			// Parse failures are only logged, and the screen keeps its current level.
			e.printStackTrace();
		}

	}

	private void updateTabLable(String lable, int index) {
		// Types with an empty mTabList have no tab buttons, so nothing is touched.
		if (mTabList.size() > 0) {
			if (index == 0) {
				if (lable != null) {
					mTabButton1.setText(lable);
				}
				mTabButton1.setChecked(true);
				mCurrentRadioButton = mTabButton1;
			} else if (index == 1) {
				// At level 1 the label is the item chosen at level 0. It is written onto tab 1, so
				// tab 1 shows the selection while tab 2 keeps its heading.
				if (lable != null) {
					mTabButton1.setText(lable);
				}
				mTabButton2.setChecked(true);
				// Tabs 2 and 3 get no click listener in onCreateTabLables. They become active only
				// once their level has been loaded, and onClick ignores a tab whose level is
				// missing from mCacheFragments.
				mTabButton2.setClickable(true);
				mTabButton2.setOnClickListener(this);
				mCurrentRadioButton = mTabButton2;
				// Restores tab 2's heading, because an earlier load of level 2 may have
				// overwritten it with a selection. With a null label (switching tabs), the texts
				// stay as they are.
				if (lable != null) {
					mCurrentRadioButton.setText(mTabList.get(index));
				}
			} else if (index == 2) {
				// At level 2 the item chosen at level 1 replaces tab 2's text.
				if (lable != null) {
					mTabButton2.setText(lable);
				}
				mTabButton3.setChecked(true);
				mTabButton3.setClickable(true);
				mTabButton3.setOnClickListener(this);
				mCurrentRadioButton = mTabButton3;
				if (lable != null) {
					mCurrentRadioButton.setText(mTabList.get(index));
				}
			}
		}
	}

	private void onUpdateListContent(String result, int index, String titleName, String code) {
		// Fragments read these keys. "code" is the code this level was requested with, and
		// doRequestData later reads it back from the cache to build some deeper requests.
		Bundle bundle = new Bundle();
		bundle.putString("parame", result);
		bundle.putInt("index", index);
		bundle.putString("type", mType);
		bundle.putString("code", code);
		Fragment fragment = null;
		// These type and level pairs get DictionaryListFragment and every other combination gets
		// DictionaryContentListFragment. For example, type 5 shows content lists at levels 0 and 1
		// and the other fragment at level 2, while types 10015 and 10016 use it at every level.
		if (("5".equals(mType) && index == 2) || "10015".equals(mType) || "10016".equals(mType)
				|| ("10004".equals(mType) && index == 1) || ("10005".equals(mType) && index == 2)
				|| ("10006".equals(mType) && index == 2)) {
			fragment = DictionaryListFragment.instantiate(this, bundle);
		} else {
			fragment = DictionaryContentListFragment.instantiate(this, bundle);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment currentFragment = fm.findFragmentById(R.id.fragment);
		// The current level is detached, not removed, so it stays cached and a tab can reattach it
		// later.
		if (currentFragment != null) {
			ft.detach(currentFragment);
		}
		// Loading a level again drops the cached fragments at that level and deeper.
		while (mCacheFragments.size() > index) {
			// Each dropped fragment is removed from the fragment manager in the same transaction
			// as it leaves the cache.
			ft.remove(mCacheFragments.remove(mCacheFragments.size() - 1));
		}
		ft.add(R.id.fragment, fragment);
		ft.commitAllowingStateLoss();
		// List.add(index, ...) needs index <= size(), so levels must be filled in order. Entries
		// at index or deeper were dropped above, so the new fragment ends the list.
		mCacheFragments.add(index, fragment);
		// Runs after the cache update, so the tab state matches the level just added.
		updateTabLable(titleName, index);
	}

	private void onChangeFragment(int index) {
		// Callers check that index is below the cache size. Deeper cached levels are kept, so a
		// user can tap back to level 0 and then reopen level 1 without a new request.
		final Fragment childFragment = mCacheFragments.get(index);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment currentFragment = fm.findFragmentById(R.id.fragment);
		if (currentFragment != null) {
			ft.detach(currentFragment);
		}
		ft.attach(childFragment);
		ft.commitAllowingStateLoss();
		// A null label leaves all tab texts alone and only moves the check mark and
		// mCurrentRadioButton.
		updateTabLable(null, index);
	}

	private void onCreateTabLables() {
		int tableNum = 0;
		// mTabList must be built from mType first, because its size picks the layout.
		initTableArray();
		tableNum = mTabList.size();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Two or three labels inflate the matching RadioGroup layout; any other count, including
		// zero, hides the tab bar.
		if (tableNum == 2) {
			mTabLayout.setVisibility(View.VISIBLE);
			mTabRadioGroup = (RadioGroup) inflater.inflate(R.layout.dictionary_two_title, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			mTabLayout.addView(mTabRadioGroup, params);
			mTabButton1 = (RadioButton) mTabRadioGroup.findViewById(R.id.title1);
			// Only tab 1 is clickable from the start. Tab 1 is the only one the user can tap
			// before a deeper level loads, and onClick still ignores it until level 0 is cached.
			mTabButton1.setOnClickListener(this);
			mTabButton2 = (RadioButton) mTabRadioGroup.findViewById(R.id.title2);
			mTabButton2 = (RadioButton) mTabRadioGroup.findViewById(R.id.title2);
		} else if (tableNum == 3) {
			mTabLayout.setVisibility(View.VISIBLE);
			mTabRadioGroup = (RadioGroup) inflater.inflate(R.layout.dictionary_three_title, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			mTabLayout.addView(mTabRadioGroup, params);
			mTabButton1 = (RadioButton) mTabRadioGroup.findViewById(R.id.title1);
			mTabButton1.setOnClickListener(this);
			mTabButton2 = (RadioButton) mTabRadioGroup.findViewById(R.id.title2);
			mTabButton3 = (RadioButton) mTabRadioGroup.findViewById(R.id.title3);
		} else {
			mTabLayout.setVisibility(View.GONE);
		}
		// Labels are assigned by child position, so the inflated RadioGroup's children must be the
		// radio buttons in tab order.
		if (this.mTabRadioGroup != null) {
			if (tableNum == 0) {
				mTabRadioGroup.setVisibility(View.GONE);
			} else {
				// Counts down from the last tab to the first. For example, three labels set
				// children 2, 1 and 0.
				while (tableNum > 0) {
					--tableNum;
					RadioButton radioButton = (RadioButton) mTabRadioGroup.getChildAt(tableNum);
					radioButton.setText(mTabList.get(tableNum));
				}
			}
		}
	}

	private void initTableArray() {
		// Type 4, types 10015 and 10016, and any type not listed get an empty list and so no tab
		// bar.
		mTabList = new ArrayList<String>();
		if ("1".equals(mType)) {
			mTabList.add(getString(R.string.select_position));
			mTabList.add(getString(R.string.select_symptom));
		} else if ("4".equals(mType)) {

		} else if ("5".equals(mType)) {
			mTabList.add(getString(R.string.select_area));
			mTabList.add(getString(R.string.select_type));
			mTabList.add(getString(R.string.select_hospital));
		} else if ("10001".equals(mType)) {
			mTabList.add(getString(R.string.select_position));
			mTabList.add(getString(R.string.select_disease));
		} else if ("10002".equals(mType)) {
			mTabList.add(getString(R.string.select_system));
			mTabList.add(getString(R.string.select_disease));
		} else if ("10003".equals(mType)) {
			mTabList.add(getString(R.string.select_offices));
			mTabList.add(getString(R.string.select_disease));
		} else if ("10004".equals(mType)) {
			mTabList.add(getString(R.string.select_usename));
			mTabList.add(getString(R.string.select_goods));
		} else if ("10005".equals(mType)) {
			mTabList.add(getString(R.string.select_disease));
			mTabList.add(getString(R.string.select_usename));
			mTabList.add(getString(R.string.select_medicinal));
		} else if ("10006".equals(mType)) {
			mTabList.add(getString(R.string.select_use));
			mTabList.add(getString(R.string.select_usename));
			mTabList.add(getString(R.string.select_medicinal));
		} else if ("10007".equals(mType) || "10008".equals(mType) || "10009".equals(mType) || "10010".equals(mType)
				|| "10011".equals(mType) || "10012".equals(mType)) {
			mTabList.add(getString(R.string.level1));
			mTabList.add(getString(R.string.level2));
			mTabList.add(getString(R.string.level3));
		} else if ("10013".equals(mType)) {
			mTabList.add(getString(R.string.select_disease));
			mTabList.add(getString(R.string.select_operation));
		} else if ("10014".equals(mType)) {
			mTabList.add(getString(R.string.select_position));
			mTabList.add(getString(R.string.select_operation));
		}
	}

	private void doRequestData(String code, int index, String titleName) {
		// Branches on mType, then on the level. Level 0 queries the root of the category, and
		// deeper levels pass the clicked item's code. A type or level with no branch sends no
		// request, so the screen stays where it is.
		if ("-100".equals(mType)) {
            if (index == 0) {
                // Search types start from keyname, and their deeper levels use only the clicked
                // code.
                HttpRestClient.doHttpQueryDiseasesServlet("4", null, null, null, null, this.keyname,
                        new HttpResponseHandler(index, titleName, code));
		    } else {
                HttpRestClient.doHttpQueryDiseasesServlet(null,null,code,null,null,
                        null,
                        new HttpResponseHandler(index, titleName, code));
            }
        } else if ("-101".equals(mType)) {
            if (index == 0) {
                HttpRestClient.doHttpQuerySituations(null, null, keyname, new HttpResponseHandler(index, titleName, code));
            } else {
                HttpRestClient.doHttpQuerySituations(null, code, null,  new HttpResponseHandler(index, titleName, code));
            }
        } else if ("1".equals(mType)) {
            if (index == 0) {
                HttpRestClient.doHttpQuerySituations(code, null, null, new HttpResponseHandler(index, titleName, code));
            } else  if (index == 1) {
                HttpRestClient.doHttpQuerySituations(code, null, null, new HttpResponseHandler(index, titleName, code));
            } else if (index == 2) {
                HttpRestClient.doHttpQuerySituations(null, code, null,  new HttpResponseHandler(index, titleName, code));
            }
        } else if ("4".equals(mType)) {
            if (index == 0) {
                HttpRestClient.doHttpQueryOfficesServlet(null, new HttpResponseHandler(index, titleName, code));
            } else if (index == 1) {
                HttpRestClient.doHttpQueryOfficesServlet(code, new HttpResponseHandler(index, titleName, code));
            }
        } else if ("5".equals(mType)) {
            if (index == 0) {
                HttpRestClient.doHttpQueryUnitsServlet("1", null, null, null, null, null, new HttpResponseHandler(index,
                        titleName, code));
            } else if (index == 1) {
                HttpRestClient.doHttpQueryUnitsServlet("2", null, code, null, null, null, new HttpResponseHandler(
                        index, titleName, code));
            } else if (index == 2) {
                // Level 2 here needs two codes. The first comes from the level-1 fragment's
                // arguments and is the item chosen at level 0. The second is the item just chosen
                // at level 1. For example, picking A at level 0 and then B at level 1 sends
                // tmpCode A and code B.
                Fragment childFragment = mCacheFragments.get(index - 1);
                String tmpCode = childFragment.getArguments().getString("code");
                HttpRestClient.doHttpQueryUnitsServlet("2", null, tmpCode, code, null, null, new HttpResponseHandler(
                        index, titleName, code));
            } else if (index == 3) {
                HttpRestClient.doHttpQueryUnitsServlet(null, null, null, null, null, code, new HttpResponseHandler(
                        index, titleName, code));
            }
        } else if ("10001".equals(mType) || "10002".equals(mType) || "10003".equals(mType)) {
            if (index == 0) {
                if ("10001".equals(mType)) {
                    HttpRestClient.doHttpQueryDiseasesServlet("1", null, null, null, null, null,
                            new HttpResponseHandler(index, titleName, code));
                } else if ("10002".equals(mType)) {
                    HttpRestClient.doHttpQueryDiseasesServlet("2", null, null, null, null, null,
                            new HttpResponseHandler(index, titleName, code));
                } else if ("10003".equals(mType)) {
                    HttpRestClient.doHttpQueryDiseasesServlet("3", null, null, null, null, null,
                            new HttpResponseHandler(index, titleName, code));
                }
            } else if (index == 1) {
                if ("10001".equals(mType)) {
                    HttpRestClient.doHttpQueryDiseasesServlet("1", code, null, null, null, null,
                            new HttpResponseHandler(index, titleName, code));
                } else if ("10002".equals(mType)) {
                    HttpRestClient.doHttpQueryDiseasesServlet("2", null, null, code, null, null,
                            new HttpResponseHandler(index, titleName, code));
                } else if ("10003".equals(mType)) {
                    HttpRestClient.doHttpQueryDiseasesServlet("3", null, null, null, code, null,
                            new HttpResponseHandler(index, titleName, code));
                }
            } else if (index == 2) {
                HttpRestClient.doHttpQueryDiseasesServlet(null, null, code, null, null, null,
                        new HttpResponseHandler(index, titleName, code));
            }
        } else if ("10004".equals(mType)) {
            if (index == 0) {
                HttpRestClient.doHttpQueryMedicinesServlet("1", null, null, null, null, new HttpResponseHandler(index,
                        titleName, code));
            } else if (index == 1) {
                HttpRestClient.doHttpQueryMedicinesServlet("1", code, null, null, null, new HttpResponseHandler(index,
                        titleName, code));
            } else if (index == 2) {
                HttpRestClient.doHttpQueryMedicinesServlet(null, null, code, null, null, new HttpResponseHandler(index,
                        titleName, code));
            }
        } else if ("10005".equals(mType) || "10006".equals(mType)) {
            if (index == 0) {
                if ("10005".equals(mType)) {
                    HttpRestClient.doHttpQueryMedicinesServlet("2", null, null, null, null, new HttpResponseHandler(
                            index, titleName, code));
                } else if ("10006".equals(mType)) {
                    HttpRestClient.doHttpQueryMedicinesServlet("3", null, null, null, null, new HttpResponseHandler(
                            index, titleName, code));
                }
            } else if (index == 1) {
                if ("10005".equals(mType)) {
                    HttpRestClient.doHttpQueryMedicinesServlet("2", null, null, code, null, new HttpResponseHandler(
                            index, titleName, code));
                } else if ("10006".equals(mType)) {
                    HttpRestClient.doHttpQueryMedicinesServlet("3", null, null, null, code, new HttpResponseHandler(
                            index, titleName, code));
                }
            } else if (index == 2) {
                if ("10005".equals(mType)) {
                    // Same two-code pattern as type 5. The level-0 choice comes from the level-1
                    // fragment's arguments, and the new code is the level-1 choice, each placed in
                    // a different argument slot per type.
                    Fragment childFragment = mCacheFragments.get(index - 1);
                    String tmpCode = childFragment.getArguments().getString("code");
                    HttpRestClient.doHttpQueryMedicinesServlet("2", code, null, tmpCode, null, new HttpResponseHandler(
                            index, titleName, code));
                } else if ("10006".equals(mType)) {
                    Fragment childFragment = mCacheFragments.get(index - 1);
                    String tmpCode = childFragment.getArguments().getString("code");
                    HttpRestClient.doHttpQueryMedicinesServlet("3", code, null, null, tmpCode,
                            new HttpResponseHandler(index, titleName, code));
                }
            } else if (index == 3) {
                if ("10005".equals(mType)) {
                    HttpRestClient.doHttpQueryMedicinesServlet(null, null, code, null, null, new HttpResponseHandler(
                            index, titleName, code));
                } else if ("10006".equals(mType)) {
                    HttpRestClient.doHttpQueryMedicinesServlet(null, null, code, null, null, new HttpResponseHandler(
                            index, titleName, code));
                }
            }
        } else if ("10013".equals(mType)) {
            if (index == 0) {
                HttpRestClient.doHttpQueryTreatmentsServlet("1", null, null, null, new HttpResponseHandler(index,
                        titleName, code));
            } else if (index == 1) {
                HttpRestClient.doHttpQueryTreatmentsServlet("1", code, null, null, new HttpResponseHandler(index,
                        titleName, code));
            } else if (index == 2) {
                HttpRestClient.doHttpQueryTreatmentsServlet(null, null, code, null, new HttpResponseHandler(index,
                        titleName, code));
            }
        } else if ("10014".equals(mType)) {
            if (index == 0) {
                HttpRestClient.doHttpQueryTreatmentsServlet("2", null, null, null, new HttpResponseHandler(index,
                        titleName, code));
            } else if (index == 1) {
                HttpRestClient.doHttpQueryTreatmentsServlet("2", null, null, code, new HttpResponseHandler(index,
                        titleName, code));
            } else if (index == 2) {
                HttpRestClient.doHttpQueryTreatmentsServlet(null, null, code, null, new HttpResponseHandler(index,
                        titleName, code));
            }
        } else if ("10015".equals(mType)) {
            // These types use no tabs, so the bar is hidden on every request.
            mTabLayout.setVisibility(View.GONE);
            if (index == 0) {
                // No request is sent here. Level 0 waits for a location fix, and
                // MyLocationListenner sends the query.
                initLocation();
            } else if (index == 1) {
                HttpRestClient.doHttpSeeDoctorServlet(null, null, null, null, null, code, null, new HttpResponseHandler(
                        index, titleName, code));
            }
        } else if ("10016".equals(mType)) {
            mTabLayout.setVisibility(View.GONE);
            if (index == 0) {
                initLocation();
            } else if (index == 1) {
                HttpRestClient.doHttpSeeDoctorServlet(null, null, null, null, null, code, null, new HttpResponseHandler(
                        index, titleName, code));
            }
        }
	}

	private class HttpResponseHandler extends AsyncHttpResponseHandler {
		/**
		 * Each request gets its own handler, so the level, label and code it was made for travel
		 * with its response even if the user clicks again before it returns.
		 */
		private final int mIndex;
		private String mTitleName;
		private String mCode;

		public HttpResponseHandler(int index, String titleName, String code) {
			super(DictionarySecendActivity.this);
			mIndex = index;
			mTitleName = titleName;
			mCode = code;
		}

		@Override
		public void onSuccess(int statusCode, String responseContent) {
			// Responses that arrive while the activity is finishing are dropped, so no fragment
			// transaction or new activity starts on a closing screen.
			if (isFinishing()) {
				return;
			}
			// Only an HTTP 200 with a body is parsed; any other outcome leaves the screen
			// unchanged.
			if (statusCode == 200 && responseContent != null) {
				onParseData(responseContent, mIndex, mTitleName, mCode);
			}
		}
	}

	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// One-shot use: the first callback unregisters the listener and stops the client, so
			// the repeated fixes that the scan span would give are not used.
			mLocationClient.unRegisterLocationListener(locationListenner);
			mLocationClient.stop();
			if (location != null) {
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				if ("10015".equals(mType)) {
					// Latitude is sent before longitude, both as strings. The handler targets
					// level 0 with no label or code, so the nearby list becomes the root level.
					HttpRestClient.doHttpSeeDoctorServlet("1", String.valueOf(latitude), String.valueOf(longitude), "3",
							null, null, null, new HttpResponseHandler(0, null, null));
				} else if ("10016".equals(mType)) {
					HttpRestClient.doHttpSeeDoctorServlet("2", String.valueOf(latitude), String.valueOf(longitude), "3",
							null, null, null, new HttpResponseHandler(0, null, null));
				}
			} else {

				// A null fix sends no request and instead offers the system location settings.
				showSettingsAlert();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void initLocation() {
		// The client and its options are built only once. Later calls only start it and ask for a
		// new fix.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(locationListenner);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			// Coordinates come back as bd09ll latitude and longitude, which the listener forwards
			// unchanged.
			option.setCoorType("bd09ll");// 设置坐标类型
			option.setScanSpan(5000);
			mLocationClient.setLocOption(option);
		}
		mLocationClient.start();
		// requestLocation is called right after start. The result arrives asynchronously in
		// onReceiveLocation.
		mLocationClient.requestLocation();
	}

	/**
	 * 定位设置
	 */
	public void showSettingsAlert() {
		// Built on this activity, so it shows over the dictionary screen. Settings opens the
		// system location source settings, and Cancel only closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("定位设置");
		alertDialog.setMessage("当前无法定位,\n请确定设置中的GPS和无线网络是否开启");
		alertDialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				DictionarySecendActivity.this.startActivity(intent);
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
