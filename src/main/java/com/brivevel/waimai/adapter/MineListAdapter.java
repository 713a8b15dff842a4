/*
 * Rows for the mine menu built from two parallel arrays, titles and icon resource ids, that the
 * caller sets before display; row 0 also shows the count text held in tag.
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

/**
 * “我的”列表：图标和名称，第一行（待评价订单）显示 tag 数量
 */
public class MineListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	String tag;
	String[] infos;
	int[] imags;

	public MineListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setInfos(String[] infos) {
		this.infos = infos;
	}

	public void setImags(int[] imags) {
		this.imags = imags;
	}

	@Override
	public int getCount() {
		// Row count follows the titles only, so imags must be at least as long as infos.
		return infos == null ? 0 : infos.length;
	}

	@Override
	public Object getItem(int position) {
		return infos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_mine, null);
		}
		((ImageView) convertView.findViewById(R.id.mine_item_icon)).setImageResource(imags[position]);
		((TextView) convertView.findViewById(R.id.mine_item_title)).setText(infos[position]);
		TextView count = (TextView) convertView.findViewById(R.id.mine_item_count);
		// Only row 0 shows the count; other rows hide it with GONE, and visibility is set on every
		// bind because views are recycled.
		count.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		// The text is set on every row even when hidden; a null tag shows empty text.
		count.setText(tag);
		return convertView;
	}
}
