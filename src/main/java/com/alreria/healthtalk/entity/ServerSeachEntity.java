/*
 * Holds one merchant classification record and parses a JSON array string into a list of them. The
 * record has ids, a name, a parent id, notes, a type, a state, a state time and the raw SUBLIST
 * array. Every key is read with getString or getJSONArray, so one missing key or a malformed
 * string throws JSONException, and the whole result becomes null rather than a partial list.
 * Callers must null-check what parseToEntity returns.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息表
 */
public class ServerSeachEntity implements Serializable{

	private String MERCHANT_ID;	// 商家编号
	private String CLASS_ID;// 类型id
	private String CLASS_NAME;	// 分类名称
	private String UPPER_CLASS_ID;// 上级分类id
	private String NOTES; // 描述
	private String CLASS_TYPE;	// 医院 商家
	private String CLASS_STATE;//对应的状态
	private String STATE_TIME;
	/**
	 * The nested entries are kept as an org.json JSONArray and are not turned into entities here.
	 */
	private JSONArray SUBLIST;
	
	public String getMERCHANT_ID() {
		return MERCHANT_ID;
	}
	public void setMERCHANT_ID(String mERCHANT_ID) {
		MERCHANT_ID = mERCHANT_ID;
	}
	public String getCLASS_ID() {
		return CLASS_ID;
	}
	public void setCLASS_ID(String cLASS_ID) {
		CLASS_ID = cLASS_ID;
	}
	public String getCLASS_NAME() {
		return CLASS_NAME;
	}
	public void setCLASS_NAME(String cLASS_NAME) {
		CLASS_NAME = cLASS_NAME;
	}
	public String getUPPER_CLASS_ID() {
		return UPPER_CLASS_ID;
	}
	public void setUPPER_CLASS_ID(String uPPER_CLASS_ID) {
		UPPER_CLASS_ID = uPPER_CLASS_ID;
	}
	public String getNOTES() {
		return NOTES;
	}
	public void setNOTES(String nOTES) {
		NOTES = nOTES;
	}
	public String getCLASS_TYPE() {
		return CLASS_TYPE;
	}
	public void setCLASS_TYPE(String cLASS_TYPE) {
		CLASS_TYPE = cLASS_TYPE;
	}
	public String getCLASS_STATE() {
		return CLASS_STATE;
	}
	public void setCLASS_STATE(String cLASS_STATE) {
		CLASS_STATE = cLASS_STATE;
	}
	public String getSTATE_TIME() {
		return STATE_TIME;
	}
	public void setSTATE_TIME(String sTATE_TIME) {
		STATE_TIME = sTATE_TIME;
	}
	public JSONArray getSUBLIST() {
		return SUBLIST;
	}
	public void setSUBLIST(JSONArray sUBLIST) {
		SUBLIST = sUBLIST;
	}

	/**解析成要转的实体，解析失败时返回null
	 * @param json
	 * @return
	 */
	public static List<ServerSeachEntity> parseToEntity(String json) {
		JSONArray array;
		List<ServerSeachEntity>list=null;
		try {
			 array=new JSONArray(json);
			 list=new ArrayList<ServerSeachEntity>();
			 for(int i=0;i<array.length();i++){
			 ServerSeachEntity entity=new ServerSeachEntity();
			 JSONObject object=(JSONObject) array.get(i);
			 entity.setCLASS_ID(object.getString("CLASS_ID"));
			 entity.setCLASS_NAME(object.getString("CLASS_NAME"));
			 entity.setCLASS_STATE(object.getString("CLASS_STATE"));
			 entity.setCLASS_TYPE(object.getString("CLASS_TYPE"));
			 entity.setMERCHANT_ID(object.getString("MERCHANT_ID"));
			 entity.setNOTES(object.getString("NOTES"));
			 entity.setSTATE_TIME(object.getString("STATE_TIME"));
			 // getJSONArray throws if SUBLIST is absent or not an array, which sends the whole
			 // parse to the catch below.
			 entity.setSUBLIST(object.getJSONArray("SUBLIST"));
			 entity.setUPPER_CLASS_ID(object.getString("UPPER_CLASS_ID"));
			 list.add(entity);
			 }
		} catch (JSONException e) {
			// Earlier entities are discarded, so the caller gets either every element or null. For
			// example, with three elements where the third lacks NOTES, the method returns null,
			// not two entities.
			list=null;
		}
		return list;
	}

}
