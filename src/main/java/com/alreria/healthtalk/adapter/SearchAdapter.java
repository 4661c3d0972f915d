package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * Row adapter for circles (GroupInfoEntity) and people (CustomerInfoEntity). The row layout
 * depends first on the entity class, then on type: 0 uses the friend row and 1 uses the doctor
 * row. In choose mode each row shows a checkbox in place of the attention button.
 */
public class SearchAdapter<T extends BaseInfoEntity> extends BaseAdapter {
	private List<T> entities;
	private T t;
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	private onCheckChangeSendListener changeSendListener;
	/**
	 * -1 means no customer layout is chosen. getView then reads the description through
	 * GroupInfoEntity, and getPageFlagMark treats the list as groups.
	 */
	private int type = -1;
	private boolean isChose = false;
	/**
	 * Selected entity IDs in the order they were checked. getSelectIDs hands out this same list,
	 * so callers see later changes.
	 */
	private List<String> mListAdd = new ArrayList<String>();
	private ImageLoader mImageLoader;
	private Context context;
	private Fragment fragment;
	onClickFriendAttentionListener attentionListener;
	private View clickView;//关注按钮

	public SearchAdapter(Context context,List<T> entities) {
		init(context, entities);
	}
	
	public SearchAdapter(Context context,Fragment fragment,List<T> entities) {
		init(context, entities);
		this.fragment = fragment;
	}

	public SearchAdapter(Context context, List<T> entities,boolean isChose) {
		init(context, entities);
		this.isChose = isChose;
	}

	// 圈子加关注按钮
	onClickSalonAttentionListener mAttentionListener;

	public void setonClickSalonAttentionListener(onClickSalonAttentionListener l) {
		this.mAttentionListener = l;
	}
	
	//关注按钮
	public void setonClickFriendAttentionListener(onClickFriendAttentionListener l) {
		this.attentionListener = l;
	}

	// 圈子和好友分组发送 全选监听
	public void setOnChooseCheckListener(
			onCheckChangeSendListener changeSendListener) {
		this.changeSendListener = changeSendListener;
	}
	
	//更改模式
	public void setChangeMode(boolean isChose){
		this.isChose = isChose;
	}

	/**
	 * Both attention drawables are loaded once here and reused for every customer row.
	 */
	private void init(Context context, List<T> products) {
		this.inflater = LayoutInflater.from(context);
		this.entities = products;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		attenDrawable = context.getResources().getDrawable(R.drawable.attention);
		notAttenDrawable = context.getResources().getDrawable(R.drawable.not_attention);
	}

	/**
	 * Appends to the list given to the constructor, which the adapter does not copy, so the
	 * caller's list grows too.
	 */
	public void addListEntity(List<T> entity) {
		entities.addAll(entity);
		notifyDataSetChanged();
	}

	public void clearList() {
		entities.clear();
		notifyDataSetChanged();
	}

	// 获取选中的id
	public List<String> getSelectIDs() {
		return mListAdd;
	}

	// 全选
	public void selectAll() {
		mListAdd.clear();
		// 要把id加进去
		for (BaseInfoEntity data : entities) {
			mListAdd.add(data.getId());
		}
		notifyDataSetChanged();
	}

