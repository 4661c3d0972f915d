/*
 * Turns a JSON array of groups into entities, each carrying a count, the raw list JSON and
 * per-member sex and icon entries, then sorts them by numeric index. The class is also its own
 * Comparator, so parseToList creates an extra instance just to pass to the sort.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生病友数量
 */
public class DoctorPatientListEntity implements Serializable,Comparator{
	private String id;
    private String doctorList;
    private String num;
    private String list;
    private String name;
    private String index;
    private List<UrlEntity> urlEntities;
    public List<UrlEntity> getUrlEntities() {
		return urlEntities;
	}
	public void setUrlEntities(List<UrlEntity> urlEntities) {
		this.urlEntities = urlEntities;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDoctorList() {
		return doctorList;
	}
	public void setDoctorList(String doctorList) {
		this.doctorList = doctorList;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	/**解析为实体类列表*/
	public static List<DoctorPatientListEntity> parseToList(String content){
		DoctorPatientListEntity mEntity;
		List<DoctorPatientListEntity> list = new ArrayList<DoctorPatientListEntity>();
		JSONArray jsonArray;
		try {
			// Any parse failure sends control to the catch and makes the whole result null rather
			// than a partial list. That includes malformed text, a missing doctorList, num, list,
			// name, index, id, CUSTOMER_SEX or CLIENT_ICON_BACKGROUND key, or a non-object
			// element.
			jsonArray = new JSONArray(content);
			int len = jsonArray.length();
			JSONObject nameObject;
			JSONArray urlArray;
			for(int i =0;i<len;i++) {
				nameObject = (JSONObject)jsonArray.get(i);
				mEntity = new DoctorPatientListEntity();
				JSONObject object = ((JSONObject)nameObject.get("doctorList"));
				 mEntity.setNum(object.getString("num"));
				 // The list is kept twice: as its JSON text here, and below unpacked into
				 // UrlEntity objects.
				 mEntity.setList(object.getJSONArray("list").toString());
				 mEntity.setName(nameObject.getString("name"));
				 mEntity.setIndex(nameObject.getString("index"));
				 mEntity.setId(nameObject.getString("id"));
				 urlArray = object.getJSONArray("list");
				 int urlLen = urlArray.length();
				 List<UrlEntity> urlEntities = new ArrayList<UrlEntity>(urlLen);
				 for(int j =0;j<urlLen;j++){
					UrlEntity urlEntity = new UrlEntity();
						urlEntity.setSex(urlArray.getJSONObject(j).getString("CUSTOMER_SEX"));
						urlEntity.setUrl(urlArray.getJSONObject(j).getString("CLIENT_ICON_BACKGROUND"));
					urlEntities.add(urlEntity);
				 }
				 mEntity.setUrlEntities(urlEntities);
				 list.add(mEntity);
			}
		} catch (Exception e) {
			return null;
		}
		// Sorting happens outside the try, so a NumberFormatException from a non-numeric index
		// reaches the caller instead of producing null; an empty list sorts without calling
		// compare.
		Collections.sort(list, new DoctorPatientListEntity());
		return list;
	}
	   /**
	    * 按照  index 升序的顺序排序
	    */
	public int compare(Object entity1, Object entity2) {
		DoctorPatientListEntity mEntity1 = (DoctorPatientListEntity) entity1;
		 DoctorPatientListEntity mEntity2 = (DoctorPatientListEntity) entity2;
		 // Subtracts the parsed indexes. For example, "3" and "10" give -7, so "3" sorts first,
		 // whereas plain text order would put "10" first.
		 return  (Integer.valueOf(mEntity1.getIndex()) -  Integer.valueOf(mEntity2.getIndex()));
   }
    
}
