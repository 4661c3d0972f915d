/*
 * Shows a list of service-center entries for one category, picked by the int "type" extra, which
 * defaults to 1. When type is 4 and a "json" extra is present, the rows come from that JSON's
 * DETAILS array and no request is made. Otherwise seachAll sets the title, sends an OPTION for the
 * type to the home-page query servlet, and passes the RESULT array to the adapter. Tapping a row
 * opens ServerShopSeachActivity for type 4. For other types it first asks the server for the
 * merchant's background data, then shows a dialog or opens ServerCenterMainActivity. The adapter
 * keeps its own copy of the rows and the type, and the type decides how each row is bound.
 */
package com.alreria.healthtalk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.server.ServerCenterMainActivity;
import com.alreria.healthtalk.ui.server.ServerShopSeachActivity;
import com.alreria.healthtalk.utils.ToastUtil;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 服务中心 列表界面
 */

public class ServerCenterListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private myAdapter adapter;
    private ListView mListView;
    /**
     * Read both by seachAll and by onItemClick; the adapter keeps its own copy, which is set in
     * onBountData.
     */
    int type;//列表的类型
    /**
     * Filled once in onCreate, before any row can be tapped; onItemClick sends its width and
     * height in pixels with each merchant request.
     */
    final DisplayMetrics metrics = new DisplayMetrics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_center_list_layout);
        initTitle();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mListView = (ListView) findViewById(R.id.list);
        adapter = new myAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        titleLeftBtn.setOnClickListener(this);
        // A missing extra gives 1, for which seachAll has no case, so the request carries no
        // OPTION.
        type = getIntent().getIntExtra("type",1);//1表示搜索全部列表
        // Both conditions must hold to skip the network; type 4 without "json" falls through to
        // seachAll and searches with an empty keyword.
        if (4 == type && getIntent().hasExtra("json")) {
            JSONObject json = JSONObject.parseObject(getIntent().getStringExtra("json"));
            adapter.onBountData(type, json.getJSONArray("DETAILS"));
            titleTextV.setText("药品");
        }else {
            // Only type 4 sends this value, as KEYWORDS; the other cases ignore it.
            seachAll("");
        }
    }

    /**
     *
     * 请求搜索接口
     */
    private void seachAll(String value){
        RequestParams params = new RequestParams();
        // Each case sets both the OPTION and the title. Types with no case, such as 1, send empty
        // params and keep whatever title initTitle left.
        switch (type) {
            case 2:
                params.put("OPTION", "YIYUAN");//医院
                titleTextV.setText("医院中心");
                break;
            case 3:
                params.put("OPTION", "BAOJIAN");//保健
                titleTextV.setText("体检保健");
                break;
            case 4:
                params.put("OPTION", "ALL");//药品
                params.put("KEYWORDS", value);
                titleTextV.setText("药品");
                break;
            case 5:
                params.put("OPTION", "ShangJia");//展会
                titleTextV.setText("医药展会");
                break;
            case 6:
                params.put("OPTION", "YiXueHui");//学会
                titleTextV.setText("专业学会");
                break;
            case 7:
                params.put("OPTION", "HangYeXieHui");//协会
                titleTextV.setText("行业协会");
                break;
        }
        HttpRestClient.doHttpHomePageQueryServlet(params,new JsonsfHttpResponseHandler(this){
           @Override
           public void onSuccess(int statusCode, JSONObject response) {
               super.onSuccess(statusCode, response);
               // A reply that has error_message is shown as a toast and leaves the current rows
               // untouched; only a reply without it replaces the list.
               if (response.containsKey("error_message")) {
                   ToastUtil.showShort(response.getString("error_message"));
               }else {
                   final JSONArray jsonArray = response.getJSONArray("RESULT");
                   adapter.onBountData(type,jsonArray);
               }
           }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position indexes the adapter's copied array directly, since the list has no header rows
        // to offset it.
        final String MERCHANT_ID = adapter.getItem(position).getString("MERCHANT_ID");
        if (type == 4) {
            Intent intent = new Intent(this, ServerShopSeachActivity.class);
            // Forwards this activity's own "result" extra under the key "main", with the fixed
            // type -3 for the shop search screen.
            intent.putExtra("main", getIntent().getStringExtra("result"));
            intent.putExtra("type", -3);
            intent.putExtra("MERCHANT_ID",MERCHANT_ID);
            startActivity(intent);
        }else {
            // Sends screen width and height as strings, together with the logged-in user id and
            // the tapped merchant id.
            HttpRestClient.doHttpServerCneterBg(String.valueOf(metrics.widthPixels),String.valueOf(metrics.heightPixels),
                    SmartFoxClient.getLoginUserId(),MERCHANT_ID,new JsonsfHttpResponseHandler(this){
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode,response);
                        String str = response.getString("VALID_FLAG");
                        // Only the exact string "2" shows the dialog; any other VALID_FLAG,
                        // including a missing one, opens ServerCenterMainActivity.
                        if ("2".equals(str)) {
                            SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"即将开通,敬请期待!");
                        }else {
                            Intent intent = new Intent(ServerCenterListActivity.this,ServerCenterMainActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole response is passed on as a JSON string, so the next screen
                            // re-parses it rather than receiving an object.
                            bundle.putString("content",response.toString());
                            bundle.putString("MERCHANT_ID",MERCHANT_ID);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
        }
    }

    @Override
    public void onClick(View view) {
     // Only the title's back button is registered here, so every other id falls to the empty
     // default.
     switch (view.getId()) {
        case R.id.title_back:
            this.onBackPressed();
            break;
        default:
            break;
    }
    }


    /**
     * 搜索全部的Adapter
     */
    private class myAdapter extends BaseAdapter {
        /**
         * Zero until the first onBountData call; while the list is empty getView is not called, so
         * this default is never used to bind a row.
         */
        private  int type;
        LayoutInflater inflater =
                LayoutInflater.from(ServerCenterListActivity.this);
        /**
         * Final, and refilled in place, so the ListView always reads through the same array
         * instance.
         */
        final JSONArray jsonArray = new JSONArray();
        private ImageLoader mInstance = ImageLoader.getInstance();

        public myAdapter() {}

        @Override
        public int getCount() {
            return jsonArray.size();
        }

        /**
         * Clears, then copies the given entries and notifies the list, so each call replaces all
         * rows instead of appending to them.
         */
        public void onBountData(int type,JSONArray jsonArray) {
            this.type =type;
            this.jsonArray.clear();
            this.jsonArray.addAll(jsonArray);
            notifyDataSetChanged();
        }
        @Override
        public JSONObject getItem(int arg0) {
            // The cast requires every element to be a JSON object, as the RESULT and DETAILS rows
            // are.
            return (JSONObject) jsonArray.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // Reuses the recycled view and its holder; every known type inflates the same layout,
            // so a recycled row fits even after the type changes.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = onCreateView(type, holder);
                convertView.setTag(holder);
            }
            doBoundData(type,(ViewHolder)convertView.getTag(),getItem(position));
            return convertView;
        }

        /**
         * Every branch sets all three views, which matters because recycled rows still carry the
         * previous row's state.
         */
        public void doBoundData(int type, ViewHolder holder, JSONObject jsonObject) {
            switch (type) {
                case 1:
                    // Set VISIBLE first, so a row recycled from one that was GONE shows its icon
                    // again unless the chain below hides it.
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.name.setText(jsonObject.getString("NAME"));
                    holder.number.setText(jsonObject.getString("COUNT"));
                    String path = jsonObject.getString("ICON");
                    // Checked in this order and the first match wins; an ICON path containing both
                    // "yaopin" and "jibing" gets seach_yaopin. A path that matches none hides the
                    // icon.
                    if (path.contains("zhuanjia")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_zhuanjia);
                    }else if (path.contains("yaopin")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_yaopin);
                    }else if (path.contains("shalong")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_salon);
                    }else if (path.contains("bingyou")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_bingyou);
                    }else if (path.contains("fabu")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_fabu);
                    }else if (path.contains("zhengzhuang")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_zhengzhuang);
                    }else if (path.contains("jibing")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_jibing);
                    }else if (path.contains("baojian")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_baojian);
                    }else if (path.contains("yiyuan")) {
                        holder.icon.setBackgroundResource(R.drawable.seach_yiyuan);
                    }
                    else {
                        holder.icon.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                    // Loads the remote ANDROID_LIST_ICON into the icon and clears the count text,
                    // because these rows have no COUNT.
                    mInstance.displayImage(jsonObject.getString("ANDROID_LIST_ICON"),holder.icon);
                    holder.name.setText(jsonObject.getString("MERCHANT_NAME"));
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.number.setText("");
                    break;
                case 4:
                    // INVISIBLE rather than GONE, so the name keeps the same offset it has in rows
                    // that show an icon.
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.name.setText(jsonObject.getString("NAME"));
                    holder.number.setText(jsonObject.getString("COUNT"));
                    break;

                default:
                    break;
            }
        }

        /**
         * Types 1 through 7 share one layout and differ only in binding; any other type returns no
         * view.
         */
        private View onCreateView(int type, ViewHolder holder) {
            View view = null;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    view = inflater.inflate(R.layout.main_seach_all_item,null);
                    holder.icon = (ImageView) view.findViewById(R.id.icon_view);
                    holder.name = (TextView) view.findViewById(R.id.name_type);
                    holder.number = (TextView) view.findViewById(R.id.number);
                    break;

                default:
                    break;
            }
           return view;
        }

        /**
         * Caches the three child views in the row's tag so that binding does not look them up
         * again on each scroll.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView number;
        }
    }
}
