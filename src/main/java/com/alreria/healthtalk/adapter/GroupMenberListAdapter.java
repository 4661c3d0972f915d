/*
 * Shows group members from a list of maps as rows, with the type given at construction choosing
 * the row's control: 1 shows a delete button and 2 shows a check box. getView passes the recycled
 * view to onCreateView, which inflates a row and stores its ViewHolder as the tag only when no
 * view is given. onBindData then attaches a click listener to the visible control. Data arrives
 * through onUpdateData, and each click hands that row's map to the OnItemOnClickListener.
 */
package com.alreria.healthtalk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表
 */
public class GroupMenberListAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until onUpdateData runs; that method keeps the caller's list
     * object instead of copying it.
     */
    List<Map> mList = new ArrayList<Map>();
    LayoutInflater mInflater;
    Activity mActivity;
    /**
     * Read both when a row is inflated and when it is bound, so it must stay fixed: recycled rows
     * keep the control made visible at inflate time.
     */
    int mType;
    OnItemOnClickListener mClickListener;


    public GroupMenberListAdapter(Activity activity, OnItemOnClickListener listener, int type) {
        mActivity = activity;
        mClickListener = listener;
        mInflater = activity.getLayoutInflater();
        this.mType = type;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView comes back unchanged with its holder tag, so only brand-new rows
        // pay for inflation.
        View view = onCreateView(convertView);
        onBindData(position, view);
        return view;
    }

    private View onCreateView(View view) {
        if (view == null) {
            ViewHolder viewHolder = null;
            switch (mType) {
                case 1://普通群主
                    viewHolder = new ViewHolder();
                    view = mInflater.inflate(R.layout.group_menber_item, null);
                    viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.choose);
                    viewHolder.mImageView = (ImageView) view.findViewById(R.id.head_image);
                    viewHolder.mButton = (Button) view.findViewById(R.id.delete_btn);
                    // Visibility is set only here, once per inflated row, because type 1 rows are
                    // always recycled into type 1 rows.
                    viewHolder.mButton.setVisibility(View.VISIBLE);
                    break;
                case 2://邀请好友
                    viewHolder = new ViewHolder();
                    view = mInflater.inflate(R.layout.group_menber_item, null);
                    viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.choose);
                    viewHolder.mImageView = (ImageView) view.findViewById(R.id.head_image);
                    viewHolder.mButton = (Button) view.findViewById(R.id.delete_btn);
                    viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            view.setTag(viewHolder);
        }

        return view;
    }

    /**
     * Sets the listener again on every bind so that a recycled check box or delete button reports
     * the row it now shows.
     */
    private void onBindData(final int position, final View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        switch (mType) {
            case 1:
            case 2:
                // For example, type 1 wires the delete button and type 2 wires the check box; the
                // other control stays without a listener.
                View clickTarget = mType == 1 ? viewHolder.mButton : viewHolder.mCheckBox;
                clickTarget.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onClick(view, mList.get(position));
                        }
                    }
                });
                break;
        }
    }

    public void onUpdateData(List<Map> list) {
        // The caller's list becomes the backing list, and the refresh makes every visible row
        // rebind against it.
        this.mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Called when a row's check box or delete button is clicked. Data is that row's Map.
     */
    public static interface OnItemOnClickListener {
        void onClick(View view, Object data);
    }

    public static class ViewHolder {
        CheckBox mCheckBox;
        ImageView mImageView;
        Button mButton;
        TextView mTextView;
    }

}
