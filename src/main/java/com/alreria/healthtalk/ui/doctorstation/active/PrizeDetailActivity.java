/*
 * Shows one prize record passed as a JSON string under "json": its picture, the time it was won,
 * the delivery result and a panel chosen by delivery status. Tapping the address button or text
 * opens PostAddressActivity with the record, and tapping the prize opens PrizeIntroduceActivity.
 * When a started activity returns RESULT_OK with a "json" extra, that JSON replaces the record and
 * initUI redraws the whole screen.
 */
package com.alreria.healthtalk.ui.doctorstation.active;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.TimeUtil;

import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 奖品详情
 */
public class PrizeDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
    JSONObject mJsonObject;  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prize_detail_layout);
        // Saved state takes priority, so after recreation the screen shows the last saved record,
        // including any update that came back from PostAddressActivity.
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
        outState.putString("json", mJsonObject.toJSONString());
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // If the returned JSON cannot be read, the previous record and screen stay as they
            // were.
            try {
                mJsonObject=JSON.parseObject(data.getStringExtra("json"));
                // Running initUI again is harmless: setting a click listener replaces the previous
                // one.
                initUI();
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }
    
   private void initUI() {
       initTitle();
       setTitle("奖品信息");
       titleLeftBtn.setOnClickListener(this);
       findViewById(R.id.prize_detail).setOnClickListener(this);
       findViewById(R.id.address_btn).setOnClickListener(this);
       findViewById(R.id.address_txt).setOnClickListener(this);
       // Below 20 the input panel is shown, otherwise the address panel. For example, 10 shows
       // input and 25 shows the address, which PostAddressActivity still lets the user edit until
       // the status reaches 30.
       if(mJsonObject.getIntValue("DELIVERY_STATUS")<20){
           findViewById(R.id.input_layout).setVisibility(View.VISIBLE);
           findViewById(R.id.address_layout).setVisibility(View.GONE);
           
       }else{
           findViewById(R.id.input_layout).setVisibility(View.GONE);
           findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
       }
       
       TextView time=(TextView) findViewById(R.id.time);
       time.setText(TimeUtil.formatTime(mJsonObject.getString("GET_PRIZE_TIME")));
       
       
       TextView info=(TextView) findViewById(R.id.send_info);
       // An empty result leaves whatever text the view already has, including text from an earlier
       // redraw.
       if(!TextUtils.isEmpty(mJsonObject.getString("DELIVERY_RESULT"))){
       info.setText(mJsonObject.getString("DELIVERY_RESULT"));
       }
        ImageLoader.getInstance().displayImage(mJsonObject.getString("BIG_PIC_ADDR"), 
               (ImageView) findViewById(R.id.prize_img), DefaultConfigurationFactory.createPrizeDraw(this));
        
    }
   /**
    * onActivityResult does not tell these request codes apart; it only checks for RESULT_OK.
    */
   final int  ADDRESS_CODE=200;
   final int PRIZE_NAME_CODE=100;
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.address_btn:
            case R.id.address_txt:
                intent=new Intent(this, PostAddressActivity.class);
                intent.putExtra("json", mJsonObject.toJSONString());
                startActivityForResult(intent,ADDRESS_CODE);
                break;
            case R.id.prize_detail:
                  intent=new Intent(this, PrizeIntroduceActivity.class);
                  intent.putExtra("json", mJsonObject.toJSONString());
                  startActivityForResult(intent, PRIZE_NAME_CODE);
                break;

            default:
                break;
        }
    }

}
