/*
 * Describes a recommended goods item and builds a list of them from a JSON array via paseToList.
 * Every field is stored as text, including counts, prices and time, so callers must parse any
 * numbers themselves.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**推荐的服务设置实现
 */
public class RecommendationEntity implements Serializable {
	private String GOODS_TOTAL;//总量
	private String BUYCOUNT;//已经购买的数量
	private String GoodsID;//商品编号
	private String GoodsName;//商品名称
	private String GOODS_MERCHANT_ID;//商家编号
	private String MERCHANT_NAME;//商家名字
	private String PICTURE_ADDR;//照片地址
	private String TIME;//时间
	private String VIP_PRICE;//会员价格
	private String SPECIFICATIONS;
	public String getGOODS_TOTAL() {
		return GOODS_TOTAL;
	}
	public void setGOODS_TOTAL(String gOODS_TOTAL) {
		GOODS_TOTAL = gOODS_TOTAL;
	}
	public String getBUYCOUNT() {
		return BUYCOUNT;
	}
	public void setBUYCOUNT(String bUYCOUNT) {
		BUYCOUNT = bUYCOUNT;
	}
	public String getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public String getGOODS_MERCHANT_ID() {
		return GOODS_MERCHANT_ID;
	}
	public void setGOODS_MERCHANT_ID(String gOODS_MERCHANT_ID) {
		GOODS_MERCHANT_ID = gOODS_MERCHANT_ID;
	}
	public String getTIME() {
		return TIME;
	}
	public void setTIME(String tIME) {
		TIME = tIME;
	}
	
	public String getMERCHANT_NAME() {
		return MERCHANT_NAME;
	}
	public void setMERCHANT_NAME(String mERCHANT_NAME) {
		MERCHANT_NAME = mERCHANT_NAME;
	}
	public String getVIP_PRICE() {
		return VIP_PRICE;
	}
	public void setVIP_PRICE(String vIP_PRICE) {
		VIP_PRICE = vIP_PRICE;
	}
	public String getSPECIFICATIONS() {
		return SPECIFICATIONS;
	}
	public void setSPECIFICATIONS(String sPECIFICATIONS) {
		SPECIFICATIONS = sPECIFICATIONS;
	}
	public String getPICTURE_ADDR() {
		return PICTURE_ADDR;
	}
	public void setPICTURE_ADDR(String pICTURE_ADDR) {
		PICTURE_ADDR = pICTURE_ADDR;
	}
	
	/**解析为实体类列表*/
	public static List<RecommendationEntity> paseToList(String content){
		JSONArray jsonArray;
		try {
			// All ten keys are read with getString. An element missing any of them, malformed text
			// or a non-object element lands in the catch and makes the whole call return null, not
			// a partial list.
			jsonArray = new JSONArray(content);
			JSONObject entity;
			// The list is created inside the try, so it is returned only once every element has
			// parsed.
			List<RecommendationEntity> entities=new ArrayList<RecommendationEntity>();
			for (int i=0;i<jsonArray.length();i++) {
				RecommendationEntity mEntity=new RecommendationEntity();
				entity = (JSONObject) jsonArray.get(i);
				// The JSON keys GOODS_ID and GOODS_NAME feed the mixed-case GoodsID and GoodsName
				// fields; the other eight keys match their field names.
				mEntity.setGoodsID(entity.getString("GOODS_ID"));
				mEntity.setGoodsName(entity.getString("GOODS_NAME"));
				mEntity.setGOODS_MERCHANT_ID(entity.getString("GOODS_MERCHANT_ID"));
				mEntity.setMERCHANT_NAME(entity.getString("MERCHANT_NAME"));
				mEntity.setPICTURE_ADDR(entity.getString("PICTURE_ADDR"));
				mEntity.setTIME(entity.getString("TIME"));
				mEntity.setVIP_PRICE(entity.getString("VIP_PRICE"));
				mEntity.setSPECIFICATIONS(entity.getString("SPECIFICATIONS"));
				mEntity.setBUYCOUNT(entity.getString("BUYCOUNT"));
				mEntity.setGOODS_TOTAL(entity.getString("GOODS_TOTAL"));
				entities.add(mEntity);
			}
			// An empty input array gives an empty list, which is distinct from the null returned
			// on failure.
			return entities;
		} catch (Exception e) {
			return null;
		}
	} 
}
