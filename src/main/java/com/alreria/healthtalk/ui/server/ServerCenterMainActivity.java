/*
 * Builds a service center's home screen from a JSON string handed over in the launching intent.
 * parseTo reads the center's name into the title, keeps the service type, and turns the "FUNCTION"
 * array into list rows, each with an icon and a name. Tapping a row picks a target screen by the
 * row's function id and passes on the merchant id and the row name. The service type saved during
 * parsing decides whether the doctor and salon rows open anything, and which doctor list is used.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonAdapter;
import com.alreria.healthtalk.comm.CommonViewHolder;
import com.alreria.healthtalk.entity.ServerCenterMainItemEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.setting.SettingQrCodeActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 服务中心的首页
 *
 */
public class ServerCenterMainActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private String mCommercialId;

    /**
     * Holds MERCHANT_SERVICE_TYPE from the content; "10" and "20" change how rows 2 and 5 behave,
     * and an empty value makes those rows do nothing.
     */
    private String isDoctor;
    private String responseJson;
    private ImageLoader instance;
    /**
     * Parsed rows, indexed by list position in onItemClick; stays null when parsing fails before
     * it is assigned.
     */
    private List<ServerCenterMainItemEntity> mainItemEntities;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The Baidu map SDK is initialized with the application context before the layout is set,
        // since the SDK needs this before any of its map views are created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.server_center_main_activity_layout);
        initView();

    }

    private void initView() {
        // initTitle runs before titleLeftBtn is used; that widget and titleTextV are inherited
        // from the base activity.
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        // The launcher must supply extras: "content" carries the JSON parsed below, and
        // "MERCHANT_ID" is forwarded to most target screens.
        Bundle bundle = getIntent().getExtras();
        mCommercialId = bundle.getString("MERCHANT_ID");
        responseJson = bundle.getString("content");
        parseTo(responseJson);
    }

    protected void parseTo(String content) {

        try {
            instance = ImageLoader.getInstance();
            JSONObject jsonObject = new JSONObject(content);
            isDoctor = jsonObject.optString("MERCHANT_SERVICE_TYPE");
            // getJSONArray throws when "FUNCTION" is absent; the catch below then leaves the title
            // unset and the list without an adapter.
            JSONArray jsonArray = jsonObject.getJSONArray("FUNCTION");
            titleTextV.setText(jsonObject.optString("MERCHANT_NAME"));

            mainItemEntities = ServerCenterMainItemEntity.parseToObject(jsonArray);

            if(mainItemEntities != null) {
                mListView.setAdapter(new CommonAdapter<ServerCenterMainItemEntity>(ServerCenterMainActivity.this, mainItemEntities) {
                    @Override
                    public void onBoundView(CommonViewHolder helper, ServerCenterMainItemEntity item) {
                        ImageView view1 = (ImageView) helper.getView(R.id.icon);
                        // The icon is loaded by path through the shared ImageLoader obtained at
                        // the start of parseTo.
                        instance.displayImage(item.getPICPATH(), view1);
                        TextView Name = (TextView) helper.getView(R.id.text);
                        Name.setText(item.getDEFINED_NAME());
                    }

                    @Override
                    public int viewLayout() {
                        return R.layout.server_center_item_layout;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;

            default:
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServerCenterMainItemEntity entity = mainItemEntities.get(position);
        String titleName = entity.getDEFINED_NAME();
//        1：功能简介2：机构医生4：免费订阅5：专家沙龙
        int key = Integer.valueOf(entity.getFUNCTION_ID());
        switch (key) {
            case 1:
                Intent intent = new Intent(ServerCenterMainActivity.this,ServerCenterHomeActivity.class);
                intent .putExtra("type",1);
                intent.putExtra("id", mCommercialId);
                intent.putExtra("title", titleName);
                startActivity(intent);
                break;
            case 2:

                // With type "10" the doctor list UI gets only the merchant id. Any other non-empty
                // type opens the doctor list with a title, and isDoc is true only for "20", so
                // "30" gives false.
                if (!TextUtils.isEmpty(isDoctor)) {
                    if ("10".equals(isDoctor)) {
                        intent = new Intent(ServerCenterMainActivity.this, ServerCenterDoctorListMainUi.class);
                        intent.putExtra("id", mCommercialId);
                        startActivity(intent);
                    } else {
                        intent = new Intent(ServerCenterMainActivity.this, ServerCenterDoctorListActivity.class);
                        intent.putExtra("id", mCommercialId);
                        if("20".equals(isDoctor)){
                            intent.putExtra("isDoc", true);
                        }else{
                            intent.putExtra("isDoc", false);
                        }
                        intent.putExtra("title", titleName);
                        startActivity(intent);
                    }

                }
                break;
            case 4:
                intent = new Intent(ServerCenterMainActivity.this, ServerCenterFreeShopReadActivity.class);
                // This screen receives the fixed id "1", not the merchant id.
                intent.putExtra("id", "1");
                intent.putExtra("title", titleName);
                startActivity(intent);
                break;
            case 5:
                // Like row 2, this needs a non-empty service type, and it sets isDoc by the same
                // "20" comparison.
                if (!TextUtils.isEmpty(isDoctor)) {
                    intent = new Intent(ServerCenterMainActivity.this, ServerCenterServerSalonActivity.class);
                    intent.putExtra("id", mCommercialId);
                    intent.putExtra("isDoc", "20".equals(isDoctor));
                    intent.putExtra("title", titleName);
                    startActivity(intent);
                }
                break;
            case 6:
                intent = new Intent(this, SettingQrCodeActivity.class);
                intent.putExtra("id", mCommercialId);
                intent.putExtra("title",titleName);
                // Type 1 goes to the QR code screen along with the merchant id and the row name.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(this, ServerCenterReportFragment.class);
                intent.putExtra("id", mCommercialId);
                intent.putExtra("title",titleName);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
