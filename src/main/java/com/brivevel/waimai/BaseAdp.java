/*
 * Base list adapter that keeps the shown Data in datas, with the position doubling as the item id.
 * setDatas and appendDatas refresh the list themselves, while setItems only swaps the list and
 * leaves notifyDataSetChanged to the caller.
 */
package com.brivevel.waimai;

import android.content.Context;
import android.widget.BaseAdapter;

import com.brivevel.waimai.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：datas 为当前显示的数据
 */
public abstract class BaseAdp extends BaseAdapter {
	protected Context context;
	protected List<Data> datas = new ArrayList<Data>();

	public BaseAdp(Context context) {
		this.context = context;
	}

	public void setDatas(List<Data> datas) {
		// A null list becomes an empty one, so getCount and appendDatas never meet null.
		this.datas = datas == null ? new ArrayList<Data>() : datas;
		notifyDataSetChanged();
	}

	/** 换成新的数据，由调用者刷新 */
	public void setItems(List<Data> items) {
		datas = items;
	}

	public void appendDatas(List<Data> datas) {
		if (datas != null) {
			this.datas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
