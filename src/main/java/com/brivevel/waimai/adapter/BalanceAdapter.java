/*
 * Lists balance history rows from the inherited datas using the platform two-line item layout,
 * with note and amount on the first line and the formatted time on the second.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevel.waimai.BaseAdp;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.utils.Utils;

/**
 * 余额明细：说明、金额和时间
 */
public class BalanceAdapter extends BaseAdp {

	public BalanceAdapter(Context context) {
		super(context);
	}

	/**
	 * Reuses convertView when one is passed in. The dateline is Unix seconds, so a non-numeric
	 * value shows an empty second line through Utils.convertDate.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null);
		}
		Data item = datas.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.intro + "  " + item.money);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(Utils.convertDate(item.dateline, "yyyy-MM-dd HH:mm"));
		return convertView;
	}
}
