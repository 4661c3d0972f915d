/*
 * Base adapter for personal collection and publish lists that shows name and time per row through
 * the abstract name and time methods. A public type flag turns on edit mode, in which each row
 * shows a checkbox backed by the entity's isCheck field. deleteChecked sends each checked entity
 * to the subclass's requestDelete and removes it from the list at once, without waiting for a
 * reply. Leaving edit mode clears every check.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CollectAndPublishEntity;
import com.alreria.healthtalk.ui.R;

import java.util.Iterator;
import java.util.List;

/**
 * 个人中心的收藏、发布列表;编辑模式(type为true)下每行显示选择框,可全选、删除
 */
public abstract class PersonCollectAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Public, and the same list the caller passed in, so removals by deleteChecked are seen by the
	 * caller.
	 */
	public List<CollectAndPublishEntity> lists;
	/** 编辑(选择删除)模式 */
	public boolean type = false;

	public PersonCollectAdapter(Context context, List<CollectAndPublishEntity> lists) {
		mInflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	/** 进入或退出编辑模式;退出时取消所有选择 */
	public void isSeleteAll(boolean isSelete) {
		// When entering edit mode, existing isCheck flags are left as they are.
		type = isSelete;
		if (!isSelete) {
			for (CollectAndPublishEntity entity : lists) {
				entity.isCheck = false;
			}
		}
		notifyDataSetChanged();
	}

	/** 全选或全不选 */
	public void isCheckAll(boolean isCheck) {
		for (CollectAndPublishEntity entity : lists) {
			entity.isCheck = isCheck;
		}
		notifyDataSetChanged();
	}

	/** 是否有选中的项 */
	public boolean deleteIsCheck() {
		for (CollectAndPublishEntity entity : lists) {
			if (entity.isCheck)
				return true;
		}
		return false;
	}

	/** 请求服务器删除这一项 */
	protected abstract void requestDelete(CollectAndPublishEntity entity);

	/** 行的名称与时间 */
	protected abstract String name(CollectAndPublishEntity entity);

	protected abstract String time(CollectAndPublishEntity entity);

	/** 删除选中的项:逐项请求服务器,并从列表移除 */
	protected void deleteChecked() {
		// 按选中标记移除
		for (Iterator<CollectAndPublishEntity> it = lists.iterator(); it.hasNext();) {
			CollectAndPublishEntity entity = it.next();
			if (entity.isCheck) {
				// The delete request is sent before the item is removed, and removal does not
				// depend on the response.
				requestDelete(entity);
				// Removing through the iterator is what allows changing the list during the loop
				// without a ConcurrentModificationException.
				it.remove();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.person_collect_item, null);
		}
		final CollectAndPublishEntity entity = lists.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(name(entity));
		((TextView) convertView.findViewById(R.id.time)).setText(time(entity));
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
		// The old listener is removed first; otherwise setChecked would fire the listener of the
		// recycled row and write the state into the previous entity.
		check.setOnCheckedChangeListener(null);
		check.setChecked(entity.isCheck);
		check.setVisibility(type ? View.VISIBLE : View.GONE);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the entity is updated; the list is not refreshed on each tick.
				entity.isCheck = isChecked;
			}
		});
		return convertView;
	}
}