	// 清除
	public void clearSelectAll() {
		mListAdd.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Joins the selected IDs with commas, e.g. ["12","7"] gives "12,7". Returns null rather than
	 * "" when nothing is selected.
	 */
	public String getCusIds() {
		List<String> list = getSelectIDs();
		if (list.size() != 0) {
			StringBuffer ids = new StringBuffer();
			for (String id : list) {
				ids.append(id);
				ids.append(",");
			}
			// Drops the comma appended after the last ID.
			int index = ids.lastIndexOf(",");
			String Ids = ids.substring(0, index);
			return Ids;
		}
		return null;

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Paging cursor: the flag of the last loaded entity. On the first page or with an empty list
	 * it returns "-100000" for customers and "" for groups. When t is neither class, type decides
	 * which cast is used, so the list contents must match it.
	 */
	public String getPageFlagMark(boolean isFristPage,Object t) {
		if(t instanceof CustomerInfoEntity){
			return entities != null && entities.size() > 0 && !isFristPage?((CustomerInfoEntity) entities.get(entities.size() - 1)).getFlag():"-100000";
		}else if(t instanceof GroupInfoEntity){
			return entities!=null&&entities.size()>0&&!isFristPage?((GroupInfoEntity) entities.get(entities.size()-1)).getFlag():""; 
		}else{
			if(type != -1)	//好友
				return entities!=null&&entities.size()>0&&!isFristPage?((CustomerInfoEntity) entities.get(entities.size()-1)).getFlag():"-100000";
			return entities!=null&&entities.size()>0&&!isFristPage?((GroupInfoEntity)entities.get(entities.size()-1)).getFlag():"";
		}
	}
	
	/**
	 * Only groups get a cursor; anything else gives "". For groups the first-page and empty value
	 * is "-100000".
	 */
	public String getFlagPlacingMark(boolean isFristPage,Object e){
		return e instanceof GroupInfoEntity?
				entities!=null&&entities.size()>0&&!isFristPage?((GroupInfoEntity) entities.get(entities.size()-1)).getFlagPlacing():"-100000":""; 
	}
	
	private Drawable attenDrawable;
	private Drawable notAttenDrawable;

	/**
	 * holder and t are fields overwritten on every call. The click listeners capture the final
	 * locals entity and position, so each stays bound to its own row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		t = entities.get(position);
		// The layout is chosen only when inflating. A recycled view keeps its layout, so one
		// adapter instance is expected to show one kind of row.
		if (convertView == null) {
			holder = new ViewHolder();
			if (t instanceof GroupInfoEntity) {
				convertView = inflater.inflate(R.layout.grouplist_item1, null);
				holder.charge = (ImageView) convertView.findViewById(R.id.money);
				holder.level = (ImageView) convertView.findViewById(R.id.levl);
				holder.doctor = (ImageView) convertView.findViewById(R.id.doctor_salon);
				holder.describe = (TextView) convertView.findViewById(R.id.note);
				holder.attention_salon_iv = (ImageView) convertView.findViewById(R.id.attention_salon_iv);
				holder.choose = (CheckBox) convertView.findViewById(R.id.check1);
			} else if (type == 0) {
				
				convertView = inflater.inflate(R.layout.friendlist_item1, null);
				convertView.findViewById(R.id.choose).setVisibility(View.GONE);
				holder.sex = (ImageView) convertView.findViewById(R.id.head_sex);
				holder.doctor = (ImageView) convertView.findViewById(R.id.levl);
				holder.describe = (TextView) convertView.findViewById(R.id.note);
				holder.attention_salon_iv = (ImageView) convertView.findViewById(R.id.attention);
				holder.choose = (CheckBox) convertView.findViewById(R.id.check1);
			} else if (type == 1) {
				convertView = inflater.inflate(R.layout.doctor_item1, null);
				holder.doctor = (ImageView) convertView.findViewById(R.id.v);
				holder.title_departments = (TextView) convertView.findViewById(R.id.title_departments);
				holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
				holder.special = (TextView) convertView.findViewById(R.id.special);
				holder.choose = (CheckBox) convertView.findViewById(R.id.check1);
				holder.attention_salon_iv = (ImageView) convertView.findViewById(R.id.attention_salon_iv);
			}
			// These three IDs exist in all three layouts, so they are bound after the branch.
			holder.header = (ImageView) convertView.findViewById(R.id.head_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.item_dele);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unread badge from the message collection keyed by entity ID. 42 shows "42" and 150 shows
		// "99+"; an empty list hides the badge.
		if (HTalkApplication.getAppData().messageCllection.containsKey(t.getId()) && HTalkApplication.getAppData().messageCllection.get(t.getId()).size() != 0) {
			holder.message.setVisibility(View.VISIBLE);
			int num = (HTalkApplication.getAppData().messageCllection.get(t.getId()).size());
			String textStr = null;
			if(num > 99)
				textStr = "99+";
			else
				textStr = String.valueOf(num);
			holder.message.setText(textStr);
		} else {
			holder.message.setVisibility(View.GONE);
		}
		holder.name.setText(t.getName());
		// The doctor layout has no note view, so describe stays null for type 1.
		if (type != 1)
			holder.describe.setText(t.getDescription());
		if (type == -1) {
			holder.describe.setText(((GroupInfoEntity) t).getRecordDesc());
		}
		// Header taps go to the fragment when one was given, otherwise to the context, in each
		// case only if it implements OnClickListener. The position tag tells the handler which row
		// was tapped.
		if(fragment == null&&context instanceof View.OnClickListener){
			holder.header.setOnClickListener((View.OnClickListener) context);
		}else if(fragment!=null&&fragment instanceof View.OnClickListener){
			holder.header.setOnClickListener((View.OnClickListener) fragment);
		}
		holder.header.setTag(position);
		if (t instanceof GroupInfoEntity) {
			final GroupInfoEntity entity = (GroupInfoEntity) t;
			mImageLoader.displayImage(4 + "", entity.getNormalHeadIcon(),
					holder.header);
			ViewUtils.setGone(holder.charge, !entity.isCharge());
			// A non-numeric or zero level hides the icon. Any other value selects the drawable
			// level.
			if(NumberUtils.isNumber(entity.getGroupLevel())){
				int level = Integer.valueOf(entity.getGroupLevel());
				if(level != 0){
					holder.level.getDrawable().setLevel(level);
				}
				ViewUtils.setGone(holder.level, level == 0);
			}else{
				holder.level.setVisibility(View.GONE);
			}
			ViewUtils.setGone(holder.doctor, !entity.isSalon());
			// The icon is the opposite of the state: an attended circle shows not_attention.
			if(entity.isSalonAttention()){
				holder.attention_salon_iv.setImageResource(R.drawable.not_attention);
			}else{
				holder.attention_salon_iv.setImageResource(R.drawable.attention);
			}
			holder.attention_salon_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//加关注按钮的话这里点击事件就是当前位置，不能爱用Integer position =(Integer)v.getTag();
					if(mAttentionListener != null)
					mAttentionListener.onSalonAttentionClick(v,entity, position);
				}
			});
			// Choose mode swaps the checkbox and the attention button.
			ViewUtils.setGone(holder.choose, !isChose);
			ViewUtils.setGone(holder.attention_salon_iv, isChose);
			// The checkbox is rebuilt from mListAdd, the only record of selection.
			holder.choose.setChecked(mListAdd.contains(entity.getId()));
			holder.choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Size is compared before the list changes, so this fires when a
							// toggle leaves the fully selected state. Selecting the last remaining
							// row does not fire it.
							if (mListAdd.size() == entities.size() && changeSendListener != null) {
								changeSendListener.onChooseCheckChange(isChecked, position);
							}
							// The contains checks keep IDs unique, which the size comparison above
							// relies on.
							if (isChecked) {
								if (!mListAdd.contains(entity.getId()))
									mListAdd.add(entity.getId());
							} else {
								if (mListAdd.contains(entity.getId()))
									mListAdd.remove(entity.getId());
							}
						}
					});
		}else if(t instanceof CustomerInfoEntity){
			final CustomerInfoEntity entity = (CustomerInfoEntity) t;
			ViewUtils.setGone(holder.doctor, !entity.isDoctor());
			mImageLoader.displayImage(entity.getSex(),
					entity.getNormalHeadIcon(), holder.header);
			if (type == 0) {
					// The sex string is parsed as the drawable level. A non-numeric value throws
					// NumberFormatException.
					holder.sex.getDrawable().setLevel(Integer.valueOf(entity.getSex()));
			} else if(entity.isDoctor()){
				// Shows "Title/Office", or the title alone when the office is empty.
				if(TextUtils.isEmpty(entity.getOfficeName1())) holder.title_departments.setText(entity.getDoctorTitle());
				else holder.title_departments.setText(entity.getDoctorTitle()+"/"+entity.getOfficeName1());
				holder.hospital.setText(entity.getHospital());
				holder.special.setText(entity.getSpecial());
			}
			// States 0 and 2 show the attention image; any other state shows not_attention.
			if(entity.getIsAttentionFriend() != 0 && entity.getIsAttentionFriend() != 2){
				holder.attention_salon_iv.setImageDrawable(notAttenDrawable);
			}else{
				holder.attention_salon_iv.setImageDrawable(attenDrawable);
			}
			//自己就直接隐藏关注按钮
			ViewUtils.setInvisible(holder.attention_salon_iv, entity.getId().equals(SmartFoxClient.getLoginUserId()));
			holder.attention_salon_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//加关注按钮的话这里点击事件就是当前位置，不能爱用Integer position =(Integer)v.getTag();
					if(attentionListener != null)
						attentionListener.onClickFriendAttention(entity.getIsAttentionFriend(),entity, position);
					// Stored after the listener runs. One slot serves the whole adapter, so
					// getClickView returns the last tapped button.
					setClickView(v);					
				}
			});
			ViewUtils.setGone(holder.attention_salon_iv, isChose);
			ViewUtils.setGone(holder.choose, !isChose);
			holder.choose.setChecked(mListAdd.contains(entity.getId()));
			holder.choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (mListAdd.size() == entities.size() && changeSendListener != null) {
								changeSendListener.onChooseCheckChange(isChecked, position);
							}
							if (isChecked) {
								if (!mListAdd.contains(entity.getId()))
									mListAdd.add(entity.getId());
							} else {
								if (mListAdd.contains(entity.getId()))
									mListAdd.remove(entity.getId());
							}
						}
					});
		}
		return convertView;
	}
	
	
	/**
	 * Fields a layout lacks stay null. sex exists only in friend rows, level and charge only in
	 * group rows, and title_departments, hospital and special only in doctor rows.
	 */
	class ViewHolder {
		TextView name; // 好友名称
		ImageView header; // 好友头像
		ImageView sex; // 好友性别
		public CheckBox choose; // 多选框
		TextView describe;
		TextView message; // 新消息
		ImageView attention_salon_iv; // 关注按钮
		ImageView level; // 圈子等级
		ImageView charge; // 是否收费
		ImageView doctor; // 圈子做了标识的不用多说,好友是医生的标识
		TextView title_departments; // 医生职称/科室
		TextView hospital; // 医院
		TextView special; // 专长
	}
	
	public void setClickView(View v) {
		this.clickView = v;
	}
	
	public View getClickView() {
		return clickView;
	}

	public interface onClickSalonAttentionListener {
		public void onSalonAttentionClick(View attention_salon_iv,GroupInfoEntity attentionEntity, int position);
	}

	public interface onCheckChangeSendListener {
		/**
		 * position is the row whose toggle left the fully selected state.
		 */
		public void onChooseCheckChange(boolean isChecked, int position);
	}
	
	public interface onClickFriendAttentionListener {
		public void onClickFriendAttention(int attentionState ,CustomerInfoEntity customerInfoEntity,int position);
	}
}
