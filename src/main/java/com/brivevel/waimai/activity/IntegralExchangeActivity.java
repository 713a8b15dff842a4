/*
 * Confirms the exchange of one points product, which arrives as the Serializable extra
 * record_data. The header shows its title and the points it needs, and the button posts its
 * product_id to mall/exchange. On success the screen shows the remaining points and closes.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.DataInfos;

/**
 * 积分兑换：用积分兑换商品
 */
public class IntegralExchangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("积分兑换");
        // The extra must be present, because its title and jifen are read right away.
        final Data data = (Data) getIntent().getSerializableExtra("record_data");
        TextView header = (TextView) findViewById(R.id.list_header);
        header.setVisibility(View.VISIBLE);
        header.setText(data.title + "\n所需积分：" + data.jifen);
        Button exchange = (Button) findViewById(R.id.list_button);
        exchange.setVisibility(View.VISIBLE);
        exchange.setText("确认兑换");
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is built by string concatenation; for example, product_id 12 gives
                // {"product_id":12}.
                request("mall/exchange", "{\"product_id\":" + data.product_id + "}", new OnSuccessListener() {
                    @Override
                    public void onSuccess(DataInfos result) {
                        Toast.makeText(getApplicationContext(), "兑换成功，剩余积分" + result.jifen, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}
