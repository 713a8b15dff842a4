/*
 * Serializable record of a product's name, number and price, all kept as strings.
 */
package com.brivevel.waimai.model;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class ProductInfo implements Serializable {
	public String product_name;
	public String product_number;
	public String product_price;
}
