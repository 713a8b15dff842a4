/*
 * Shows the user's account page: a header with login name, head picture, points, balance,
 * red-packet and message counts, plus a list of menu rows that open other screens. Cached account
 * data fills the labels when the view is built, and onResume either fetches fresh data through
 * request() or resets everything to logged-out placeholders. Taps on header views go to onClick
 * and taps on list rows go to onItemClick. Most targets are gated on a login check and otherwise
 * open LoginActivity through getLogin(). Coming back from that screen runs onResume again.
 */
package com.brivevel.waimai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.MainActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.activity.AboutActivity;
import com.brivevel.waimai.activity.AddressActivity;
import com.brivevel.waimai.activity.BalanceActivity;
import com.brivevel.waimai.activity.CollectActivity;
import com.brivevel.waimai.activity.HelpCenterActivity;
import com.brivevel.waimai.activity.IntegralActivity;
import com.brivevel.waimai.activity.LoginActivity;
import com.brivevel.waimai.activity.NoticeCenterActivity;
import com.brivevel.waimai.activity.RedpaperActivity;
import com.brivevel.waimai.activity.ShareAboutActivity;
import com.brivevel.waimai.activity.UserActivity;
import com.brivevel.waimai.activity.WaitEvaluateActivity;
import com.brivevel.waimai.adapter.MineListAdapter;
import com.brivevel.waimai.model.AccountInfo;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.widget.ListViewForScrollView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment is its own listener for both the header views and the list rows, so every tap on
 * this page goes through one of its two callbacks.
 */
