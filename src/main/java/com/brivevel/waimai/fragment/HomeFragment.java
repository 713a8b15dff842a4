/*
 * Home page listing shops inside a pull-to-refresh scroll view. Pulling down resets pageNum to 1
 * and replaces the list, pulling up increments pageNum and appends the next page, and the first
 * page is requested when the view is created. Each request sends the page and the global location
 * through ApiModule, stores the first response cookie and stops the refresh indicator. Tapping a
 * shop copies its fields into Intent extras and Global before opening the shop screen.
 */
package com.brivevel.waimai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brivevel.waimai.R;
import com.brivevel.waimai.activity.ShopActivity;
import com.brivevel.waimai.adapter.ShopsAdapter;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.widget.ListViewForScrollView;
import com.brivevel.waimai.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 首页：商家列表，下拉刷新，上拉加载下一页，点击进入商家
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshScrollView scrollView;
	private ShopsAdapter adapter;
	/**
	 * Page of the latest request, starting at 1 and shared by both pull directions.
	 */
	int pageNum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		((TextView) view.findViewById(R.id.title_name)).setText(R.string.app_name);
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.home_listview);
		adapter = new ShopsAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
		// BOTH enables pulling from either end, so both callbacks below can fire.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageNum = 1;
				requestShops(pageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageNum++;
				requestShops(pageNum);
			}
		});
		requestShops(pageNum);
		return view;
	}

	private void requestShops(final int page) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", page);
			obj.put("lat", Global.mylat);
			obj.put("lng", Global.mylng);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiModule.apiService().requestNeedData("shop/items", Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, obj.toString(), new Callback<JHRepo>() {
			@Override
			public void success(JHRepo jhRepo, Response response) {
				// Only a response arriving while no cookie is stored sets it; later responses
				// never overwrite it.
				if (WaiMaiApplication.cookieStore == null) {
					WaiMaiApplication.cookieStore = Utils.getCookieString(response);
				}
				// The refresh indicator stops whether or not the response reports an error.
				scrollView.onRefreshComplete();
				if (jhRepo.error.equals("0")) {
					// Page 1 replaces the adapter data and later pages append, keyed on the page
					// captured for this call rather than on the current pageNum.
					if (page == 1) {
						adapter.setDatas(jhRepo.data.items);
					} else {
						adapter.appendDatas(jhRepo.data.items);
					}
				} else {
					Toast.makeText(getActivity(), jhRepo.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				scrollView.onRefreshComplete();
				ProgressHUD.showErrorMessage(getActivity(), getString(R.string.error_network));
			}
		});
	}

	/**
	 * 与订单详情的 goShop 一样交给商家界面：shop_id、info、praise 放在 Intent 中，其余放在 Global
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Data shop = (Data) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), ShopActivity.class);
		intent.putExtra("shop_id", shop.shop_id);
		intent.putExtra("info", shop.info);
		// These Global fields are written before startActivity so they hold this shop's values
		// when the shop screen starts.
		Global.startTime = shop.yy_stime;
		Global.overTime = shop.yy_ltime;
		Global.shopName = shop.title;
		Global.lat = shop.lat;
		Global.lng = shop.lng;
		Global.comments = shop.comments;
		float praise = 0;
		Global.score_fuwu = 0;
		Global.score_kouwei = 0;
		// With zero comments the averages and praise stay 0, avoiding a division by zero.
		if (shop.comments != 0) {
			Global.score_fuwu = shop.score_fuwu / shop.comments;
			Global.score_kouwei = shop.score_kouwei / shop.comments;
			praise = shop.praise_num / shop.comments;
		}
		// Praise is passed as text, built by string concatenation.
		intent.putExtra("praise", praise + "");
		startActivity(intent);
	}
}
