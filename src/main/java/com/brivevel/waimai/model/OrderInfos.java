/*
 * Holds a single list of Order objects in its orderList field.
 */
package com.brivevel.waimai.model;

import java.util.List;

/**
 * 购物车中一个分类的商品
 */
public class OrderInfos {
	public List<Order> orderList;
}
