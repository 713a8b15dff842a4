/*
 * Serializable holder of public fields filled from one item of a server reply. Merchant details,
 * messages, coupons, orders, products, addresses, staff and reviews all share this type, so a
 * given reply sets only some fields and the rest keep their defaults, null or 0. Being
 * Serializable lets instances travel in Intent extras or Bundles.
 */
package com.brivevel.waimai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商家详细信息
 * 
 */

public class Data implements Serializable {
	public String title;
	public String logo;
	public String icon;
	public String intro;
	public String mobile;
	public String phone;
	public String photo;
	public String message_id;
	public String content;
	public String dateline;
	public int is_read;

	// coupon
	public String hongbao_sn;
	/**
	 * Money-like values are mixed: money and product_price are Strings while price, amount and
	 * min_amount are floats, so arithmetic needs parsing first.
	 */
	public String money;
	public String range;
	public String reply;
	public String reply_time;
	public String number;
	public int cate_id;
	public int order_status;
	public String order_id;
	public List<Cate> cate_list;
	public String cate_title;
	public String uid;
	public float price;
	public String product_price;
	public String product_number;
	public String product_jifen;
	public int product_id;
	public String product_name;
	public String pay_code;
	public String orderby;
	public float amount;

	public String type;
	public String info;
	public String pay_time;
	public int yy_status;
	public String yy_stime;
	public String yy_ltime;
	public String used_time;
	public String used_ip;
	public String stime;
	public String ltime;
	public String contact;
	public String note;
	public String youhui;
	public String first_youhui;
	public String jifen;
	public String hongbao;
	public String addr;
	public String addr_id;
	public String lat;
	public String lng;
	public String youhui_title;
	public String pei_amount;
	public String staff_id;
	public String d;
	public String orders;
	public int city_id;
	public String city_name;
	public String cate_name;
	public String closed;
	public float min_amount;
	public float first_amount;
	public int score;
	public int pei_type;
	public int comment_status;
	public int score_fuwu;
	public String house;
	public String freight;
	public String clientip;
	public String views;
	public String log_id;
	public int is_default;
	public int pay_status;
	public int sales;
	public int sale_type;
	public int sale_sku;
	public int sale_count;
	public int shop_id;
	/**
	 * Serializing a Data works only if the elements of staff, shop, photos and cate_list are
	 * Serializable too.
	 */
	public List<Staff> staff;
	public int online_pay;
	public List<Shop> shop;
	public int hongbao_id;
	public List<PhotoInfo> photos;
	public float praise_num;
	public float package_price;

	public String sku;
	public int comments;
	public int score_kouwei;
	public int is_new;
}
