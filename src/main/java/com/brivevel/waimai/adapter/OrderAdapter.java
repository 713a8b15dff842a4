/*
 * Renders one list row per order from the inherited datas list. Each row shows the date, quantity,
 * amount, shop name and logo, plus one action button whose text, background, visibility and click
 * target depend on the order's status fields. getView reuses inflated rows through a ViewHolder
 * stored as the view's tag, so every field it sets must be set again for each position. The pay
 * button opens OrderPayActivity and the review button opens EvaluationMerchantActivity. Both are
 * started from the adapter's context with extras taken from that row's order.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.waimai.BaseAdp;
import com.brivevel.waimai.R;
import com.brivevel.waimai.activity.EvaluationMerchantActivity;
import com.brivevel.waimai.activity.OrderPayActivity;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.Shop;
import com.brivevel.waimai.utils.Utils;

import java.util.List;

public class OrderAdapter extends BaseAdp{
	private LayoutInflater mInflater;
	/**
	 * Used both to start activities from the click handlers and to load the button backgrounds.
	 */
	private Context context;
     
	public OrderAdapter(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates and looks up its views; a recycled one gets its holder back
		// from the tag set below.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_order, null);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
			holder.product_number = (TextView) convertView.findViewById(R.id.product_number);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.mValuateBtn = (TextView) convertView.findViewById(R.id.button);
			holder.logo_image = (ImageView) convertView.findViewById(R.id.logo_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below can capture it; each listener acts on the order that
		// was bound when the row was drawn.
		final Data item = datas.get(position);
		// The timestamp is formatted as year.month.day and appended to each status title.
		String time = Utils.convertDate(item.dateline, "yyyy.MM.dd");
		holder.product_number.setText(item.product_number+"份");
		holder.amount.setText("￥"+item.amount);
		// A recycled row keeps the button of the order it showed before: show it and drop its
		// listener first. The branches are tested top to bottom. Unpaid (0/0) and uncommented
		// (8/0) are the only states whose button gets a click listener.
		holder.mValuateBtn.setVisibility(View.VISIBLE);
		holder.mValuateBtn.setOnClickListener(null);
		// Status -1 hides the button whatever pay_status holds, since it is tested first.
		if(item.order_status==-1){
			holder.item_title.setText("订单已取消 "+time);
			holder.mValuateBtn.setVisibility(View.GONE);
		}else if(item.order_status==0&&item.pay_status==0){ //未支付
			holder.mValuateBtn.setVisibility(View.VISIBLE);
			holder.mValuateBtn.setText("去支付");
			holder.item_title.setText("订单未处理 "+ time);
			holder.mValuateBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_redcolor));
			holder.mValuateBtn.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View v) { //提交支付  
					Intent i = new Intent(context, OrderPayActivity.class);
	            	// The amount is passed as a string, built by concatenating it with an empty
	            	// string.
	            	i.putExtra("js_price", item.amount+"");
	            	i.putExtra("order_id", item.order_id);
	            	context.startActivity(i);
				}
			});
		}else if(item.order_status==0&&item.pay_status==1){
			holder.mValuateBtn.setVisibility(View.GONE);
			holder.item_title.setText("订单待接单 "+ time);
			holder.mValuateBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_themecolor));
		}else if(item.order_status==1&&item.pay_status==1){
			holder.mValuateBtn.setVisibility(View.GONE);
			holder.item_title.setText("订单已接单 "+time);
			holder.mValuateBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_themecolor));
		}else if(item.order_status==2){
			holder.item_title.setText("订单已配货 "+time);
			holder.mValuateBtn.setVisibility(View.GONE);
			holder.mValuateBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_themecolor));
		}else if(item.order_status==3){
			holder.mValuateBtn.setText("已配送");
			holder.item_title.setText("订单已配送 "+time);
			holder.mValuateBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_themecolor));
		}else if(item.order_status==4){
			holder.mValuateBtn.setVisibility(View.GONE);
			holder.item_title.setText("配送已完成 "+time);
			holder.mValuateBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_themecolor));
		}else if(item.order_status==8&&item.comment_status==0){ 
			holder.mValuateBtn.setText("评价得积分");
			holder.item_title.setText("订单已完成 "+time);
			holder.mValuateBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_themecolor));
			holder.mValuateBtn.setOnClickListener(new View.OnClickListener() {  
			    @Override
			    public void onClick(View v) { // 评价得积分 
				    Intent intent = new Intent();
					intent.setClass(context,EvaluationMerchantActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("order_id", item.order_id);
					intent .putExtra("jifen", item.jifen);
					// Only the first shop of the order is used for the review, so item.shop must
					// hold at least one entry or get(0) throws.
					intent .putExtra("shop_id", item.shop.get(0).shop_id);
					intent .putExtra("logo", item.shop.get(0).logo);
					intent .putExtra("title", item.shop.get(0).title);
					context.startActivity(intent);
			    }
			});
		}else if(item.order_status==8&&item.comment_status==1){
			holder.mValuateBtn.setText("订单已评价");
			holder.item_title.setText("订单已评价 "+time);
			holder.mValuateBtn.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_themecolor));
		}
		// The shop name and logo also come from the first shop, so an order with an empty shop
		// list fails here whatever its status.
		List<Shop> shop = item.shop;
		holder.shop_title.setText(shop.get(0).title);
		// The logo is a path relative to the attachments base.
		Utils.displayImage("http://images.example/attachs/"+shop.get(0).logo, holder.logo_image);
		return convertView;
	}
	/**
	 * Holds the looked-up child views of one inflated row, so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		 private TextView item_title;
		 private TextView shop_title;
		 private TextView product_number;
		 private TextView amount;
		 private TextView mValuateBtn;
		 private ImageView logo_image;
	}
}
