/*
 * Backs a shopping-cart list: each row shows a dish from Global.mShopCarList and has minus and
 * plus buttons that change that dish's count in the menu data held in Global.list. Each cart row
 * is mapped to its menu entry through two parallel index lists, the section index from
 * mSectionList and the item index from mPosList, both read at the same row position. A click
 * updates the item's count, the adapter's running count and total, and Global.number and
 * Global.totalprice, then reports the new count and total to the OnOrderListener. The setters must
 * supply the index lists, and seed the running count and total, before any button is clicked.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.R;
import com.brivevel.waimai.utils.Global;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {
	
	/**
	 * Running item count for the cart, seeded by setNumber and moved by one on each accepted
	 * click; orderTips receives this value, while Global.number is changed in step with it.
	 */
	int number;
	/**
	 * Running order total, seeded by setTotalprice and rounded to cents after each accepted click,
	 * then copied into Global.totalprice.
	 */
	float totalprice;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Section index into Global.list for each cart row position; it must hold an entry for every
	 * row that can be clicked.
	 */
	List<Integer> mSectionList;
	/**
	 * Item index within that section's orderList, parallel to mSectionList.
	 */
	List<Integer> mPosList;

	public void setTotalprice(float totalprice) {
		this.totalprice = totalprice;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setSectionList(List<Integer> mSectionList) {
		this.mSectionList = mSectionList;
	}

	public void setPosList(List<Integer> mPosList) {
		this.mPosList = mPosList;
	}

	public ShopCarAdapter(Context context, OnOrderListener listener) {
		this.context = context;
		this.orderListener = listener;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return Global.mShopCarList == null ? 0 : Global.mShopCarList.size();
	}

	@Override
	public Object getItem(int position) {
		return Global.mShopCarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_shop_car, null);
			holder.mDishesNameTv = (TextView) convertView
					.findViewById(R.id.shop_dishes);
			holder.mDishesPrice = (TextView) convertView
					.findViewById(R.id.shop_dishes_price);
			holder.mDishesNum = (TextView) convertView
					.findViewById(R.id.shop_dishes_number);
			holder.mDishesSub = (ImageView) convertView
					.findViewById(R.id.shop_dishes_sub);
			holder.mDishesAdd = (ImageView) convertView
					.findViewById(R.id.shop_dishes_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mDishesNameTv.setText(Global.mShopCarList.get(position).title);
		holder.mDishesPrice.setText("¥" + Global.mShopCarList.get(position).price);
		holder.mDishesNum.setText(""+Global.mShopCarList.get(position).number);
		
		// Listeners are set again on every bind, so a recycled row's buttons act on the current
		// position, not the one the row was first built for.
		holder.mDishesSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A count already at zero leaves every total unchanged and only shows a toast.
				if(Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).number==0){
					Toast.makeText(context, "不能再减啦", Toast.LENGTH_SHORT).show();
				}else{
					number--;
					Global.number--;
					Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).number--;
					// The unit cost is price plus package_price, stored back on the item; e.g.
					// price 12.5 and package_price 1 give 13.5.
					Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).totalprice = Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).price + Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).package_price;
					// Rounds to cents.
					Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).totalprice = (float) (Math.round(Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).totalprice*100))/100;
					// Takes one unit's cost off the running total: 40.0 - 13.5 = 26.5, and the
					// rounding to cents that follows removes float drift such as 26.499998.
					totalprice = totalprice - Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).totalprice;
					totalprice = (float) (Math.round(totalprice*100))/100;
					Global.totalprice = totalprice;
					holder.mDishesNum.setText(""+Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).number);
					// Reaching zero through this click also shows the toast, after the totals have
					// already been lowered.
					if(Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).number == 0){
						Log.e("+++++++++++++", "position==="+position);
						Toast.makeText(context, "不能再减啦", Toast.LENGTH_SHORT).show();
					}
					orderListener.orderTips(number,totalprice);
				}
			}
		});
		
		holder.mDishesAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 99 is the cap: at that count the click is refused with a toast and nothing
				// changes.
				if(Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).number==99){
					Toast.makeText(context, "不能再加啦", Toast.LENGTH_SHORT).show();
				}else{
					number++;
					Global.number++;
					Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).number++;
					Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).totalprice = Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).price + Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).package_price;
					Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).totalprice = (float) (Math.round(Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).totalprice*100))/100;
					// Adds one unit's cost to the running total, rounded to cents as in the minus
					// branch.
					totalprice = totalprice + Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).totalprice;
					totalprice = (float) (Math.round(totalprice*100))/100;
					Global.totalprice = totalprice;
					holder.mDishesNum.setText(""+Global.list.get(mSectionList.get(position)).orderList.get(mPosList.get(position)).number);
					orderListener.orderTips(number,totalprice);
				}
			}
		});

		return convertView;
	}

	private final class ViewHolder {
		private TextView mDishesNameTv;
		private TextView mDishesPrice;
		private TextView mDishesNum;
		private ImageView mDishesSub;
		private ImageView mDishesAdd;
	}

	/**
	 * Receives the new running count and total after each accepted click.
	 */
	public interface OnOrderListener {
		public void orderTips(int count, float totalPrice);
	}

	public OnOrderListener orderListener;
}
