/*
 * Pay-method list that stores its choice in Global.position instead of UserInfos.code.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;

import com.brivevel.waimai.utils.Global;

/**
 * 订单支付方式：选中第几行 Global.position 就是几（1 支付宝，2 微信，3 余额）
 */
public class OrderPayAdapter extends PrivilegeAdapter {

	public OrderPayAdapter(Context context, String[] infos) {
		super(context, infos);
		// Resets to 0, meaning no choice, each time such a list is built.
		Global.position = 0;
	}

	@Override
	protected void choose(int position) {
		// Row 0 stores 1, row 1 stores 2.
		Global.position = position + 1;
	}
}
