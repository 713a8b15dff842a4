package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.utils.Utils;

import java.util.List;

/**
 * 积分商品：图片、名称和所需积分
 */
public class GoodsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<Data> items;

	public GoodsAdapter(Context context) {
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
			convertView = mInflater.inflate(R.layout.adapter_goods, null);
		}
		Data item = items.get(position);
		Utils.displayImage("http://app.example/attachs/" + item.photo, (ImageView) convertView.findViewById(R.id.goods_pic));
		((TextView) convertView.findViewById(R.id.goods_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.goods_points)).setText(item.jifen + "积分");
		return convertView;
	}
}
