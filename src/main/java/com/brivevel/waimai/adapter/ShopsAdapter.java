/*
 * Backs the home list of shops, one row per Data entry, showing name, minimum order, delivery fee,
 * orders sold, distance from the user, logo and rating. Three optional rows are shown or collapsed
 * from the item's fields: online payment, a first-order discount, and a title from youhui_title. A
 * divider line stays visible while at least one of them is shown. setDatas replaces the whole list
 * and appendDatas adds a page to it, and each refreshes the list when it changes it.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;

import java.util.List;

public class ShopsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	List<Data> items;
	/**
	 * Scratch value holding the distance for the row being bound; it is overwritten on each bind.
	 */
	double myRange;
	/**
	 * Each of these three flags is true when its promotion row was hidden for the row being bound;
	 * all three are set on every bind and read together for the divider.
	 */
	boolean isPay=false;
	boolean isFirst=false;
	boolean isSub=false;

	public ShopsAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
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

	public void setDatas(List<Data> datas) {
		items = datas;
		notifyDataSetChanged();
	}

	public void appendDatas(List<Data> datas) {
		// An empty page shows a 'no more data' toast and leaves the list unchanged. A non-empty
		// page is added to the list given to setDatas, which must already be set and must accept
		// additions.
		if (datas.size() == 0) {
			Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
		} else {
			items.addAll(datas);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_goods, null);
			holder.mShopNameTv = (TextView) convertView.findViewById(R.id.home_shop_name);
			holder.mSendPriceTv = (TextView) convertView.findViewById(R.id.home_send_price);
			holder.mDistributionPriceTv = (TextView) convertView.findViewById(R.id.home_distribution_price);
			holder.mSoldTv = (TextView) convertView.findViewById(R.id.home_sold);
			holder.mDistanceTv = (TextView) convertView.findViewById(R.id.home_distance);
			holder.mShopPicIv = (ImageView) convertView.findViewById(R.id.home_shop_pic);
			holder.mEvaRb = (RatingBar) convertView.findViewById(R.id.home_ratingbar);
			holder.mFirstLl = (LinearLayout) convertView.findViewById(R.id.home_first_ll);
			holder.mSubLl = (LinearLayout) convertView.findViewById(R.id.home_sub_ll);
			holder.mPayLl = (LinearLayout) convertView.findViewById(R.id.home_pay_ll);
			holder.mFirstTv = (TextView) convertView.findViewById(R.id.home_first_txt);
			holder.mSubTv = (TextView) convertView.findViewById(R.id.home_sub_txt);
			holder.mLineView = convertView.findViewById(R.id.home_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mShopNameTv.setText(items.get(position).title);
		holder.mSendPriceTv.setText("¥" + items.get(position).min_amount);
		holder.mDistributionPriceTv.setText("¥" + items.get(position).pei_amount);
		holder.mSoldTv.setText("已售" + items.get(position).orders +"份");
		// The distance is hidden when either coordinate is empty. Otherwise both strings are
		// parsed as doubles and measured against Global.mylat and Global.mylng.
		if(Utils.isEmpty(items.get(position).lat+"") || Utils.isEmpty(items.get(position).lng+"")){
			holder.mDistanceTv.setVisibility(View.GONE);
		}else{
			// Utils.getDistance measures from the shop to the user's stored position, and
			// Utils.trans turns the result into display text.
			myRange = Utils.getDistance(Double.parseDouble(items.get(position).lat), Double.parseDouble(items.get(position).lng), Global.mylat, Global.mylng);
			holder.mDistanceTv.setVisibility(View.VISIBLE);
			holder.mDistanceTv.setText(Utils.trans(myRange));
		}
		// The logo is loaded from a fixed attachment URL prefix followed by the stored file name.
		Utils.displayImage("http://images.example/attachs/" + items.get(position).logo, holder.mShopPicIv);
		
		holder.mEvaRb.setRating(items.get(position).score);
		
		// An online_pay of 0 hides the payment row; any other value shows it.
		if(items.get(position).online_pay == 0){
			holder.mPayLl.setVisibility(View.GONE);
			isPay=true;
		}else{
			holder.mPayLl.setVisibility(View.VISIBLE);
			isPay=false;
		}
		
		// A first_amount of 0 hides the first-order row; otherwise its text states the reduction,
		// e.g. 5 gives a 5-yuan cut on a new user's first order.
		if(items.get(position).first_amount == 0){
			holder.mFirstLl.setVisibility(View.GONE);
			isFirst=true;
		}else{
			holder.mFirstLl.setVisibility(View.VISIBLE);
			isFirst=false;
			holder.mFirstTv.setText("新用户首次下单立减"+items.get(position).first_amount+"元");
		}
		
		if(Utils.isEmpty(items.get(position).youhui_title)){
			holder.mSubLl.setVisibility(View.GONE);
			isSub=true;
		}else{
			holder.mSubLl.setVisibility(View.VISIBLE);
			isSub=false;
			holder.mSubTv.setText(items.get(position).youhui_title);
		}
		
		// The divider disappears only when all three rows are hidden, that is online_pay 0,
		// first_amount 0 and an empty youhui_title; any one shown row keeps it.
		if(isFirst && isSub && isPay){
			holder.mLineView.setVisibility(View.GONE);
		}else{
			holder.mLineView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private final class ViewHolder {
		private TextView mShopNameTv;
		private TextView mSendPriceTv;// 起送价
		private TextView mDistributionPriceTv;// 配送费
		private TextView mSoldTv;
		private TextView mDistanceTv;
		private ImageView mShopPicIv;
		private RatingBar mEvaRb;
		private LinearLayout mFirstLl;
		private LinearLayout mSubLl;
		private LinearLayout mPayLl;
		private TextView mFirstTv;
		private TextView mSubTv;
		private View mLineView;
	}

}
