/*
 * Shows service-center search results in one of two modes. If the intent has a "url" extra, it
 * GETs web_root plus that path, and type keeps its default of 0. Otherwise it parses the "type"
 * string extra and calls seachAll, which sends an OPTION and the "value" keyword. Both paths hand
 * their reply to MYJsonResponseHander, which loads the RESULT array into the adapter along with
 * the activity's type. Rows bind by type: 9–13 show only the name, and any other type, URL mode
 * included, also loads a remote icon. Taps reach merchants the same way as in the category list.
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
 * 服务中心 各种搜索列表的显示
 *
 */
public class ServerCenterSeachListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private myAdapter adapter;
    private ListView mListView;
    /**
     * Stays 0 in URL mode, since only the non-URL branch assigns it.
     */
    int type;//列表的类型
    final DisplayMetrics metrics = new DisplayMetrics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_center_seach_list_layout);
        initView();
        if (getIntent().hasExtra("url")) {
            titleTextV.setText(getIntent().getStringExtra("title"));
            // The path from the extra is appended straight onto the web_root string resource to
            // build the full address.
            String url = getResources().getString(R.string.web_root)+getIntent().getStringExtra("url");
            HttpRestClient.mAsyncHttpClient.get(url,new MYJsonResponseHander(this));
        }else {
            // The extra must be a numeric string; a missing or non-numeric value makes
            // Integer.valueOf throw before any request goes out.
            type = Integer.valueOf(getIntent().getStringExtra("type"));
            seachAll(getIntent().getStringExtra("value"));
        }
    }

    private void initView() {
        initTitle();
        // Must run before any tap, because onItemClick reads these screen dimensions for the
        // merchant request.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mListView = (ListView) findViewById(R.id.list);
        adapter = new myAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        titleLeftBtn.setOnClickListener(this);
        // Sets the title from the "title" extra in both modes; seachAll does not change it.
        titleTextV.setText(getIntent().getStringExtra("title"));
    }

    /**
     *请求搜索接口
     */
    private void seachAll(String value){
        RequestParams params = new RequestParams();
        // Types 9–13 each send their own OPTION plus the keyword. Any other type sends empty
        // params.
        switch (type) {
            case 9:
                params.put("OPTION", "YIYUAN");//医院
                params.put("KEYWORDS", value);
                break;
            case 10:
                params.put("OPTION", "BAOJIAN");//保健
                params.put("KEYWORDS", value);
                break;
            case 11:
                params.put("OPTION", "YiXueHui");//学会
                params.put("KEYWORDS", value);
                break;
            case 12:
                params.put("OPTION", "ShangJia");//展会
                params.put("KEYWORDS", value);
                break;
            case 13:
                params.put("OPTION", "HangYeXieHui");//协会
                params.put("KEYWORDS", value);
                break;
        }
        // Shares its handler with URL mode, so both replies fill the list the same way.
        HttpRestClient.doHttpHomePageQueryServlet(params,new MYJsonResponseHander(this));
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // MERCHANT_ID is final because the anonymous handler below still reads it after this
        // method returns.
        final String MERCHANT_ID = adapter.getItem(position).getString("MERCHANT_ID");
        if (type == 4) {
            Intent intent = new Intent(this, ServerShopSeachActivity.class);
            intent.putExtra("main", getIntent().getStringExtra("result"));
            intent.putExtra("type", -3);
            intent.putExtra("MERCHANT_ID",MERCHANT_ID);
            startActivity(intent);
        }else {
            HttpRestClient.doHttpServerCneterBg(String.valueOf(metrics.widthPixels),String.valueOf(metrics.heightPixels),
                    SmartFoxClient.getLoginUserId(),MERCHANT_ID,new JsonsfHttpResponseHandler(this){
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode,response);
                        String str = response.getString("VALID_FLAG");
                        // A VALID_FLAG of exactly "2" shows the dialog; any other value opens
                        // ServerCenterMainActivity with the full response.
                        if ("2".equals(str)) {
                            SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(),"即将开通,敬请期待!");
                        }else {
                            Intent intent = new Intent(ServerCenterSeachListActivity.this,ServerCenterMainActivity.class);
                            Bundle bundle = new Bundle();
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
     switch (view.getId()) {
        case R.id.title_back:
            this.onBackPressed();
            break;
        default:
            break;
    }
    }
    /**
     * An inner class, so it can reach the activity's adapter and type when a reply arrives.
     */
    class MYJsonResponseHander extends JsonsfHttpResponseHandler{

        public MYJsonResponseHander(ServerCenterSeachListActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            super.onSuccess(statusCode, response);
            // An error reply shows a toast and keeps the current rows; a normal reply replaces
            // them all with RESULT.
            if (response.containsKey("error_message")) {
                ToastUtil.showShort(response.getString("error_message"));
            }else {
                final JSONArray jsonArray = response.getJSONArray("RESULT");

                // Passes the activity's type at the time of the reply, which is 0 in URL mode.
                adapter.onBountData(type,jsonArray);
            }
        }
    }


    /**
     * 搜索全部的Adapter
     */
    private class myAdapter extends BaseAdapter {
        /**
         * Decides the binding branch for every row; set only through onBountData.
         */
        int type;
        LayoutInflater inflater =
                LayoutInflater.from(ServerCenterSeachListActivity.this);
        /**
         * Final and refilled in place, so the list keeps reading the same array.
         */
        final JSONArray jsonArray = new JSONArray();
        private ImageLoader instance = ImageLoader.getInstance();

        public myAdapter() {}

        @Override
        public int getCount() {
            return jsonArray.size();
        }

        /**
         * Each call replaces the whole contents and then refreshes the list.
         */
        public void onBountData(int type,JSONArray jsonArray) {
            this.type =type;
            this.jsonArray.clear();
            this.jsonArray.addAll(jsonArray);
            notifyDataSetChanged();
        }
        @Override
        public JSONObject getItem(int arg0) {
            return (JSONObject) jsonArray.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // Every row uses one layout, so any recycled view can be rebound for any type.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = onCreateView(type, holder);
                convertView.setTag(holder);
            }
            doBoundData(type,(ViewHolder)convertView.getTag(),getItem(position));
            return convertView;
        }

        public void doBoundData(int type, ViewHolder holder, JSONObject jsonObject) {
            switch (type) {

                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    // The search types hide the icon but keep its space, and clear the count.
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.name.setText(jsonObject.getString("MERCHANT_NAME"));
                    holder.number.setText("");
                    break;
                default:
                    // Also covers type 0 from URL mode: the icon is made visible again, in case
                    // this view was recycled from a hidden one, and ANDROID_LIST_ICON is loaded
                    // into it.
                    holder.icon.setVisibility(View.VISIBLE);
                    instance.displayImage(jsonObject.getString("ANDROID_LIST_ICON"),holder.icon);
                    holder.name.setText(jsonObject.getString("MERCHANT_NAME"));
                    holder.number.setText("");
                    break;
            }
        }

        private View onCreateView(int type, ViewHolder holder) {
           // Ignores the type argument; every row inflates the same item layout and fills the
           // holder.
           View view = inflater.inflate(R.layout.main_seach_all_item,null);
            holder.icon = (ImageView) view.findViewById(R.id.icon_view);
            holder.name = (TextView) view.findViewById(R.id.name_type);
            holder.number = (TextView) view.findViewById(R.id.number);
           return view;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView number;
        }
    }
}
