/*
 * Lists point-store category titles from the inherited datas, one TextView per row.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevel.waimai.BaseAdp;
import com.brivevel.waimai.R;

/**
 * 积分商城的商品分类
 */
public class FindTitleAdapter extends BaseAdp {

	public FindTitleAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated layout's root must itself be a TextView, since the whole row is cast to one
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_find_title, null);
		}
		((TextView) convertView).setText(datas.get(position).title);
		return convertView;
	}
}
