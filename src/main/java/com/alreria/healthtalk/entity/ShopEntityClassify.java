/*
 * Holds one classification entry and offers four static parsers that turn a server JSON array
 * string into these entries. parseJsonToInfo builds a two-level group/child structure, while the
 * other three build flat lists. On failure, parseJsonToInfo stops at the first JSONException and
 * keeps the entries before it. The flat parsers instead wrap each element in its own try, so a bad
 * element is skipped and later ones are still read. None of them returns null.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类信息
 */
public class ShopEntityClassify implements Serializable{

	/**
	 * The fields have no access modifier, so classes in this package can read and write them
	 * directly without the setters.
	 */
	String MERCHANT_ID;	// 商家编号
	String CLASS_ID;// 类型id
	String CLASS_NAME;	// 分类名称
	String UPPER_CLASS_ID;// 上级分类id
	String NOTES; // 描述
	String CLASS_TYPE;	// 医院 商家
	String CLASS_STATE;//对应的状态
	String STATE_TIME;
	/**
	 * Stored as a string here, unlike the JSONArray in ServerSeachEntity; only SearchDoctorsToList
	 * fills it.
	 */
	String SUBLIST;
	/**
	 * Filled from the key ANDROID_CLASS_ICON, and only when that key exists; otherwise it stays
	 * null.
	 */
	String ADDRESS_ICON;

	public String getADDRESS_ICON() {
		return ADDRESS_ICON;
	}

	public void setADDRESS_ICON(String aDDRESS_ICON) {
		ADDRESS_ICON = aDDRESS_ICON;
	}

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

	public String getSUBLIST() {
		return SUBLIST;
	}

	public void setSUBLIST(String sUBLIST) {
		SUBLIST = sUBLIST;
	}

	/**
	 * 解析Json生给出一个带有List和一个List的Map
	 * @param content
	 * @return
	 */
	public static Map<String,Object> parseJsonToInfo(String content){
		JSONArray json;
		List<ShopEntityClassify>groupList = new ArrayList<ShopEntityClassify>();//父类
		List<List<ShopEntityClassify>> childList = new ArrayList<List<ShopEntityClassify>>();//子类
		Map<String,Object> map=new HashMap<String, Object>();
		// Both keys are put in before parsing, and the lists are filled in place afterwards. So
		// even when content is not a JSON array, the caller gets a map with two empty lists.
		map.put("group", groupList);
		map.put("child", childList);
		try {
		    json=new JSONArray(content);
			for(int i=0;i<json.length();i++){
				JSONObject object=(JSONObject) json.get(i);
				ShopEntityClassify entitys=new ShopEntityClassify();
				 entitys.setMERCHANT_ID(object.getString("MERCHANT_ID"));
				 entitys.setCLASS_ID(object.getString("CLASS_ID"));
				 entitys.setCLASS_NAME(object.getString("CLASS_NAME"));
				 entitys.setUPPER_CLASS_ID(object.getString("UPPER_CLASS_ID"));
				 entitys.setNOTES(object.getString("NOTES"));
				 entitys.setCLASS_TYPE(object.getString("CLASS_TYPE"));
				 entitys.setCLASS_STATE(object.getString("CLASS_STATE"));
				 entitys.setSTATE_TIME(object.getString("STATE_TIME"));
				 // The group entry is added only after its SUBLIST is read, so child.get(i)
				 // holds the children of group.get(i).
				 List<ShopEntityClassify> child=new ArrayList<ShopEntityClassify>();
				 // object.get throws JSONException if SUBLIST is missing, which ends all parsing.
				 // For example, if elements 0 and 1 are fine and element 2 lacks SUBLIST, group
				 // and child each hold two entries.
				 JSONArray jsonArray=(JSONArray) object.get("SUBLIST");
				 for(int j=0;j<jsonArray.length();j++){
				     JSONObject o2=(JSONObject) jsonArray.get(j);
				     ShopEntityClassify entity=new ShopEntityClassify();
					 entity.setMERCHANT_ID(o2.getString("MERCHANT_ID"));
					 entity.setCLASS_ID(o2.getString("CLASS_ID"));
					 entity.setCLASS_NAME(o2.getString("CLASS_NAME"));
					 entity.setUPPER_CLASS_ID(o2.getString("UPPER_CLASS_ID"));
					 entity.setNOTES(o2.getString("NOTES"));
					 entity.setCLASS_TYPE(o2.getString("CLASS_TYPE"));
					 entity.setCLASS_STATE(o2.getString("CLASS_STATE"));
					 entity.setSTATE_TIME(o2.getString("STATE_TIME"));
					child.add(entity);
				 }
				 // A failure inside the child loop adds to neither list, so group and child always
				 // stay the same length.
				 groupList.add(entitys);
				 childList.add(child);
			}
		} catch (JSONException e) {
		}
		return map;
		
	}

