package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;

import java.util.List;

/**
 * 积分商城的商品分类
 */
public class FindTitleAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<Data> items;

	public FindTitleAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setItems(List<Data> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_find_title, null);
		}
		((TextView) convertView).setText(items.get(position).title);
		return convertView;
	}
}
