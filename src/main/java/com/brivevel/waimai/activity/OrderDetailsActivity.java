/*
 * Shows one order, named by the order_id extra, in a two-page NoSlideViewPager whose pages come
 * from OrderDetailsAdapter. Two tab views switch between page 0 and page 1. The class extends the
 * fragment base, so the title bar is set up here by hand instead of through initTitle.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivevel.waimai.BaseFragmentActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.OrderDetailsAdapter;
import com.brivevel.waimai.widget.NoSlideViewPager;

/**
 * 一个订单：订单状态和订单详情两页
 */
public class OrderDetailsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ((TextView) findViewById(R.id.title_name)).setText("订单详情");
        final NoSlideViewPager viewPager = (NoSlideViewPager) findViewById(R.id.order_details_viewpager);
        viewPager.setAdapter(new OrderDetailsAdapter(getSupportFragmentManager(), this, getIntent().getStringExtra("order_id")));
        findViewById(R.id.order_tab_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule tab selects page 0 and the details tab selects page 1; these
                // indices must match the adapter's page order.
                viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.order_tab_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
