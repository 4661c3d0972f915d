/*
 * Lets the user view or edit the shipping details for a prize record and send them to the server.
 * The record arrives as a JSON string under the "json" extra, or from saved state, and initUI
 * copies its name, phone, zip code and address into the form. A DELIVERY_STATUS of 30 or more
 * locks every field. Otherwise tapping the address opens CommonExplainActivity as a larger editor,
 * and the confirm button runs onUpdateAddress. A server reply without "error_message" is handed
 * back to the caller as RESULT_OK under "json", and the activity closes.
 */
package com.alreria.healthtalk.ui.doctorstation.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ValidatorUtil;

/**
 * 收件信息
 */
public class PostAddressActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Prize record this screen was opened with. It is read to fill the form and to build the
     * request, and it is not changed by edits made in the fields.
     */
    JSONObject mJsonObject;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_address_layout);
        // Saved state wins over the intent, so a recreated activity reloads the record stored by
        // onSaveInstanceState instead of the original extra.
        String json = savedInstanceState != null ? savedInstanceState.getString("json") : getIntent().getStringExtra("json");
        try{
        mJsonObject = JSON.parseObject(json);
        }catch (JSONException e) {
         
        }
        initUI();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the original record is stored here; text typed into the fields is not written into
        // it.
        outState.putString("json", mJsonObject.toJSONString());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            // The address editor started in onClick is the only request this class starts, so
            // requestCode is not checked; its "content" extra replaces the address text.
            addressEditText.setText(data.getStringExtra("content"));
        }
    }

    TextView addressEditText;
    EditText nameEditText;
    EditText phoneEditText;
    EditText zipcodEditText;

    private void initUI() {
        initTitle();
       titleLeftBtn.setOnClickListener(this);
       setTitle("收件信息");
       
        
        nameEditText = (EditText) findViewById(R.id.user_name);
        phoneEditText = (EditText) findViewById(R.id.phone);
        zipcodEditText = (EditText) findViewById(R.id.post_code);
        addressEditText = (TextView) findViewById(R.id.address);
        nameEditText.setText(mJsonObject.getString("ADDRESSEE_NAME"));
        phoneEditText.setText(mJsonObject.getString("TELEPHONE"));
        zipcodEditText.setText(mJsonObject.getString("ZIP_CODE"));
        addressEditText.setText(mJsonObject.getString("ADDRESS"));
        // getIntValue yields 0 for a missing key, which leaves the form editable. For example,
        // status 20 stays editable and 30 locks the form.
        if((mJsonObject.getIntValue("DELIVERY_STATUS"))>=30){
            nameEditText.setEnabled(false);
            phoneEditText.setEnabled(false);
            zipcodEditText.setEnabled(false);
            addressEditText.setEnabled(false);
        }else{
            addressEditText.setOnClickListener(this);
            setRightBtnYellowBg("确定",this);
        }
    }

    /**
     * Returns true only if every character is a digit, so "123a" gives false. An empty string
     * gives true because the loop never runs.
     */
    public boolean isDigit(String strNum) {
        boolean isDigit = true;
        char[] c = strNum.toCharArray();
        for (int i = 0; i < c.length; ++i) {
            if (!Character.isDigit(c[i])) {
                isDigit = false;
            }
        }
        return isDigit;
    }

    /**
     * Checks run in the order name, phone, zip code, address. The first failure marks that field
     * with an error, and no request is sent.
     */
    private void onUpdateAddress() {
        if (nameEditText.length() == 0) {
            nameEditText.setError("不能为空");
        } else {
            // The name is not trimmed, so a name of only spaces passes the length check above.
            String addresseeName = nameEditText.getText().toString();

            // The trimmed value is used for validation and is what gets sent as telephone.
            String phoneNum = phoneEditText.getEditableText().toString().trim();
            if (!ValidatorUtil.checkMobile(phoneNum)) {
                phoneEditText.setError("请输入正确的手机号码");
                return;
            }
            String telephone = phoneNum;

            // Only the length is checked: "12345" fails, while any six characters pass.
            if (zipcodEditText.length() != 6) {
                zipcodEditText.setError("格式错误,长度6");
                return;
            }
            String zipCode = zipcodEditText.getText().toString();

            // The address view is normally filled from the editor result in onActivityResult
            // rather than by typing.
            if (addressEditText.length() == 0) {
                addressEditText.setError("不能为空");
            } else {
                String address = addressEditText.getText().toString();
                RequestParams params = new RequestParams();
                // These three values come from the record, not the form, and they identify which
                // prize record the server updates.
                params.put("customerId", mJsonObject.getString("CUSTOMER_ID"));
                params.put("prizeId", mJsonObject.getString("PRIZE_ID"));
                params.put("getPrizeTime", mJsonObject.getString("GET_PRIZE_TIME"));
                params.put("addresseeName", addresseeName);
                params.put("address", address);
                params.put("zipCode", zipCode);
                params.put("telephone", telephone);
                HttpRestClient.doHttpUpdateCustomerPrizeRecord(params, new JsonsfHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        // A failure can arrive as a normal reply carrying "error_message". It is
                        // shown as a toast, and the activity stays open so the user can retry.
                        if (response.containsKey("error_message")) {
                            String errMsg = response.getString("error_message"); // 错误提示信息
                            ToastUtil.showToastPanl(errMsg);
                        } else {
                            Intent result = new Intent();
                            // The reply replaces the caller's record: PrizeDetailActivity parses
                            // this "json" extra and redraws its screen from it.
                            result.putExtra("json", response.toJSONString());
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
            }
        }
    }
    /**{@link #addressEditText}*/
    final int ADDRESS_CODE=100;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.address:
                Intent intent = new Intent(this,CommonExplainActivity.class);
                intent.putExtra(CommonExplainActivity.TITLE_NAME, "详细地址");
                // Passes the current text and a limit of 200 to the editor, so the user keeps
                // editing the existing address.
                intent.putExtra(CommonExplainActivity.TEXT_CONUT, 200);
                intent.putExtra(CommonExplainActivity.TEXT_CONTENT, addressEditText.getText().toString());
                startActivityForResult(intent,ADDRESS_CODE);
                break;
            case R.id.title_right2:
                onUpdateAddress();
                break;
        }
    }
}
