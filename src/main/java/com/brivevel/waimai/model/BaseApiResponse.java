/*
 * Generic reply envelope holding error and message text plus a typed data payload.
 */
package com.brivevel.waimai.model;

/**
 * 接口返回：error 为 "0" 表示成功
 */
public class BaseApiResponse<T> {
	public String error;
	public String message;
	public T data;
}
