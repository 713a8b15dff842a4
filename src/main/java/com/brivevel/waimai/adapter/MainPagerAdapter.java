/*
 * Supplies the four main-screen fragments: positions 0 to 2 map to the home, order and found
 * pages, and any other position to the mine page.
 */
package com.brivevel.waimai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivevel.waimai.fragment.FoundFragment;
import com.brivevel.waimai.fragment.HomeFragment;
import com.brivevel.waimai.fragment.MineFragment;
import com.brivevel.waimai.fragment.OrderFragment;

/**
 * 主界面四个页面，顺序与底部标签一致：首页、订单、积分商城、我的
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position, so a
		// new instance is made then.
		switch (position) {
		case 0:
			return new HomeFragment();
		case 1:
			return new OrderFragment();
		case 2:
			return new FoundFragment();
		default:
			return new MineFragment();
		}
	}

	@Override
	public int getCount() {
		// Must stay 4 to match the three cases plus the default.
		return 4;
	}
}
