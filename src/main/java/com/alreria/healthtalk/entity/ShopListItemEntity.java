/*
 * Represents one goods item in the goods list, the cart and orders, as a Serializable bean whose
 * prices and flags are server strings. GOODS_COUNT and select are cart-side state. parseToEntity
 * uses fastjson to turn a goods response into beans. It accepts either a bare array or an object
 * that wraps a goods array, and it falls back to an empty list instead of throwing.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 商品列表的一项(也是购物车、订单里的商品)
 */
public class ShopListItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String GOODS_ID;// 商品id
	private String GOODS_NAME;// 商品名称
	private String SPECIFICATIONS;// 规格
	/**
	 * All three prices stay as the server's strings and must be converted before any arithmetic or
	 * comparison.
	 */
	private String VIP_PRICE;// 会员价
	private String CURRENT_PRICE;// 现价
	private String SHOP_PRICE;// 市场价
	private String FACTORY;// 生产厂家
	private String MERCHANT_ID;// 商家id
	private String PICTURE_ADDR;// 图片
	private String SHELVES_FLAG;// 上架标记,"0"为下架
	/**
	 * These are primitives, so an item parsed without a count starts at 0 and is unselected.
	 */
	private int GOODS_COUNT;// 购物车中的数量
	private boolean select;// 购物车中是否选中

	public String getGOODS_ID() {
		return GOODS_ID;
	}

	public void setGOODS_ID(String gOODS_ID) {
		GOODS_ID = gOODS_ID;
	}

	public String getGOODS_NAME() {
		return GOODS_NAME;
	}

	public void setGOODS_NAME(String gOODS_NAME) {
		GOODS_NAME = gOODS_NAME;
	}

	public String getSPECIFICATIONS() {
		return SPECIFICATIONS;
	}

	public void setSPECIFICATIONS(String sPECIFICATIONS) {
		SPECIFICATIONS = sPECIFICATIONS;
	}

	public String getVIP_PRICE() {
		return VIP_PRICE;
	}

	public void setVIP_PRICE(String vIP_PRICE) {
		VIP_PRICE = vIP_PRICE;
	}

	public String getCURRENT_PRICE() {
		return CURRENT_PRICE;
	}

	public void setCURRENT_PRICE(String cURRENT_PRICE) {
		CURRENT_PRICE = cURRENT_PRICE;
	}

	public String getSHOP_PRICE() {
		return SHOP_PRICE;
	}

	public void setSHOP_PRICE(String sHOP_PRICE) {
		SHOP_PRICE = sHOP_PRICE;
	}

	public String getFACTORY() {
		return FACTORY;
	}

	public void setFACTORY(String fACTORY) {
		FACTORY = fACTORY;
	}

	public String getMERCHANT_ID() {
		return MERCHANT_ID;
	}

	public void setMERCHANT_ID(String mERCHANT_ID) {
		MERCHANT_ID = mERCHANT_ID;
	}

	public String getPICTURE_ADDR() {
		return PICTURE_ADDR;
	}

	public void setPICTURE_ADDR(String pICTURE_ADDR) {
		PICTURE_ADDR = pICTURE_ADDR;
	}

	public String getSHELVES_FLAG() {
		return SHELVES_FLAG;
	}

	public void setSHELVES_FLAG(String sHELVES_FLAG) {
		SHELVES_FLAG = sHELVES_FLAG;
	}

	public int getGOODS_COUNT() {
		return GOODS_COUNT;
	}

	public void setGOODS_COUNT(int gOODS_COUNT) {
		GOODS_COUNT = gOODS_COUNT;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * 商品列表应答:数组,或对象中"goods"数组;解析不了时返回空列表
	 */
	public static List<ShopListItemEntity> parseToEntity(String content) {
		try {
			// JSON.parse returns a JSONArray for an array document and a JSONObject for an object
			// document. Any other value, such as a bare string or number, leaves array null and
			// ends in an empty list.
			Object json = JSON.parse(content);
			JSONArray array = null;
			if (json instanceof JSONArray) {
				array = (JSONArray) json;
			} else if (json instanceof JSONObject) {
				// getJSONArray gives null when there is no "goods" key, which also ends in an
				// empty list.
				array = ((JSONObject) json).getJSONArray("goods");
			}
			if (array != null) {
				// Writes the array back to text and parses it again as beans, so each element's
				// keys are mapped onto this class's properties.
				return JSON.parseArray(array.toJSONString(), ShopListItemEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ShopListItemEntity>();
	}
}
