/*
 * Read-only screen that shows a prize's large picture, name and description. It reads them from
 * the JSON record passed under "json" by PrizeDetailActivity, or from saved state. The back button
 * just finishes the activity without setting a result.
 */
package com.alreria.healthtalk.ui.doctorstation.active;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 奖品详细介绍
 */
public class PrizeIntroduceActivity extends BaseFragmentActivity implements View.OnClickListener{
    JSONObject mJsonObject;  
    
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prize_introduce_layout);
        // Saved state is preferred over the intent extra, so the screen survives recreation with
        // the same record.
        String    json = savedInstanceState != null ? savedInstanceState.getString("json") : getIntent().getStringExtra("json");
        try{
         mJsonObject = JSON.parseObject(json);   
        }catch (JSONException e) {

        }
        initUI();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The record is never changed here, so saving stores exactly what was received.
        outState.putString("json", mJsonObject.toJSONString());;
    }
    
    @Override
    public void onClick(View v) {
         switch(v.getId()){
         case R.id.title_back:
           finish();
         break;
         }
    }
    
   
    private void initUI(){
        initTitle();
        setTitle("奖品介绍");
        titleLeftBtn.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(mJsonObject.getString("BIG_PIC_ADDR"), 
        (ImageView) findViewById(R.id.prize_img), DefaultConfigurationFactory.createPrizeDraw(this));
        TextView prizeName=(TextView) findViewById(R.id.prize_introduce);
        // The name and description are shown as given in the record, without any formatting.
        prizeName.setText(mJsonObject.getString("PRIZE_NAME"));
        TextView des=(TextView) findViewById(R.id.prize_des);
        des.setText(mJsonObject.getString("PRIZE_DESC"));
    }
}
