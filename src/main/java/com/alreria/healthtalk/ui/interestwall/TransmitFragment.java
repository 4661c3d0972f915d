/*
 * Lists the current user's friends or topics, each row with a check box, and keeps the ticked
 * entries for the host activity. newInstance stores the request type in the arguments, and
 * onCreate reads it back. onActivityCreated attaches an empty TransmitAdapter, then requests the
 * list over HTTP with that type and the user id. The response is parsed as friends for type "2"
 * and with SalonHttpUtil otherwise, then appended to the adapter. Check box clicks add or remove
 * the row's entity in mSelectedList, which getSelectedList exposes directly and getCusIds turns
 * into a comma-separated id string.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.SalonHttpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 长按转发好友 话题列表
 */
public class TransmitFragment extends Fragment {

	/** 请求类型 */
	private String tag;
	/**
	 * Shared loader from getInstance, used by both bind methods for head icons.
	 */
	private ImageLoader mImageLoader;
	private TransmitAdapter adapter;

	private PullToRefreshListView mListView;
	
	/**
	 * The tag goes into the arguments rather than a constructor parameter, so onCreate can read it
	 * back through getArguments.
	 */
	public static TransmitFragment newInstance(String tag) {
		TransmitFragment mFragment = new TransmitFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("tag", tag);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is only non-null when arguments were set, as newInstance does; a fragment
		// made with the plain constructor fails here with a NullPointerException.
		tag = getArguments().getString("tag");
		mImageLoader=ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.transmit_fragment_layout, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.tranmitcontent);
		// Pull-to-refresh is turned off, so the list is loaded once, from onActivityCreated.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter starts empty so the list can show before the request returns; rows appear
		// when onSuccess appends the parsed entities.
		adapter=new TransmitAdapter(getLayoutInflater(savedInstanceState),new ArrayList());
		mListView.setAdapter(adapter);
		RequestParams params=new RequestParams();
		params.put("TYPE", tag);
		params.put("CUSTOMERID", SmartControlClient.getControlClient().getUserId());
		HttpRestClient.doHttpFindInitialize132(params, new ObjectHttpResponseHandler(getActivity()){
			 @Override
			public Object onParseResponse(String t) {
				// Tag "2" is parsed as friend entities. Any other tag, including the default "1",
				// is parsed with SalonHttpUtil.
				return "2".equals(tag)?
						FriendHttpUtil.jsonAnalysisFriendEntity(t, false):SalonHttpUtil.jsonAnalysisSalonEntity(t);
			 }
			@Override
			public void onSuccess(int statusCode, Object response) {
				// The parsed result is cast to a raw List; a null or empty result leaves the
				// adapter unchanged.
				adapter.onChangeData((List)response);
			}
		});
	}
	/** 得到选中的好友列表 */
	public List<BaseInfoEntity> getSelectedList(){
		// Returns the adapter's own list, so later ticks and unticks show through to callers such
		// as the activity's save thread.
		return adapter.mSelectedList;
	}
	/** 得到选择的人id */
	public String getCusIds() {
		// Each id is appended with a trailing comma, then the last comma is cut off: ids 12 and 34
		// give "12,34," and then "12,34". With nothing ticked it returns null, not an empty
		// string. The adapter is created in onActivityCreated, so this cannot run before that.
		if (adapter.mSelectedList.size() != 0) {
			@SuppressWarnings("unchecked") List<BaseInfoEntity> list = adapter.mSelectedList;
			StringBuffer buffer = new StringBuffer();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				BaseInfoEntity mInfoEntity = (BaseInfoEntity) iterator.next();
				String id = mInfoEntity.getId();
				buffer.append(id);
				buffer.append(",");
			}
			int index = buffer.lastIndexOf(",");
			return buffer.substring(0, index);
		}
		return null;
	}
	
    public class TransmitAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Rows in load order; the field is final because the adapter only appends to this list.
         */
        final List mList;
        /**
         * Entities in the order the user ticked them. contains and remove compare with equals, so
         * membership depends on the entity classes' equals.
         */
        final List mSelectedList=new ArrayList();
        public TransmitAdapter(LayoutInflater inflater,List list) {
            mInflater = inflater;
            mList=list;
            
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /** 更新数据源 */
        public void onChangeData(List list){   
        	// Appends to the current rows rather than replacing them; null or empty input is
        	// ignored and no refresh happens.
        	if(list==null||list.size()==0) return;
        	mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views looked up only once; recycled rows reuse
            // the holder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.transmit_fragment_item, parent, false);
                holder.mHeadImageView = (ImageView) convertView.findViewById(R.id.transmitImageContent);
                holder.mNameTextView = (TextView) convertView.findViewById(R.id.tranmitTextContent);
                holder.mImageView2 = (ImageView) convertView.findViewById(R.id.transmitLevel);
                holder.mImageView3 = (ImageView) convertView.findViewById(R.id.transmitSex);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.ifTransmit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object object=getItem(position);
            // Rows are bound by their runtime type, friend or group.
            if(object instanceof CustomerInfoEntity){
            	setCustomerView(holder,(CustomerInfoEntity)object);
            }else if(object instanceof GroupInfoEntity){
            	setGroupView(holder, (GroupInfoEntity)object);
            }
            final Object tmpObject=object;
            // The listener is replaced on every bind, so a recycled check box toggles the item now
            // at this position. It reads the box's state after the click and adds or removes that
            // item.
            holder.mCheckBox.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					boolean checked=((CheckBox)v).isChecked();
					if(checked){
						mSelectedList.add(tmpObject);
					}else{
						mSelectedList.remove(tmpObject);
					}
				}
            });
            return convertView;
        }
        /**
         * 设置 话题数据显示
         * @param holder
         * @param object
         */
        public void setGroupView(ViewHolder holder,GroupInfoEntity object){
        	holder.mNameTextView.setText(object.getName());
            // ImageLoader加载网络图片资源
            mImageLoader.displayImage("4", object.getNormalHeadIcon(), holder.mHeadImageView);
            String groupLevel=object.getGroupLevel();
            
            // The level must parse as an int, or parseInt throws NumberFormatException. Levels 0
            // and 1 share the v1 badge, 2 to 5 map to v2 to v5, and any other level sets no badge
            // here.
            switch (Integer.parseInt(groupLevel)) {
            case 0:
            case 1:
                holder.mImageView2.setImageResource(R.drawable.v1);
                break;
            case 2:
                holder.mImageView2.setImageResource(R.drawable.v2);
                break;
            case 3:
                holder.mImageView2.setImageResource(R.drawable.v3);
                break;
            case 4:
                holder.mImageView2.setImageResource(R.drawable.v4);
                break;
            case 5:
                holder.mImageView2.setImageResource(R.drawable.v5);
                break;
            default:
                break;
            }
            
            // Salon groups get the cross icon; others are set to transparent, so a recycled row
            // drops an earlier icon.
            if(object.isSalon()){
                holder.mImageView3.setImageResource(R.drawable.ic_cross);
            }else{
                holder.mImageView3.setImageResource(R.color.transparent);
            }
            // Restores the tick from the selection on every bind. setChecked does not fire the
            // click listener, so this leaves mSelectedList unchanged.
            holder.mCheckBox.setChecked(mSelectedList.contains(object));
        }
        /**
         * 设置 好友 数据显示
         * @param holder
         * @param object
         */
        public void setCustomerView(ViewHolder holder,CustomerInfoEntity object){
        	 holder.mNameTextView.setText(object.getName());
             // ImageLoader加载网络图片资源
             mImageLoader.displayImage(object.getSex(), object.getNormalHeadIcon(), holder.mHeadImageView);
             int roldid = object.getRoldid();
             // Only the doctor role shows the v badge; every other role sets the image to
             // transparent.
             if (CustomerInfoEntity.ROLE_DOCTOR == roldid) {
                 holder.mImageView2.setImageResource(R.drawable.v);
             } else
                 holder.mImageView2.setImageResource(R.color.transparent);
             
             String sex=object.getSex();
             // Sex "1" shows the male icon and "2" the female icon; any other value, null
             // included, shows a transparent image.
             if ("1".equals(sex)) {
                 holder.mImageView3.setImageResource(R.drawable.sex_man);
             } else if ("2".equals(sex)) {
                 holder.mImageView3.setImageResource(R.drawable.sex_women);
             } else {
                 holder.mImageView3.setImageResource(R.color.transparent);
             }
             holder.mCheckBox.setChecked(mSelectedList.contains(object));
        }
        /**
         * Holds one row's child views, so getView looks them up only when it inflates a row.
         */
        private class ViewHolder {
            ImageView mHeadImageView;
            TextView mNameTextView;
            ImageView mImageView2,mImageView3;
            CheckBox mCheckBox;
        }
    }

}
