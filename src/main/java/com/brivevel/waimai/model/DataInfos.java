/*
 * Top-level body of a server reply: one type serves many calls, carrying an item list, a category
 * list, a nested detail or order, counters, profile values and payment fields, so each reply fills
 * only what it returns. Counters such as hongbao_count and total_count are Strings, not numbers.
 */
package com.brivevel.waimai.model;

import java.util.List;

/**
 * 请求数据
 * 
 */

public class DataInfos {
	public List<Data> items;
	public List<Cate> cate_list;
	public DetailInfo detail;
	public Order order;

	public String hongbao_count;
	public String invite_count;
	public String invite_money;

	/**
	 * order_id is an int here but a String in Order and Data.
	 */
	public int order_id;
	public float amount;

	public String share_title;
	public String share_url;
	public String share_photo;

	public String order_comment_count;
	public String msg_new_count;
	public String total_count;
	public String total_fee;
	public String subject;
	public String body;
	public String seller_id;
	public String partner;
	public String out_trade_no;
	public String sign;
	public String sign_type;
	public String cate_id;
	public String payment_type;
	public String service;
	public String complaint_id;
	public String product_id;
	public String sales;

	public String wx_openid;
	public String _input_charset;
	public String notify_url;
	public String appid;
	public String partnerid;
	public String prepayid;
	public String noncestr;
	public String code;
	public String info;
	public String uid;
	public String icon;
	public String face;
	public String nickname;
	public String token;
	public String lastlogin;
	public String loginip;
	public String title;
	public String money;
	public String jifen;
	public String mobile;
	public String trade_no;
	public String timestamp;
	public String views;
	public String version;
	public String wxtype;
	public String wxpackage;
}
