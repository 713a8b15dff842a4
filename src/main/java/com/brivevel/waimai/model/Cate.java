/*
 * Serializable category with an id, a title and its list of Order products.
 */
package com.brivevel.waimai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类及其商品
 */
public class Cate implements Serializable {
	public String cate_id;
	public String title;
	public List<Order> products;
}
