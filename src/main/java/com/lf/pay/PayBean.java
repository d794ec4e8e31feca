/*
 * Immutable description of one order, with every field, price included, kept as text such as
 * "0.01" exactly as passed to the constructor.
 */
package com.lf.pay;

public class PayBean {

	private String subject;
	private String body;
	private String price;
	private String orderId;
	private String goodsId;

	/**
	 * No validation: nulls and empty strings are stored as given.
	 */
	public PayBean(String subject, String body, String price, String orderId, String goodsId) {
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.orderId = orderId;
		this.goodsId = goodsId;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getPrice() {
		return price;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
