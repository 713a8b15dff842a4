/*
 * Shows one order's details: it loads the order with an "order/detail" request when the view is
 * created and on each pull-to-refresh, then fills the header, product list, buyer rows and the
 * bottom bar. The bottom bar and dispatch rows are chosen by the order_status/pay_status pair.
 * Each successful load replaces the shared order, shop, staff and products fields, which the click
 * handlers and goShop later read, so before the first load succeeds they see default-constructed
 * objects. The pay countdown in time is cancelled before every status display and when the view is
 * destroyed. The confirm, reminder and cancel requests send the fragment's order_id and only show
 * a toast, so the page changes only on the next load.
 */
package com.brivevel.waimai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brivevel.waimai.R;
import com.brivevel.waimai.activity.ComplainActivity;
import com.brivevel.waimai.activity.OrderPayActivity;
import com.brivevel.waimai.activity.ShopActivity;
import com.brivevel.waimai.adapter.CommonAdapter;
import com.brivevel.waimai.adapter.OrderDetailsAdapter;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.model.Order;
import com.brivevel.waimai.model.ProductInfo;
import com.brivevel.waimai.model.Shop;
import com.brivevel.waimai.model.Staff;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.CountDown;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderDetailsFragment extends Fragment implements View.OnClickListener {
	TextView mStatusTv;
	TextView mTimeTv;
	TextView mTipTv;
	TextView mExitOrderTv;
	ImageView mPicIv;
	TextView mShopNameTv;
	ListViewForScrollView mOrderListLv;
	TextView mDiscountTv;
	TextView mOtherTv;
	TextView mTotalPriceTv;
	TextView mOrderIdTv;
	ListViewForScrollView mBuyerMsgLv;
	ListViewForScrollView mSendMsgLv;
	Context context;
	OrderDetailsAdapter orderDetailsAdapter;
	String order_id;
	/**
	 * Replaced wholesale by each successful detail load; until then these are fresh objects whose
	 * fields hold their defaults.
	 */
	Order order = new Order();
	Shop shop = new Shop();
	List<Staff> staff = new ArrayList<Staff>();
	List<ProductInfo> products = new ArrayList<ProductInfo>();
	/**
	 * Shared row lists for the buyer and dispatch adapters, reused across loads and cleared at the
	 * start of each successful one.
	 */
	List<String> buyerInfo = new ArrayList<String>();
	List<String> staffInfo = new ArrayList<String>();
	CommonAdapter mOrderListAdapter;
	CommonAdapter mBuyAdapter;
	CommonAdapter mDispatchAdapter;
	LinearLayout mSendLl,mHongbaoLl,mBottomLl,mComplainLl,mReminderLl,mServiceBotLl,mPayBtnLl,mShopNameLl,mSpace1Ll,mSpace2Ll;
	View view_hongbao,view_send_msg,view_bottom;
	TextView mServiceBtn,mPayBtn;
	PullToRefreshScrollView scrollView;
	/**
	 * Countdown for an unpaid order, created only when the 0/0 status is shown and its order is
	 * within the 1800-second window.
	 */
	private CountDown time;
	/**
	 * Current time in seconds, rewritten when the unpaid status is shown and again on every pay
	 * tap.
	 */
	Long tsLong;

	/** For the system, which recreates the fragment from its arguments. */
	public OrderDetailsFragment() {
	}

	/**
	 * The id is also stored in the arguments because onCreateView reads it from there, which still
	 * works when the system recreates the fragment with the no-argument constructor.
	 */
	public OrderDetailsFragment(Context context, String order_id) {
		this.context = context;
		this.order_id = order_id;
		Bundle args = new Bundle();
		args.putString("order_id", order_id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both fields are taken again here, so a fragment built by the no-argument constructor
		// still gets them.
		context = getActivity();
		order_id = getArguments().getString("order_id");
		View view = inflater.inflate(R.layout.fragment_order_details, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mStatusTv = (TextView) view.findViewById(R.id.details_status);
		mTimeTv = (TextView) view.findViewById(R.id.details_time);
		mTipTv = (TextView) view.findViewById(R.id.details_tip);
		mExitOrderTv = (TextView) view.findViewById(R.id.details_exit_order);
		mPicIv = (ImageView) view.findViewById(R.id.details_shop_pic);
		mShopNameTv = (TextView) view.findViewById(R.id.details_shop_name);
		mOrderListLv = (ListViewForScrollView) view
				.findViewById(R.id.details_orderlist);
		mDiscountTv = (TextView) view.findViewById(R.id.details_discount);
		mOtherTv = (TextView) view.findViewById(R.id.details_other);
		mTotalPriceTv = (TextView) view.findViewById(R.id.details_totalprice);
		mOrderIdTv = (TextView) view.findViewById(R.id.details_order_id);
		mBuyerMsgLv = (ListViewForScrollView) view
				.findViewById(R.id.details_buyer_msg);
		mSendMsgLv = (ListViewForScrollView) view
				.findViewById(R.id.details_send_msg);
		mSendLl = (LinearLayout) view.findViewById(R.id.details_send);
		mHongbaoLl = (LinearLayout)view.findViewById(R.id.details_hongbao);
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);
		view_hongbao=view.findViewById(R.id.view_hongbao);
		view_send_msg=view.findViewById(R.id.view_send_msg);
		//未完结底部
		mBottomLl=(LinearLayout) view.findViewById(R.id.schedule_bottom_ll);
		mComplainLl=(LinearLayout) view.findViewById(R.id.schedule_bottom_complain);
		view_bottom=view.findViewById(R.id.view);
		mReminderLl=(LinearLayout) view.findViewById(R.id.schedule_bottom_reminder);
		mServiceBotLl=(LinearLayout) view.findViewById(R.id.schedule_bottom_service);
		mServiceBtn=(TextView) view.findViewById(R.id.schedule_service_pay);
		mPayBtnLl=(LinearLayout) view.findViewById(R.id.schedule_paybtn_ll);
		mPayBtn=(TextView) view.findViewById(R.id.schedule_paybtn);
		mShopNameLl=(LinearLayout) view.findViewById(R.id.details_shop_name_ll);
		mSpace1Ll=(LinearLayout) view.findViewById(R.id.schedule_space1);
		mSpace2Ll=(LinearLayout) view.findViewById(R.id.schedule_space2);
		// One adapter per list, each empty until a detail load supplies its rows.
		mOrderListAdapter = new CommonAdapter(getActivity(), 3);
		mOrderListLv.setAdapter(mOrderListAdapter);

		mBuyAdapter = new CommonAdapter(getActivity(), 4);

		mBuyerMsgLv.setAdapter(mBuyAdapter);
		mDispatchAdapter = new CommonAdapter(getActivity(), 5);

		mSendMsgLv.setAdapter(mDispatchAdapter);

		// The first load goes out before the listeners below are attached; its callback arrives
		// asynchronously, so they are in place by then.
		requestOrderDetailData("order/detail", order_id);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The timestamp of this pull, with date and time abbreviated, becomes the
						// header's last-updated label.
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						requestOrderDetailData("order/detail", order_id);
					}
				});
		// 查看商家详情
		mOtherTv.setOnClickListener(this);
		// BottomView部分点击
		mShopNameLl.setOnClickListener(this);
		mReminderLl.setOnClickListener(this);
		mComplainLl.setOnClickListener(this);
		mServiceBtn.setOnClickListener(this);
		mExitOrderTv.setOnClickListener(this);
	}

	/**
	 * Builds {"order_id": id} as the request body and posts it with the global token and city.
	 * Success with error "0" refreshes every section. Any other error code, or a network failure,
	 * shows a toast. All three paths end the refresh spinner.
	 */
	private void requestOrderDetailData(String api, String order_id) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = obj.toString();
		ApiModule
				.apiService()
				.requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0",
						Global.token, Global.city_id, str,
						new Callback<JHRepo>() {
							@Override
							public void success(JHRepo jhRepo, Response response) {
								// Only the first successful response records cookies; later
								// responses leave the stored value alone.
								if (WaiMaiApplication.cookieStore == null) {
									WaiMaiApplication.cookieStore = Utils
											.getCookieString(response);
								}
								// The server signals success with the string "0"; any other code
								// shows the server's message instead.
								if (jhRepo.error.equals("0")) {
									order = jhRepo.data.order;
									products = order.products;
									shop = jhRepo.data.order.shop;
									staff = jhRepo.data.order.staff;

									mShopNameTv.setText(shop.title);
									mTipTv.setText(order.order_status_tips);
									mTimeTv.setText("("
											+ Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm")+"下单)");
									Utils.displayImage("http://shop-images.example/attachs/"
											+ shop.logo, mPicIv);
									// Only the exact string "0.00" hides the discount row; a value
									// such as "0" or "0.0" would show a zero discount.
									if(order.hongbao.equals("0.00")){
										mHongbaoLl.setVisibility(View.GONE);
										view_hongbao.setVisibility(View.GONE);
									}else{
										mDiscountTv.setText("¥" + order.hongbao);
									}
									mTotalPriceTv.setText("合计  ¥" + order.amount);
									mOrderListAdapter.setProducts(products);
									mOrderListAdapter.notifyDataSetChanged();
									mOrderIdTv.setText("订单号:" + order.order_id);

									// These rows are positional: contact, mobile, address,
									// dateline, pay_code, then one dateline for every log whose
									// type is "5". Inserting or reordering entries shifts every
									// row after it. Each load, a pull's or a new view's, rebuilds
									// them and the dispatch rows from empty.
									buyerInfo.clear();
									staffInfo.clear();
									buyerInfo.add(order.contact);
									buyerInfo.add(order.mobile);
									buyerInfo.add(order.addr);
									buyerInfo.add(order.dateline);
									buyerInfo.add(order.pay_code);
									// Each log of type "5" adds one row. For example, logs of
									// types 1, 5, 5 give 5 + 2 = 7 buyer rows.
									for (int i = 0; i < order.logs.size(); i++) {
										if (order.logs.get(i).type.equals("5")) {
											buyerInfo.add(order.logs.get(i).dateline);
										}
									}
									mBuyAdapter.setBuyerInfo(buyerInfo);
									mBuyAdapter.notifyDataSetChanged();
									// The views that the statuses show or hide start from the
									// layout's state, and an earlier pay countdown stops.
									mBottomLl.setVisibility(View.VISIBLE);
									view_bottom.setVisibility(View.VISIBLE);
									mSpace1Ll.setVisibility(View.VISIBLE);
									mSpace2Ll.setVisibility(View.VISIBLE);
									mReminderLl.setVisibility(View.VISIBLE);
									mServiceBotLl.setVisibility(View.VISIBLE);
									mPayBtnLl.setVisibility(View.GONE);
									mExitOrderTv.setVisibility(View.GONE);
									if (time != null) {
										time.cancel();
									}
									// Runs after the reset above, so each status branch only has
									// to apply its differences from that base state.
									showOrderStatus(order.order_status, order.pay_status);
									
									// This ends the pull-to-refresh spinner.
									scrollView.onRefreshComplete();
								} else {
									Toast.makeText(context, jhRepo.message,
											Toast.LENGTH_SHORT).show();
									scrollView.onRefreshComplete();
								}
							}

							@Override
							public void failure(RetrofitError error) {
								Log.e("++++RetrofitError+++", error + "");
								Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
								scrollView.onRefreshComplete();
							}
						});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the next view's first load starts the countdown again
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * Only the order_status/pay_status pairs below change the layout. Any other pair, such as
	 * order_status 2, leaves the previous status text untouched.
	 */
	private void showOrderStatus(int currentOrderStatus, int currentPayStatus) {
		if (currentOrderStatus == 0 && currentPayStatus == 0) {
			mStatusTv.setText("订单待支付");
			mBottomLl.setVisibility(View.GONE);
			mExitOrderTv.setVisibility(View.VISIBLE);
			// Unpaid: the normal bottom bar gives way to the pay button and the exit-order link.
			mPayBtnLl.setVisibility(View.VISIBLE);
			
			//判断订单是否过期
			tsLong = System.currentTimeMillis()/1000;
            // dateline is read as Unix seconds, to match tsLong. An unpaid order placed more than
            // 1800 seconds (30 minutes) ago is cancelled on the server as soon as it is shown.
            // Long.parseLong throws if dateline is not numeric.
            if(tsLong-Long.parseLong(order.dateline)>1800){
            	//订单过期
            	requestCancle();
            	
            }else if(tsLong-Long.parseLong(order.dateline)<=1800){
            	
            	//倒计时
    			time = new CountDown(tsLong-Long.parseLong(order.dateline), 1000,mPayBtn, getActivity(),
    					new CountDown.OnTimeCountListener() {

    						// Fires on each countdown tick; only the final tick, with isOver true,
    						// sends the cancel request.
    						@Override
    						public void times(boolean isOver) {
    							if (isOver) {
    								requestCancle();
    							}
    						}
    					});
    			time.start();
            }
      // Reinstalled each time the unpaid status is shown. It checks the age again at tap time:
      // with dateline 1000, a tap at second 2900 gives 1900 > 1800 and only shows a toast, while a
      // tap at 2700 gives 1700 and opens the pay screen.
      mPayBtn.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  //订单如果过期/手动退单
	        	  tsLong = System.currentTimeMillis()/1000;
	        	  if(tsLong-Long.parseLong(order.dateline)>1800){
	        		  
	    				Toast.makeText(getActivity(), "该订单已退单，不能支付了，请刷新", Toast.LENGTH_SHORT).show();
	    			
	        	  }else if(tsLong-Long.parseLong(order.dateline)<=1800){
	        		  // The pay screen receives the order total as "js_price" and the loaded
	        		  // order's id.
	        		  Intent i = new Intent(context, OrderPayActivity.class);
	  		        	 i.putExtra("js_price", order.amount);//总价值
	  		           	 i.putExtra("order_id", order.order_id);//某一个具体订单
	  		           	 startActivity(i);
	        	  }
	        	 
	           
	          }
	      });
		} else if (currentOrderStatus == 0 && currentPayStatus == 1) {
			// Paid but not yet accepted: the exit link stays, while the service button and the
			// spacers around it are hidden, leaving the complain and reminder entries.
			mExitOrderTv.setVisibility(View.VISIBLE);
			mServiceBotLl.setVisibility(View.GONE);
			mSpace1Ll.setVisibility(View.GONE);
			mSpace2Ll.setVisibility(View.GONE);
			mStatusTv.setText("订单待接单");
			mPayBtnLl.setVisibility(View.GONE);
		} else if (currentOrderStatus == 1) {
			// Accepted: the same trimmed bottom bar as the paid state, but without the exit link.
			mStatusTv.setText("订单已接单");
			mServiceBotLl.setVisibility(View.GONE);
			mSpace1Ll.setVisibility(View.GONE);
			mSpace2Ll.setVisibility(View.GONE);
			mPayBtnLl.setVisibility(View.GONE);
		} else if (currentOrderStatus == 3) {
			// Rows are pei_type, then the courier's mobile. staffInfo was cleared by the load, so
			// there are always exactly two rows, and the second is null when no staff is listed.
			mStatusTv.setText("订单配送中");
			mSendLl.setVisibility(View.VISIBLE);
			staffInfo.add(order.pei_type);
			// The first staff member is taken as the courier, where there is one.
			staffInfo.add(staff == null || staff.isEmpty() ? null : staff.get(0).mobile);
			mDispatchAdapter.setBuyerInfo(staffInfo);
			mDispatchAdapter.notifyDataSetChanged();
			view_send_msg.setVisibility(View.VISIBLE);
		} else if (currentOrderStatus == 4 || currentOrderStatus == 8) {
			// Statuses 4 and 8 share this branch. It fills the same two dispatch rows but does not
			// make mSendLl visible, and it hides the reminder.
			mStatusTv.setText("订单已完成");
			staffInfo.add(order.pei_type);
			staffInfo.add(staff == null || staff.isEmpty() ? null : staff.get(0).mobile);
			mDispatchAdapter.setBuyerInfo(staffInfo);
			mDispatchAdapter.notifyDataSetChanged();
			view_send_msg.setVisibility(View.VISIBLE);
			mReminderLl.setVisibility(View.GONE);
		} else if (currentOrderStatus == -1 && currentPayStatus == 0) {
			// Cancelled before payment: only the complain entry remains in the bottom bar, and its
			// separator view is hidden.
			mStatusTv.setText("订单已取消");
			mExitOrderTv.setVisibility(View.GONE);
			mPayBtnLl.setVisibility(View.GONE);
			mBottomLl.setVisibility(View.VISIBLE);
			mComplainLl.setVisibility(View.VISIBLE);
			mReminderLl.setVisibility(View.GONE);
			view_bottom.setVisibility(View.GONE);
			
			mSpace1Ll.setVisibility(View.GONE);
			mSpace2Ll.setVisibility(View.GONE);
			mServiceBotLl.setVisibility(View.GONE);
			
			
			
		} else if (currentOrderStatus == -1 && currentPayStatus == 1) {
			// Cancelled after payment. This branch leaves the pay and exit views as the load's
			// reset set them, which is already hidden.
			mStatusTv.setText("订单已取消");
			mComplainLl.setVisibility(View.VISIBLE);
			mReminderLl.setVisibility(View.GONE);
			view_bottom.setVisibility(View.GONE);
			mSpace1Ll.setVisibility(View.GONE);
			mSpace2Ll.setVisibility(View.GONE);
			mServiceBotLl.setVisibility(View.GONE);
            
		} 
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. The shop-name row and the mOtherTv text both open
		// the shop.
		switch (v.getId()) {
			case R.id.schedule_bottom_complain:
				Intent i = new Intent();
				i.setClass(getActivity(), ComplainActivity.class);
				// Uses the id from the loaded order, not the fragment argument, so before the
				// first load it carries the empty Order's value.
				i.putExtra("order_id", order.order_id);
				startActivity(i);
				break;
			case R.id.schedule_bottom_reminder:
				requestCuidan();
				break;
			case R.id.schedule_service_pay:
				requestConfrim();
				break;
			case R.id.details_exit_order:
				requestCancle();
				break;
			case R.id.details_shop_name_ll:
			case R.id.details_other:
				goShop();
				break;
		}
	}
	
	/**
	 * Copies shop details into static Global fields before starting the shop screen, so whatever
	 * reads them afterwards sees this shop. Scores and praise are averaged per comment; for
	 * example, score_fuwu 90 with 30 comments gives 3.
	 */
	private void goShop() {
		Intent intent = new Intent();
		float praise;
		intent.setClass(getActivity(), ShopActivity.class);
		// Integer.parseInt throws NumberFormatException if shop_id is not a numeric string.
		intent.putExtra("shop_id", Integer.parseInt(shop.shop_id));
		intent.putExtra("info", shop.info);
		Global.startTime = shop.yy_stime;
		Global.overTime = shop.yy_ltime;
		Global.shopName = shop.title;
		Global.lat = shop.lat;
		Global.lng = shop.lng;
		Global.comments = shop.comments;
		// With no comments, every average is set to 0 instead of dividing by zero.
		if (Global.comments == 0) {
			Global.score_fuwu = 0;
			Global.score_kouwei = 0;
			praise = 0;
		} else {
			Global.score_fuwu = shop.score_fuwu / shop.comments;
			Global.score_kouwei = shop.score_kouwei / shop.comments;
			praise = shop.praise_num / shop.comments;
		}
		intent.putExtra("praise", praise + "");
		startActivity(intent);
	}

	/**
	 * Sends "order/confrim" for this order and reports the outcome in a toast. A network failure
	 * is only logged, and nothing is reloaded, so the status shown stays as it was until a pull.
	 */
	private void requestConfrim() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = obj.toString();
		ApiModule
				.apiService()
				.requestNeedData("order/confrim", Global.CUSTOM,
						Global.ANDROID, "1.0", Global.token, Global.city_id,
						str, new Callback<JHRepo>() {
							@Override
							public void success(JHRepo jhRepo, Response response) {
								if (WaiMaiApplication.cookieStore == null) {
									WaiMaiApplication.cookieStore = Utils
											.getCookieString(response);
								}
								if (jhRepo.error.equals("0")) {
									Toast.makeText(context, "确认送达成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, jhRepo.message,
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void failure(RetrofitError error) {
								Log.e("++++RetrofitError+++", error + "");
							}
						});
	}

	/**
	 * Sends "order/cuidan" for this order; the same toast-on-result, log-on-failure pattern as
	 * requestConfrim.
	 */
	private void requestCuidan() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = obj.toString();
		ApiModule
				.apiService()
				.requestNeedData("order/cuidan", Global.CUSTOM,
						Global.ANDROID, "1.0", Global.token, Global.city_id,
						str, new Callback<JHRepo>() {
							@Override
							public void success(JHRepo jhRepo, Response response) {
								if (WaiMaiApplication.cookieStore == null) {
									WaiMaiApplication.cookieStore = Utils
											.getCookieString(response);
								}
								if (jhRepo.error.equals("0")) {
									Toast.makeText(context, "催单成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, jhRepo.message,
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void failure(RetrofitError error) {
								Log.e("++++RetrofitError+++", error + "");
							}
						});
	}

	/**
	 * Reached from the exit-order tap, from showing an unpaid order older than 1800 seconds, and
	 * from the countdown's end. A successful cancel only shows a toast; the page keeps its old
	 * status until the next load.
	 */
	private void requestCancle() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = obj.toString();
		ApiModule
				.apiService()
				.requestNeedData("order/cancel", Global.CUSTOM, Global.ANDROID,
						"1.0", Global.token, Global.city_id, str,
						new Callback<JHRepo>() {
							@Override
							public void success(JHRepo jhRepo, Response response) {
								if (WaiMaiApplication.cookieStore == null) {
									WaiMaiApplication.cookieStore = Utils
											.getCookieString(response);
								}
								if (jhRepo.error.equals("0")) {
									Toast.makeText(context, "退单成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, jhRepo.message,
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void failure(RetrofitError error) {
								Log.e("++++RetrofitError+++", error + "");
							}
						});
	}
}
