/*
 * Hosts one of four invite-picker fragments in a single container, chosen by the integer "type"
 * extra, and sends a group invite for the users that fragment reports as chosen. Each loaded
 * fragment is kept as mFriendListener. When the right title button is pressed, the activity asks
 * it for the chosen user ids, sends them, then closes. FriendsListAdapter and ViewHolder are
 * shared with the fragments. The fragments build the adapter, feed it pages of CustomerInfoEntity
 * and read back its chosen-id map.
 */
package com.alreria.healthtalk.ui.chatting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * <pre>
 * 邀请加入界面
 * 按 type 加载不同的 fragment
 * 1按我关注的人邀请
 * 2按昵称或多美号邀请
 * 3按个人条件邀请
 * 4按身边的人邀请
 * 每个fragment都实现InviteFriendListener用来获取用户选择的人员列表
 * 
 * 主要逻辑是
 * 加载的fragment作为listener赋给mFriendListener
 * </pre>
 */
public class InviteAttentionActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Picks which fragment initView loads, 1 to 4; read once from the launching intent.
	 */
	int mType;
	/**
	 * Group the invites are sent for; passed unchanged to SmartFoxClient.sendGroupInvite.
	 */
	String groupId;
	/**
	 * The fragment loaded in initView, seen through the interface so onSubmitInviteFriends can
	 * read its selection without knowing its class.
	 */
	InviteFriendListener mFriendListener;
	public interface InviteFriendListener {
		/**
		 * 返回选中的好友id
		 * 
		 * @return
		 */
		List<String> onInvite();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_list_friends_layout);
		mType = getIntent().getIntExtra("type", 0);
		groupId = getIntent().getStringExtra("groupId");
		initView();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// Confirm sends the invites first and closes the screen afterwards, whether or not
		// anything was chosen.
		case R.id.title_right2:
			onSubmitInviteFriends();
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		setRight("确定", this);
		setTitle("邀请加入");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = null;
		if (mType == 1) {
			titleTextV.setText("已关注的人");
			fragment = Fragment.instantiate(this, InviteAtationedFragment.class.getName());
		}else if(mType == 2){
			titleTextV.setText("按昵称或多美号邀请");
			fragment = Fragment.instantiate(this, InviteByNameFragment.class.getName());
		}else if(mType == 3){
			// Type 3 sets no title text here and hands the CustomerInfoEntity from the intent to
			// the fragment as an argument under the same key.
			CustomerInfoEntity entity = getIntent().getParcelableExtra("mCustomerInfoEntity");
			fragment = Fragment.instantiate(this, InviteConditionFragment.class.getName());
			Bundle args = new Bundle();
			args.putParcelable("mCustomerInfoEntity", entity);
			fragment.setArguments(args);
		}else if(mType ==4){
			titleTextV.setText("身边的人");
			fragment = Fragment.instantiate(this, InviteByNearbyFragment.class.getName());
		}
		// The cast requires every fragment class loaded above to implement InviteFriendListener.
		mFriendListener = (InviteFriendListener) fragment;
		ft.add(R.id.fragmentcontent, fragment);
		// commitAllowingStateLoss skips the check against an already saved instance state instead
		// of throwing.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Sends one invite message for all chosen ids at once; a null or empty selection sends nothing
	 * and shows no toast.
	 */
	private void onSubmitInviteFriends() {
		if(mFriendListener!=null){
			List<String> list = mFriendListener.onInvite();
			if(list!=null &&list.size()>0){
				SmartFoxClient.sendGroupInvite(this, groupId, list);
				ToastUtil.showShort(getApplicationContext(), "邀请已发出");
			}
		}
	
	}

	/**
	 * Checkable list of CustomerInfoEntity rows shared by the invite fragments. entities only
	 * grows through onDataChange, so callers clear it themselves to start over. Chosen users live
	 * in mChoosedMap, keyed and valued by id, so it acts as a set and outlives row recycling and
	 * list clearing.
	 */
	public static class FriendsListAdapter extends BaseAdapter{
		
		LayoutInflater mInflater;
		private final ImageLoader mImageLoader;
		private final Resources mResources;
		final Map<String ,String> mChoosedMap = new HashMap<String ,String>();
		final List<CustomerInfoEntity> entities = new ArrayList<CustomerInfoEntity>();
		public FriendsListAdapter(LayoutInflater context,Context context2) {
			mInflater = context;
			mResources = context2.getResources();
			mImageLoader = ImageLoader.getInstance();
		}
		/**
		 * Appends rather than replaces, so successive pages pile up unless the caller cleared
		 * entities first.
		 */
		public void onDataChange(List<CustomerInfoEntity> list){
			entities.addAll(list);
			notifyDataSetChanged();
		}
		/**
		 * 便于选中的时候回调
		 * @param id
		 * @param isChecked
		 */
		public void onChoose(String id,boolean isChecked){
			// Choosing the same id twice leaves one entry; removing an id that was never chosen
			// changes nothing.
			if(isChecked){
				mChoosedMap.put(id, id);
			}else{
				mChoosedMap.remove(id);
			}
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		/**
		 * Always reports non-empty, so an AdapterView never switches to its empty view even when
		 * entities holds nothing.
		 */
		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public CustomerInfoEntity getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not user ids; the fragments read the entity through getItem
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CustomerInfoEntity entity = getItem(position);
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered; the holder caches its
			// children, and the checkbox is made visible with the custom drawable once per row.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friendlist_item1, null);
				viewHolder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
				viewHolder.nameTextV = (TextView) convertView.findViewById(R.id.name);
				viewHolder.sexImageV = (ImageView) convertView.findViewById(R.id.head_sex);
				viewHolder.levelImageV = (ImageView) convertView.findViewById(R.id.levl);
				viewHolder.attention = (ImageView) convertView.findViewById(R.id.attention);
				viewHolder.noteTextV = (TextView) convertView.findViewById(R.id.note);
				viewHolder.chooseBox = (CheckBox) convertView.findViewById(R.id.choose);
				viewHolder.chooseBox.setVisibility(View.VISIBLE);
				viewHolder.chooseBox.setButtonDrawable(R.drawable.check_xunze);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.attention.setVisibility(View.GONE);//隐藏关注字体
			// The sex icon is a LevelListDrawable whose level is the sex string parsed as a
			// number, so "1" selects level 1; a non-numeric value makes Integer.valueOf throw.
			LevelListDrawable listDrawable = (LevelListDrawable) viewHolder.sexImageV.getDrawable();
			listDrawable.setLevel(Integer.valueOf(entity.getSex()));
			viewHolder.nameTextV.setText(entity.getName());
			viewHolder.noteTextV.setText(entity.getDescription());
			viewHolder.levelImageV.setVisibility(entity.isShowDoctorV()?View.VISIBLE:View.GONE);
			// Checked state is reset from mChoosedMap on every bind, since a recycled row would
			// otherwise keep the previous user's tick.
			viewHolder.chooseBox.setChecked(mChoosedMap.containsKey(entity.getId()));
			// The listener is replaced on each bind so it captures the entity now shown; by the
			// time onClick runs the box has already toggled, so its new state decides add or
			// remove.
			viewHolder.chooseBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox box = (CheckBox) v;
					if(box.isChecked()){
						mChoosedMap.put(entity.getId(), entity.getId());
					}else{
						mChoosedMap.remove(entity.getId());
					}
				}
			});
			mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), viewHolder.headerImageV);
			return convertView;
		}
	}
	/**
	 * Child views of one friendlist_item1 row, stored as the row's tag; the fragments read
	 * chooseBox from it in their item-click handlers.
	 */
	public static class ViewHolder {
		ImageView headerImageV;
		TextView nameTextV;
		ImageView sexImageV;
		ImageView levelImageV;
		ImageView attention;
		TextView noteTextV;
		CheckBox chooseBox;
	}
}
