/*
 * Hosts an OrderListFragment created with argument 2 in the fragment container. The title bar is
 * set up by hand, because the fragment base has no initTitle.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivevel.waimai.BaseFragmentActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.fragment.OrderListFragment;

/**
 * 待评价订单
 */
public class WaitEvaluateActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ((TextView) findViewById(R.id.title_name)).setText("待评价订单");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // commit schedules the add, so the fragment appears once the transaction runs, not during
        // this call.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, OrderListFragment.newInstance(2)).commit();
    }
}