public class MineFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView title_name, mRightTv, title_msg, mLoginStatusTv, mIntegral,
            mBalance, mNotice, mRedpaper;
    private ImageView title_notice, mHandpic;
    RelativeLayout mTitleRl;
    private ListViewForScrollView mListView;
    private MineListAdapter adapter;
    /**
     * titles and imags are parallel arrays: index i gives the label and icon of list row i.
     * onItemClick switches on those same indices, so reordering or inserting an entry here means
     * changing its cases too.
     */
    String[] titles = new String[]{
            "待评价订单", "收货地址", "我的收藏",
            "积分商城", "分享有奖",  "关于", "服务中心"};
    int[] imags = new int[]{
            R.mipmap.icon_evaluate, R.mipmap.icon_address, R.mipmap.icon_collect, R.mipmap.icon_mall,  R.mipmap.icon_share,
            R.mipmap.icon_about, R.mipmap.icon_help_center};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on first display and again on every return, for example after
        // LoginActivity. A token set there therefore triggers a member/info fetch right away, and
        // a null token puts back the logged-out texts.
        if (Global.token != null) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setOnClickListener(this);
            request("member/info");
        } else {
            mRightTv.setVisibility(View.GONE);
            mLoginStatusTv.setText("立即登录");
            mIntegral.setText("0分");
            mBalance.setText("0.00元");
            mNotice.setVisibility(View.GONE);
            mRedpaper.setText("0个");
        }
    }

    private void initView(View view) {
        mRightTv = (TextView) view.findViewById(R.id.title_right);
        title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText("我的");
        mHandpic = (ImageView) view.findViewById(R.id.mine_head_pic);
        title_msg = (TextView) view.findViewById(R.id.title_msg);
        // mNotice and title_msg are bound to the same view id, so hiding mNotice on logout hides
        // title_msg, and the success callback's setVisibility on title_msg shows it again.
        mNotice = (TextView) view.findViewById(R.id.title_msg);
        title_notice = (ImageView) view.findViewById(R.id.title_notice);
        mLoginStatusTv = (TextView) view.findViewById(R.id.mine_login_status);
        mBalance = (TextView) view.findViewById(R.id.mine_mymoney);
        mRedpaper = (TextView) view.findViewById(R.id.mine_myredpaper);
        mIntegral = (TextView) view.findViewById(R.id.mine_myintegral);
        mTitleRl = (RelativeLayout) view.findViewById(R.id.mine_title);
        mListView = (ListViewForScrollView) view
                .findViewById(R.id.mine_listview);
        // The tag starts as "1". It is replaced by the order comment count once member/info
        // succeeds.
        adapter = new MineListAdapter(getActivity());
        adapter.setTag("1");
        adapter.setInfos(titles);
        adapter.setImags(imags);
        mListView.setAdapter(adapter);
        title_notice.setOnClickListener(this);
        mTitleRl.setOnClickListener(this);
        mBalance.setOnClickListener(this);
        mRedpaper.setOnClickListener(this);
        mIntegral.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // Labels are filled from the cached account so the page is not blank while onResume's
        // request is in flight. The server reply then overwrites them.
        if (AccountInfo.getInstance().isLogin()) {
            mLoginStatusTv.setText(AccountInfo.getInstance().loadAccount().nickname);
            mIntegral.setText(AccountInfo.getInstance().loadAccount().jifen);
            mBalance.setText(AccountInfo.getInstance().loadAccount().money);
            mNotice.setText(AccountInfo.getInstance().loadAccount().msg_new_count);
            mRedpaper.setText(AccountInfo.getInstance().loadAccount().hongbao_count);
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per tap and gets a target class only in the branch that navigates.
        // Branches that log out or send the user to login never start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_notice:
                if (!AccountInfo.getInstance().isLogin()) {
                    getLogin();
                } else {
                    intent.setClass(getActivity(), NoticeCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.title_right:
                // Log out: clear the stored session and reset the displayed values
                Global.token = null;
                // The token is nulled on the cached account as well as in Global. Later gates
                // check one or the other, so both must read as logged out. The next onResume then
                // takes its reset branch.
                AccountInfo.getInstance().loadAccount().token = null;
                AccountInfo.getInstance().clearAccount();
                mRightTv.setVisibility(View.GONE);
                mLoginStatusTv.setText("立即登录");
                mIntegral.setText("0分");
                mBalance.setText("0.00元");
                mNotice.setVisibility(View.GONE);
                mRedpaper.setText("0个");
                // The head picture is reset here but not in onResume's logged-out branch, so
                // logout is the path that clears a loaded face image.
                mHandpic.setImageResource(R.mipmap.headimg);
                Toast.makeText(getActivity(), "退出登录成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mine_myredpaper:
                // This gate, like the integral and header ones, tests Global.token, while the
                // balance and notice gates test AccountInfo.isLogin().
                if (Global.token != null) {
                    intent.setClass(getActivity(), RedpaperActivity.class);
                    intent.putExtra("type", "mine");
                    startActivity(intent);
                } else {
                    getLogin();
                }
                break;
            case R.id.mine_myintegral:
                if (Global.token != null) {
                    intent.setClass(getActivity(), IntegralActivity.class);
                    startActivity(intent);
                } else {
                    getLogin();
                }
                break;
            case R.id.mine_mymoney:
                if (!AccountInfo.getInstance().isLogin()) {
                    getLogin();
                } else {
                    intent.setClass(getActivity(), BalanceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_title:
                if(Global.token !=null){
                    intent.setClass(getActivity(), UserActivity.class);
                    startActivity(intent);
                }else {
                    getLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent();
        // position is the row index in titles. For example, a tap on the third row gives 2 and
        // opens CollectActivity.
        switch (position) {
            case 0:
                if (!AccountInfo.getInstance().isLogin()) {
                    getLogin();
                } else {
                    intent.setClass(getActivity(), WaitEvaluateActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                if (!AccountInfo.getInstance().isLogin()) {
                    getLogin();
                } else {
                    intent.putExtra("type", "mine");
                    intent.setClass(getActivity(), AddressActivity.class);
                    startActivity(intent);
                }
                break;
            case 2:
                if (!AccountInfo.getInstance().isLogin()) {
                    getLogin();
                } else {
                    intent.setClass(getActivity(), CollectActivity.class);
                    startActivity(intent);
                }
                break;
            case 3:
                // Row 3 opens no activity and has no login check. It asks the running
                // MainActivity, reached through its static instance, to show another of its pages.
                MainActivity.instance.showFound();
                break;
            case 4:
                if (!AccountInfo.getInstance().isLogin()) {
                    getLogin();
                } else {
                    intent.setClass(getActivity(), ShareAboutActivity.class);
                    startActivity(intent);
                }
                break;
            case 5:
                // Rows 5 and 6 open without any login check.
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(getActivity(), HelpCenterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * LoginActivity is started without waiting for a result. The refresh after a successful login
     * comes from onResume when this fragment is shown again.
     */
    private void getLogin() {
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivity(i);
    }

    private void request(String api) {
        // The call sends fixed client and platform values, the version string "1.0", the cached
        // account's token and the current city id. Retrofit's callback arrives on the Android main
        // thread, which lets success() touch the views directly.
        ApiModule.apiService().requestData(api, Global.CUSTOM, Global.ANDROID, "1.0",
                AccountInfo.getInstance().loadAccount().token, Global.city_id,
                new Callback<JHRepo>() {

                    @Override
                    public void success(JHRepo jhRepo, Response response) {
                        // The cookie string is taken only from the first successful response.
                        // Later responses leave the stored value unchanged until something else
                        // sets it back to null.
                        if (WaiMaiApplication.cookieStore == null) {
                            WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                        }
                        // A reply that comes after the fragment has left its activity has no
                        // views or toast to update.
                        if (!isAdded()) {
                            return;
                        }
                        // An error field of "0" marks success. Any other value shows the failure
                        // toast with the server's message appended.
                        if (jhRepo.error.equals("0")) {
                            mLoginStatusTv.setText(jhRepo.data.nickname);
                            mIntegral.setText(jhRepo.data.jifen);
                            mBalance.setText(jhRepo.data.money);
                            mNotice.setText(jhRepo.data.msg_new_count);
                            mRedpaper.setText(jhRepo.data.hongbao_count);
                            // The order comment count replaces the adapter's initial tag, and
                            // notifyDataSetChanged makes the list rebuild its rows with it.
                            adapter.setTag(jhRepo.data.order_comment_count);
                            adapter.notifyDataSetChanged();
                            title_msg.setVisibility(View.VISIBLE);
                            // A non-empty face value is a path appended to a fixed media base
                            // address and loaded into the head picture. A null or empty value is
                            // copied into the cached account and the default head image is shown.
                            if (jhRepo.data.face != null && !"".equals(jhRepo.data.face)) {
                                Utils.displayImage("http://media.example/attachs/"
                                        + jhRepo.data.face, mHandpic);
                            } else {
                                AccountInfo.getInstance().loadAccount().face = jhRepo.data.face;
                                mHandpic.setImageResource(R.mipmap.headimg);
                            }
                            Toast.makeText(getActivity(), "获取成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "获取失败" + jhRepo.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A failed request shows nothing, so the labels keep whatever the cached
                    // account or the placeholders put there.
                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }
}
