/*
 * A ViewPager for a banner inside other scrolling views: on every touch it asks its parent not to
 * intercept, so its own swipes reach it.
 */
package com.brivevel.waimai.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图 ViewPager：滑动时不让外层控件拦截
 */
public class ViewPagerForViewPager extends ViewPager {

	public ViewPagerForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Asked again on each event, because a parent resets this request when a new gesture
		// starts.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}
}
