/*
 * Serializable holder of one photo string, which toString returns unchanged.
 */
package com.brivevel.waimai.model;

import java.io.Serializable;

/**
 * 评价图片：拼接进图片地址时取其路径
 */
public class PhotoInfo implements Serializable {
	public String photo;

	@Override
	public String toString() {
		return photo;
	}
}
