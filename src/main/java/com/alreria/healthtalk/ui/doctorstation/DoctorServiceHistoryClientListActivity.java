/*
 * Lists the patients a doctor is currently serving for one service content. onCreate builds the
 * title and list. A single request then posts the login user id and the SERVICE_CONTENT_ID intent
 * extra, and the returned JSON array replaces the adapter's data. A failed request shows an error
 * toast and leaves the list unchanged.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 服务历史客户的列表Activity
 */
public class DoctorServiceHistoryClientListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private PullToRefreshListView refreshListView;
    private ListView mListView;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctorservice_history_client_activity_layout);
        initView();
    }

    private void initView() {
        initTitle();
        titleTextV.setText("服务中的患者");
        titleLeftBtn.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview_fragment);
        adapter = new MyAdapter(this);
        mListView = refreshListView.getRefreshableView();
        // A plain centred text view acts as the list's empty view while the adapter has no rows.
        TextView textView = new TextView(this);
        textView.setText("还没有患者哦");
        textView.setGravity(Gravity.CENTER);
        mListView.setEmptyView(textView);
        mListView.setAdapter(adapter);
        // The request starts after the adapter is attached, so the list shows its empty state
        // until the reply arrives.
        initData();
    }

    private void initData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("customerId", SmartFoxClient.getLoginUserId());
        requestParams.put("contentId", getIntent().getStringExtra("SERVICE_CONTENT_ID"));
        HttpRestClient.doHttpFindPatientsByContentId(requestParams, new JsonsfHttpResponseHandler(this) {
            private LodingFragmentDialog showLodingDialog;

            @Override
            public void onSuccess(int statusCode, JSONArray response) {
                super.onSuccess(statusCode, response);
                // The whole response array replaces the current rows; old and new rows are not
                // merged.
                adapter.changeData(response);
            }

            @Override
            public void onFailure(Throwable e, JSONArray errorResponse) {
                super.onFailure(e, errorResponse);
                ToastUtil.showBasicErrorShortToast(getApplicationContext());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }


    /**
     * Adapter over a fastjson array of patient objects. The array starts empty, so getCount is 0
     * before the first reply, and changeData swaps in the whole array and redraws.
     */
    class MyAdapter extends BaseAdapter {
        private JSONArray array = new JSONArray();
        private final LayoutInflater from;
        private final ImageLoader loader = ImageLoader.getInstance();

        public MyAdapter(Context con) {
            from = LayoutInflater.from(con);
        }

        public void changeData(JSONArray array) {
            this.array = array;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return array.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the data is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject obj = getItem(position);
            ViewHolder holder;
            // Each row is inflated once and its child views are cached in a ViewHolder stored as
            // the row's tag. Recycled rows reuse that holder instead of looking the views up
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = from.inflate(R.layout.doctor_service_history_client_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.buyTime = (TextView) convertView.findViewById(R.id.buy_time);
                holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.view = (ImageView) convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The name shows REMARKS_NAME unless it is an empty string, in which case
            // CUSTOMER_ACCOUNTS is shown. A missing key makes getString return null, which does
            // not equal "", so null is set as is.
            if ("".equals(obj.getString("REMARKS_NAME"))) {
                holder.name.setText(obj.getString("CUSTOMER_ACCOUNTS"));
            } else {
                holder.name.setText(obj.getString("REMARKS_NAME"));
            }
            // Start and end times go through TimeUtil.format and are shown after their labels.
            holder.buyTime.setText("开始时间:" + TimeUtil.format(obj.getString("SERVICE_START")));
            holder.endTime.setText("截止时间:" + TimeUtil.format(obj.getString("SERVICE_END")));
            holder.type.setText(obj.getString("SERVICE_TYPE"));
            // The shared ImageLoader loads the avatar from the CLIENT_ICON_BACKGROUND path into
            // the recycled image view.
            loader.displayImage(obj.getString("CLIENT_ICON_BACKGROUND"),holder.view);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView buyTime;
            TextView endTime;
            TextView type;
            ImageView view;
        }
    }
}
