/*
 * Feeds the order-detail lists in three modes chosen by type: 3 shows products with quantity and
 * price, while 4 and 5 show a list of strings labelled by row position from the fixed label
 * arrays. The caller supplies data through setProducts or setBuyerInfo, and the list then reads
 * getCount and getView.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivevel.waimai.model.ProductInfo;
import com.brivevel.waimai.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情中的列表：type 3 商品，4 买家信息，5 配送信息；4 和 5 的行按位置取名称
 */
public class CommonAdapter extends BaseAdapter {
	private static final String[] BUYER = {"联系人", "联系电话", "收货地址", "下单时间", "支付方式", "送达时间"};
	private static final String[] DISPATCH = {"配送方式", "配送电话"};
	private LayoutInflater mInflater;
	private int type;
	List<ProductInfo> products = new ArrayList<ProductInfo>();
	List<String> infos = new ArrayList<String>();

	public CommonAdapter(Context context, int type) {
		mInflater = LayoutInflater.from(context);
		this.type = type;
	}

	public void setProducts(List<ProductInfo> products) {
		// Null becomes an empty list, so the product count is zero rather than failing.
		this.products = products == null ? new ArrayList<ProductInfo>() : products;
	}

	public void setBuyerInfo(List<String> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// Any type other than 3 counts the info strings.
		return type == 3 ? products.size() : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return type == 3 ? products.get(position) : infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, null);
		}
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		TextView value = (TextView) convertView.findViewById(android.R.id.text2);
		if (type == 3) {
			ProductInfo product = products.get(position);
			name.setText(product.product_name + "  x" + product.product_number);
			value.setText("¥" + product.product_price);
		} else {
			String[] names = type == 4 ? BUYER : DISPATCH;
			String info = infos.get(position);
			// 第4行起（下单、送达时间）是 Unix 秒
			boolean isTime = type == 4 && (position == 3 || position >= 5);
			// Rows past the end of the label array reuse its last label; for example, type 5 with
			// four rows labels rows 2 and 3 the same as row 1.
			name.setText(names[Math.min(position, names.length - 1)]);
			// For type 4, rows 3 and 5 onward are converted from Unix seconds, while row 4 is
			// shown as given; all other rows and type 5 are shown as given.
			value.setText(isTime ? Utils.convertDate(info, "yyyy-MM-dd HH:mm") : info);
		}
		return convertView;
	}
}
