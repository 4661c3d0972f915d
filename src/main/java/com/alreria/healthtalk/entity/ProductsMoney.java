/*
 * Pairs a subject string with a price string, both kept as text without parsing; toString renders
 * both in a bracketed form.
 */
package com.alreria.healthtalk.entity;

public class ProductsMoney {
	String subjsct;
	String price;
	public String getSubjsct() {
		return subjsct;
	}
	public void setSubjsct(String subjsct) {
		this.subjsct = subjsct;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public ProductsMoney(String subjsct, String price) {
		super();
		this.subjsct = subjsct;
		this.price = price;
	}
	/**
	 * Leaves both fields null until the setters fill them.
	 */
	public ProductsMoney() {
		super();
	}
	@Override
	public String toString() {
		return "ProductsMoney [subjsct=" + subjsct + ", price=" + price + "]";
	}
	
}
