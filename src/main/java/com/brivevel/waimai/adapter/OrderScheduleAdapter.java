/*
 * Lists an order's progress log entries, each with its text and a formatted time, and adds a phone
 * line with a call icon to some entries. Which entries get the phone depends on the online flag
 * and on the entry's position: the last entry is labelled as the merchant's and one earlier
 * position as delivery's. Tapping the icon opens a confirmation dialog through dialPhone, which on
 * confirm starts a direct call to the number. Callers set the list with setLogs and the mode with
 * setOnline.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivevel.waimai.R;
import com.brivevel.waimai.dialog.ConfirmDialog;
import com.brivevel.waimai.model.Logs;
import com.brivevel.waimai.utils.Utils;

import java.util.List;

public class OrderScheduleAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	List<Logs> logs;
	/**
	 * Mode flag: 1 selects the layout where position 3 carries the delivery phone; any other value
	 * selects the one where position 2 does when there are four entries.
	 */
	int online;
	public OrderScheduleAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setOnline(int online){
		this.online = online;
	}
	
	public void setLogs(List<Logs> logs){
		this.logs = logs;
	}
	
	@Override
	public int getCount() {
		return logs == null ? 0 : logs.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this throws if no logs were set.
		return logs.get(position);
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
			convertView = mInflater.inflate(R.layout.adapter_order_schedule, null);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.schedule_time);
			holder.mStatusTv = (TextView) convertView.findViewById(R.id.schedule_status);
			holder.mPhoneLl = (LinearLayout) convertView.findViewById(R.id.schedule_phone_number_ll);
			holder.mPhoneNumTv = (TextView) convertView.findViewById(R.id.schedule_phone_number);
			holder.mPhoneIv = (ImageView) convertView.findViewById(R.id.schedule_phone);
			holder.mPhoneName = (TextView) convertView.findViewById(R.id.schedule_phone_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mStatusTv.setText(logs.get(position).log);
		holder.mTimeTv.setText(Utils.convertDate(logs.get(position).dateline, "yyyy-MM-dd HH:mm"));
		// the last entry offers the merchant's phone, the delivery step the courier's
		if(online == 1 ){
			// Within each branch the blocks run in order, so a later match overwrites the label,
			// number and listener set by an earlier one. For example, with online 1 and four
			// entries, position 3 is the last entry and is first set up as the merchant phone,
			// then relabelled as the delivery phone.
			if(position == logs.size()-1){
				holder.mPhoneLl.setVisibility(View.VISIBLE);
				holder.mPhoneIv.setVisibility(View.VISIBLE);
				holder.mPhoneName.setText("(商家电话");
				holder.mPhoneNumTv.setText(logs.get(position).mobile);
				holder.mPhoneIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The number is read when the icon is tapped, from whatever list logs
						// holds at that moment.
						dialPhone("您确定要拨打商家电话：",logs.get(position).mobile);
					}
				});
			}else{
				// Non-last rows are hidden first because a recycled row may still show a phone
				// from its earlier position.
				holder.mPhoneLl.setVisibility(View.GONE);
				holder.mPhoneIv.setVisibility(View.GONE);
			}
			if(logs.size()==5&&position==3){
				holder.mPhoneLl.setVisibility(View.VISIBLE);
				holder.mPhoneIv.setVisibility(View.VISIBLE);
				holder.mPhoneName.setText("(配送电话");
				holder.mPhoneNumTv.setText(logs.get(position).mobile);
				holder.mPhoneIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialPhone("您确定要拨打配送电话：",logs.get(position).mobile);
					}
				});
			}
			// Matches position 3 at any list size, so the size-5 case above is repeated here with
			// the same result.
			if(position==3){
				holder.mPhoneLl.setVisibility(View.VISIBLE);
				holder.mPhoneIv.setVisibility(View.VISIBLE);
				holder.mPhoneName.setText("(配送电话");
				holder.mPhoneNumTv.setText(logs.get(position).mobile);
				holder.mPhoneIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialPhone("您确定要拨打配送电话：",logs.get(position).mobile);
					}
				});
			}
		}else{
			if(position == logs.size()-1){
				holder.mPhoneLl.setVisibility(View.VISIBLE);
				holder.mPhoneIv.setVisibility(View.VISIBLE);
				holder.mPhoneName.setText("(商家电话");
				holder.mPhoneNumTv.setText(logs.get(position).mobile);
				holder.mPhoneIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialPhone("您确定要拨打商家电话：",logs.get(position).mobile);
					}
				});
			}else{
				holder.mPhoneLl.setVisibility(View.GONE);
				holder.mPhoneIv.setVisibility(View.GONE);
			}
			// With any other size, no row but the last shows a phone in this mode.
			if(logs.size()==4&&position==2){
				holder.mPhoneLl.setVisibility(View.VISIBLE);
				holder.mPhoneIv.setVisibility(View.VISIBLE);
				holder.mPhoneName.setText("(配送电话");
				holder.mPhoneNumTv.setText(logs.get(position).mobile);
				holder.mPhoneIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialPhone("您确定要拨打配送电话：",logs.get(position).mobile);
					}
				});
			}
		}
		return convertView;
	}
	
	private final class ViewHolder {
		 private  TextView mTimeTv;
		 private  TextView mStatusTv;
		 private  LinearLayout mPhoneLl;
		 private  TextView mPhoneNumTv;
		 private  ImageView mPhoneIv;
		 private TextView mPhoneName;
	}
	
	 private void dialPhone(String content, final String number) { 
		 ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.setCaption(content+number+"?").setNegativeButton("取    消", null).setPositiveButton("确    认",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL dials without a further prompt and needs the CALL_PHONE
							// permission, so the dialog is the only confirmation.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
							context.startActivity(intent);
						}
					}).show();
	 }
}
