/*
 * Serializable order record with its shop, products, staff and log entries; Global.mShopCarList
 * also holds Orders as cart data. Types differ by field: amount is a String while price,
 * package_price and totalprice are floats, and pei_type is a String here but an int in Data.
 */
package com.brivevel.waimai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息
 * 
 */

public class Order implements Serializable{
	public String order_id;
	public String title;
	public float price;
	public float package_price;
	public String amount;
	public float totalprice;
	public int number;
	public String order_status_tips;
	public String contact;
	public String mobile;
	public Shop shop;
	public List<ProductInfo> products;
	public int shop_id;
	public int product_id;
	public String photo;
	public String intro;

	public String sendtime;
	public int sale_type;
	public int sale_sku;
	public int sale_count;
	public List<Staff> staff;
	public String addr;
	public String pay_time;
	public int pay_status;
	public int order_status;
	public String hongbao;
	public String wc_time;
	public String pcancel_time;
	public String receive_time;
	public String pks_time;
	public String pwc_time;
	public List<Logs> logs;
	public String clientip;
	public String closed;
	public int sales;
	public String pay_code;
	public String pei_type;
	public String orderby;
	public int online_pay;
	public String dateline;
}
