/*
 * One order list whose list type comes from the Bundle argument set by newInstance. Each time the
 * fragment resumes while the account is logged in, it requests page 1 of that type and replaces
 * the adapter data; tapping a row opens the order details screen with the row's order_id.
 */
package com.brivevel.waimai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivevel.waimai.R;
import com.brivevel.waimai.activity.OrderDetailsActivity;
import com.brivevel.waimai.adapter.OrderAdapter;
import com.brivevel.waimai.model.AccountInfo;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 订单列表：type 0 未完成，1 已完成，2 待评价；登录后每次显示时刷新，点击打开订单
 */
public class OrderListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private OrderAdapter adapter;

	/**
	 * Keeps the type in the arguments Bundle so it survives the fragment being re-created by the
	 * system.
	 */
	public static OrderListFragment newInstance(int type) {
		OrderListFragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_order_list, null);
		adapter = new OrderAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged out nothing is requested and the current list stays as shown.
		if (AccountInfo.getInstance().isLogin()) {
			requestOrders();
		}
	}

	private void requestOrders() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", getArguments().getInt("type"));
			// Only the first page is requested.
			obj.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiModule.apiService().requestNeedData("order/items", Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, obj.toString(), new Callback<JHRepo>() {
			@Override
			public void success(JHRepo jhRepo, Response response) {
				// The cookie is stored only if none is held yet, the same rule as on the home
				// page.
				if (WaiMaiApplication.cookieStore == null) {
					WaiMaiApplication.cookieStore = Utils.getCookieString(response);
				}
				if (jhRepo.error.equals("0")) {
					// Replaces rather than appends, so each resume shows a fresh first page.
					adapter.setDatas(jhRepo.data.items);
				} else {
					Toast.makeText(getActivity(), jhRepo.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ProgressHUD.showErrorMessage(getActivity(), getString(R.string.error_network));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
		// The row item is cast to Data, so the adapter must hold Data rows.
		intent.putExtra("order_id", ((Data) adapter.getItem(position)).order_id);
		startActivity(intent);
	}
}
