/*
 * Shows the user's salons as three swipeable tabs, each tab header carrying a label and a count
 * taken from the app data's chat lists for keys "1", "2" and "3". TabsAdapter ties a TabHost to a
 * ViewPager so that selecting a tab moves the pager and swiping the pager selects the tab. Every
 * page is an ArrayListFragment built from its tab's tag. The title bar's back button closes the
 * screen, and its right button opens SalonNewActivity.
 */
package com.alreria.healthtalk.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.SalonEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.salon.SalonNewActivity;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MySalonListActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Shared application data, fetched in initData; initView reads its chat-list sizes for the tab
	 * counts.
	 */
	AppData mAppData;
	TabHost mTabHost;
	ViewPager mViewPager;

	TabsAdapter mTabsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myzone_salon_layout);
		// initData must run before initView, which dereferences mAppData when filling in the tab
		// counts.
		initData();
		initView();
	}

	public void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must be called before tabs are added to a TabHost obtained through findViewById.
		mTabHost.setup();
		// The adapter installs itself on the pager and as listener on both views, so it has to
		// exist before any tab is added.
		mTabsAdapter = new TabsAdapter(this, mViewPager, mTabHost);
		//添加TAB标签
		Bundle bundle = new Bundle();
		// Each bundle carries the tab label and the size of one chat list as a string; for example
		// four entries under key "2" make the second tab show 4.
		bundle.putString("lable", getString(R.string.last_join));
		bundle.putString("number",""+mAppData.getChatList("1").size());
		
		Bundle bundle1 = new Bundle();
		bundle1.putString("lable", getString(R.string.my_attention));
		bundle1.putString("number",""+mAppData.getChatList("2").size());
		
		Bundle bundle2 = new Bundle();
		bundle2.putString("lable", getString(R.string.my_created));
		bundle2.putString("number",""+mAppData.getChatList("3").size());
		
		// The tags "1", "2" and "3" match the chat-list keys used for the counts, and getItem
		// passes each tag on as the page fragment's type.
		mTabsAdapter.addTab(mTabHost.newTabSpec("1"), Fragment.class, bundle);
		mTabsAdapter.addTab(mTabHost.newTabSpec("2"), Fragment.class, bundle1);
		mTabsAdapter.addTab(mTabHost.newTabSpec("3"), Fragment.class, bundle2);
		initTitle();
	}

	public void initData() {
		mAppData = HTalkApplication.getAppData();
	}

	@Override
    public void initTitle() {
		// The back view is handled by this activity's onClick; the right view gets its own
		// listener that opens salon creation.
		findViewById(R.id.title_back).setOnClickListener(this);
		TextView mTitleName = (TextView) findViewById(R.id.title_lable);
		mTitleName.setText(getString(R.string.my_salon));
		findViewById(R.id.title_right).setBackgroundResource(R.drawable.ig_create);
		findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySalonListActivity.this,SalonNewActivity.class);
				startActivity(intent);
			}
		});
    }
	
	@SuppressLint("ValidFragment")
	public static class ArrayListFragment extends ListFragment {

		private List<SalonEntity> mList;
		
		private String type;
		
		/** 界面重建时由系统调用,type 从 arguments 取回 */
		public ArrayListFragment() {
		}

		/**
		 * 构造的时候必须传个type参数 类型1 代表 最新加入 类型2 代表 关注的 类型3 代创建的
		 */
		@SuppressLint("ValidFragment")
		public ArrayListFragment(String table){
			// Storing the type in the arguments rather than in a field lets it survive when the
			// system recreates the fragment through the no-argument constructor.
			Bundle args = new Bundle();
			args.putString("type", table);
			setArguments(args);
		}
		
		/**
		 * Called by TabsAdapter.getItem with the tab tag as flag.
		 */
		static ArrayListFragment newInstance(String flag) {
			ArrayListFragment listFragment = new ArrayListFragment(flag);
			return listFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Requires the arguments to be set, as the one-argument constructor does; for pages
			// made by TabsAdapter the type is "1", "2" or "3".
			type = getArguments().getString("type");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with no parent, so the layout's root parameters are not applied against the
			// container.
			View view = inflater.inflate(R.layout.list_fragment_layout, null);
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// mList is made a new list each time the hosting activity is created; onListItemClick
			// reads entries from it by position.
			mList = new ArrayList<SalonEntity >();
			
			ArrayList<SalonEntity > mArrayList = new ArrayList<SalonEntity >();
			for (int x = 0; x < mList.size(); x++) {
				mArrayList.add(mList.get(x));
			}
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The toast shows the clicked position and the list's item count, for example
			// "2---------5".
			ToastUtil.showShort(getActivity(), position + "---------" + l.getCount());
			
			SalonEntity salonEntity = mList.get(position);
		}

	}

	/**
	 * Keeps a TabHost and a ViewPager on the same index: mTabs is in the order the tabs were
	 * added, so page n and tab n describe the same entry.
	 */
	protected static class TabsAdapter extends FragmentStatePagerAdapter
	implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
		private final Activity mActivity;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		/**
		 * TabHost needs content for each tab; this supplies an empty zero-size view because the
		 * visible page comes from the ViewPager.
		 */
		public static class TabContentFactoryImpl implements TabHost.TabContentFactory {

			private final Context mContext;

			public TabContentFactoryImpl(Context context) {
				mContext = context;
			}

			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		/**
		 * Per-tab record; msgTextView keeps the count view from the tab's indicator.
		 */
		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private final TextView msgTextView;

			TabInfo(String _tag, Class<?> _class, Bundle _args,TextView textView) {
				tag = _tag;
				clss = _class;
				args = _args;
				msgTextView = textView;
			}
		}

		public TabsAdapter(FragmentActivity fragmentActivity, ViewPager pager,
				TabHost tabHost) {
			super(fragmentActivity.getSupportFragmentManager());
			mActivity = fragmentActivity;
			mTabHost = tabHost;
			mViewPager = pager;
			// Registers itself as the pager's adapter and as listener of both the pager and the
			// tab host, so the caller only has to construct it.
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
			tabHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> _class, Bundle _args) {
			// Each tab gets its own inflated indicator holding a label view and a count view.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.salon_tab_tag, null);
			tabSpec.setIndicator(view);
			
			tabSpec.setContent(new TabContentFactoryImpl(mActivity) );
			
			TextView msgTextView = (TextView) view.findViewById(R.id.tag_mesg_number);
			TextView lableTextView = (TextView) view.findViewById(R.id.tag_lable);
			lableTextView.setText(_args.getString("lable"));
			String number = _args.getString("number");
			//未传入数量时不设置
			if(number != null)
				msgTextView.setText(number);
			// The tab is added to the host before its TabInfo is appended, keeping tab index and
			// page index equal; notifyDataSetChanged then lets the pager see the new count.
			mTabHost.addTab(tabSpec);

			TabInfo tabInfo = new TabInfo(tabSpec.getTag(), _class, _args,msgTextView);
			mTabs.add(tabInfo);
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			String info = mTabs.get(position).tag;
			// Every page is a new ArrayListFragment whose type is the tab tag; with the tabs added
			// in initView, position 1 gives tag "2".
			return ArrayListFragment.newInstance(info);
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			// Blocking descendant focus while switching tabs keeps the tab widget from taking
			// focus away from the pager; the previous setting is restored right after.
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}

		@Override
		public void onTabChanged(String tabId) {
			// Maps the newly selected tab to the pager page of the same index.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled here, and it closes the activity.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
