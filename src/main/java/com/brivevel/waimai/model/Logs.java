/*
 * One entry of Order.logs; every field is kept as a String.
 */
package com.brivevel.waimai.model;

public class Logs {
	public String from;
	public String log_id;
	public String mobile;
	public String order_id;
	public String log;
	public String dateline;
	public String type;
}
