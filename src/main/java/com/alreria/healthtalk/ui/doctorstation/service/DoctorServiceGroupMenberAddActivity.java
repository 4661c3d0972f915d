/*
 * Lets the doctor choose patients from one full list and add them to the group whose JSON record
 * arrives in the "json" extra or in the saved state. initData loads the whole "0" list as a single
 * page into DataListAdapter, which tracks chosen rows in mChooseArray. It fills mChooseArray from
 * per-row checkboxes and from the check-all box. Confirming sends the chosen ids as one
 * comma-separated string and closes the screen on success.
 */
package com.alreria.healthtalk.ui.doctorstation.service;

import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.Iterator;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * <p>添加病人或患者至群
 */
public class DoctorServiceGroupMenberAddActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Group record; its PATIENT_GROUP_ID names the group that members are added to.
     */
    JSONObject mJsonObject;

    DataListAdapter mAdapter;

    ListView mListView;
    CheckBox mCheckBox;

    String userId;
    String PATIENT_GROUP_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_service_group_menmer_add_layout);
        userId = SmartFoxClient.getLoginUserId();
        String jsonStr;
        // Saved state is read before the intent so the same group survives recreation.
        if (savedInstanceState != null) {
            jsonStr = savedInstanceState.getString("mJsonObject");
        } else {
            jsonStr = getIntent().getStringExtra("json");
        }
        try {
            // If parsing fails, the trace is printed and mJsonObject stays null, so
            // onSaveInstanceState stores nothing.
            mJsonObject = JSON.parseObject(jsonStr);
            PATIENT_GROUP_ID = mJsonObject.getString("PATIENT_GROUP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initUI();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mJsonObject != null) {
            outState.putString("mJsonObject", mJsonObject.toJSONString());
        }
    }

    private void initUI() {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText("添加成员");
        setRightBtnYellowBg("确定", this);
        mListView = (ListView) findViewById(android.R.id.list);
        mCheckBox = (CheckBox) findViewById(R.id.check_all);
        mListView.setAdapter(mAdapter = new DataListAdapter());
        // Check-all either makes every row chosen or clears the choice; notifyDataSetChanged then
        // rebinds every checkbox.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mAdapter.onSelectAll();
                } else {
                    mAdapter.unSelectAll();
                }
            }
        });
    }

    private void initData() {
        HttpRestClient.doHttpQueryGroups(
                userId, "5", "1", String.valueOf(Integer.MAX_VALUE), "", "", "0",
				new JsonsfHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        JSONArray array = response.getJSONArray("dataList");
                        mAdapter.onDataChange(array);
                        // Check-all appears only once rows exist to select.
                        mCheckBox.setVisibility(View.VISIBLE);
                    }

                }
        );

    }


    private void onAddMenber() {
        // An empty choice stops here with a toast and sends nothing.
        if (mAdapter.mChooseArray.size() == 0) {
            ToastUtil.showToastPanl("未选择添加成员");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("customerId", userId);
        params.put("patientGroupId", mJsonObject.getString("PATIENT_GROUP_ID"));
        // Each id is followed by a comma, so ids 12 and 34 give "12,34,".
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = mAdapter.mChooseArray.iterator();

        while (iterator.hasNext()) {
            JSONObject object = (JSONObject) iterator.next();
            buffer.append(object.getString("customerId"));
            buffer.append(",");
        }
        // If the logged-in user's id is one of the joined ids, the request is refused before
        // anything is sent.
        if (-1 != ("," + buffer).indexOf("," + SmartControlClient.getControlClient().getUserId() + ",")) {
            SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "您不能把自己添加进特殊收费人群");
            return;
        }
        params.put("otherCustomerIds", buffer.toString());

        HttpRestClient.doHttpAddPatientGroupMember(params, new JsonsfHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // A response with error_message is shown as a toast and the screen stays open;
                // otherwise a success toast appears and the screen closes.
                if(response.containsKey("error_message")){
                    ToastUtil.showShort(response.getString("error_message"));
                }else {
                    ToastUtil.showShort("添加成功");
                    DoctorServiceGroupMenberAddActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right2:
                onAddMenber();
                break;
        }
    }

    /**
     * mArray holds the server rows; mChooseArray holds the same row objects once they are chosen,
     * and contains and remove run against it.
     */
    class DataListAdapter extends BaseAdapter {
        JSONArray mArray = new JSONArray();
        JSONArray mChooseArray = new JSONArray();

        private void onSelectAll() {
            mChooseArray.clear();
            // Adds every row, including rows already in another group, without the per-row
            // confirmation dialog.
            mChooseArray.addAll(mArray);
            notifyDataSetChanged();
        }

        private void unSelectAll() {
            mChooseArray.clear();
            notifyDataSetChanged();
        }

        private void onDataChange(JSONArray array) {
            // Replaces the rows but keeps the current choice.
            mArray = array;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mArray.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return mArray.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final JSONObject jsonObject = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.user_info_item_checkbox, null);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                holder.head = (ImageView) convertView.findViewById(R.id.head_image);
                holder.personName = (TextView) convertView.findViewById(R.id.name);
                holder.headSex = (ImageView) convertView.findViewById(R.id.head_sex);
                holder.note = (TextView) convertView.findViewById(R.id.note);
                holder.attentionSalon = (ImageView) convertView.findViewById(R.id.is_friend);
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
                // The sex drawable is set once per new view; each bind only changes its level.
                holder.headSex.setImageDrawable(getResources().getDrawable(R.drawable.sex_drawable));

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Builds display_name once and stores it in the row. Nickname "Amy" with account "a1"
            // gives "Amy(a1)"; an empty nickname gives just the account.
            if (!jsonObject.containsKey("display_name")) {
                if (jsonObject.getString("customerNickname").length() != 0) {
                    String name = jsonObject.getString("customerNickname") + "(" + jsonObject.getString("customerAccounts") + ")";
                    jsonObject.put("display_name", name);
                } else {
                    jsonObject.put("display_name", jsonObject.getString("customerAccounts"));
                }
            }

            holder.note.setText(jsonObject.getString("personalNarrate"));
            holder.personName.setText(jsonObject.getString("display_name"));

            LevelListDrawable mSexL = (LevelListDrawable) holder.headSex.getDrawable();
            // customerSex is used as the drawable level.
            mSexL.setLevel(jsonObject.getIntValue("customerSex"));
            holder.headSex.getDrawable();

            ImageLoader.getInstance().displayImage(
                    jsonObject.getString("customerSex"), jsonObject.getString("clientIconBackground")
                    , holder.head);
            final ViewHolder finalHolder = holder;
            // The listener is replaced before setChecked below, so a recycled view no longer
            // updates its previous row, and the setChecked call only finds the row already chosen
            // or removes a row that isn't there.
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        if (!mChooseArray.contains(jsonObject)) {
                            // An empty patientGroupID means the patient is in no other group and
                            // is chosen at once. Otherwise a dialog asks first, and only 继续 adds
                            // the row.
                            if ("".equals(jsonObject.getString("patientGroupID"))) {

                                mChooseArray.add(jsonObject);

                            } else {
                                DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager()
                                        , finalHolder.personName.getText().toString() + "已出现在其他分组中,是否继续选中?"
                                        , "取消"
                                        , "继续",
                                        new DoubleBtnFragmentDialog.OnDilaogClickListener() {
                                            @Override
                                            public void onDismiss(DialogFragment fragment) {
                                                // Unchecking runs this listener's else branch, which
                                                // removes the row from mChooseArray if it is
                                                // present.
                                                finalHolder.check.setChecked(false);
                                            }

                                            @Override
                                            public void onClick(DialogFragment fragment, View v) {
                                                mChooseArray.add(jsonObject);
                                            }
                                        });


                            }
                        }

                    } else {
                        mChooseArray.remove(jsonObject);

                    }
                }
            });

            // Rebinding shows whether this row is currently chosen.
            holder.check.setChecked(mChooseArray.contains(jsonObject));
            return convertView;
        }

    }

    /**
     * Caches the child views found once per inflated row, so rebinding skips the lookups.
     */
    private static class ViewHolder {
        private TextView message;
        private ImageView head;
        private TextView personName;
        private ImageView headSex;
        private TextView distance;
        private ImageView attentionSalon;
        private TextView note;
        private CheckBox check;
    }


}
