/*
 * Serializable record holding just one field, a mobile number string.
 */
package com.brivevel.waimai.model;

import java.io.Serializable;

/**
 * 配送员
 */
public class Staff implements Serializable {
	public String mobile;
}
