/*
 * Represents one selectable service content item, built from a JSON array by parsoToList and
 * passed between Android components as a Parcelable. The parcel carries five string fields in a
 * fixed order that createFromParcel reads back in the same order. NECESSARY_FLAG and
 * isContentChange are not written to the parcel, so they come back as null and false after
 * unparcelling.
 */
package com.alreria.healthtalk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**<服务内容>
 */
public class DoctorServiceContentEntity implements Parcelable,Serializable{

    private String SERVICE_CONTENT_ID;
    private String SERVICE_CONTENT;
    private String SERVICE_DESC;
    private String ISSELECT;//0表示未选中，1表示选中
    private String SERVICE_TYPE;
    /**部分服务内容为 0 不是 否确定   1为  确定*/
    private String NECESSARY_FLAG;
    /**
     * Local UI state only: parsoToList never sets it and the parcel does not carry it, so it
     * starts false on every new or unparcelled instance.
     */
    private boolean isContentChange=false;
    public String getNECESSARY_FLAG() {
        return NECESSARY_FLAG;
    }
    public void setNECESSARY_FLAG(String NECESSARY_FLAG) {
        this.NECESSARY_FLAG = NECESSARY_FLAG;
    }
    public boolean isContentChange() {
        return isContentChange;
    }
    public void setContentChange(boolean isContentChange) {
        this.isContentChange = isContentChange;
    }
    public String getSERVICE_CONTENT_ID() {
        return SERVICE_CONTENT_ID;
    }
    public void setSERVICE_CONTENT_ID(String sERVICE_CONTENT_ID) {
        SERVICE_CONTENT_ID = sERVICE_CONTENT_ID;
    }
    public String getSERVICE_CONTENT() {
        return SERVICE_CONTENT;
    }
    public void setSERVICE_CONTENT(String sERVICE_CONTENT) {
        SERVICE_CONTENT = sERVICE_CONTENT;
    }
    
    public String getSERVICE_DESC() {
        return SERVICE_DESC;
    }
    public void setSERVICE_DESC(String sERVICE_DESC) {
        SERVICE_DESC = sERVICE_DESC;
    }
    public String getISSELECT() {
        return ISSELECT;
    }
    public void setISSELECT(String iSSELECT) {
        ISSELECT = iSSELECT;
    }
    
    public String getSERVICE_TYPE() {
        return SERVICE_TYPE;
    }
    public void setSERVICE_TYPE(String sERVICE_TYPE) {
        SERVICE_TYPE = sERVICE_TYPE;
    }
    
    public static List<DoctorServiceContentEntity> parsoToList(String content){
        List<DoctorServiceContentEntity> entities = new ArrayList<DoctorServiceContentEntity>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(content);
            DoctorServiceContentEntity entity;
            JSONObject object;
            for (int i = 0; i < jsonArray.length(); i++) {
                entity = new DoctorServiceContentEntity();
                // A non-object element throws ClassCastException here, which the JSONException
                // catch does not handle, so it reaches the caller.
                object   = (JSONObject) jsonArray.get(i);
                // optString returns an empty string for a missing key, so after parsing no field
                // is null; an object lacking ISSELECT gives an empty ISSELECT rather than an
                // error.
                entity.setISSELECT(object.optString("ISSELECT"));
                entity.setSERVICE_CONTENT(object.optString("SERVICE_CONTENT"));
                entity .setSERVICE_CONTENT_ID(object.optString("SERVICE_CONTENT_ID"));
                entity .setSERVICE_DESC(object.optString("SERVICE_DESC"));
                entity.setSERVICE_TYPE(object.optString("SERVICE_TYPE"));
                entity.setNECESSARY_FLAG(object.optString("NECESSARY_FLAG",""));
                entities.add(entity);
            }
        } catch (JSONException e) {
            // Only a JSONException, from malformed content or a top level that is not an array,
            // reaches here. It discards any items already parsed and returns null, so callers must
            // check for null.
            entities=null;
        }
        return entities;
    }
    
    
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * 打包服务内容的属性, 用于打包后传送 startActivity(Intent)等相关操作
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order ISSELECT, SERVICE_CONTENT, SERVICE_CONTENT_ID, SERVICE_DESC,
        // SERVICE_TYPE must match the reads in createFromParcel. Adding or reordering a field in
        // one place but not the other shifts every later value into the wrong field.
        dest.writeString(this.ISSELECT);
        dest.writeString(this.SERVICE_CONTENT);
        dest.writeString(this.SERVICE_CONTENT_ID);
        dest.writeString(this.SERVICE_DESC);
        dest.writeString(this.SERVICE_TYPE);
    }

    /**
     * 将传送过来的打包属性解包
     */
    public static final Parcelable.Creator<DoctorServiceContentEntity> CREATOR = new Parcelable.Creator<DoctorServiceContentEntity>() {
        @Override
        public DoctorServiceContentEntity createFromParcel(Parcel source) {
        	DoctorServiceContentEntity entity=new DoctorServiceContentEntity();
            entity.ISSELECT=source.readString();
            entity.SERVICE_CONTENT=source.readString();
            entity.SERVICE_CONTENT_ID=source.readString();
            entity.SERVICE_DESC=source.readString();
        	entity.SERVICE_TYPE=source.readString();
            return entity;
        }
        @Override
        public DoctorServiceContentEntity[] newArray(int size) {
            return new DoctorServiceContentEntity[size];
        }
    };
}
