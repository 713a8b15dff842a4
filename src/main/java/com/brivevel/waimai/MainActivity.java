/*
 * Runs the main screen: a pager of pages from MainPagerAdapter under a bottom bar of four tabs
 * (indices 0 to 3), where tapping a tab moves the pager and every page change repaints the bar
 * through show. The orders tab (index 1) opens only when AccountInfo reports a login. Otherwise it
 * sets Global.ENTRY_ORDER and starts LoginActivity, and onResume reads that flag on return to
 * switch to the orders page. Back needs two presses within 2000 ms to finish the activity.
 */
package com.brivevel.waimai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.activity.LoginActivity;
import com.brivevel.waimai.adapter.MainPagerAdapter;
import com.brivevel.waimai.model.AccountInfo;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.widget.NoSlideViewPager;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the most recently created MainActivity, so code holding it can call the
     * public showFound.
     */
    public static MainActivity instance = null;
    NoSlideViewPager viewPager;
    private MainPagerAdapter adapter;
    /**
     * Index of the tab last tapped, 0 to 3 as in show; it becomes 1 even when the orders tap goes
     * to login instead of moving the pager.
     */
    private int CUR = 0;
    private LinearLayout home_page, found_page, order_page, mine_page;

    private TextView mHomeTv, mOrderTv, mFoundTv, mMineTv;
    private ImageView mMineIv, mFoundIv, mOrderIv, mHomeIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        viewPager = (NoSlideViewPager) findViewById(R.id.viewPager);
        home_page = (LinearLayout) findViewById(R.id.home_page);
        found_page = (LinearLayout) findViewById(R.id.found_page);
        order_page = (LinearLayout) findViewById(R.id.order_page);
        mine_page = (LinearLayout) findViewById(R.id.mine_page);

        mHomeIv = (ImageView) findViewById(R.id.img_home);
        mOrderIv = (ImageView) findViewById(R.id.img_order);
        mFoundIv = (ImageView) findViewById(R.id.img_found);
        mMineIv = (ImageView) findViewById(R.id.img_mine);

        mHomeTv = (TextView) findViewById(R.id.txt_home);
        mOrderTv = (TextView) findViewById(R.id.txt_order);
        mFoundTv = (TextView) findViewById(R.id.txt_found);
        mMineTv = (TextView) findViewById(R.id.txt_mine);

        adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps pages within two of the current one alive; from page 0 that is pages 1 and 2,
        // while page 3 is rebuilt when needed.
        viewPager.setOffscreenPageLimit(2);
        // Every page change, including those from setCurrentItem in onClick, onResume and
        // showFound, goes through here, so the bar always matches the page shown.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        viewPager.setCurrentItem(CUR);
        // Selecting the item the pager already shows does not fire onPageSelected, so the bar is
        // painted directly for the first page.
        show(CUR);

        home_page.setOnClickListener(this);
        order_page.setOnClickListener(this);
        found_page.setOnClickListener(this);
        mine_page.setOnClickListener(this);
    }


    /**
     * Highlights the icon and text of the tab at position and resets the other three; a position
     * outside 0 to 3 leaves all four in the default look.
     */
    private void show(int position) {
        mHomeIv.setImageResource(position == 0 ? R.mipmap.icon_home_press : R.mipmap.icon_home);
        mHomeTv.setTextColor(getResources().getColor(position == 0 ? R.color.theme_color : R.color.text_default));

        mOrderIv.setImageResource(position == 1 ? R.mipmap.icon_order_press : R.mipmap.icon_order);
        mOrderTv.setTextColor(getResources().getColor(position == 1 ? R.color.theme_color : R.color.text_default));

        mFoundIv.setImageResource(position == 2 ? R.mipmap.icon_found_press : R.mipmap.icon_found);
        mFoundTv.setTextColor(getResources().getColor(position == 2 ? R.color.theme_color : R.color.text_default));

        mMineIv.setImageResource(position == 3 ? R.mipmap.icon_mine_press : R.mipmap.icon_mine);
        mMineTv.setTextColor(getResources().getColor(position == 3 ? R.color.theme_color : R.color.text_default));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page:                // 首页
                CUR = 0;
                viewPager.setCurrentItem(0);
                break;
            case R.id.order_page:               // 订单
                CUR = 1;
                Log.e("+++++isLogin+++++", AccountInfo.getInstance().isLogin() + " ");
                if (AccountInfo.getInstance().isLogin()) {
                    viewPager.setCurrentItem(1);
                } else {
                    // The pager stays on its current page; the flag makes onResume open orders
                    // after a successful login.
                    Global.ENTRY_ORDER = true;
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.found_page:               // 发现
                CUR = 2;
                viewPager.setCurrentItem(2);
                break;
            case R.id.mine_page:                // 我的江湖
                CUR = 3;
                viewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Back from LoginActivity opened by the orders tab: once logged in, the orders tab shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Global.ENTRY_ORDER && AccountInfo.getInstance().isLogin()) {
            Global.ENTRY_ORDER = false;
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Same effect as tapping the found tab, for callers holding the activity.
     */
    public void showFound() {
        CUR = 2;
        viewPager.setCurrentItem(2);
    }

    /**
     * Time of the last back press that showed the toast, in milliseconds; 0 means none yet.
     */
    private long time = 0;

    @Override
    public void onBackPressed() {
        long temp = System.currentTimeMillis();
        // The first press (time still 0), or one more than 2000 ms after the last, only shows the
        // toast and restarts the window.
        if (time == 0 || (temp - time) > 2000) {
            time = temp;
            Toast.makeText(this, "再按一次退出江湖外卖", Toast.LENGTH_LONG).show();
        } else {
            // Example: a press at t shows the toast; a second at t+1500 lands here and finishes,
            // but one at t+2500 would show the toast again.
            this.finish();
        }
    }

}