	/**
	 * 收藏商家
	 */
	public static List<ShopEntityClassify> parseJsonToInfoRead(String cotent) {
		// Catches every Exception; a bad element is skipped and later ones are still read, and a
		// response that is not an array gives an empty list; never returns null.
		JSONArray json;
		List<ShopEntityClassify>groupList = new ArrayList<ShopEntityClassify>();
		try {
				json=new JSONArray(cotent);
				for(int i=0;i<json.length();i++){
				try {
				JSONObject object=(JSONObject) json.get(i);
				ShopEntityClassify entitys=new ShopEntityClassify();
				 entitys.setMERCHANT_ID(object.getString("MERCHANT_ID"));
				 entitys.setCLASS_ID(object.getString("CLASS_ID"));
				 entitys.setCLASS_NAME(object.getString("CLASS_NAME"));
				 entitys.setUPPER_CLASS_ID(object.getString("UPPER_CLASS_ID"));
				 entitys.setNOTES(object.getString("NOTES"));
				// The icon key is optional; all the keys around it are still required, and a
				// missing one drops this element.
				if(object.has("ANDROID_CLASS_ICON"))
					entitys.setADDRESS_ICON(object.getString("ANDROID_CLASS_ICON"));
				 entitys.setCLASS_TYPE(object.getString("CLASS_TYPE"));
				 entitys.setCLASS_STATE(object.getString("CLASS_STATE"));
				 entitys.setSTATE_TIME(object.getString("STATE_TIME"));
				 groupList.add(entitys);
				} catch (Exception e) {
				}
				}
		 }catch (Exception e) {
		}
		return groupList;
	}
	/**
	 * 医院医生
	 */
	public static List<ShopEntityClassify> SearchDoctorsToList(String content) {
		// Reads the same keys as parseJsonToInfoRead plus SUBLIST. If content is not a JSON array,
		// the result is an empty list, not null.
		JSONArray json;
		List<ShopEntityClassify>groupList = new ArrayList<ShopEntityClassify>();
		try {
				json=new JSONArray(content);
				for(int i=0;i<json.length();i++){
				try {
				JSONObject object=(JSONObject) json.get(i);
				ShopEntityClassify entitys=new ShopEntityClassify();
				 entitys.setMERCHANT_ID(object.getString("MERCHANT_ID"));
				 entitys.setCLASS_ID(object.getString("CLASS_ID"));
				 entitys.setCLASS_NAME(object.getString("CLASS_NAME"));
				 entitys.setUPPER_CLASS_ID(object.getString("UPPER_CLASS_ID"));
				 entitys.setNOTES(object.getString("NOTES"));
				if(object.has("ANDROID_CLASS_ICON"))
					entitys.setADDRESS_ICON(object.getString("ANDROID_CLASS_ICON"));
				 entitys.setCLASS_TYPE(object.getString("CLASS_TYPE"));
				 entitys.setCLASS_STATE(object.getString("CLASS_STATE"));
				 entitys.setSTATE_TIME(object.getString("STATE_TIME"));
				 // A missing SUBLIST skips this element; that entity is dropped and
				 // later elements are still read.
				 entitys.setSUBLIST(object.getString("SUBLIST"));
				 groupList.add(entitys);
				} catch (Exception e) {
				}
				}
		 }catch (Exception e) {
		}
		return groupList;
	}
	/**
	 * 医院科室
	 */
	public static List<ShopEntityClassify> SearchDoctorsKESHIToList(String content) {
		// If content is not a JSON array, the result is an empty list, not null.
		JSONArray json;
		List<ShopEntityClassify>groupList = new ArrayList<ShopEntityClassify>();
		try {
				json=new JSONArray(content);
				for(int i=0;i<json.length();i++){
				try {
				JSONObject object=(JSONObject) json.get(i);
				ShopEntityClassify entitys=new ShopEntityClassify();

				 // Only OFFICE_CODE and OFFICE_NAME are read, into CLASS_ID and CLASS_NAME. Every
				 // other field, including MERCHANT_ID, stays null. An element missing either key
				 // is skipped.
				 entitys.setCLASS_ID(object.getString("OFFICE_CODE"));
				 entitys.setCLASS_NAME(object.getString("OFFICE_NAME"));
				groupList.add(entitys);
				} catch (Exception e) {
				}
				}
		 }catch (Exception e) {
		}
		return groupList;
	}
	
	
	

}
