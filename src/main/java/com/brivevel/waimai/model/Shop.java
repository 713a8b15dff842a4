/*
 * Serializable shop record with text ids, contact details, hours and coordinates, plus numeric
 * comment count, score fields and praise_num.
 */
package com.brivevel.waimai.model;

import java.io.Serializable;

/**
 * 商家信息
 */
public class Shop implements Serializable {
	public String shop_id;
	public String title;
	public String logo;
	public String phone;
	public String info;
	public String yy_stime;
	public String yy_ltime;
	public String lat;
	public String lng;
	public int comments;
	public int score_fuwu;
	public int score_kouwei;
	public float praise_num;
}
