/*
 * Shows the progress of a single delivery order and lets the user act on it.
 * requestOrderDetailData fetches the order on first view and on each pull-down. A successful reply
 * replaces the shared order, shop and staff fields, resets the bottom bar and countdown, and
 * passes control to showOrderStatus when online_pay is 1, otherwise to showPayOrderStatus. Those
 * methods set the step icons and visibilities and refill logsList newest first, and the adapter
 * then redraws from that list. The bottom buttons and the pay countdown send reminder, confirm and
 * cancel requests for the same order_id; they only show a toast and do not reload the screen.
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
import com.brivevel.waimai.adapter.OrderScheduleAdapter;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.model.Logs;
import com.brivevel.waimai.model.Order;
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

public class OrderScheduleFragment extends Fragment implements View.OnClickListener {
    private int mCurrentOrderStatus;
    private int mCurrentPayStatus;
    /**
     * Pay countdown, created only in the unpaid online-pay branch; it is cancelled before each
     * rebuild and when the view is destroyed.
     */
    private CountDown time;
    View view_bottom;
    LinearLayout mCommitLl, mPayLl, mOrdersLl, mDispatchLl, mServiceLl, mBottomLl, mComplainLl, mReminderLl, mServiceBotLl, mPayBtnLl, mSpace1Ll, mSpace2Ll;
    ImageView mServiceIv, mDispatchIv, mOrdersIv, mPayIv, mCommitIv;
    TextView mExitOrderTv, mStatusTv, mTimeTv, mTipTv, mServiceBtn, mPayBtn;
    ListViewForScrollView mListView;
    /**
     * shop, staff and order start as empty objects so they are non-null before the first reply;
     * each successful load replaces them.
     */
    Shop shop = new Shop();
    List<Staff> staff = new ArrayList<>();
    /**
     * The same list instance is cleared and refilled on every load and handed to the adapter,
     * newest step first.
     */
    List<Logs> logsList = new ArrayList<>();
    Order order = new Order();
    boolean isLogs;
    /**
     * Extra entry built only in the online delivering branch and appended to the response's own
     * log list.
     */
    Logs logs;
    OrderScheduleAdapter scheduleAdapter;
    Context context;
    /**
     * Read back from the arguments in onCreateView, so an instance the system recreates still has
     * it.
     */
    String order_id;
    PullToRefreshScrollView scrollView;

    /** For the system, which recreates the fragment from its arguments. */
    public OrderScheduleFragment() {
    }

    /**
     * context is used for toasts and for the pay intent; order_id is the id sent with every
     * request from this screen, and is kept in the arguments.
     */
    public OrderScheduleFragment(Context context,String order_id) {
        this.context = context;
        this.order_id = order_id;
        // The system recreates fragments through the no-arg constructor and restores only the
        // arguments, so the id must be stored here; the two fields set above would be lost.
        Bundle args = new Bundle();
        args.putString("order_id", order_id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both values are re-derived here so either constructor path works. This needs arguments
        // to be set, as the two-arg constructor does.
        context = getActivity();
        order_id = getArguments().getString("order_id");

        View view = inflater.inflate(R.layout.fragment_order_schedule, null);
        initView(view);
        return view;
    }


    /**
     * Binds the views, sets up pull-to-refresh and the adapter, then starts the first load. The
     * adapter is assigned before the request is sent, so the reply handler always finds it.
     */
    private void initView(View view) {
        mStatusTv = (TextView) view.findViewById(R.id.schedule_status);
        mTimeTv = (TextView) view.findViewById(R.id.schedule_time);
        mTipTv = (TextView) view.findViewById(R.id.schedule_tip);
        mExitOrderTv = (TextView) view.findViewById(R.id.schedule_exit_order);
        mServiceLl = (LinearLayout) view.findViewById(R.id.schedule_service_ll);
        mDispatchLl = (LinearLayout) view.findViewById(R.id.schedule_dispatch_ll);
        mOrdersLl = (LinearLayout) view.findViewById(R.id.schedule_orders_ll);
        mPayLl = (LinearLayout) view.findViewById(R.id.schedule_pay_ll);
        mCommitLl = (LinearLayout) view.findViewById(R.id.schedule_commit_ll);
        mServiceIv = (ImageView) view.findViewById(R.id.schedule_service);
        mDispatchIv = (ImageView) view.findViewById(R.id.schedule_dispatch);
        mOrdersIv = (ImageView) view.findViewById(R.id.schedule_orders);
        mPayIv = (ImageView) view.findViewById(R.id.schedule_pay);
        mCommitIv = (ImageView) view.findViewById(R.id.schedule_commit);
        mSpace1Ll = (LinearLayout) view.findViewById(R.id.schedule_space1);
        mSpace2Ll = (LinearLayout) view.findViewById(R.id.schedule_space2);
        mListView = (ListViewForScrollView) view.findViewById(R.id.schedule_listview);
        mBottomLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_ll);
        mComplainLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_complain);
        view_bottom = view.findViewById(R.id.view);
        mReminderLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_reminder);
        mServiceBotLl = (LinearLayout) view.findViewById(R.id.schedule_bottom_service);
        mServiceBtn = (TextView) view.findViewById(R.id.schedule_service_pay);
        mPayBtnLl = (LinearLayout) view.findViewById(R.id.schedule_paybtn_ll);
        mPayBtn = (TextView) view.findViewById(R.id.schedule_paybtn);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView);

        mExitOrderTv.setOnClickListener(this);
        // Only a pull down from the top triggers a refresh.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The header's last-updated label shows the current date and time in abbreviated
                // form. The same order is then reloaded through the same path as the first load.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                requestOrderDetailData("order/detail", OrderScheduleFragment.this.order_id);
            }
        });
        scheduleAdapter = new OrderScheduleAdapter(getActivity());
        mListView.setAdapter(scheduleAdapter);


        // First load. Every later load comes only from the pull-to-refresh listener above.
        requestOrderDetailData("order/detail", OrderScheduleFragment.this.order_id);

        mReminderLl.setOnClickListener(this);
        mComplainLl.setOnClickListener(this);
        mServiceBtn.setOnClickListener(this);
    }

    /**
     * Sends {"order_id": Id} to the given api path. If the reply's error is "0", the screen is
     * rebuilt from it. Any other reply or a network failure shows a toast, and every outcome ends
     * the refresh spinner. For example, Id "123" sends data {"order_id":"123"}. A null Id makes
     * org.json drop the key, so "{}" is sent.
     */
    private void requestOrderDetailData(String api, String Id) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        // The fixed parameters (Global.CUSTOM, Global.ANDROID, version "1.0", token, city id) are
        // the same in all four requests of this screen.
        ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, data, new Callback<JHRepo>() {
            @Override
            public void success(JHRepo jhRepo, Response response) {
                // The cookies from a response are stored application-wide only when none are
                // stored yet; later responses do not overwrite them.
                if (WaiMaiApplication.cookieStore == null) {
                    WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                }
                // error is compared as the string "0"; any other value counts as a failure, and
                // the server's message is shown.
                if (jhRepo.error.equals("0")) {
                    order = jhRepo.data.order;
                    shop = jhRepo.data.order.shop;
                    // staff may be null in the reply, which is why the branches below check for
                    // null before reading the first element.
                    staff = jhRepo.data.order.staff;
                    mTipTv.setText(order.order_status_tips);
                    // order.dateline holds seconds since the epoch as a decimal string, as the
                    // arithmetic in showOrderStatus treats it.
                    mTimeTv.setText("(" + Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm") + "下单)");
                    // The timeline is rebuilt from scratch on each successful load, so repeated
                    // pulls do not duplicate entries. The views that the branches show or hide
                    // start from the layout's state, and an earlier pay countdown stops.
                    logsList.clear();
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
                    // With online_pay 1 the timeline includes payment steps; any other value takes
                    // the branches without a paid entry.
                    if (order.online_pay == 1) {
                        showOrderStatus(order.order_status, order.pay_status);
                    } else {
                        showPayOrderStatus(order.order_status, order.pay_status);
                    }
                    // The adapter gets the pay mode and the refilled list before it redraws.
                    scheduleAdapter.setOnline(order.online_pay);
                    scheduleAdapter.setLogs(logsList);
                    scheduleAdapter.notifyDataSetChanged();
                    scrollView.onRefreshComplete();
                } else {
                    Toast.makeText(context, jhRepo.message, Toast.LENGTH_SHORT).show();
                    scrollView.onRefreshComplete();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or parse failure: the error is logged and a generic toast is shown, and
                // the spinner still stops so the user can pull again.
                Log.e("++++RetrofitError+++", "" + error);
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
     * Sets the timeline for orders that are not paid online, keyed only on order status 0, 1, 3,
     * 4, 8 and -1. Any other status leaves the defaults from the reply handler and an empty list.
     * For example, status 1 produces ["waiting for delivery" at now, "accepted" at receive_time,
     * "submitted" at dateline].
     */
    private void showPayOrderStatus(int currentOrderStatus, int currentPayStatus) {
        if (currentOrderStatus == 0) {//订单待接单
            mCommitLl.setVisibility(View.VISIBLE);
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mServiceIv.setImageResource(R.mipmap.icon_order_wait);
            mStatusTv.setText("订单待接单");
            // While the order awaits acceptance the whole bottom bar is hidden.
            mBottomLl.setVisibility(View.GONE);
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "等待接单";
            // The pending step is stamped with the current time in seconds, so it shows the moment
            // of this load.
            log2.dateline = (System.currentTimeMillis() / 1000L) + "";
            logsList.add(log2);
            logsList.add(log1);
            mServiceBotLl.setVisibility(View.GONE);
            mSpace1Ll.setVisibility(View.GONE);
            mSpace2Ll.setVisibility(View.GONE);
            mStatusTv.setText("订单待接单");
        } else if (currentOrderStatus == 1) {//订单已接单
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mOrdersIv.setImageResource(R.mipmap.icon_order_get);
            mServiceIv.setImageResource(R.mipmap.icon_order_wait_dispatch);
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.VISIBLE);
            mOrdersLl.setVisibility(View.VISIBLE);
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "已接单";
            log2.dateline = order.receive_time;
            Logs log3 = new Logs();
            log3.log = "等待配送";
            log3.dateline = (System.currentTimeMillis() / 1000L) + "";
            logsList.add(log3);
            logsList.add(log2);
            logsList.add(log1);
            mStatusTv.setText("订单已接单");
            mServiceBotLl.setVisibility(View.GONE);
            mSpace1Ll.setVisibility(View.GONE);
            mSpace2Ll.setVisibility(View.GONE);
        }else if (currentOrderStatus == 3) {//订单正在配送
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mOrdersIv.setImageResource(R.mipmap.icon_order_get);
            mDispatchIv.setImageResource(R.mipmap.icon_order_dispatch);
            mServiceIv.setImageResource(R.mipmap.icon_order_wait_dispatch);
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.VISIBLE);
            mOrdersLl.setVisibility(View.VISIBLE);
            mDispatchLl.setVisibility(View.VISIBLE);
            // Needs order.logs to have at least four entries. The courier's mobile, where there is
            // one, is copied onto the fourth server log entry.
            if (staff != null && !staff.isEmpty()) {
                order.logs.get(3).mobile = staff.get(0).mobile;
            }
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log3 = new Logs();
            log3.log = "已接单";
            log3.dateline = order.receive_time;
            Logs log4 = new Logs();
            log4.log = "配送中";
            // The first staff member is taken as the courier.
            log4.mobile = staff == null || staff.isEmpty() ? null : staff.get(0).mobile;
            log4.dateline = order.pks_time;
            Logs log5 = new Logs();
            log5.log = "等待送达";
            log5.dateline = (System.currentTimeMillis() / 1000L) + "";
            logsList.add(log5);
            logsList.add(log4);
            logsList.add(log3);
            logsList.add(log1);
            mStatusTv.setText("订单配送中");
        } else if (currentOrderStatus == 4 || currentOrderStatus == 8) {//订单已完成
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mPayIv.setImageResource(R.mipmap.icon_order_pay);
            mOrdersIv.setImageResource(R.mipmap.icon_order_get);
            mDispatchIv.setImageResource(R.mipmap.icon_order_dispatch);
            mServiceIv.setImageResource(R.mipmap.icon_order_delivered);
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.VISIBLE);
            mOrdersLl.setVisibility(View.VISIBLE);
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log3 = new Logs();
            log3.log = "已接单";
            log3.dateline = order.receive_time;
            Logs log4 = new Logs();
            log4.log = "配送完成";
            log4.mobile = staff == null || staff.isEmpty() ? null : staff.get(0).mobile;
            log4.dateline = order.pwc_time;
            Logs log5 = new Logs();
            log5.log = "订单已完成";
            log5.dateline = order.wc_time;
            logsList.add(log5);
            logsList.add(log4);
            logsList.add(log3);
            logsList.add(log1);
            mStatusTv.setText("订单已完成");
            mReminderLl.setVisibility(View.GONE);
        } else if (currentOrderStatus == -1) {//订单已取消
            mCommitLl.setVisibility(View.VISIBLE);
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mServiceIv.setImageResource(R.mipmap.icon_order_cancle);
            mStatusTv.setText("订单已取消");
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "订单已取消";
            log2.dateline = order.pcancel_time;
            logsList.add(log2);
            logsList.add(log1);
            mBottomLl.setVisibility(View.VISIBLE);
            mReminderLl.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            mSpace1Ll.setVisibility(View.GONE);
            mSpace2Ll.setVisibility(View.GONE);
            mServiceBotLl.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the timeline for orders paid online, keyed on both statuses. 0/0 is unpaid, 0/1 is paid
     * and awaiting acceptance. Statuses 1, 3, 4 and 8 apply whatever the pay status is. -1 is
     * split by pay status 0 or 1. Any other combination leaves the defaults and an empty list.
     */
    private void showOrderStatus(int currentOrderStatus, int currentPayStatus) {
        if (currentOrderStatus == 0 && currentPayStatus == 0) {
            mCommitLl.setVisibility(View.VISIBLE);
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mServiceIv.setImageResource(R.mipmap.icon_order_waitpay);
            mStatusTv.setText("订单待支付");
            mBottomLl.setVisibility(View.GONE);
            Logs logs1 = new Logs();
            logs1.log = "等待支付";
            // The current time in seconds serves as the waiting entry's time and as the base of
            // the elapsed check. For example, dateline "1000" with now 2900 gives 1900, which
            // exceeds 1800, so the order is cancelled; with now 2500 it gives 1500, so the
            // countdown starts.
            String dateline1 = (System.currentTimeMillis() / 1000L) + "";
            logs1.dateline = dateline1;
            logsList.add(logs1);
            Log.e("+++dateline+++", logs1.dateline + "");
            Logs logs2 = new Logs();
            logs2.log = "订单已提交成功";
            logs2.mobile = shop.phone;
            logs2.dateline = order.dateline;
            logsList.add(logs2);
            Log.e("+++dateline_log2+++", logs2.dateline + "");
            // unpaid for more than 30 minutes: the order is cancelled
            if (Long.parseLong(dateline1) - Long.parseLong(order.dateline) > 1800) {
                // Same bottom layout as the cancelled-unpaid branch: only the complain button
                // remains.
                mExitOrderTv.setVisibility(View.GONE);
                mPayBtnLl.setVisibility(View.GONE);
                mBottomLl.setVisibility(View.VISIBLE);
                mReminderLl.setVisibility(View.GONE);
                view_bottom.setVisibility(View.GONE);
                mSpace1Ll.setVisibility(View.GONE);
                mSpace2Ll.setVisibility(View.GONE);
                mServiceBotLl.setVisibility(View.GONE);
                // A cancel request goes out on each load that still finds this order at 0/0 past
                // the limit.
                requestCancle();
            } else if (Long.parseLong(dateline1) - Long.parseLong(order.dateline) <= 1800) {
                // CountDown is given the seconds elapsed since the order was placed, ticking every
                // 1000 ms and writing to mPayBtn. When it reports over, the order is cancelled
                // through the same request as the exit button.
                time = new CountDown(Long.parseLong(dateline1) - Long.parseLong(order.dateline),
                        1000, mPayBtn, getActivity(), new CountDown.OnTimeCountListener() {
                    @Override
                    public void times(boolean over) {
                        if (over) {
                            requestCancle();
                        }
                    }
                });
                // Any earlier countdown was already cancelled in the reply handler, so only this
                // one runs.
                time.start();
                mExitOrderTv.setVisibility(View.VISIBLE);
                mPayBtnLl.setVisibility(View.VISIBLE);
                // Opens the pay screen with the amount and id of the loaded order. The listener is
                // set again on each load, replacing the previous one.
                mPayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,OrderPayActivity.class);
                        intent.putExtra("js_price",order.amount);
                        intent.putExtra("order_id",order.order_id);
                        startActivity(intent);
                    }
                });
            }

        } else if (currentOrderStatus == 0 && currentPayStatus == 1) {//订单待接单
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mPayIv.setImageResource(R.mipmap.icon_order_pay);
            mServiceIv.setImageResource(R.mipmap.icon_order_wait);
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.VISIBLE);
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "已支付";
            log2.dateline = order.pay_time;
            Logs log3 = new Logs();
            log3.log = "等待接单";
            log3.dateline = (System.currentTimeMillis() / 1000L) + "";
            logsList.add(log3);
            logsList.add(log2);
            logsList.add(log1);
            mServiceBotLl.setVisibility(View.GONE);
            mSpace1Ll.setVisibility(View.GONE);
            mSpace2Ll.setVisibility(View.GONE);
            mStatusTv.setText("订单待接单");
        } else if (currentOrderStatus == 1) {//订单已接单
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mPayIv.setImageResource(R.mipmap.icon_order_pay);
            mOrdersIv.setImageResource(R.mipmap.icon_order_get);
            mServiceIv.setImageResource(R.mipmap.icon_order_wait_dispatch);
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.VISIBLE);
            mOrdersLl.setVisibility(View.VISIBLE);
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "已支付";
            log2.dateline = order.pay_time;
            Logs log3 = new Logs();
            log3.log = "已接单";
            log3.dateline = order.receive_time;
            Logs log4 = new Logs();
            log4.log = "等待配送";
            log4.dateline = (System.currentTimeMillis() / 1000L) + "";
            logsList.add(log4);
            logsList.add(log3);
            logsList.add(log2);
            logsList.add(log1);
            mStatusTv.setText("订单已接单");
            mServiceBotLl.setVisibility(View.GONE);
            mSpace1Ll.setVisibility(View.GONE);
            mSpace2Ll.setVisibility(View.GONE);
        } else if (currentOrderStatus == 3) {//订单正在配送
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mPayIv.setImageResource(R.mipmap.icon_order_pay);
            mOrdersIv.setImageResource(R.mipmap.icon_order_get);
            mDispatchIv.setImageResource(R.mipmap.icon_order_dispatch);
            mServiceIv.setImageResource(R.mipmap.icon_order_wait_dispatch);
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.VISIBLE);
            mOrdersLl.setVisibility(View.VISIBLE);
            mDispatchLl.setVisibility(View.VISIBLE);
            if (staff != null && !staff.isEmpty()) {
                order.logs.get(3).mobile = staff.get(0).mobile;
            }
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "已支付";
            log2.dateline = order.pay_time;
            Logs log3 = new Logs();
            log3.log = "已接单";
            log3.dateline = order.receive_time;
            Logs log4 = new Logs();
            log4.log = "配送中";
            log4.mobile = staff == null || staff.isEmpty() ? null : staff.get(0).mobile;
            log4.dateline = order.pks_time;
            Logs log5 = new Logs();
            log5.log = "等待送达";
            log5.dateline = (System.currentTimeMillis() / 1000L) + "";
            logsList.add(log5);
            logsList.add(log4);
            logsList.add(log3);
            logsList.add(log2);
            logsList.add(log1);
            // This entry has empty text and takes the fourth server entry's time. Together with
            // the shop phone set on the first server entry, it changes order.logs, not logsList.
            // Each successful load replaces order, so the appended entry does not build up across
            // loads.
            logs = new Logs();
            logs.log = "";
            logs.dateline = order.logs.get(3).dateline;
            order.logs.get(0).mobile = shop.phone;
            order.logs.add(logs);
            mStatusTv.setText("订单配送中");
        } else if (currentOrderStatus == 4 || currentOrderStatus == 8) {//订单已完成
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mPayIv.setImageResource(R.mipmap.icon_order_pay);
            mOrdersIv.setImageResource(R.mipmap.icon_order_get);
            mDispatchIv.setImageResource(R.mipmap.icon_order_dispatch);
            mServiceIv.setImageResource(R.mipmap.icon_order_delivered);
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.VISIBLE);
            mOrdersLl.setVisibility(View.VISIBLE);
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "已支付";
            log2.dateline = order.pay_time;
            Logs log3 = new Logs();
            log3.log = "已接单";
            log3.dateline = order.receive_time;
            Logs log4 = new Logs();
            log4.log = "配送完成";
            log4.mobile = staff == null || staff.isEmpty() ? null : staff.get(0).mobile;
            log4.dateline = order.pwc_time;
            Logs log5 = new Logs();
            log5.log = "订单已完成";
            log5.dateline = order.wc_time;
            logsList.add(log5);
            logsList.add(log4);
            logsList.add(log3);
            logsList.add(log2);
            logsList.add(log1);
            mStatusTv.setText("订单已完成");
            mReminderLl.setVisibility(View.GONE);
        } else if (currentOrderStatus == -1 && currentPayStatus == 0) {//订单已取消
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.VISIBLE);
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mPayIv.setImageResource(R.mipmap.icon_order_waitpay);
            mServiceIv.setImageResource(R.mipmap.icon_order_cancle);
            mStatusTv.setText("订单已取消");
            logsList.clear();
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "等待支付";
            log2.dateline = order.pay_time;
            Logs log3 = new Logs();
            log3.log = "订单已取消";
            log3.dateline = order.pcancel_time;
            logsList.add(log3);
            logsList.add(log2);
            logsList.add(log1);
            mExitOrderTv.setVisibility(View.GONE);
            mPayBtnLl.setVisibility(View.GONE);
            mBottomLl.setVisibility(View.VISIBLE);
            mReminderLl.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            mSpace1Ll.setVisibility(View.GONE);
            mSpace2Ll.setVisibility(View.GONE);
            mServiceBotLl.setVisibility(View.GONE);
        } else if (currentOrderStatus == -1 && currentPayStatus == 1) {//订单已取消
            mCommitIv.setImageResource(R.mipmap.icon_order_commit);
            mPayIv.setImageResource(R.mipmap.icon_order_pay);
            mServiceIv.setImageResource(R.mipmap.icon_order_cancle);
            mCommitLl.setVisibility(View.VISIBLE);
            mPayLl.setVisibility(View.GONE);
            mStatusTv.setText("订单已取消");
            Logs log1 = new Logs();
            log1.log = "订单已提交成功";
            log1.mobile = shop.phone;
            log1.dateline = order.dateline;
            Logs log2 = new Logs();
            log2.log = "已支付";
            log2.dateline = order.pay_time;
            Logs log3 = new Logs();
            log3.log = "订单已取消";
            log3.dateline = order.pcancel_time;
            logsList.add(log3);
            logsList.add(log2);
            logsList.add(log1);
            mBottomLl.setVisibility(View.VISIBLE);
            mReminderLl.setVisibility(View.GONE);
            view_bottom.setVisibility(View.GONE);
            mSpace1Ll.setVisibility(View.GONE);
            mSpace2Ll.setVisibility(View.GONE);
            mServiceBotLl.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches the four views registered in initView by id; clicks from any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_bottom_complain:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ComplainActivity.class);
                // Uses the id from the loaded order rather than the order_id field; before the
                // first successful load it is the empty Order's value.
                intent.putExtra("order_id",order.order_id);
                startActivity(intent);
                break;
            case R.id.schedule_bottom_reminder://催单
                requestCuidan();
                break;
            case R.id.schedule_service_pay:
                requestConfrim();
                break;
            case R.id.schedule_exit_order:
                requestCancle();
                break;
        }
    }

    /**
     * Posts to "order/confrim" and shows the server's result as a toast. A network failure is only
     * logged, and the screen is not reloaded, so the shown status stays until the next pull.
     */
    private void requestConfrim() {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        ApiModule.apiService().requestNeedData("order/confrim", Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, data, new Callback<JHRepo>() {
            @Override
            public void success(JHRepo jhRepo, Response response) {
                if (WaiMaiApplication.cookieStore == null) {
                    WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                }
                if (jhRepo.error.equals("0")) {
                    Toast.makeText(context, "确认送达成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, jhRepo.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("++++RetrofitError+++", "" + error);
            }
        });
    }

    /**
     * Posts a reminder to "order/cuidan" for this order, using the same pattern: a toast on a
     * reply, and only a log entry on a network failure.
     */
    private void requestCuidan() {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        ApiModule.apiService().requestNeedData("order/cuidan", Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, data, new Callback<JHRepo>() {
            @Override
            public void success(JHRepo jhRepo, Response response) {
                if (WaiMaiApplication.cookieStore == null) {
                    WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                }
                if (jhRepo.error.equals("0")) {
                    Toast.makeText(context, "催单成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, jhRepo.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("++++RetrofitError+++", "" + error);
            }
        });
    }

    /**
     * Posts to "order/cancel" and is reached from the exit button, from a load past the 30-minute
     * limit, and when the countdown reports over. A toast shows the result; the timeline is
     * refreshed only by a later pull.
     */
    private void requestCancle() {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        ApiModule.apiService().requestNeedData("order/cancel", Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, data, new Callback<JHRepo>() {
            @Override
            public void success(JHRepo jhRepo, Response response) {
                if (WaiMaiApplication.cookieStore==null){
                    WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                }
                if (jhRepo.error.equals("0")){
                    Toast.makeText(context,"退单成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,jhRepo.message,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                Log.e("++++RetrofitError+++",""+error);
            }
        });
    }
}
