/*
 * Shows a doctor's patient list, and builds rows only for type 180. Each row shows the nickname,
 * avatar, optional start time and service type, plus an action button whose label depends on the
 * patient's numeric service status. Taps on the button and on the avatar go to the two listener
 * interfaces, with the position, the row view and the patient. Data is replaced through
 * updateData, which copies it into the adapter's own list.
 */
package com.alreria.healthtalk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.DoctorPatient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class UserListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; updateData replaces its contents rather than the reference.
     */
    public List<DoctorPatient> list = new ArrayList<DoctorPatient>();
    private final LayoutInflater inflater;
    Activity mActivity;
    ItemOnClickListener mClickListener;
    ItemHeaderOnClickListener mHeaderOnClickListener;
    /**
     * Chooses both layout and binding; 180 is the only value handled.
     */
    int mType;

    private ImageLoader mImageloader;

    public UserListAdapter(Activity activity, View.OnClickListener listener, View.OnClickListener Headerlistener, int type) {

        mActivity = activity;
        // The listeners are passed as View.OnClickListener but cast here, so each must also
        // implement the matching item interface. A null passes the cast and turns off that click.
        mClickListener = (ItemOnClickListener) listener;
        mHeaderOnClickListener = (ItemHeaderOnClickListener) Headerlistener;
        mType = type;
        inflater = LayoutInflater.from(activity);
        mImageloader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the DoctorPatient at that position, unlike getItemId, which always returns 0.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (null == convertView) {
            holder = new ViewHolder();
            view = onCreateView(convertView, holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        onBindData(position, holder, view);
        return view;
    }

    private View onCreateView(View convertView, ViewHolder holder) {
        View view = convertView;
        if (null == convertView) {
            // Type 180 is the only case that inflates a layout and fills the holder.
            switch (mType) {
                case 180:
                    view = inflater.inflate(R.layout.doctor_patient_item, null);
                    holder.nickName = (TextView) view.findViewById(R.id.nickname);
                    holder.head_icon = (ImageView) view.findViewById(R.id.head_image);
                    holder.serviceType = (TextView) view.findViewById(R.id.service_type);
                    holder.actionButton = (Button) view.findViewById(R.id.onclick);
                    holder.startTime = (TextView) view.findViewById(R.id.start_time);
                    break;
            }
            view.setTag(holder);
        }
        return view;
    }

    private void onBindData(final int position, ViewHolder holder, final View view) {
        final DoctorPatient patient = list.get(position);
        switch (mType) {
            case 180:
                holder.nickName.setText(patient.getCustomerNickname());
                // The avatar is shown from the patient's sex and icon background values through
                // the app's ImageLoader.
                mImageloader.displayImage(patient.getCustomerSex(), patient.getClientIconBackground(), holder.head_icon);
                // Only an empty string hides the start time; a null value is not treated as empty
                // and goes to the visible branch.
                if ("".equals(patient.getServiceStart())) {
                    holder.startTime.setVisibility(View.GONE);
                } else {
                    holder.startTime.setVisibility(View.VISIBLE);
                    holder.startTime.setText(patient.getServiceStart());
                }
                holder.serviceType.setText(patient.getServiceTypeName());
                // Listeners are set again on every bind so a recycled row reports its current
                // position and patient.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onRightClick(position, view, patient);
                        }
                    }
                });

                holder.head_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHeaderOnClickListener != null) {
                            mHeaderOnClickListener.onHeaderClick(position, view, patient);
                        }
                    }
                });
                // Visibility is reset first because a recycled row may have been hidden by the
                // default branch.
                holder.actionButton.setVisibility(View.VISIBLE);
                // The status is parsed from a string, so a non-numeric value throws
                // NumberFormatException. For example 175 shows "取消原因" and 185 shows "停止服务".
                switch (Integer.valueOf(patient.getServiceStatusCode())) {
                    case 10:
                    case 160:
                    case 170:
                        holder.actionButton.setText("查看详情");
                        break;
                    case 175:
                    case 180:
                        holder.actionButton.setText("取消原因");
                        break;
                    case 70:
                    case 155:
                        holder.actionButton.setText("查看详情");
                        break;
                    case 185:
                        holder.actionButton.setText("停止服务");
                        break;
                    case 60:
                        holder.actionButton.setText("退订请求");
                        break;
                    case 150:
                        holder.actionButton.setText("延时请求");
                        break;
                    default:
                        // Status 50 gets the same label as 10; any other unlisted status hides the
                        // button but keeps its space.
                        if (Integer.valueOf(patient.getServiceStatusCode()) == 50) {
                            holder.actionButton.setText("查看详情");
                        } else {
                            holder.actionButton.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
        }
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        ImageView head_icon;
        TextView nickName;
        Button actionButton;
        TextView startTime, serviceType;


    }

    /**
     * The elements are copied, so later changes to the argument don't reach the adapter. A null
     * argument makes addAll throw, and passing the adapter's own list empties it because it is
     * cleared first.
     */
    public void updateData(List<DoctorPatient> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }


    /**
     * The view given is the whole row, not the button, and the object is the row's DoctorPatient.
     */
    public interface ItemOnClickListener {
        void onRightClick(int position, View view, Object object);
    }

    /**
     * Called with the row view and patient when the avatar is tapped.
     */
    public interface ItemHeaderOnClickListener {
        void onHeaderClick(int position, View view, Object object);
    }
}
