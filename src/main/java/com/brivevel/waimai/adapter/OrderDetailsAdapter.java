/*
 * Two pages for one order, both built with the same context and order id: page 0 is the order
 * status schedule, and any other position is the details page.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivevel.waimai.fragment.OrderDetailsFragment;
import com.brivevel.waimai.fragment.OrderScheduleFragment;

/**
 * 一个订单的两页：订单状态和订单详情
 */
public class OrderDetailsAdapter extends FragmentPagerAdapter {
	private Context context;
	private String order_id;

	public OrderDetailsAdapter(FragmentManager fm, Context context, String order_id) {
		super(fm);
		this.context = context;
		this.order_id = order_id;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new OrderScheduleFragment(context, order_id);
		}
		return new OrderDetailsFragment(context, order_id);
	}

	@Override
	public int getCount() {
		// Count 2 matches the two branches in getItem.
		return 2;
	}
}
