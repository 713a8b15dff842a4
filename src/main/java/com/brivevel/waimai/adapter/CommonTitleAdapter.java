/*
 * Two-page fragment adapter in which page n is an OrderListFragment of list type type + n, so type
 * 0 yields list types 0 and 1.
 */
package com.brivevel.waimai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.brivevel.waimai.fragment.OrderListFragment;

/**
 * 带标题切换的两页：type 0 为订单页，未完成订单和已完成订单
 */
public class CommonTitleAdapter extends FragmentPagerAdapter {
	private int type;

	public CommonTitleAdapter(FragmentManager fm, int type) {
		super(fm);
		this.type = type;
	}

	@Override
	public Fragment getItem(int position) {
		return OrderListFragment.newInstance(type + position);
	}

	/**
	 * 本页放在主界面的 ViewPager 中，会在外层执行 Fragment 事务时被测量；此时立即执行本页的事务会重入
	 * FragmentManager，所以推迟到消息队列中执行
	 */
	@Override
	public void finishUpdate(final ViewGroup container) {
		container.post(new Runnable() {
			@Override
			public void run() {
				// Runs the superclass finishUpdate on the captured container once the posted task
				// runs, committing the pending fragment transaction then.
				CommonTitleAdapter.super.finishUpdate(container);
			}
		});
	}

	@Override
	public int getCount() {
		// The fixed count of 2 means the list types used are type and type + 1.
		return 2;
	}
}
