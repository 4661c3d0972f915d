/*
 * Lays out up to eight service buttons in two inflated rows separated by a thin line. It turns a
 * JSON array of service types into labelled, iconed buttons that report clicks to the hosting
 * context. init numbers the first row's buttons from 1 and the second row's from 5, so list index
 * i maps to view id i+1. setServiceType fills slots in list order and hides unused ones, and
 * onClick uses the same id to look the entry back up. The view stays GONE until setServiceType is
 * called.
 */
package com.alreria.healthtalk.ui.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分两行显示医生服务按钮,最多处理7个
 */
public class DoctorInfoBtnView extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Running total of entries. setServiceType adds each call's list size to it instead of
     * resetting it, and the visibility switch reads this total.
     */
    private int btnCount = 0;
    /**
     * Holds one map per parsed entry with the SERVICE_TYPE_ID and SERVICE_TYPE strings. Entry i
     * belongs to the view with id i+1.
     */
    private ArrayList<HashMap<String ,String>> list;
    /**
     * Stays null unless the constructor's context implements the interface; while it is null,
     * clicks do nothing.
     */
    private OnClickDoctorServiceButtonListener listener;
    /**
     * The divider and second row are kept in fields so setServiceType can hide both when fewer
     * than five buttons are needed.
     */
    private ImageView   line;
    private ViewGroup  v1;

    public DoctorInfoBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoctorInfoBtnView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (list != null) {
            list.clear();
        }
        this.context = context;
        this.removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        if (context instanceof OnClickDoctorServiceButtonListener) {
            listener = (OnClickDoctorServiceButtonListener) context;
        }
        //第一行
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.doctor_info_btn, null);
        for (int i = 0; i < v.getChildCount(); i++) {
            TextView tv = (TextView) v.getChildAt(i);
            // These hand-set ids start at 1 to match the 1-based slot numbers used by
            // setServiceType and onClick.
            tv.setId(i+1);
            tv.setOnClickListener(this);
        }
        this.addView(v);
        //增加中间横线
        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        line.setBackgroundResource(R.drawable.line3);
        //第二行
        v1 = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.doctor_info_btn, null);
        for (int i = 0; i < v1.getChildCount(); i++) {
            TextView tv = (TextView) v1.getChildAt(i);
            // Second-row ids start at 5, which continues the first row's numbering when that row
            // holds four buttons, as the hide cases for ids 2-4 and 6-8 expect.
            tv.setId(i+5);
            tv.setOnClickListener(this);
        }
        this.addView(line);
        this.addView(v1);
        this.setVisibility(View.GONE);
    }

    public void setServiceType(String str) {
        setVisibility(View.VISIBLE);
		list = new ArrayList<HashMap<String,String>>();
        try{
            // Anything other than a JSON array leaves the list empty. A parse error is caught and
            // dropped, keeping whatever entries were added before it.
            Object  object = JSON.parse(str);
            if(object instanceof JSONArray) {
                JSONArray array = (JSONArray)object;
                for(int i = 0; i < array.size(); i++) {
                    HashMap<String,String> map = new HashMap<String, String>();
                    JSONObject o = array.getJSONObject(i);
                    String service_type_id = o.getString("SERVICE_TYPE_ID");
                    String service_type = o.getString("SERVICE_TYPE");
                    map.put("SERVICE_TYPE_ID",service_type_id);
                    map.put("SERVICE_TYPE",service_type);
                    list.add(map);
                }
            }
        }catch (Exception e) {
        }
        btnCount += list.size();
        // More than seven entries skips both hiding and labelling, so the buttons keep their
        // layout defaults.
        if(list.size() <= 7) {
            //隐藏第二行
            if (btnCount < 5) {
                v1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            // Counts 4 and 8 fill every visible slot, so they fall through to default and hide
            // nothing.
            switch (btnCount) {
                case 1:
                    findViewById(2).setVisibility(View.INVISIBLE);
                    findViewById(3).setVisibility(View.INVISIBLE);
                    findViewById(4).setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    findViewById(3).setVisibility(View.INVISIBLE);
                    findViewById(4).setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    findViewById(4).setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    findViewById(6).setVisibility(View.INVISIBLE);
                    findViewById(7).setVisibility(View.INVISIBLE);
                    findViewById(8).setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    findViewById(7).setVisibility(View.INVISIBLE);
                    findViewById(8).setVisibility(View.INVISIBLE);
                    break;
                case 7:
                    findViewById(8).setVisibility(View.INVISIBLE);
                    break;
                default:
                    break ;
            }

            // Fills slot i+1 with the icon and label for the entry's numeric SERVICE_TYPE_ID. An
            // unknown id gets an empty drawable and empty text.
            for (int i=0;i<list.size();i++) {
                Integer j = Integer.valueOf(list.get(i).get("SERVICE_TYPE_ID"));
                final TextView tv = (TextView) findViewById(i+1);
                Drawable img_off = null;
                String name = "";
                if(j == 1){//VIP服务
                    img_off = context.getResources().getDrawable(R.drawable.yuyue_mint_icon);
                    name = "VIP服务";
                }else if(j == 2){//预约
                    img_off = context.getResources().getDrawable(R.drawable.common_online);
                    name = "预约咨询";
                }else if(j == 3) { //门诊
                    img_off = context.getResources().getDrawable(R.drawable.yuyue_online);
                    name = "门诊加号";
                }else if(j == -1){//医生话题
                    img_off = context.getResources().getDrawable(R.drawable.zhuti_salon);
                    name = "医生话题";
                }else if(j == -2) {//信息发布
                    img_off = context.getResources().getDrawable(R.drawable.message_logo);
                    name = "医生发布";
                }else if(j == -3) { //服务介绍
                    img_off = context.getResources().getDrawable(R.drawable.service_content_icon);
                    name = "服务介绍";
                }else if(j == -4) { //患者指南
                    img_off = context.getResources().getDrawable(R.drawable.patient_guide);
                    name = "患者指南";
                }else{
                    img_off = new BitmapDrawable();
                }
                tv.setText(name);
                // Puts the icon above the text and clears the other three drawable positions.
                tv.setCompoundDrawablesWithIntrinsicBounds(null, img_off, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int size = this.list.size();
        // Ids above the list size belong to unfilled slots and do nothing. For example, id 5 with
        // five entries maps to list index 4.
        if (v.getId() <= size) {
            Integer i = Integer.valueOf(list.get(v.getId()-1).get("SERVICE_TYPE_ID"));
            // Uses the same SERVICE_TYPE_ID values as the labels in setServiceType, so each
            // labelled button reaches the matching callback.
            switch (i) {
                case -4:
                    if(listener!=null) listener.onClickPatientGuide();
                    break;
                case 1:
                    if(listener != null) listener.onClickCommonService();
                    break ;
                case 2:
                    if(listener!=null) listener.onClickTimeService();
                    break;
                case 3:
                    if(listener != null) listener.onClickInterviewService();
                    break;
                case -1:
                    if(listener != null) listener.onClickProfessionalSalon();
                    break;
                case -2:
                    if(listener != null) listener.onClickMessage();
                    break;
                case -3:
                    if(listener != null) listener.onClickServiceContent();
                    break;
                default:
                    break ;
            }
        }
    }

    /**
     * Implemented by the Context passed to the constructor to receive button clicks.
     */
    public interface OnClickDoctorServiceButtonListener {
        public void onClickCommonService();
        public void onClickTimeService();
        public void onClickInterviewService();
        public void onClickProfessionalSalon(); 	//医生话题
        public void onClickMessage();				//医生发布
        public void onClickCloseService();			//关闭服务
        public void onClickServiceContent();        //服务介绍
        public void onClickPatientGuide();          // 患者指南
    }

}
