/*
 * Pager adapter that cycles a fixed list of ImageViews: it reports Integer.MAX_VALUE pages and
 * maps page n to image n % size, so paging never reaches an end.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限轮播：页码只增不减，第 position 页显示第 position % size 张图
 */
public class BannerAdapter extends PagerAdapter {
	private List<ImageView> list;

	public BannerAdapter(Context context, List<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 images, page 7 shows image 1; an empty list would divide by zero here.
		ImageView view = list.get(position % list.size());
		// One ImageView can back several pages, so it is detached from its current parent before
		// being added, since adding a view that still has a parent throws.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
