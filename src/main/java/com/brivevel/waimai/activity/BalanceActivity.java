/*
 * Shows the account balance and a paged money log for it, with pull-down to reload and pull-up to
 * load the next page. request posts the page number to "member/log/money"; a successful reply sets
 * the balance text and either replaces the adapter's rows or appends to them. pageNum is shared by
 * the pull listeners, onResume and the reply callback, and the callback reads it when the reply
 * arrives, not the page that was sent. The pull indicator is ended by FinishRefresh right after a
 * request is sent, not when its reply comes back.
 */
package com.brivevel.waimai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.BalanceAdapter;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_text,balance;
    private ImageView title_back;
    private Button recharge_button;

    private ListView listView;
    private BalanceAdapter adapter;
    private PullToRefreshScrollView scrollView;
    /**
     * Replaced by each successful reply's items, so it holds only the latest page; rows built up
     * across pages are held by the adapter.
     */
    List<Data> datas = new ArrayList<>();
    /**
     * Page requested last, starting at 1; pull-down and onResume reset it to 1 and pull-up adds
     * one.
     */
    int pageNum = 1;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        init();
    }

    private void init() {
        title_text = (TextView) findViewById(R.id.title_name);
        title_text.setText("我的余额");
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        balance=(TextView)findViewById(R.id.balance);

        recharge_button = (Button) findViewById(R.id.recharge_button);
        recharge_button.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        adapter = new BalanceAdapter(this);
        listView.setAdapter(adapter);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // BOTH turns on pull-down and pull-up, which reach the two listener methods below.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);

        // 下拉刷新 / 上拉加载
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Current date and time, abbreviated, shown as the last-updated label.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageNum = 1;
                refreshView.setPullLabel("下拉刷新");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开刷新");
                // 获取Balance内容
                request("member/log/money", pageNum);
                // doInBackground does nothing, so onPostExecute ends the pull indicator almost at
                // once, while the request may still be running.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: after the first load pageNum is 1, so the first pull-up asks for page 2
                // and its items are appended.
                pageNum++;
                refreshView.setPullLabel("上拉加载");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开加载");
                request("member/log/money", pageNum);
                new FinishRefresh().execute();
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1, so the list is replaced (coming back from recharge after a pull-up
        // too); this also runs on first display after onCreate.
        pageNum = 1;
        request("member/log/money", pageNum);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.recharge_button:
                Intent intent=new Intent();
                intent.setClass(this, RechargeActivity.class);
                startActivity(intent);

                break;

            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the HUD and a progress dialog, posts {"page": page} with Global's token and city id,
     * and on reply updates the balance and list; page only goes into the body, while the choice to
     * replace or append uses the field pageNum.
     */
    private void request(String api, final int page) {
        JSONObject obj = new JSONObject();
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        try {
            // A dialog that is still showing is reused, so overlapping requests such as onResume
            // plus a pull share one dialog, and the first reply dismisses it.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("请稍后...");
                progressDialog.show();
            }
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonBody = obj.toString();

        ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, jsonBody, new Callback<JHRepo>() {
            @Override
            public void success(JHRepo jhRepo, Response response) {
                // Only the first reply's cookies are kept; after that the store is no longer null
                // and stays as it is.
                if (WaiMaiApplication.cookieStore == null) {
                    WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                }
                ProgressHUD.dismiss();
                // An error of "0" means success; any other value keeps the balance and list as
                // they were and shows a failure message.
                if (jhRepo.error.equals("0")) {
                    datas = jhRepo.data.items;
                    progressDialog.dismiss();
                    balance.setText(jhRepo.data.money);

                    // Example: on pageNum 1 the adapter's rows are replaced by this page; on
                    // pageNum 3 this page is added after them.
                    if (pageNum == 1) {
                        adapter.setDatas(datas);
                    } else {
                        adapter.appendDatas(datas);
                    }
                } else {
                    progressDialog.dismiss();
                    ProgressHUD.showErrorMessage(BalanceActivity.this, "数据获取失败");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                ProgressHUD.showErrorMessage(BalanceActivity.this, getString(R.string.error_network));
            }
        });
    }

    /**
     * Runs only to reach onPostExecute on the main thread and stop the pull indicator.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }
    }
}
