/*
 * Shows recharge options as text rows, each with a radio icon, and keeps one row marked as chosen.
 * The selection lives in states, keyed by the position as a string. The chosen position is also
 * written to UserInfos.amount for other code to read.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivevel.waimai.R;
import com.brivevel.waimai.model.UserInfos;

import java.util.HashMap;

public class RechargeAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	String[] titles;
	/**
	 * Rows that have never been drawn have no key; getView adds false for them.
	 */
	HashMap<String,Boolean> states = new HashMap<String,Boolean>();
	public RechargeAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setTitles(String[] titles){
		this.titles = titles;
	}
	
	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_recharge, null);
			holder.mInfo = (TextView) convertView.findViewById(R.id.recharge_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mInfo.setText(titles[position]);
		
		// The radio is looked up on every bind rather than kept from the holder. Its tag carries
		// the position that the click handler reads.
		final RadioButton radio = (RadioButton) convertView.findViewById(R.id.recharge_radio_btn);
		holder.mRadioBtn = radio;
		holder.mRadioBtn.setTag(position);
		holder.mRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer i = (Integer) v.getTag();
				// Clearing every key before setting the tapped one leaves at most one true entry.
				// For example, tapping row 2 after rows 0 to 2 were drawn leaves 0 and 1 false, 2
				// true, and amount 2.
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				states.put(String.valueOf(i), radio.isChecked());
				UserInfos.amount = position;
				radio.setBackgroundResource(R.mipmap.icon_radio_checked);
				// Redraws all rows so each one reapplies its icon from states.
				notifyDataSetChanged();
			}
		});
		// A missing entry counts as unchecked and is recorded as false. The chosen row gets the
		// checked icon, as a recycled view may hold the unchecked one.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			states.put(String.valueOf(position), false);
			radio.setBackgroundResource(R.mipmap.icon_radio_unchecked);
		} else {
			radio.setBackgroundResource(R.mipmap.icon_radio_checked);
		}
			
		return convertView;
	}
	private final class ViewHolder {
		 private  TextView mInfo;
		 private RadioButton mRadioBtn;  
	}
}
