/*
 * Single-choice list of complaint reasons whose selection lives in the static
 * UserInfos.complain_count rather than in the adapter, so it outlasts any one adapter. Clicking a
 * radio stores its row and redraws every row.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.brivevel.waimai.R;
import com.brivevel.waimai.model.UserInfos;

/**
 * 投诉原因单选：选中行的下标存入 UserInfos.complain_count
 */
public class ComplainAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	String[] reasons;

	public ComplainAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setComPlainRson(String[] reasons) {
		this.reasons = reasons;
	}

	@Override
	public int getCount() {
		// Reasons not yet set give an empty list.
		return reasons == null ? 0 : reasons.length;
	}

	@Override
	public Object getItem(int position) {
		return reasons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_complain, null);
		}
		RadioButton radio = (RadioButton) convertView.findViewById(R.id.complain_radio);
		radio.setText(reasons[position]);
		// A reused view is re-checked from the shared index; for example, complain_count 2 checks
		// only row 2.
		radio.setChecked(UserInfos.complain_count == position);
		// A new listener is attached on every bind and captures the current position, so a
		// recycled view never keeps an earlier row's index.
		radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfos.complain_count = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
