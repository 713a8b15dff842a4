/*
 * Binds each point-store item from the inherited datas into a row with image, title and points
 * label.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.waimai.BaseAdp;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.utils.Utils;

/**
 * 积分商品：图片、名称和所需积分
 */
public class GoodsAdapter extends BaseAdp {

	public GoodsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods, null);
		}
		// Points are shown as the raw jifen value followed by the unit, so 500 becomes 500积分.
		Data item = datas.get(position);
		// The photo field is a relative path appended to a fixed attachment prefix and loaded by
		// the global ImageLoader.
		Utils.displayImage("http://app.example/attachs/" + item.photo, (ImageView) convertView.findViewById(R.id.goods_pic));
		((TextView) convertView.findViewById(R.id.goods_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.goods_points)).setText(item.jifen + "积分");
		return convertView;
	}
}
