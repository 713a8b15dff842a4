/*
 * Single-choice pay-method list: each row shows an icon, title and optional tip, plus a radio
 * image reflecting the last clicked row. A click records the row in checked, passes it to the
 * overridable choose hook and redraws; subclasses change only where the choice is stored.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.waimai.R;
import com.brivevel.waimai.model.UserInfos;

/**
 * 支付方式单选：图标、名称和说明；选中行的下标存入 UserInfos.code（0 支付宝，1 微信）
 */
public class PrivilegeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	String[] titles;
	String[] tips;
	int[] imags;
	/**
	 * -1 means no row chosen yet, so every radio starts unchecked.
	 */
	int checked = -1;

	public PrivilegeAdapter(Context context, String[] titles) {
		mInflater = LayoutInflater.from(context);
		this.titles = titles;
	}

	public void setImags(int[] imags) {
		this.imags = imags;
	}

	public void setTips(String[] tips) {
		this.tips = tips;
	}

	/** 记录选中的行 */
	protected void choose(int position) {
		UserInfos.code = position;
	}

	@Override
	public int getCount() {
		// Row count comes from titles; imags, and tips when set, must cover the same rows.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_pay_way, null);
		}
		((ImageView) convertView.findViewById(R.id.pay_way_icon)).setImageResource(imags[position]);
		((TextView) convertView.findViewById(R.id.pay_way_title)).setText(titles[position]);
		TextView tip = (TextView) convertView.findViewById(R.id.pay_way_tip);
		// Without tips every tip view is hidden; with tips each row shows its own entry.
		tip.setVisibility(tips == null ? View.GONE : View.VISIBLE);
		if (tips != null) {
			tip.setText(tips[position]);
		}
		ImageView radio = (ImageView) convertView.findViewById(R.id.pay_way_radio);
		radio.setImageResource(position == checked ? R.mipmap.icon_radio_checked : R.mipmap.icon_radio_unchecked);
		// The click target is the whole row, and the listener is replaced on each bind so it
		// carries the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked = position;
				choose(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
